/*
 * Holds the shared requests: the address list, adding and updating an address, reading an article,
 * the version check and the ifLogin check. Each method builds a fresh parameter map, usually with
 * the current token, and sends it through a new NetRequest with get or post. The callback turns
 * the reply's "resultCode" into what the screen's handler receives: a list or bean parsed by GSON,
 * an Integer, a JSONObject or true. Every method except upgrade answers with what 1 on success and
 * 2 on failure, matching the screens' ResultHandler.
 */
package hongbao.app.common.data.mode.commonModule;

import android.os.Handler;

import com.google.gson.reflect.TypeToken;

import hongbao.app.common.base.App;
import hongbao.app.common.data.mode.NetRequest;
import hongbao.app.common.data.mode.NetworkConstants;
import hongbao.app.common.data.mode.VolleyModule;
import hongbao.app.common.utils.GSONUtils;
import hongbao.app.module.common.address.bean.AddressListBean;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公共请求（收货地址、版本检查、微商联盟的权限）：每个方法把参数发到一个接口，回复的内容在 "resultCode" 里。
 */
public class CommonModule extends VolleyModule {
    private static CommonModule instance;

    /**
     * The instance is created on the first call and returned by every later call.
     */
    public static CommonModule getInstance() {
        // The module has no state of its own, so one shared instance serves every screen.
        if (instance == null) {
            instance = new CommonModule();
        }
        return instance;
    }

    /**
     * 地址列表（按服务站）
     */
    public void addressList(Handler handler, String stationId) {
        HashMap<String, String> jsonRequest = new HashMap<String, String>();
        // When logged out, the token is sent as "".
        jsonRequest.put("token", App.getInstance().getToken());
        // A null stationId is sent as "" rather than the text "null" that the GET encoding would
        // otherwise produce.
        jsonRequest.put("stationId", stationId == null ? "" : stationId);

        final String url = NetworkConstants.API_URL + "address/list.do";
        NetRequest netRequest = new NetRequest(handler, url, jsonRequest, 1, 2);
        netRequest.get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject result) throws JSONException {
                String json = result.getString("resultCode");
                // The anonymous TypeToken subclass keeps the generic List<AddressListBean> type,
                // which a plain class literal would lose to erasure.
                Type type = new TypeToken<List<AddressListBean>>() {
                }.getType();
                // getString returns the field as text even when it holds a JSON array, so GSON can
                // parse it. A missing field throws and becomes a data format error.
                return GSONUtils.parseJson(type, json);
            }
        });
    }

    /**
     * 新增地址
     */
    public void addAddress(Handler handler, String name, String mobile, String address, String stationId) {
        HashMap<String, String> jsonRequest = new HashMap<String, String>();
        jsonRequest.put("token", App.getInstance().getToken());
        jsonRequest.put("name", name);
        jsonRequest.put("mobile", mobile);
        jsonRequest.put("address", address);
        jsonRequest.put("stationId", stationId == null ? "" : stationId);

        // This is a POST, so the fields travel in the form body rather than in the URL.
        final String url = NetworkConstants.API_URL + "address/add.do";
        NetRequest netRequest = new NetRequest(handler, url, jsonRequest, 1, 2);
        netRequest.post(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject result) throws JSONException {
                String json = result.getString("resultCode");
                // The reply holds the saved address as a single object rather than a list.
                return GSONUtils.parseJson(AddressListBean.class, json);
            }
        });
    }

    /**
     * 修改地址
     */
    public void updateAddress(Handler handler, String id, String name, String mobile, String address) {
        HashMap<String, String> jsonRequest = new HashMap<String, String>();
        jsonRequest.put("token", App.getInstance().getToken());
        // An update identifies the address by id and, unlike add, sends no stationId.
        jsonRequest.put("id", id);
        jsonRequest.put("name", name);
        jsonRequest.put("mobile", mobile);
        jsonRequest.put("address", address);

        final String url = NetworkConstants.API_URL + "address/update.do";
        NetRequest netRequest = new NetRequest(handler, url, jsonRequest, 1, 2);
        netRequest.post(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject result) throws JSONException {
                String json = result.getString("resultCode");
                return GSONUtils.parseJson(AddressListBean.class, json);
            }
        });
    }

    /**
     * 读了一篇文章：服务器的阅读数加一，回复新的阅读数（Integer）
     */
    public void readNews(Handler handler, String id) {
        HashMap<String, String> jsonRequest = new HashMap<String, String>();
        // No token is sent, so the read is counted without a login.
        jsonRequest.put("id", id);

        final String url = NetworkConstants.API_URL + "news/read.do";
        NetRequest netRequest = new NetRequest(handler, url, jsonRequest, 1, 2);
        netRequest.post(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject result) throws JSONException {
                // getInt also accepts a numeric string, and the result reaches msg.obj as an
                // Integer.
                return result.getInt("resultCode");
            }
        });
    }

    /**
     * 版本检查：把本机的 versionCode 交给服务器，回复（update "Yes"/"No"、update_log、path、
     * versionName）以 JSONObject 交给 handler 的 successWhat / failedWhat。
     */
    public void upgrade(Handler handler, int versionCode, int successWhat, int failedWhat) {
        HashMap<String, String> jsonRequest = new HashMap<String, String>();
        jsonRequest.put("versionCode", String.valueOf(versionCode));

        final String url = NetworkConstants.API_URL + "common/upgrade.do";
        // The caller picks the what values, so a screen can keep the version check apart from its
        // other replies on the same handler.
        NetRequest netRequest = new NetRequest(handler, url, jsonRequest, successWhat, failedWhat);
        netRequest.get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject result) throws JSONException {
                // The nested object is handed on unparsed. If resultCode is missing or not an
                // object, this throws and the request becomes a data format error.
                return result.getJSONObject("resultCode");
            }
        });
    }

    /**
     * 进微商联盟前的检查：登录的用户是靠谱农户才成功，否则回复错误和提示
     */
    public void ifLogin(Handler handler) {
        HashMap<String, String> jsonRequest = new HashMap<String, String>();
        jsonRequest.put("token", App.getInstance().getToken());

        final String url = NetworkConstants.API_URL + "common/ifLogin.do";
        NetRequest netRequest = new NetRequest(handler, url, jsonRequest, 1, 2);
        netRequest.get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject result) throws JSONException {
                // Only the reply code matters here. Success comes as true in msg.obj, and a
                // refusal reaches the failed what with the server's message.
                return true;
            }
        });
    }
}
