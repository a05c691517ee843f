/*
 * Sends the app's find-product, ordering and income requests, with every method following one
 * pattern. Each builds a String-to-String map of fields, starts a NetRequest with that map, the
 * caller's Handler and API_URL plus an endpoint path, and calls get or post. Reads use get;
 * placing an order, counting a share and requesting a withdrawal use post. The NetCallBack turns
 * the reply into the value the Handler receives: a Gson-parsed list or bean from the resultCode
 * field, a JsonUtil-built object, the raw resultCode text, or true. findProductList is the only
 * request that sends no token, and the lazily built singleton is the only shared state.
 */
package hongbao.app.common.data.mode.findModule;

import android.os.Handler;

import com.google.gson.reflect.TypeToken;

import hongbao.app.common.base.App;
import hongbao.app.common.data.mode.JsonUtil;
import hongbao.app.common.data.mode.NetRequest;
import hongbao.app.common.data.mode.NetworkConstants;
import hongbao.app.common.data.mode.VolleyModule;
import hongbao.app.common.utils.GSONUtils;
import hongbao.app.module.find.bean.FindBean;
import hongbao.app.module.order.bean.OrderBean;
import hongbao.app.module.theAgriculturalUnion.income.bean.IncomeMoneyBean;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FindModule extends VolleyModule {

    /**
     * Shared instance returned by getInstance; it is built on the first call and reused after
     * that.
     */
    private static FindModule instance;

    public static FindModule getInstance() {
        // The first call creates the module, and every later call returns the same object.
        if (instance == null) {
            instance = new FindModule();
        }
        return instance;
    }

    /** 发现列表：不排序、全部分类、不按标题搜索 */
    public void findProductList(Handler handler, int pageNumber, int pageSize) {
        // Passes empty strings for px, categoryId and title, so the request still carries all
        // three keys, each with an empty value.
        findProductList(handler, pageNumber, pageSize, "", "", "");
    }

    /**
     * 发现列表
     * @param pageNumber 加载页数
     * @param pageSize 加载数量
     * @param px 排序
     */
    public void findProductList(Handler handler, int pageNumber, int pageSize, String px, String categoryId, String title) {
        HashMap<String, String> jsonRequest = new HashMap<>();
        jsonRequest.put("pageNumber", String.valueOf(pageNumber));
        jsonRequest.put("pageSize", String.valueOf(pageSize));
        jsonRequest.put("px", px);
        // The categoryId parameter is sent under the key typeId, not categoryId.
        jsonRequest.put("typeId", categoryId);
        jsonRequest.put("title", title);

        final String url = NetworkConstants.API_URL + "findProduct/list.do";
        NetRequest netRequest = new NetRequest(handler, url, jsonRequest,
                1, 2);
        netRequest.get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject result) throws JSONException {
                // resultCode holds JSON array text; getString throws JSONException if it is
                // missing, and the TypeToken lets Gson build a List of FindBean from it.
                String json = result.getString("resultCode");
                Type type = new TypeToken<List<FindBean>>() {
                }.getType();
                return GSONUtils.parseJson(type, json);
            }
        });

    }

    /**
     * 下单
     * @param productId 商品id
     * @param num 商品数量
     * @param addressId 地址Id
     * @param note 留言
     */
    public void oneAddOrderPQ(Handler handler, String productId, String num, String addressId,
            String orderSumPrice, String note, String category) {
        // Parameter and key names differ here: num goes out as productNum and orderSumPrice as
        // order_Price. All values are forwarded exactly as the caller gave them, with no
        // formatting or checks.
        HashMap<String, String> jsonRequest = new HashMap<>();
        jsonRequest.put("token", App.getInstance().getToken());
        // 商品id
        jsonRequest.put("productId", productId);
        // 数量
        jsonRequest.put("productNum", num);
        // 总额
        jsonRequest.put("order_Price", orderSumPrice);
        // 地址
        jsonRequest.put("addressId", addressId);
        // 留言
        jsonRequest.put("note", note);
        jsonRequest.put("category", category);

        final String url = NetworkConstants.API_URL + "order/findAddOrder.do";
        NetRequest request = new NetRequest(handler, url, jsonRequest, 1, 2);
        request.post(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject result) throws JSONException {
                // The Handler gets the resultCode field as text rather than a parsed object.
                return result.getString("resultCode");
            }
        });
    }

    /**
     * 去下单界面
     */
    public void orderConfirmOrder( Handler handler, String productId, String productNum, String provinceId) {
        HashMap<String, String> jsonRequest = new HashMap<>();
        // token
        jsonRequest.put("token", App.getInstance().getToken());
        // 商品ID
        jsonRequest.put("productId", productId);
        // 数量
        jsonRequest.put("productNum", productNum);
        // 省份ID
        jsonRequest.put("provinceId", provinceId);

        final String url = NetworkConstants.API_URL + "order/findConfirmOrder.do";
        NetRequest netRequest = new NetRequest(handler, url, jsonRequest, 1, 2);
        netRequest.get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject result) throws JSONException {
                // optJSONObject gives JsonUtil.getForthWithBuyShop null, rather than throwing,
                // when resultCode is missing or is not an object.
                return JsonUtil.getForthWithBuyShop(result.optJSONObject("resultCode"));
            }
        });
    }

    /**
     * 分享 添加分享量
     */
    public void addShare( Handler handler, String id) {
        HashMap<String, String> jsonRequest = new HashMap<>();
        jsonRequest.put("token", App.getInstance().getToken());
        // The id argument is sent as productId, the same key the order calls use.
        jsonRequest.put("productId", id);

        final String url = NetworkConstants.API_URL + "findProduct/addShare.do";
        NetRequest netRequest = new NetRequest(handler, url, jsonRequest, 1, 2);
        netRequest.post(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject result) throws JSONException {
                // The reply carries no data the caller needs, so the Handler gets true once the
                // request succeeds.
                return true;
            }
        });
    }

    /**
     * 发现商品分享列表
     */
    public void findProductShareList( Handler handler, int pageNumber, int pageSize) {
        HashMap<String, String> jsonRequest = new HashMap<>();
        // token
        jsonRequest.put("token", App.getInstance().getToken());
        // 每页数量
        jsonRequest.put("pageSize", pageSize + "");
        // 当前页数
        jsonRequest.put("pageNumber", pageNumber + "");

        final String url = NetworkConstants.API_URL + "findProduct/shareList.do";
        NetRequest netRequest = new NetRequest(handler, url, jsonRequest, 1, 2);
        netRequest.get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject result) throws JSONException {
                String json = result.getString("resultCode");
                // Share entries use the same FindBean list shape as findProductList, so screens
                // can render both with one bean type.
                Type type = new TypeToken<List<FindBean>>() {
                }.getType();
                return GSONUtils.parseJson(type, json);
            }
        });
    }

    /**
     * 订单列表
     */
    public void orderList(Handler handler, int pageSize, int pageNumber,String status) {
        // Parameters come as pageSize then pageNumber, the reverse of every other paged method
        // here, so callers must pass them in this order.
        HashMap<String, String> jsonRequest = new HashMap<>();
        jsonRequest.put("token", App.getInstance().getToken());
        jsonRequest.put("pageSize", String.valueOf(pageSize));
        jsonRequest.put("pageNumber", String.valueOf(pageNumber));
        jsonRequest.put("status", status);
        // ifFarmer is always sent as "1", the same fixed value orderGetNumSupply sends; neither
        // method lets callers choose it.
        jsonRequest.put("ifFarmer", "1");

        final String url = NetworkConstants.API_URL + "order/list.do";
        NetRequest netRequest = new NetRequest(handler, url, jsonRequest, 1, 2);
        netRequest.get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject result) throws JSONException {
                String json = result.getString("resultCode");
                Type type = new TypeToken<List<OrderBean>>() {
                }.getType();
                return GSONUtils.parseJson(type, json);
            }
        });
    }

    /**
     * 获取key
     */
    public void getKey(Handler handler) {
        HashMap<String, String> jsonRequest = new HashMap<>();
        jsonRequest.put("token", App.getInstance().getToken());

        final String url = NetworkConstants.API_URL + "user/getKey.do";
        NetRequest netRequest = new NetRequest(handler, url, jsonRequest, 1, 2);
        netRequest.get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject result) throws JSONException {
                // optString returns an empty string rather than throwing when resultCode is
                // missing, unlike the getString calls in the other callbacks.
                return result.optString("resultCode");
            }
        });
    }

    /**
     * 供应商订单条数
     */
    public void orderGetNumSupply(Handler handler) {
        HashMap<String, String> jsonRequest = new HashMap<>();
        // token
        jsonRequest.put("token", App.getInstance().getToken());
        jsonRequest.put("ifFarmer", "1");
        final String url = NetworkConstants.API_URL + "order/getNum.do";
        NetRequest netRequest = new NetRequest(handler, url, jsonRequest, 1, 2);
        netRequest.get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject result) throws JSONException {
                // JsonUtil.getOrderNumSupply receives the resultCode object, or null when the
                // field is absent or not an object.
                return JsonUtil.getOrderNumSupply(result.optJSONObject("resultCode"));
            }
        });
    }

    /**
     * 我的收入订单：已完成的、本农户供应的商品的订单
     */
    public void myIncomeOrder(Handler handler, int pageNumber, int pageSize) {
        HashMap<String, String> jsonRequest = new HashMap<>();
        jsonRequest.put("token", App.getInstance().getToken());
        jsonRequest.put("pageNumber", String.valueOf(pageNumber));
        jsonRequest.put("pageSize", String.valueOf(pageSize));

        final String url = NetworkConstants.API_URL + "user/myIncomeOrder.do";
        NetRequest netRequest = new NetRequest(handler, url, jsonRequest, 1, 2);
        netRequest.get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject result) throws JSONException {
                // Parsed as a List of OrderBean, the same element type orderList returns.
                String json = result.getString("resultCode");
                Type type = new TypeToken<List<OrderBean>>() {
                }.getType();
                return GSONUtils.parseJson(type, json);
            }
        });
    }

    /**
     * 我的收入：余额、申请中的提现和提现状态
     */
    public void myIncomeMoney(Handler handler) {
        HashMap<String, String> jsonRequest = new HashMap<>();
        jsonRequest.put("token", App.getInstance().getToken());

        final String url = NetworkConstants.API_URL + "user/myIncomeMoney.do";
        NetRequest netRequest = new NetRequest(handler, url, jsonRequest, 1, 2);
        netRequest.get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject result) throws JSONException {
                String json = result.getString("resultCode");
                // The reply is a single object, so it is parsed straight into IncomeMoneyBean by
                // class.
                return GSONUtils.parseJson(IncomeMoneyBean.class, json);
            }
        });
    }

    /**
     * 申请提现
     * @param money 提现金额
     */
    public void withdrawals(Handler handler, String money) {
        HashMap<String, String> jsonRequest = new HashMap<>();
        jsonRequest.put("token", App.getInstance().getToken());
        // The amount stays the caller's string; this method neither parses nor validates it before
        // sending.
        jsonRequest.put("money", money);

        final String url = NetworkConstants.API_URL + "user/withdrawals.do";
        NetRequest netRequest = new NetRequest(handler, url, jsonRequest, 1, 2);
        netRequest.post(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject result) throws JSONException {
                // The reply body is not read; the Handler receives true when the request succeeds.
                return true;
            }
        });
    }
}
