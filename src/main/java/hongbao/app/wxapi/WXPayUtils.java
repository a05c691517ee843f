/*
 * Builds a WeChat PayReq from the WXPayInfoBean given at construction and sends it through an
 * IWXAPI registered under the app id. The caller constructs the object, then calls wxPay.
 */
package hongbao.app.wxapi;

import android.content.Context;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import hongbao.app.common.base.Constants;

public class WXPayUtils {

    private WXPayInfoBean info;
    private boolean sendReq;
    private PayReq req;
    private final IWXAPI msgApi;
    private PayResp resp;

    public WXPayUtils(WXPayInfoBean info, Context context) {
        this.info = info;
        msgApi = WXAPIFactory.createWXAPI(context, null);
        msgApi.registerApp(Constants.SHARE_WX_APP_ID);
        req = new PayReq();
    }

    public IWXAPI getMsgApi() {
        return msgApi;
    }

    private void sendPayReq(WXPayInfoBean info) {

        req.appId = Constants.SHARE_WX_APP_ID;
        req.partnerId = info.getPartnerid();
        req.prepayId = info.getPrepayid();
        req.packageValue = info.getPackageValue();
        req.nonceStr = info.getNoncestr();
        req.timeStamp = info.getTimestamp();
        req.sign = info.getSign();
        // sendReq only reports whether the SDK accepted the request; the payment outcome is not
        // returned here.
        sendReq = msgApi.sendReq(req);

    }

    public void wxPay() {
        sendPayReq(info);
    }

}
