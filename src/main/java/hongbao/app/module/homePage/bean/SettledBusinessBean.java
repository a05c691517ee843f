/*
 * Getters-only holder whose four fields are all strings; none of them is parsed or checked here.
 */
package hongbao.app.module.homePage.bean;

/**
 * 入驻社区的商家：名称、图片、客服电话、地址。
 */
public class SettledBusinessBean {
    private String adTitle;
    private String adPic;
    private String adPhone;
    private String adAddress;

    public String getAdTitle() {
        return adTitle;
    }

    public String getAdPic() {
        return adPic;
    }

    public String getAdPhone() {
        return adPhone;
    }

    public String getAdAddress() {
        return adAddress;
    }
}
