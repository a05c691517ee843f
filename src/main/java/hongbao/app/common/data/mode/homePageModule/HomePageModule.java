package hongbao.app.common.data.mode.homePageModule;

import android.os.Handler;

import com.google.gson.reflect.TypeToken;

import hongbao.app.common.base.App;
import hongbao.app.common.data.mode.NetRequest;
import hongbao.app.common.data.mode.NetworkConstants;
import hongbao.app.common.data.mode.VolleyModule;
import hongbao.app.common.utils.GSONUtils;
import hongbao.app.module.homePage.bean.AdLifeDetailBean;
import hongbao.app.module.homePage.bean.AdLifeListBean;
import hongbao.app.module.homePage.bean.DoConfirmBean;
import hongbao.app.module.homePage.bean.HomePageListBean;
import hongbao.app.module.homePage.bean.NoticeBean;
import hongbao.app.module.homePage.bean.ProductsBean;
import hongbao.app.module.homePage.bean.SendFlashDetailBean;
import hongbao.app.module.homePage.bean.SettledBusinessBean;
import hongbao.app.module.readNewspaper.bean.ReadNewspaperBean;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页模块：首页数据、公告、社区、生活信息、商品、下单与支付。每个方法把参数发到一个接口，回复的内容在 "resultCode" 里。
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
     * 首页：轮播图、商品分类（含二级）、社区和服务站（带离所在服务站的距离和是否开通）。
     * 回复是 HomePageListBean，也就是 HomeListBean。
     */
    public void homeList(Handler handler) {
        HashMap<String, String> jsonRequest = new HashMap<String, String>();
        jsonRequest.put("token", App.getInstance().getToken());

        final String url = NetworkConstants.API_URL + "home/list.do";
        NetRequest netRequest = new NetRequest(handler, url, jsonRequest, 1, 2);
        netRequest.get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject result) throws JSONException {
                return GSONUtils.parseJson(HomePageListBean.class, result.getString("resultCode"));
            }
        });
    }

    /**
     * 公告列表（服务站的和全体的，最新的在前）
     */
    public void managerNotice(Handler handler) {
        HashMap<String, String> jsonRequest = new HashMap<String, String>();
        jsonRequest.put("token", App.getInstance().getToken());

        final String url = NetworkConstants.API_URL + "manager/notice.do";
        NetRequest netRequest = new NetRequest(handler, url, jsonRequest, 1, 2);
        netRequest.get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject result) throws JSONException {
                Type type = new TypeToken<ArrayList<NoticeBean>>() {
                }.getType();
                return GSONUtils.parseJson(type, result.getString("resultCode"));
            }
        });
    }

    /**
     * 社区生活信息列表（分页）
     */
    public void adlifeList(Handler handler, int pageNumber, int pageSize, String communityId) {
        HashMap<String, String> jsonRequest = new HashMap<String, String>();
        jsonRequest.put("pageNumber", String.valueOf(pageNumber));
        jsonRequest.put("pageSize", String.valueOf(pageSize));
        jsonRequest.put("communityId", communityId == null ? "" : communityId);

        final String url = NetworkConstants.API_URL + "adlife/list.do";
        NetRequest netRequest = new NetRequest(handler, url, jsonRequest, 1, 2);
        netRequest.get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject result) throws JSONException {
                Type type = new TypeToken<List<AdLifeListBean>>() {
                }.getType();
                return GSONUtils.parseJson(type, result.getString("resultCode"));
            }
        });
    }

    /**
     * 发布者的动态（分页）；communityId 为空时是所有社区的
     */
    public void adlifeDetail(Handler handler, String uid, int pageNumber, int pageSize, String communityId) {
        HashMap<String, String> jsonRequest = new HashMap<String, String>();
        jsonRequest.put("uid", uid == null ? "" : uid);
        jsonRequest.put("pageNumber", String.valueOf(pageNumber));
        jsonRequest.put("pageSize", String.valueOf(pageSize));
        jsonRequest.put("communityId", communityId == null ? "" : communityId);

        final String url = NetworkConstants.API_URL + "adlife/detail.do";
        NetRequest netRequest = new NetRequest(handler, url, jsonRequest, 1, 2);
        netRequest.get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject result) throws JSONException {
                Type type = new TypeToken<List<AdLifeDetailBean>>() {
                }.getType();
                return GSONUtils.parseJson(type, result.getString("resultCode"));
            }
        });
    }

    /**
     * 删除自己发布的生活信息
     */
    public void delAdlife(Handler handler, String id) {
        HashMap<String, String> jsonRequest = new HashMap<String, String>();
        jsonRequest.put("token", App.getInstance().getToken());
        jsonRequest.put("id", id);

        final String url = NetworkConstants.API_URL + "adlife/delAdlife.do";
        NetRequest netRequest = new NetRequest(handler, url, jsonRequest, 1, 2);
        netRequest.post(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject result) throws JSONException {
                return true;
            }
        });
    }

    /**
     * 发布生活信息：文字和图片（图片是本地文件路径，逐个作为文件上传）
     */
    public void addAdlife(Handler handler, String communityId, String content, List<String> pics) {
        HashMap<String, String> jsonRequest = new HashMap<String, String>();
        jsonRequest.put("token", App.getInstance().getToken());
        jsonRequest.put("communityId", communityId == null ? "" : communityId);
        jsonRequest.put("content", content);
        HashMap<String, String> files = new HashMap<String, String>();
        for (int i = 0; i < pics.size(); i++) {
            files.put("pic" + i, pics.get(i));
        }

        final String url = NetworkConstants.API_URL + "adlife/addAdlife.do";
        NetRequest netRequest = new NetRequest(handler, url, jsonRequest, 1, 2);
        netRequest.upLoad(files, new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject result) throws JSONException {
                return result.getString("resultCode");
            }
        });
    }

    /**
     * 智慧社区列表
     */
    public void communityList(Handler handler) {
        HashMap<String, String> jsonRequest = new HashMap<String, String>();

        final String url = NetworkConstants.API_URL + "community/list.do";
        NetRequest netRequest = new NetRequest(handler, url, jsonRequest, 1, 2);
        netRequest.get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject result) throws JSONException {
                Type type = new TypeToken<List<HomePageListBean.CommunityListBean>>() {
                }.getType();
                return GSONUtils.parseJson(type, result.getString("resultCode"));
            }
        });
    }

    /**
     * 社区入驻商家列表
     */
    public void businessList(Handler handler, String communityId) {
        HashMap<String, String> jsonRequest = new HashMap<String, String>();
        jsonRequest.put("communityId", communityId == null ? "" : communityId);

        final String url = NetworkConstants.API_URL + "community/businessList.do";
        NetRequest netRequest = new NetRequest(handler, url, jsonRequest, 1, 2);
        netRequest.get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject result) throws JSONException {
                Type type = new TypeToken<List<SettledBusinessBean>>() {
                }.getType();
                return GSONUtils.parseJson(type, result.getString("resultCode"));
            }
        });
    }

    /**
     * 一个分类的商品（分页）
     *
     * @param sort 排序：空 综合，"1" 销量，"3" 价格从低到高，"2" 价格从高到低
     * @param typeId 分类
     * @param title 搜索的商品名
     * @param serstationId 服务站，空为所有服务站的
     */
    public void productList(Handler handler, int pageNumber, int pageSize, String sort, String typeId, String title, String serstationId) {
        HashMap<String, String> jsonRequest = new HashMap<String, String>();
        jsonRequest.put("pageNumber", String.valueOf(pageNumber));
        jsonRequest.put("pageSize", String.valueOf(pageSize));
        jsonRequest.put("px", sort);
        jsonRequest.put("typeId", typeId == null ? "" : typeId);
        jsonRequest.put("title", title);
        jsonRequest.put("serstationId", serstationId == null ? "" : serstationId);

        final String url = NetworkConstants.API_URL + "product/list.do";
        NetRequest netRequest = new NetRequest(handler, url, jsonRequest, 1, 2);
        netRequest.get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject result) throws JSONException {
                Type type = new TypeToken<List<ProductsBean>>() {
                }.getType();
                return GSONUtils.parseJson(type, result.getString("resultCode"));
            }
        });
    }

    /**
     * 商品详情（含商品的评价）
     */
    public void productDetail(Handler handler, String id) {
        HashMap<String, String> jsonRequest = new HashMap<String, String>();
        jsonRequest.put("productId", id);

        final String url = NetworkConstants.API_URL + "product/detail.do";
        NetRequest netRequest = new NetRequest(handler, url, jsonRequest, 1, 2);
        netRequest.get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject result) throws JSONException {
                return GSONUtils.parseJson(SendFlashDetailBean.class, result.getString("resultCode"));
            }
        });
    }

    /**
     * 确认订单：默认地址、商品、运费和总额。购物车结算时各项是逗号分开的列表。
     *
     * @param type "0" 立即购买，"1" 购物车结算
     */
    public void doConfirmOrder(Handler handler, String productId, String num, String category, String type, String serstationId) {
        HashMap<String, String> jsonRequest = new HashMap<String, String>();
        jsonRequest.put("token", App.getInstance().getToken());
        jsonRequest.put("productId", productId);
        jsonRequest.put("productNum", num);
        jsonRequest.put("category", category == null ? "" : category);
        jsonRequest.put("type", type);
        jsonRequest.put("serstationId", serstationId == null ? "" : serstationId);

        final String url = NetworkConstants.API_URL + "order/confirmOrder.do";
        NetRequest netRequest = new NetRequest(handler, url, jsonRequest, 1, 2);
        netRequest.get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject result) throws JSONException {
                return GSONUtils.parseJson(DoConfirmBean.class, result.getString("resultCode"));
            }
        });
    }

    /**
     * 下单（待付款），回复新订单号
     *
     * @param orderPrice 应付总额，与服务器算的不同时下单失败
     * @param type "0" 立即购买，"1" 购物车结算
     */
    public void oneAddOrderPQ(Handler handler, String productId, String num, String addressId, String orderPrice,
            String note, String category, String sermanagerId, String type) {
        HashMap<String, String> jsonRequest = new HashMap<String, String>();
        jsonRequest.put("token", App.getInstance().getToken());
        jsonRequest.put("productId", productId);
        jsonRequest.put("productNum", num);
        jsonRequest.put("addressId", addressId);
        jsonRequest.put("order_Price", orderPrice);
        jsonRequest.put("note", note);
        jsonRequest.put("category", category);
        jsonRequest.put("sermanagerId", sermanagerId == null ? "" : sermanagerId);
        jsonRequest.put("type", type);

        final String url = NetworkConstants.API_URL + "order/addOrder.do";
        NetRequest netRequest = new NetRequest(handler, url, jsonRequest, 1, 2);
        netRequest.post(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject result) throws JSONException {
                return result.getString("resultCode");
            }
        });
    }

    /**
     * 货到付款：订单转为待发货
     */
    public void nowPay(Handler handler, String orderId) {
        HashMap<String, String> jsonRequest = new HashMap<String, String>();
        jsonRequest.put("token", App.getInstance().getToken());
        jsonRequest.put("orderId", orderId);

        final String url = NetworkConstants.API_URL + "order/nowPay.do";
        NetRequest netRequest = new NetRequest(handler, url, jsonRequest, 1, 2);
        netRequest.post(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject result) throws JSONException {
                return true;
            }
        });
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

    /**
     * 读报：一份报纸（key）的文章，最新的在前（分页）。publishDate 是第 1 页最新文章的发布时间，
     * 第 2 页起只列那时及以前的。回复里的下一页页码和 pageNow 存进 App，交给 handler 的是文章列表。
     */
    public void getCommunityIndexNewList(Handler handler, String pageNumber, String pageSize, String publishDate, String key) {
        HashMap<String, String> jsonRequest = new HashMap<String, String>();
        jsonRequest.put("pageNumber", pageNumber);
        jsonRequest.put("pageSize", pageSize);
        jsonRequest.put("publishDate", publishDate == null ? "" : publishDate);
        jsonRequest.put("key", key);

        String uri = NetworkConstants.API_URL + "news/list.do";
        NetRequest request = new NetRequest(handler, uri, jsonRequest, 1, 2);
        request.get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject response) throws JSONException {
                ReadNewspaperBean bean = GSONUtils.parseJson(ReadNewspaperBean.class, response.getString("resultCode"));
                App.getInstance().setPageNumber(bean.getPageNumber());
                App.getInstance().setPageNow(bean.getPageNow());
                return new ArrayList<ReadNewspaperBean.TopicListBean>(bean.getTopicList());
            }
        });
    }
}
