/*
 * Member account requests: nonce, signed login (direct and third-party), the phone sign code, the
 * verification code, registration, logout, password reset, profile update, profile fetch and an
 * image-upload token. Each method builds a parameter map and appends an endpoint under
 * NetworkConstants.API_URL. It then sends a NetRequest with the caller's Handler and a callback
 * that picks the result out of resultCode. Only logout, updateUserInformation and getUserInfo add
 * App's token. Both login paths end in loginResponse, which stores the returned profile through
 * UserPrivacyModule and then sets App's token, the value ManageModule and OrderModule put into
 * each of their requests.
 */
package hongbao.app.common.data.mode.userModule;

import android.os.Handler;

import hongbao.app.common.base.App;
import hongbao.app.common.data.mode.NetRequest;
import hongbao.app.common.data.mode.NetworkConstants;
import hongbao.app.common.data.mode.UserPrivacyModule;
import hongbao.app.common.data.mode.VolleyModule;
import hongbao.app.common.utils.GSONUtils;
import hongbao.app.module.manager.bean.UserInfoBean;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类：用户网络请求方法<br>
 * 功能描述：UserModule<br>
 * 使用说明：无 访问UI层方法之前，一定要保证子存中有用户数据，否则将访问失败<br>
 */
public class UserModule extends VolleyModule {
    /**
     * Created by getInstance on first use and shared by all callers afterwards; no request state
     * is kept on it.
     */
    private static UserModule instance;

    public static UserModule getInstance() {
        if (instance == null) {
            instance = new UserModule();
        }
        return instance;
    }

