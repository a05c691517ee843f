/*
 * Builds and sends the app's express-delivery requests. Each public method fills a
 * String-to-String map with the user token from App plus its own parameters. It then appends an
 * endpoint path to NetworkConstants.API_URL and passes the map, URL and caller's Handler to a new
 * NetRequest. The list, address and tracking reads use get; delete and event-add use post. The
 * success callback turns the JSON reply into the value the Handler receives: it parses the payload
 * from the resultCode field with GSONUtils or JsonUtil, returns it as text, or returns true. The
 * methods share no state except the lazily created singleton.
 */
package hongbao.app.common.data.mode.expressModule;

import android.os.Handler;

import com.google.gson.reflect.TypeToken;

import hongbao.app.common.base.App;
import hongbao.app.common.data.mode.JsonUtil;
import hongbao.app.common.data.mode.NetRequest;
import hongbao.app.common.data.mode.NetworkConstants;
import hongbao.app.common.data.mode.VolleyModule;
import hongbao.app.common.utils.GSONUtils;
import hongbao.app.module.common.logistics.bean.LogisticsBean;
import hongbao.app.module.expressService.bean.ExpressDeliveryBean;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ExpressModule extends VolleyModule {
    /**
     * Single shared instance, set by getInstance on its first call and never reset afterwards.
     */
    private static ExpressModule instance;

    public static ExpressModule getInstance() {
        // Lazy creation: the first call builds the module, and every later call returns that same
        // object.
        if (instance == null) {
            instance = new ExpressModule();
        }
        return instance;
    }

    /**
     * 拼团地址列表
     */
    public void getUserExpressList(Handler handler, int pageNumber, int pageSize) {
        HashMap<String, String> jsonRequest = new HashMap<String, String>();
        jsonRequest.put("token", App.getInstance().getToken());
        // The request map holds only strings, so paging values are converted; for example, page 2
        // of size 10 is sent as "2" and "10".
        jsonRequest.put("pageNumber", String.valueOf(pageNumber));
        jsonRequest.put("pageSize", String.valueOf(pageSize));

        final String url = NetworkConstants.API_URL + "express/getUserExpressList.do";
        NetRequest netRequest = new NetRequest(handler, url, jsonRequest, 1, 2);
        netRequest.get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject result) throws JSONException {
                // The list arrives as JSON array text under resultCode; getString throws
                // JSONException if that key is absent.
                String json = result.getString("resultCode");
                // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
                // a List of ExpressDeliveryBean rather than untyped maps.
                Type type = new TypeToken<List<ExpressDeliveryBean>>() {
                }.getType();
                return GSONUtils.parseJson(type, json);
            }
        });
    }

    /**
     * 获取拼团收货地址
     */
    public void getExpressInfo(Handler handler) {
        HashMap<String, String> jsonRequest = new HashMap<>();
        jsonRequest.put("token", App.getInstance().getToken());

        final String url = NetworkConstants.API_URL + "express/getExpress.do";
        NetRequest netRequest = new NetRequest(handler, url, jsonRequest, 1, 2);
        netRequest.get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject result) throws JSONException {
                // optJSONObject yields null instead of throwing when resultCode is missing or not
                // an object, so JsonUtil.getDefaultAddress receives null in that case.
                return JsonUtil.getDefaultAddress(result.optJSONObject("resultCode"));
            }
        });
    }

    /**
     * 删除地址
     */
    public void deleteExpress(Handler handler, String id) {
        HashMap<String, String> jsonRequest = new HashMap<String, String>();
        jsonRequest.put("token", App.getInstance().getToken());
        jsonRequest.put("id", id);

        final String url = NetworkConstants.API_URL + "express/delExpress.do";
        NetRequest netRequest = new NetRequest(handler, url, jsonRequest, 1, 2);
        netRequest.post(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject result) throws JSONException {
                // The reply body is not read; once onSuccess runs, the Handler simply receives
                // true.
                return true;
            }
        });
    }

    /**
     * 按地址添加快递事件
     */
    public void expressEventAdd(Handler handler, String addressId) {
        HashMap<String, String> jsonRequest = new HashMap<String, String>();
        jsonRequest.put("token", App.getInstance().getToken());
        jsonRequest.put("addressId", addressId);

        final String url = NetworkConstants.API_URL + "express/expressEventAdd.do";
        NetRequest netRequest = new NetRequest(handler, url, jsonRequest, 1, 2);
        netRequest.post(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject result) throws JSONException {
                // The Handler receives the resultCode field as text rather than a parsed object.
                return result.getString("resultCode");
            }
        });

    }
	
	  /**
     * 查看物流
     */
    public void lookWuLiu(Handler handler, String expressNumber, String expressId ) {
        HashMap<String, String> jsonRequest = new HashMap<>();
        jsonRequest.put("token", App.getInstance().getToken());
        // The expressNumber parameter is sent under the key waybillNo, alongside the express
        // record id.
        jsonRequest.put("waybillNo", expressNumber);
        jsonRequest.put("expressId", expressId);

        final String url = NetworkConstants.API_URL + "express/info.do";
        NetRequest request = new NetRequest(handler, url, jsonRequest, 1, 2);
        request.get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject result) throws JSONException {
                String json = result.getString("resultCode");
                // Tracking details come as a single object, so they are parsed with the plain
                // LogisticsBean class instead of a TypeToken.
                return GSONUtils.parseJson(LogisticsBean.class, json);
            }
        });
    }
}
