/*
 * Sends one request to the server with Volley and turns the JSON reply into a Message for the
 * caller's Handler. The constructor fixes the URL and adds the shared parameters, then get() or
 * post() sends them. upLoad and upLoadFile send the same parameters plus files as a multipart POST
 * through VolleyModule. On a success code the reply goes through the NetCallBack and is posted
 * with the success what. Server error codes, replies that are not JSON and network errors are
 * posted with the failed what.
 */
package hongbao.app.common.data.mode;

import android.os.Handler;

import hongbao.app.common.base.App;
import hongbao.app.common.base.Constants;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NetRequest extends VolleyModule {
    private Handler handler;
    private String url;
    private HashMap<String, String> jsonRequest;

    /**
     * These are the what values of the handler messages; the constructor always replaces both
     * defaults.
     */
    private int success = -1;
    private int faield = -2;

    //创建一个相关的请求对象
    public NetRequest(Handler handler, String url, HashMap<String, String> jsonRequest,
                      int success, int faield) {
        this.handler = handler;
        // A URL containing "http" is used as given. Anything else is taken as a path under
        // API_URL, so "address/list.do" becomes API_URL + "address/list.do".
        if (url.contains("http")) {
            this.url = url;
        } else {
            this.url = NetworkConstants.API_URL + url;
        }

        this.jsonRequest = jsonRequest;
        // The caller's own map gains the keys source, cityname, county and managerId, overwriting
        // any values of the same names. The map must therefore be non-null and mutable.
        this.jsonRequest.put("source","android");
        this.jsonRequest.put("cityname", Constants.CITY);
        this.jsonRequest.put("county", Constants.COUNTY);
        this.jsonRequest.put("managerId", Constants.MANAGER_ID);
        this.success = success;
        this.faield = faield;

    }

    /**
     * Both get and post end here, and the same listeners handle the reply. For POST, Volley sends
     * getParams as the form body; for GET the parameters are already in the URL.
     */
    private void request(final NetCallBack callBack, int Method) {
        // 取得请求队列
        RequestQueue requestQueue = App.getInstance().getRequestQueue();

        System.out.println("0321------>>>>" + url);

        // 创建网络连接对象
        StringRequest request = new StringRequest(Method, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String result) {
                        JSONObject response = null;
                        try {
                            response = new JSONObject(result);
                            // A reply that has no "code" field sends no message at all, so the
                            // handler never hears about that request.
                            if (response != null && !response.isNull("code")) {

                                String code = response.optString("code");
                                String message = response.optString("message");

                                // Code "10000" or "100000" counts as success here; the upload
                                // paths below accept only "10000".
                                if ("10000".equals(code) || "100000".equals(code)) {
                                    if (callBack != null) {
                                        // Whatever onSuccess returns becomes msg.obj. A
                                        // JSONException thrown by onSuccess is caught below and
                                        // reported as a data format error.
                                        sendMessage(callBack.onSuccess(response), handler, success);
                                    } else {
                                        sendMessage(null, handler, success);
                                    }
                                } else {
                                    // Any other code reaches the failed what as the app's
                                    // VolleyError, carrying the server's code and message. For
                                    // example, 60000 is what checkError treats as a refused token.
                                    sendCodeErrorMessage(Integer.valueOf(code), message, handler, faield);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A body that is not JSON, or a callback that could not parse its
                            // part, is reported as a data format error.
                            sendDataFormatErrorMessage(handler, faield);
                        }
                        if (response != null) {
                            System.out.println("0321------>>>1>" + response.optString("code"));
                            System.out.println("0321------>>>2>" + response.optString("message"));
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Volley's own errors (timeout, no connection, HTTP error status) go through
                // sendMessage, which swaps them for the app's error with a generic network text.
                sendMessage(volleyError, handler, faield);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                return jsonRequest;
            }
        };
        // 将请求加入全局队列中
        requestQueue.add(request);
    }

    // 把参数拼接到url后面再发起GET请求
    public void get(final NetCallBack callBack) {
        // Each entry is appended as "&key=value" with the value URL-encoded, and then the first
        // "&" becomes "?". For example, API_URL + "a.do" with {source=android} gives API_URL +
        // "a.do?source=android". The parameter order follows HashMap iteration.
        Iterator<Map.Entry<String, String>> iter = jsonRequest.entrySet().iterator();

        while (iter.hasNext()) {
            Map.Entry<String, String> entry = iter.next();
            String key = entry.getKey();
            String val = entry.getValue();
            // A null value is sent as the text "null", because StringBuffer.append writes null
            // that way.
            url += "&" + key + "=" + getUTF8XMLString(val);

        }

        url = url.replaceFirst("&", "?");
        request(callBack, Request.Method.GET);
    }

    public void post(final NetCallBack callBack) {
        request(callBack, Request.Method.POST);
    }

    public String getUTF8XMLString(String xml) {
        // A StringBuffer Object
        StringBuffer sb = new StringBuffer();
        sb.append(xml);
        String xmlUTF8 = "";
        try {
            // URLEncoder uses form encoding: a space becomes "+", and non-ASCII text becomes %XX
            // escapes of its UTF-8 bytes.
            xmlUTF8 = URLEncoder.encode(new String(sb.toString().getBytes("UTF-8")), "UTF-8");

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return xmlUTF8;

    }

    /**
     * Sends jsonRequest plus the files (field name mapped to local path) as one multipart POST.
     * The reply is handled as in request(), except that only "10000" counts as success.
     */
    public void upLoad(HashMap<String, String> fileHashMap, final NetCallBack callBack) {
        multipartEntity(url, jsonRequest, fileHashMap,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String result) {

                        try {
                            JSONObject response = new JSONObject(result);
                            if (response != null && !response.isNull("code")) {
                                String code = response.optString("code");
                                String message = response.optString("message");

                                if ("10000".equals(code)) {
                                    if (callBack != null) {
                                        sendMessage(callBack.onSuccess(response), handler, success);
                                    } else {
                                        sendMessage(null, handler, success);
                                    }
                                } else {
                                    sendCodeErrorMessage(Integer.valueOf(code), message, handler, faield);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            sendDataFormatErrorMessage(handler, faield);
                        }


                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        sendMessage(error, handler, faield);

                    }
                });

    }

    /**
     * This works like upLoad: multipartEntitys only forwards to multipartEntity, so both methods
     * send identical requests.
     */
    public void upLoadFile(HashMap<String, String> fileHashMap, final NetCallBack callBack) {
        multipartEntitys(url, jsonRequest, fileHashMap,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String result) {

                        try {
                            JSONObject response = new JSONObject(result);
                            if (response != null && !response.isNull("code")) {
                                String code = response.optString("code");
                                String message = response.optString("message");

                                if ("10000".equals(code)) {
                                    if (callBack != null) {
                                        sendMessage(callBack.onSuccess(response), handler, success);
                                    } else {
                                        sendMessage(null, handler, success);
                                    }
                                } else {
                                    sendCodeErrorMessage(Integer.valueOf(code), message, handler, faield);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            sendDataFormatErrorMessage(handler, faield);
                        }


                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        sendMessage(error, handler, faield);

                    }
                });

    }

    /**
     * Its return value is what the handler receives as msg.obj. Throwing JSONException turns the
     * request into a data format error.
     */
    public interface NetCallBack {
        public Object onSuccess(JSONObject response) throws JSONException;

    }

}
