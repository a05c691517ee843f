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
import hongbao.app.module.homePage.bean.HomePageListBean;
import hongbao.app.module.homePage.bean.SettledBusinessBean;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页、社区、支付请求：每个方法把参数发到一个接口，回复的内容在 "resultCode" 里。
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
