/*
 * Serializable holder for one merchant's fields, with a plain getter and setter per field, so a
 * whole record can travel in an Intent extra or a Bundle. No setter checks or converts its value.
 */
package hongbao.app.module.manager.bean;

import java.io.Serializable;

/**
 * A merchant settled in the community.
 */
public class CommunityMerchantsBean implements Serializable {
    /**
     * Every field is a String that stays null until set, including adTime and the phone numbers,
     * so any parsing is left to callers.
     */
    private String id;
    private String mobile;
    private String adTitle;
    private String adTypeName;
    private String adTime;
    private String adPhone;
    private String imPhone;
    private String adAddress;
    private String adPic;
    private String adAdmin;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAdTitle() {
        return adTitle;
    }

    public void setAdTitle(String adTitle) {
        this.adTitle = adTitle;
    }

    public String getAdTypeName() {
        return adTypeName;
    }

    public void setAdTypeName(String adTypeName) {
        this.adTypeName = adTypeName;
    }

    public String getAdTime() {
        return adTime;
    }

    public void setAdTime(String adTime) {
        this.adTime = adTime;
    }

    public String getAdPhone() {
        return adPhone;
    }

    public void setAdPhone(String adPhone) {
        this.adPhone = adPhone;
    }

    public String getImPhone() {
        return imPhone;
    }

    public void setImPhone(String imPhone) {
        this.imPhone = imPhone;
    }

    public String getAdAddress() {
        return adAddress;
    }

    public void setAdAddress(String adAddress) {
        this.adAddress = adAddress;
    }

    public String getAdPic() {
        return adPic;
    }

    public void setAdPic(String adPic) {
        this.adPic = adPic;
    }

    public String getAdAdmin() {
        return adAdmin;
    }

    public void setAdAdmin(String adAdmin) {
        this.adAdmin = adAdmin;
    }
}
