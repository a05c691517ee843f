package hongbao.app.common.data.mode.manageModule;

import android.os.Handler;

import hongbao.app.common.base.App;
import hongbao.app.common.data.mode.NetRequest;
import hongbao.app.common.data.mode.NetworkConstants;

import java.util.HashMap;

/**
 * 商户管理
 */
public class ManageModule {

    private static ManageModule instance;

    /**
     * Lazily creates the shared instance on first call and returns that same instance afterwards.
     */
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
        jsonRequest.put("evaPic", evaPics);
        jsonRequest.put("content", content);
        jsonRequest.put("orderDetailId", orderId);

        // The server keys are evaPic and orderDetailId, so the values passed as evaPics and
        // orderId land under those names.
        String uri = NetworkConstants.API_URL + "productEvaluate/addEva.do";
        NetRequest request = new NetRequest(handler, uri, jsonRequest, 1, 2);
        request.post(new TrueResultCallBack());
    }


}
