/*
 * Starts an Alipay or WeChat payment from a string the server returns for one order. alipay calls
 * the blocking PayTask on a new thread, then posts the raw result string to the caller's handler
 * with what SDK_PAY_FLAG. wxPay turns the JSON into a WXPayInfoBean and launches WeChat only when
 * it is installed and supports the API.
 */
package hongbao.app.module.order.activity;

import android.app.Activity;
import android.os.Handler;

import com.alipay.sdk.app.PayTask;

import hongbao.app.wxapi.WXPayInfoBean;
import hongbao.app.wxapi.WXPayUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 在线付款（PayPlatForm、FindPayOrder）：支付宝在子线程里调用 PayTask，结果交回 handler；微信用服务器给的支付参数调起
 * 微信，与 PayOrder 的做法相同。
 */
public class OnlinePay {
    public static final int SDK_PAY_FLAG = 1;

    /** 支付宝支付：PayTask.pay 会阻塞，在子线程里调用，结果（String）以 SDK_PAY_FLAG 交给 handler */
    public static void alipay(final Activity activity, String infoStr, final Handler handler) {
        // Every backslash is removed before PayTask sees the string, e.g. a\"b becomes a"b.
        final String info = infoStr.replace("\\", "");
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = new PayTask(activity).pay(info, true);
                handler.sendMessage(handler.obtainMessage(SDK_PAY_FLAG, result));
            }
        }).start();
    }

    /** 微信支付；没有安装（或版本不支持）微信时返回 false */
    public static boolean wxPay(Activity activity, String jsonStr) {
        WXPayUtils pay = new WXPayUtils(wxJsonParse(jsonStr), activity);
        // If WeChat is missing or does not support the API, nothing is sent and the caller gets
        // false.
        if (pay.getMsgApi().isWXAppInstalled() && pay.getMsgApi().isWXAppSupportAPI()) {
            pay.wxPay();
            return true;
        }
        return false;
    }

    /** 解析微信支付信息 */
    private static WXPayInfoBean wxJsonParse(String jsonStr) {
        // bean stays null when the text is not valid JSON. If a key is missing, the exception
        // comes after the bean is created, so the fields read before it are set and the rest stay
        // unset.
        WXPayInfoBean bean = null;
        try {
            JSONObject json = new JSONObject(jsonStr);
            bean = new WXPayInfoBean();
            bean.setAppid(json.getString("appid"));
            bean.setNoncestr(json.getString("noncestr"));
            bean.setPartnerid(json.getString("partnerid"));
            bean.setTimestamp(json.getString("timestamp"));
            bean.setPackageValue(json.getString("package"));
            bean.setSign(json.getString("sign"));
            bean.setPrepayid(json.getString("prepayid"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bean;
    }
}
