/*
 * Stand-in for the Alibaba media ("Wantu") upload SDK (not served by Maven Central), written from
 * the app's calls. It does not reach Alibaba: it POSTs the bytes to the address it is given (the
 * replacement server's upload endpoint), which stores them and answers with the picture's name.
 */
package com.alibaba.sdk.android.media;

import com.alibaba.sdk.android.media.upload.UploadListener;
import com.alibaba.sdk.android.media.upload.UploadOptions;
import com.alibaba.sdk.android.media.upload.UploadTask;
import com.alibaba.sdk.android.media.utils.FailReason;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.Callable;

public class WantuService {
    private final Callable<String> uploadUrl;

    /** uploadUrl gives, at each upload, where the bytes go. */
    public WantuService(Callable<String> uploadUrl) {
        this.uploadUrl = uploadUrl;
    }

    /**
     * Sends data under options' name with the upload token; blocks the calling thread (call it off
     * the main thread) and reports to the listener on it.
     */
    public UploadTask upload(byte[] data, String namespace, UploadOptions options, UploadListener listener, String token) {
        UploadTask task = new UploadTask();
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(uploadUrl.call()
                    + "?namespace=" + URLEncoder.encode(namespace, "UTF-8")
                    + "&name=" + URLEncoder.encode(options.name, "UTF-8")
                    + "&token=" + URLEncoder.encode(token, "UTF-8")).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/octet-stream");
            OutputStream out = conn.getOutputStream();
            out.write(data);
            out.close();
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                body.write(buf, 0, n);
            }
            in.close();
            JSONObject reply = new JSONObject(body.toString("UTF-8"));
            if (!"10000".equals(reply.optString("code"))) {
                listener.onUploadFailed(task, new FailReason(reply.optString("message")));
                return task;
            }
            task.getResult().url = reply.getJSONObject("resultCode").getString("url");
            listener.onUploadComplete(task);
        } catch (Exception e) {
            listener.onUploadFailed(task, new FailReason(String.valueOf(e.getMessage())));
        }
        return task;
    }
}
