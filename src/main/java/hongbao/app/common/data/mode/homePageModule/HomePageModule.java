package hongbao.app.common.data.mode.homePageModule;

import android.os.Handler;

import hongbao.app.common.base.App;
import hongbao.app.common.data.mode.NetRequest;
import hongbao.app.common.data.mode.NetworkConstants;
import hongbao.app.common.data.mode.VolleyModule;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类：首页模块<br>
 * 功能描述：社区、商品、下单与支付<br>
 */
public class HomePageModule extends VolleyModule {
    private static HomePageModule instance;

    public static HomePageModule getInstance() {
        if (instance == null) {
            instance = new HomePageModule();
        }
        return instance;
    }

    /**
     * 支付：取订单的支付信息
     *
     * @param payType 1 支付宝（返回订单信息串），2 微信（返回 appid、noncestr、partnerid、timestamp、package、sign、prepayid 的 JSON）
     * @param orderId 订单号
     */
    public void pay(final Handler handler, String payType, String orderId) {
        HashMap<String, String> jsonRequest = new HashMap<>();
        jsonRequest.put("token", App.getInstance().getToken());
        jsonRequest.put("payType", payType);
        jsonRequest.put("orderId", orderId);

        String uri = NetworkConstants.API_URL + "order/pay.do";
        NetRequest request = new NetRequest(handler, uri, jsonRequest, 1, 2);
        request.post(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject response) throws JSONException {
                return response.getString("resultCode");
            }
        });
    }
}
