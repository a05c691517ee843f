/*
 * Holds the profile fields returned for the signed-in user, all as Strings with plain getters and
 * setters. UserInfoSetting reads nickname, sex ("1" or "2") and pic from it. pic may be a full
 * http URL or a path relative to NetworkConstants.IMG_SERVE.
 */
package hongbao.app.module.manager.bean;

/**
 * The user's profile.
 */
public class UserInfoBean {
    private String id;
    private String mobile;
    private String passwd;
    private String nickname;
    private String pic;
    private String sex;
    private String token;
    private String adTypeId;
    private String adAdmin;
    /**
     * Flags and codes here are kept as text, not booleans or numbers, so compare them as strings,
     * the way UserInfoSetting compares sex.
     */
    private String ifFarmer;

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

    public String getPasswd() {
        return passwd;
    }

    public void setPasswd(String passwd) {
        this.passwd = passwd;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getAdTypeId() {
        return adTypeId;
    }

    public void setAdTypeId(String adTypeId) {
        this.adTypeId = adTypeId;
    }

    public String getAdAdmin() {
        return adAdmin;
    }

    public void setAdAdmin(String adAdmin) {
        this.adAdmin = adAdmin;
    }

    public String getIfFarmer() {
        return ifFarmer;
    }

    public void setIfFarmer(String ifFarmer) {
        this.ifFarmer = ifFarmer;
    }
}
