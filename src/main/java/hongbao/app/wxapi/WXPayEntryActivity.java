/*
 * Receives WeChat's payment result callback and closes or redirects the app's payment screens to
 * match. onCreate and onNewIntent both hand the launching intent to the WeChat API, which calls
 * back into onResp. onResp reads a flag stored on App (getAllOrderStatus), which records which
 * screen started the payment. It then finishes that screen through its static instance, sometimes
 * opens the order detail, and resets the flag. Success and user cancel are handled the same way.
 */
package hongbao.app.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import hongbao.app.common.base.App;
import hongbao.app.common.base.Constants;
import hongbao.app.common.widgets.dialog.ToastDialog;
import hongbao.app.module.find.activity.FindPayOrder;
import hongbao.app.module.homePage.activity.PayOrder;
import hongbao.app.module.order.activity.MyOrderDetail;
import hongbao.app.module.order.activity.PayPlatForm;
import hongbao.app.module.order.activity.ShopToOrderDetail;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The API is created with no app id and registered separately; handleIntent parses the
        // WeChat result in the intent and dispatches it to onReq or onResp on this handler.
        api = WXAPIFactory.createWXAPI(this, null);
        api.registerApp(Constants.SHARE_WX_APP_ID);

        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest launch, and handleIntent re-dispatches
        // the result when WeChat reuses this existing activity.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp resp) {
        // Only pay responses are handled, and finish is called only inside this branch, so any
        // other response type leaves this activity open.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // In the WeChat SDK, 0 is ERR_OK, meaning the payment succeeded.
            if (resp.errCode == 0) {
                //业主中心发起支付 普通订单
                if (App.getInstance().getAllOrderStatus() == 1) {
                    startActivity(new Intent(this, ShopToOrderDetail.class).putExtra("id", App.getInstance().getOrderId()));
                    PayOrder.instance.finish();
                    // Resetting to -1 matches no branch, so a repeated response does not close
                    // screens again.
                    App.getInstance().setAllOrderStatus(-1);
                }
                //消息盟,发现,附近付款 普通订单
                else if (App.getInstance().getAllOrderStatus() == 2) {
                    startActivity(new Intent(this, ShopToOrderDetail.class).putExtra("id", App.getInstance().getOrderId()));
                    FindPayOrder.instance.finish();
                    App.getInstance().setAllOrderStatus(-1);
                }
                else if (App.getInstance().getAllOrderStatus() == 3 || App.getInstance().getAllOrderStatus() == 4 || App.getInstance().getAllOrderStatus() == 7) {
                    PayPlatForm.instance.finish();
                    App.getInstance().setAllOrderStatus(-1);
                }
                //个人中心发起支付 拼团，5
                else if (App.getInstance().getAllOrderStatus() == 5) {
                    PayPlatForm.instance.finish();
                    MyOrderDetail.instance.finish();
                    App.getInstance().setAllOrderStatus(-1);
                }
                //个人中心发起支付 京东订单，6
                else if (App.getInstance().getAllOrderStatus() == 6) {
                    PayPlatForm.instance.finish();
                    ShopToOrderDetail.instance.finish();
                    App.getInstance().setAllOrderStatus(-1);
                }
            } else if (resp.errCode == -2) {
                //业主中心 普通订单，1
                if (App.getInstance().getAllOrderStatus() == 1) {
                    startActivity(new Intent(this, ShopToOrderDetail.class).putExtra("id", App.getInstance().getOrderId()));
                    PayOrder.instance.finish();
                    App.getInstance().setAllOrderStatus(-1);
                }
                //消息盟,发现,附近付款 普通订单
                else if (App.getInstance().getAllOrderStatus() == 2) {
                    startActivity(new Intent(this, ShopToOrderDetail.class).putExtra("id", App.getInstance().getOrderId()));
                    FindPayOrder.instance.finish();
                    App.getInstance().setAllOrderStatus(-1);
                }
                else if (App.getInstance().getAllOrderStatus() == 3 || App.getInstance().getAllOrderStatus() == 4 || App.getInstance().getAllOrderStatus() == 7) {
                    PayPlatForm.instance.finish();
                    App.getInstance().setAllOrderStatus(-1);
                }
                //个人中心发起支付 拼团，5
                else if (App.getInstance().getAllOrderStatus() == 5) {
                    PayPlatForm.instance.finish();
                    MyOrderDetail.instance.finish();
                    App.getInstance().setAllOrderStatus(-1);
                }
                //个人中心发起支付 京东订单，6
                else if (App.getInstance().getAllOrderStatus() == 6) {
                    PayPlatForm.instance.finish();
                    ShopToOrderDetail.instance.finish();
                    App.getInstance().setAllOrderStatus(-1);
                }
            } else if (resp.errCode == -3) {
            }
            // Closes this entry screen after every pay response, whatever its error code.
            finish();
        }
    }

    /**
     * Shows a ToastDialog at the bottom of the window and dismisses it 1000 ms later through a
     * Handler on the calling thread's looper. Exceptions from show or dismiss are printed rather
     * than thrown.
     */
    public void showText(String str) {
        ToastDialog dialog = new ToastDialog(this, str);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                try {
                    dialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, 1000);

    }
}
