/*
 * Order requests: the paged order list, deletion, status change, the pending-count lookup, reviews
 * still to be written, and one order's details. Every method sends the current App token plus its
 * own fields to an endpoint under NetworkConstants.API_URL. It does so through a NetRequest tied
 * to the caller's Handler, and passes a callback that decides what comes back. Lists are parsed
 * with Gson through anonymous TypeToken subclasses, a single order through the bean class, and
 * counts through JsonUtil.getOrderNum. The status update yields true without reading the body.
 * Queries use get, while deletion and status updates use post.
 */
package hongbao.app.common.data.mode.orderModule;

import android.os.Handler;

import com.google.gson.reflect.TypeToken;

import hongbao.app.common.base.App;
import hongbao.app.common.data.mode.JsonUtil;
import hongbao.app.common.data.mode.NetRequest;
import hongbao.app.common.data.mode.NetworkConstants;
import hongbao.app.common.data.mode.VolleyModule;
import hongbao.app.common.utils.GSONUtils;
import hongbao.app.module.order.bean.OrderBean;
import hongbao.app.module.order.bean.PendingEvaluationBean;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类：订单模块<br>
 * 功能描述：订单管理<br>
 * 使用说明：无 访问UI层方法之前，一定要保证子存中有用户数据，否则将访问失败<br>
 */
public class OrderModule extends VolleyModule {
    /**
     * Lazily created on the first getInstance call and shared afterwards.
     */
    private static OrderModule instance;

    public static OrderModule getInstance() {
        if (instance == null) {
            instance = new OrderModule();
        }
        return instance;
    }

    /**
     * 条件查询订单列表
     *
     * @param handler    回调handler
     * @param pageSize   pageSize
     * @param pageNumber pageNumber
     * @param status
     */
    public void myOrderList(final Handler handler, int pageSize, int pageNumber, String status) {
        HashMap<String, String> jsonRequest = new HashMap<>();
        jsonRequest.put("token", App.getInstance().getToken());
        // Paging numbers are sent as decimal strings; for example, pageSize 10 and pageNumber 2
        // become "10" and "2". status goes in unchanged.
        jsonRequest.put("pageSize", String.valueOf(pageSize));
        jsonRequest.put("pageNumber", String.valueOf(pageNumber));
        jsonRequest.put("status", status);

        String uri = NetworkConstants.API_URL + "order/list.do";
        NetRequest netRequest = new NetRequest(handler, uri, jsonRequest, 1, 2);
        netRequest.get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject response) throws JSONException {
                // getString throws JSONException when resultCode is missing, which ends the
                // callback before any parsing.
                String resultCode = response.getString("resultCode");
                // The empty anonymous subclass captures List<OrderBean> together with its element
                // type, which a plain List.class could not express.
                Type type = new TypeToken<List<OrderBean>>() {}.getType();
                return GSONUtils.parseJson(type, resultCode);
            }
        });

    }

    /**
     * 删除订单
     *
     * @param handler
     * @param orderId
     */
    public void delOrder(final Handler handler, String orderId) {
        HashMap<String, String> jsonRequest = new HashMap<>();
        jsonRequest.put("token", App.getInstance().getToken());
        jsonRequest.put("orderId", orderId);

        String uri = NetworkConstants.API_URL + "order/delOrder.do";
        NetRequest netRequest = new NetRequest(handler, uri, jsonRequest, 1, 2);
        netRequest.post(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject response) throws JSONException {
                // optJSONObject returns null when resultCode is missing or is not a JSON object,
                // so this callback returns null instead of throwing.
                return response.optJSONObject("resultCode");
            }
        });

    }

    /**
     * 更新订单状态
     *
     * @param handler 回调handler
     * @param orderId orderId
     * @param status  status
     */
    public void updatePersonOrder(final Handler handler, String orderId, String status) {
        HashMap<String, String> jsonRequest = new HashMap<>();
        jsonRequest.put("token", App.getInstance().getToken());
        jsonRequest.put("orderId", orderId);
        jsonRequest.put("status", status);

        String uri = NetworkConstants.API_URL + "order/updateStatus.do";
        NetRequest request = new NetRequest(handler, uri, jsonRequest, 1, 2);
        request.post(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject response) throws JSONException {
                // Returns true whatever the body holds; the response is not inspected.
                return true;
            }
        });
    }

    /**
     * 待处理订单数量
     *
     * @param handler
     */
    public void orderGetNum(final Handler handler) {
        HashMap<String, String> jsonRequest = new HashMap<>();
        jsonRequest.put("token", App.getInstance().getToken());

        // The count request sends only the token, and JsonUtil.getOrderNum turns the resultCode
        // object into the callback's result.
        String uri = NetworkConstants.API_URL + "order/getNum.do";
        NetRequest netRequest = new NetRequest(handler, uri, jsonRequest, 1, 2);
        netRequest.get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject response) throws JSONException {
                // The object can be null here, for the same reason as in delOrder, and it is passed
                // to getOrderNum as is.
                return JsonUtil.getOrderNum(response.optJSONObject("resultCode"));
            }
        });

    }

    /**
     * 待评价订单列表
     *
     * @param handler
     */
    public void getEvaluateList(final Handler handler) {
        HashMap<String, String> jsonRequest = new HashMap<>();
        jsonRequest.put("token", App.getInstance().getToken());

        String uri = NetworkConstants.API_URL + "productEvaluate/list.do";
        NetRequest request = new NetRequest(handler, uri, jsonRequest, 1, 2);
        request.get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject response) throws JSONException {
                String resultCode = response.getString("resultCode");
                // Same list pattern as myOrderList, with PendingEvaluationBean elements.
                Type type = new TypeToken<List<PendingEvaluationBean>>() {}.getType();
                return GSONUtils.parseJson(type,resultCode);

            }
        });
    }

    /**
     * 订单详情
     *
     * @param handler
     */
    public void getOrderDetail(final Handler handler, String orderId) {
        HashMap<String, String> jsonRequest = new HashMap<>();
        jsonRequest.put("token", App.getInstance().getToken());
        jsonRequest.put("orderId", orderId);

        String uri = NetworkConstants.API_URL + "order/detail.do";
        NetRequest request = new NetRequest(handler, uri, jsonRequest, 1, 2);
        request.get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject response) throws JSONException {
                String resultCode = response.getString("resultCode");
                // Order details are one object, so the plain OrderBean class is enough here and no
                // TypeToken is needed.
                return GSONUtils.parseJson(OrderBean.class,resultCode);


            }
        });

    }


}
