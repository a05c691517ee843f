/*
 * Carries the WeChat payment parameters as plain strings, one field each, written and read through
 * accessors with no checks or conversion.
 */
package hongbao.app.wxapi;

/**
 * 微信支付参数（服务器 order/pay.do 返回的 appid、noncestr、partnerid、timestamp、package、sign、prepayid）。
 */
public class WXPayInfoBean {
    private String appid;
    private String noncestr;
    private String partnerid;
    private String timestamp;
    /**
     * package is a Java keyword and cannot name a field, so that parameter is held here.
     */
    private String packageValue;
    private String sign;
    private String prepayid;

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public void setNoncestr(String noncestr) {
        this.noncestr = noncestr;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public void setPartnerid(String partnerid) {
        this.partnerid = partnerid;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getPackageValue() {
        return packageValue;
    }

    public void setPackageValue(String packageValue) {
        this.packageValue = packageValue;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public void setPrepayid(String prepayid) {
        this.prepayid = prepayid;
    }
}
