/*
 * Performs HTTP GET requests on the server_address string resource followed by a path. Each call
 * starts a new thread that reads the whole response and then posts the result to the callback on
 * the main thread. Any failure, timeout or non-200 answer arrives as a null body, so callers check
 * only for null.
 */
package com.vellato.shoppingguide.util.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dataoke.shoppingguide.app651322.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 访问应用服务器（地址见 server_address）：请求在子线程里发出，结果回到主线程
 */
public class ServerApi {

    public interface Callback {
        /**
         * Runs on the main thread. body is null when the server could not be reached or did not
         * answer 200.
         */
        void onResult(String body);
    }

    /**
     * Plain concatenation: no separator is added between the address and the path.
     */
    public static String url(Context context, String path) {
        return context.getString(R.string.server_address) + path;
    }

    public static void get(Context context, String path, final Callback callback) {
        final String address = url(context, path);
        // The handler is bound to the main looper, so the callback runs on the main thread even
        // when get is called from another thread.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String body = read(address);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(body);
                    }
                });
            }
        }).start();
    }

    private static String read(String address) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
            // Connecting and reading each give up after 5000 ms, and the callback then receives
            // null.
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            in.close();
            // The body is decoded as UTF-8 whatever charset the response declares.
            return out.toString("UTF-8");
        } catch (IOException e) {
            return null;
        }
    }
}
