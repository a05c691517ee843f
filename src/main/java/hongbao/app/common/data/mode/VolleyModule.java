/*
 * Gives every module the same way to answer a screen: results and errors are posted to the
 * screen's Handler as a Message with a what the caller picks. Errors arrive as the app's
 * VolleyError with a code and a text. Server error codes keep their code and message, and
 * unparsable replies get code 0 with a format text. Volley's own transport errors get code 0 with
 * a network-failure text. Uploads are built here as a hand-written multipart/form-data POST and
 * added to App's shared request queue.
 */
package hongbao.app.common.data.mode;

import android.os.Handler;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import hongbao.app.common.base.App;
import hongbao.app.common.data.volley.VolleyError;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

/**
 * Base of the modules: hands results and errors to the screens' handlers and sends multipart
 * uploads.
 */
public class VolleyModule {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    /**
     * This marker separates the parts in getBody and is announced in the Content-Type, so no field
     * value or file may contain it.
     */
    private static final String BOUNDARY = "----hongbaoFormBoundary";

    /** A failure that is not the app's own error (no network, a timeout) becomes one with a message. */
    public void sendMessage(Object obj, Handler handler, int what) {
        // Only Volley errors that are not already the app's VolleyError are replaced. That way,
        // server codes such as 60000 keep their code for checkError.
        if (obj instanceof com.android.volley.VolleyError && !(obj instanceof VolleyError)) {
            obj = new VolleyError(0, "网络连接失败，请稍后再试");
        }
        handler.sendMessage(handler.obtainMessage(what, obj));
    }

    public void sendCodeErrorMessage(int code, String message, Handler handler, int what) {
        sendMessage(new VolleyError(code, message), handler, what);
    }

    public void sendDataFormatErrorMessage(Handler handler, int what) {
        sendMessage(new VolleyError(0, "数据格式错误"), handler, what);
    }

    public void multipartEntity(String url, HashMap<String, String> params, HashMap<String, String> files,
                                Response.Listener<String> listener, Response.ErrorListener errorListener) {
        // The request goes on the queue that App built in onCreate, so App must already be
        // created.
        App.getInstance().getRequestQueue().add(new MultipartRequest(url, params, files, listener, errorListener));
    }

    public void multipartEntitys(String url, HashMap<String, String> params, HashMap<String, String> files,
                                 Response.Listener<String> listener, Response.ErrorListener errorListener) {
        multipartEntity(url, params, files, listener, errorListener);
    }

    /** A POST of the params as form fields and each file (field name to file path) as a file part. */
    private static class MultipartRequest extends Request<String> {
        private final Map<String, String> params;
        private final Map<String, String> files;
        private final Response.Listener<String> listener;

        MultipartRequest(String url, Map<String, String> params, Map<String, String> files,
                         Response.Listener<String> listener, Response.ErrorListener errorListener) {
            super(Method.POST, url, errorListener);
            this.params = params;
            this.files = files;
            this.listener = listener;
        }

        @Override
        public String getBodyContentType() {
            return "multipart/form-data; boundary=" + BOUNDARY;
        }

        @Override
        public byte[] getBody() throws AuthFailureError {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                // Each parameter becomes one part: the boundary, a Content-Disposition line naming
                // the field, a blank line, then the value and CRLF. Values are written as UTF-8
                // with no escaping.
                for (Map.Entry<String, String> e : params.entrySet()) {
                    out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
                            + "\"\r\n\r\n" + e.getValue() + "\r\n").getBytes(UTF8));
                }
                // File parts follow all field parts. Each value is a path, and the part's filename
                // is its last segment, e.g. /sdcard/a/pic.jpg gives pic.jpg.
                for (Map.Entry<String, String> e : files.entrySet()) {
                    File file = new File(e.getValue());
                    out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
                            + "\"; filename=\"" + file.getName()
                            + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes(UTF8));
                    InputStream in = new FileInputStream(file);
                    byte[] buffer = new byte[8192];
                    // Copies the file in 8 KB chunks until read returns -1 at the end of the file.
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                    in.close();
                    out.write("\r\n".getBytes(UTF8));
                }
                // The closing boundary, with its trailing "--", marks the end of the multipart
                // body.
                out.write(("--" + BOUNDARY + "--\r\n").getBytes(UTF8));
            } catch (IOException e) {
                // A file that can't be read fails the whole request through Volley's error path,
                // as an AuthFailureError carrying the I/O message.
                throw new AuthFailureError(e.getMessage());
            }
            return out.toByteArray();
        }

        @Override
        protected Response<String> parseNetworkResponse(NetworkResponse response) {
            // The body is decoded as UTF-8 whatever charset the server states, and the cache
            // headers are taken from the response.
            return Response.success(new String(response.data, UTF8), HttpHeaderParser.parseCacheHeaders(response));
        }

        @Override
        protected void deliverResponse(String response) {
            // Hands the text to the listener, which is NetRequest's listener that checks the JSON
            // code.
            listener.onResponse(response);
        }
    }
}
