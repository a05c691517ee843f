/*
 * Holds one user's stored profile as plain fields that start empty, with every string null and
 * money 0.0 until a setter runs. Nearly every field has only a setter; adAdmin, id and mobile are
 * the only ones with a getter, so the rest can be written but not read back through this class.
 */
package hongbao.app.common.data.mode.intercepter;

/**
 * The stored user, as UserPrivacyModule loads it from the preferences.
 */
public class UserPrivacy {
    private String account;
    private String accountId;
    private String adAdmin;
    private String bind;
    private String city;
    private String cityId;
    private String commnuityNum;
    private String country;
    private String countryId;
    private String grade;
    private String id;
    private String imAdmin;
    private String imgUrl;
    private String isBroadcast;
    private String loginStatue;
    private String mobile;
    private String nickName;
    /**
     * passwd and password are two separate fields with separate setters; setting one leaves the
     * other unchanged.
     */
    private String passwd;
    private String password;
    private String portrait;
    private String province;
    private String provinceId;
    private String roomid;
    private String score;
    private String sex;
    private String token;
    private String type;
    /**
     * money is the only numeric field, a double, so amounts carry binary floating-point rounding;
     * every other value, scores and flags included, is kept as text.
     */
    private double money;

    public void setAccount(String account) {
        this.account = account;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    /**
     * Returns adAdmin as stored, or null if setAdAdmin never ran.
     */
    public String getAdAdmin() {
        return adAdmin;
    }

    public void setAdAdmin(String adAdmin) {
        this.adAdmin = adAdmin;
    }

    public void setBind(String bind) {
        this.bind = bind;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public void setCommnuityNum(String commnuityNum) {
        this.commnuityNum = commnuityNum;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setCountryId(String countryId) {
        this.countryId = countryId;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImAdmin(String imAdmin) {
        this.imAdmin = imAdmin;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setIsBroadcast(String isBroadcast) {
        this.isBroadcast = isBroadcast;
    }

    public void setLoginStatue(String loginStatue) {
        this.loginStatue = loginStatue;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setPasswd(String passwd) {
        this.passwd = passwd;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setProvinceId(String provinceId) {
        this.provinceId = provinceId;
    }

    public void setRoomid(String roomid) {
        this.roomid = roomid;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    /**
     * The token set here is not read back through this class, since no getter exposes it.
     */
    public void setToken(String token) {
        this.token = token;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * money takes a primitive double, so an amount can't be set to null; it stays 0.0 until set.
     */
    public void setMoney(double money) {
        this.money = money;
    }
}
