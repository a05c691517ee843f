/*
 * Sends the merchant-management calls: reviews, the community merchant list, deregistration,
 * community choices, granting a merchant access and extending it with points. Each method fills a
 * fresh HashMap with the session token from App and its own fields. It then appends an endpoint
 * path to NetworkConstants.API_URL, wraps both with the caller's Handler in a NetRequest, and
 * fires a get or post with a callback. The callbacks shape the result: TrueResultCallBack for
 * writes, the two list callbacks for Gson-parsed lists, and an inline one for payIntegral. The
 * token is read when the method runs, so it is whatever App holds at that moment, such as the
 * value UserModule.loginResponse stores.
 */
package hongbao.app.common.data.mode.manageModule;

import android.os.Handler;

import hongbao.app.common.base.App;
import hongbao.app.common.data.mode.NetRequest;
import hongbao.app.common.data.mode.NetworkConstants;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商户管理
 */
public class ManageModule {

    /**
     * Created lazily by getInstance and then reused; it keeps no other state, so each call stands
     * alone.
     */
    private static ManageModule instance;

    public static ManageModule getInstance() {
        if (instance == null) {
            instance = new ManageModule();
        }
        return instance;
    }


    /**
     * 评价
     */
    public void addEvaluate(final Handler handler, String productId, String evaPics,
                            String orderId, String content) {
        HashMap<String, String> jsonRequest = new HashMap<>();
        jsonRequest.put("token", App.getInstance().getToken());
        jsonRequest.put("productId", productId);
        // The map keys are the server's names, not the parameters': evaPics goes out as evaPic and
        // orderId as orderDetailId.
        jsonRequest.put("evaPic", evaPics);
        jsonRequest.put("content", content);
        jsonRequest.put("orderDetailId", orderId);

        String uri = NetworkConstants.API_URL + "productEvaluate/addEva.do";
        NetRequest request = new NetRequest(handler, uri, jsonRequest, 1, 2);
        request.post(new TrueResultCallBack());
    }


    /**
     * 社区商家列表（各社区的，新的在前）
     */
    public void fwyxList(final Handler handler) {
        HashMap<String, String> jsonRequest = new HashMap<>();
        jsonRequest.put("token", App.getInstance().getToken());

        String uri = NetworkConstants.API_URL + "manage/fwyxList.do";
        NetRequest request = new NetRequest(handler, uri, jsonRequest, 1, 2);
        // The two list reads in this class go out with get, while every change goes through post.
        request.get(new CommunityMerchantsCallBack());
    }

    /**
     * 注销商家
     */
    public void delAdIm(final Handler handler, String id) {
        HashMap<String, String> jsonRequest = new HashMap<>();
        jsonRequest.put("token", App.getInstance().getToken());
        jsonRequest.put("id", id);

        String uri = NetworkConstants.API_URL + "manage/delAdIm.do";
        NetRequest request = new NetRequest(handler, uri, jsonRequest, 1, 2);
        request.post(new TrueResultCallBack());
    }

    /**
     * 可选的所属社区
     */
    public void getAdlifeType(final Handler handler) {
        HashMap<String, String> jsonRequest = new HashMap<>();
        jsonRequest.put("token", App.getInstance().getToken());

        String uri = NetworkConstants.API_URL + "manage/getAdlifeType.do";
        NetRequest request = new NetRequest(handler, uri, jsonRequest, 1, 2);
        request.get(new CommunityClassificationCallBack());
    }

    /**
     * 社区商家授权：图片、甩啦账号、商家名称、客服电话、授权时效（月）、所属社区（id 以逗号分隔）、商家地址
     */
    public void lwPower(final Handler handler, String pic, String account, String name, String phone,
                        String validity, String cateIds, String address) {
        HashMap<String, String> jsonRequest = new HashMap<>();
        jsonRequest.put("token", App.getInstance().getToken());
        // Parameters travel under different keys: pic becomes adPic, account becomes mobile, name
        // becomes adTitle, phone becomes adPhone, validity becomes months, cateIds becomes
        // adTypeId and address becomes adAddress.
        jsonRequest.put("adPic", pic);
        jsonRequest.put("mobile", account);
        jsonRequest.put("adTitle", name);
        jsonRequest.put("adPhone", phone);
        jsonRequest.put("months", validity);
        jsonRequest.put("adTypeId", cateIds);
        jsonRequest.put("adAddress", address);

        String uri = NetworkConstants.API_URL + "manage/lwPower.do";
        NetRequest request = new NetRequest(handler, uri, jsonRequest, 1, 2);
        request.post(new TrueResultCallBack());
    }

    /**
     * 增加时限：用积分给商家续期若干个月；回复（新的到期时间 adTime、剩余积分 score）以 JSONObject 交给 handler
     */
    public void payIntegral(final Handler handler, String id, String months) {
        HashMap<String, String> jsonRequest = new HashMap<>();
        jsonRequest.put("token", App.getInstance().getToken());
        jsonRequest.put("id", id);
        jsonRequest.put("months", months);

        String uri = NetworkConstants.API_URL + "manage/payIntegral.do";
        NetRequest request = new NetRequest(handler, uri, jsonRequest, 1, 2);
        request.post(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject response) throws JSONException {
                // getJSONObject throws JSONException when resultCode is absent or not an object,
                // unlike the optJSONObject reads elsewhere, which yield null.
                return response.getJSONObject("resultCode");
            }
        });
    }
}
