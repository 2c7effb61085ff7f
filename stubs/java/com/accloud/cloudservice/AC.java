/*
 * Stand-in for the AbleCloud IoT cloud SDK (not served by any registry): the entry point. Only the
 * members the app calls. sendToService forwards the message to the app's backend over HTTP
 * (POST /ac/{subDomain}/{serviceName}/{version}, body {"name": ..., "fields": {...}}, reply
 * envelope {"data": {...}, "error": null|{"code", "msg"}}); the activator and the push manager are
 * plain stand-ins with no radio and no push channel.
 */
package com.accloud.cloudservice;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.accloud.service.ACException;
import com.accloud.service.ACMsg;
import com.accloud.service.ACNotificationMgr;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;

public class AC {
    /** The backend's address; the JVM's http.proxyHost/http.proxyPort setting may redirect it. */
    private static final String SERVICE_URL = "http://203.0.113.10:8000/ac/";
    /** Error code reported when the backend cannot be reached or answers with no envelope. */
    private static final int NETWORK_ERROR = -1;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static ACNotificationMgr notificationMgr;

    public static ACDeviceActivator deviceActivator(int moduleType) {
        return new ACDeviceActivator(appContext());
    }

    public static synchronized ACNotificationMgr notificationMgr() {
        if (notificationMgr == null) {
            notificationMgr = new ACNotificationMgr();
        }
        return notificationMgr;
    }

    /**
     * Sends req to the service on a background thread; the callback runs on the main thread.
     */
    public static void sendToService(final String subDomain, final String serviceName, final int serviceVersion,
                                     final ACMsg req, final PayloadCallback<ACMsg> callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ACMsg reply = null;
                ACException failure = null;
                try {
                    reply = post(SERVICE_URL + subDomain + "/" + serviceName + "/" + serviceVersion, req);
                } catch (ACException e) {
                    failure = e;
                } catch (Exception e) {
                    failure = new ACException(NETWORK_ERROR, String.valueOf(e));
                }
                final ACMsg result = reply;
                final ACException error = failure;
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (error != null) {
                            callback.error(error);
                        } else {
                            callback.success(result);
                        }
                    }
                });
            }
        }, "AC-sendToService").start();
    }

    private static ACMsg post(String url, ACMsg req) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            byte[] body = req.toJSONObject().toString().getBytes("UTF-8");
            conn.setFixedLengthStreamingMode(body.length);
            OutputStream out = conn.getOutputStream();
            out.write(body);
            out.close();
            int status = conn.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                throw new ACException(NETWORK_ERROR, "HTTP " + status);
            }
            JSONObject envelope = new JSONObject(readAll(conn.getInputStream()));
            JSONObject error = envelope.optJSONObject("error");
            if (error != null) {
                throw new ACException(error.optInt("code", NETWORK_ERROR), error.optString("msg"));
            }
            ACMsg reply = new ACMsg();
            reply.setName(req.getName());
            JSONObject data = envelope.optJSONObject("data");
            if (data != null) {
                Iterator<String> keys = data.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    reply.put(key, data.isNull(key) ? null : data.get(key));
                }
            }
            return reply;
        } finally {
            conn.disconnect();
        }
    }

    private static String readAll(InputStream in) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            bytes.write(buf, 0, n);
        }
        in.close();
        return bytes.toString("UTF-8");
    }

    /** The SDK is never given a context by the app, so the running application's is used. */
    static Context appContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}