    /**
     * 获取nonce<br>
     *
     * @param handler
     */
    public void getNonce(final Handler handler) {
        // The map stays empty: the nonce request carries neither a token nor any other field.
        HashMap<String, String> jsonRequest = new HashMap<>();

        String uri = NetworkConstants.API_URL + "member/getnonce.do";
        NetRequest netRequest = new NetRequest(handler, uri, jsonRequest, 1, 2);
        netRequest.get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject response) throws JSONException {

                // The nonce is printed to standard output and then read a second time for the
                // return. Both reads need resultCode to be a JSON object, since optJSONObject
                // gives null otherwise and the chained optString throws NullPointerException.
                System.out.println("0321----->>>>>" +  response.optJSONObject("resultCode").optString("nonce"));

                return response.optJSONObject("resultCode").optString("nonce");
            }
        });

    }

    /**
     * 登录接口<br>
     *
     * @param handler 回调handler
     * @param sign    签名
     */
    public void loginSDH(final Handler handler, String sign) {
        HashMap<String, String> jsonRequest = new HashMap<>();
        // The signature is the only parameter of the login request.
        jsonRequest.put("sign", sign);

        String uri = NetworkConstants.API_URL + "member/login.do";
        NetRequest netRequest = new NetRequest(handler, uri, jsonRequest, 1, 2);
        netRequest.post(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject response) throws JSONException {
                // The callback returns null; the login's effect is the state loginResponse saves,
                // not the returned value.
                loginResponse(response, handler);
                return null;
            }
        });

    }

    /**
     * 第三方登录接口<br>
     *
     * @param handler 回调handler
     * @param sign    签名
     */
    public void loginThird(final Handler handler, String sign) {
        HashMap<String, String> jsonRequest = new HashMap<>();
        jsonRequest.put("sign", sign);
        // Same sign parameter and response handling as loginSDH; only the endpoint differs.
        String uri = NetworkConstants.API_URL + "member/wxLogin.do";
        NetRequest netRequest = new NetRequest(handler, uri, jsonRequest, 1, 2);
        netRequest.post(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject response) throws JSONException {
                loginResponse(response, handler);
                return null;
            }
        });

    }


    /**
     * 获取手机号签名<br>
     *
     * @param handler 回调handler
     * @param mobile  手机号码
     */
    public void getSignCode(final Handler handler, String mobile) {
        HashMap<String, String> jsonRequest = new HashMap<>();
        jsonRequest.put("mobile", mobile);

        String uri = NetworkConstants.API_URL + "member/getsigncode.do";
        NetRequest netRequest = new NetRequest(handler, uri, jsonRequest, 1, 2);
        netRequest.get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject response) throws JSONException {
                // Returns the sign string found inside the resultCode object; like getNonce, this
                // assumes resultCode is an object.
                return response.optJSONObject("resultCode").optString("sign");
            }
        });

    }

    /**
     * 获取验证码
     */
   public void getCheckCode(final Handler handler, String sign) {
    HashMap<String, String> jsonRequest = new HashMap<>();
    jsonRequest.put("sign", sign);

    String uri = NetworkConstants.API_URL + "member/getNewCode.do";
    NetRequest netRequest = new NetRequest(handler, uri, jsonRequest, 1, 2);
    netRequest.get(new NetRequest.NetCallBack() {
        @Override
        public Object onSuccess(JSONObject response) throws JSONException {
            // Returns the resultCode object itself, or null when it is missing or not an object.
            return  response.optJSONObject("resultCode");
        }
    });
}

    /**
     * 注册<br>
     *
     * @param handler   回调handler
     * @param mobile    手机号码
     * @param checkcode 验证码
     * @param password
     */
    public void register(final Handler handler, String mobile, String checkcode, String password) {
        HashMap<String, String> jsonRequest = new HashMap<>();
        jsonRequest.put("mobile", mobile);
        // Key names differ between endpoints: register sends the password as passwd, while
        // resetPassword sends it as password.
        jsonRequest.put("passwd", password);
        jsonRequest.put("code", checkcode);

        String uri = NetworkConstants.API_URL + "member/register.do";
        NetRequest netRequest = new NetRequest(handler, uri, jsonRequest, 1, 2);
        netRequest.post(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject response) throws JSONException {
                return response.optJSONObject("resultCode");
            }
        });

    }



    /**
     * 登出
     */
    public void logout(final Handler handler) {

        HashMap<String, String> jsonRequest = new HashMap<>();
        // App's stored token is not cleared by this method.
        jsonRequest.put("token", App.getInstance().getToken());

        String uri = NetworkConstants.API_URL + "member/logout.do";
        NetRequest netRequest = new NetRequest(handler, uri, jsonRequest, 1, 2);
        netRequest.post(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject response) throws JSONException {
                return response.optJSONObject("resultCode");
            }
        });


    }


    /**
     * 重置密码
     *
     * @param handler   回调handler
     * @param mobile
     * @param checkcode
     * @param password
     */
    public void resetPassword(final Handler handler, String mobile, String checkcode, String password) {
        HashMap<String, String> jsonRequest = new HashMap<>();
        jsonRequest.put("mobile", mobile);
        jsonRequest.put("code", checkcode);
        jsonRequest.put("password", password);

        String uri = NetworkConstants.API_URL + "member/resetPassword.do";
        NetRequest netRequest = new NetRequest(handler, uri, jsonRequest, 1, 2);
        netRequest.post(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject response) throws JSONException {
                // Like register and logout, returns resultCode as an object, or null.
                return response.optJSONObject("resultCode");
            }
        });

    }


    /**
     * 更新用户信息
     *
     * @param handler 回调handler
     */
    public void updateUserInformation(final Handler handler, String nickName, String fileAvatar, String sex) {
        HashMap<String, String> jsonRequest = new HashMap<>();
        jsonRequest.put("token", App.getInstance().getToken());
        jsonRequest.put("nickname", nickName);
        // nickName is sent as nickname and fileAvatar as pic, the same key loginResponse reads the
        // avatar from.
        jsonRequest.put("sex", sex);

        jsonRequest.put("pic", fileAvatar);
        String uri = NetworkConstants.API_URL + "member/update.do";
        NetRequest netRequest = new NetRequest(handler, uri, jsonRequest, 1, 2);
        netRequest.post(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject response) throws JSONException {
                return response.optJSONObject("resultCode");
            }
        });

    }



    public void getUserInfo(final Handler handler) {
        HashMap<String,String> jsonRequest = new HashMap<>();
        jsonRequest.put("token", App.getInstance().getToken());
        String uri = NetworkConstants.API_URL + "member/getUser.do";
        NetRequest request = new NetRequest(handler, uri, jsonRequest, 1, 2);
        request.get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject response) throws JSONException {
                String resultCode = response.getString("resultCode");
                // The profile is a single object, so it is parsed with UserInfoBean.class;
                // getString throws JSONException first if resultCode is missing.
                return GSONUtils.parseJson(UserInfoBean.class,resultCode);

            }
        });

    }

    /**
     * 获取图片上传token
     */
    public void getToken(final  Handler handler){
        // The map stays empty, and the returned upload token is only handed back to the callback,
        // not stored in App.
        HashMap<String,String> jsonRequest = new HashMap<>();
        String uri = NetworkConstants.API_URL + "member/getImgToken.do";
        NetRequest request = new NetRequest(handler, uri, jsonRequest, 1, 2);
        request.get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject response) throws JSONException {
                // getString turns resultCode into JSON text whether the server sent an object or a
                // string holding one, and new JSONObject parses it again. A missing resultCode or
                // token throws JSONException.
                return new JSONObject(response.getString("resultCode")).getString("token");
            }
        });
    }







    /**
     * Copies the login reply into local storage and App. Text fields fall back to an empty string
     * when absent, through optString, and money falls back to NaN, through optDouble. resultCode
     * itself must be present, because optJSONObject would give null and the next line would throw
     * NullPointerException.
     */
    private void loginResponse(JSONObject response, Handler handler) {
        JSONObject resultCode = response.optJSONObject("resultCode");
        String token = resultCode.optString("token");

        String id = resultCode.optString("id");
        String mobile = resultCode.optString("mobile");
        String accountId = resultCode.optString("accountId");
        String nickName = resultCode.optString("nickname");
        String imgUrl = resultCode.optString("pic");
        String type = resultCode.optString("type");
        String sex = resultCode.optString("sex");
        String grade = resultCode.optString("grade");
        String score = resultCode.optString("score");

        String city = resultCode.optString("city");
        String cityId = resultCode.optString("cityId");
        String country = resultCode.optString("country");
        String countryId = resultCode.optString("countryId");
        String province = resultCode.optString("province");
        String provinceId = resultCode.optString("provinceId");
        String loginStatue = resultCode.optString("loginStatue");
        resultCode.optString("roomid");
        double money = resultCode.optDouble("money");
        String bind = resultCode.optString("bind");
        resultCode.optString("commnuityNum");
        String isBroadcast = resultCode.optString("isBroadcast");
        UserPrivacyModule userPrivacyModule = new UserPrivacyModule(handler);
        // The arguments are positional and mostly strings, so a swap still compiles. Keep the
        // order matched to save's parameter list. The password slots stay empty: it is not kept
        // on the device.
        userPrivacyModule.save(id, mobile,
                "", mobile, accountId, "",
                nickName, imgUrl, type, "", money, token, bind, loginStatue, "", "", isBroadcast, "","");
        // bind and loginStatue are passed to save and again here to saveProfile.
        userPrivacyModule.saveProfile(sex, grade, score, city, cityId, country, countryId, province, provinceId, bind, loginStatue);
        userPrivacyModule.Load();
        // The session token is set last, after both saves; from here on, the token-bearing
        // requests in this and the other modules send this value.
        App.getInstance().setToken(token);
    }


}
