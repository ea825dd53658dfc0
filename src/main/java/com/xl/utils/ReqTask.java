/*
 * Sends one HTTP request from a parameter map and a method name, then gives the body, or an error
 * string, to a delegate. execute runs request() on a new thread and posts its result through a
 * Handler on the main looper, so the delegate runs on the main thread after execute has returned.
 * Each execute sends a new request.
 */
package com.xl.utils;

import android.os.Handler;
import android.os.Looper;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * One HTTP request off the main thread, its params form-encoded. The delegate gets the response
 * body on the main thread; a failed request hands on "error:" and the cause, which is not JSON.
 */
public class ReqTask {
    public interface Delegate {
        void execute(String result);
    }

    private final Delegate delegate;
    private final Map<String, String> params;
    private final String url;
    private final String method;

    public ReqTask(Delegate delegate, Map<String, String> params, String url, String method) {
        this.delegate = delegate;
        this.params = params;
        this.url = url;
        this.method = method;
    }

    public void execute() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String result = request();
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        delegate.execute(result);
                    }
                });
            }
        }).start();
    }

    private String request() {
        try {
            StringBuilder body = new StringBuilder();
            // Pairs are joined with '&' in the map's iteration order, and a null value is sent
            // empty: {a=1, b=null} gives "a=1&b=".
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (body.length() > 0) body.append('&');
                body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
            }
            boolean post = "POST".equalsIgnoreCase(method);
            // Only a non-POST request with parameters gets a query string, e.g. url + "?a=1". A
            // POST or an empty map uses url unchanged.
            HttpURLConnection conn = (HttpURLConnection) new URL(post || body.length() == 0 ? url : url + "?" + body).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            // Any method other than POST, in any letter case, goes out as GET.
            conn.setRequestMethod(post ? "POST" : "GET");
            if (post) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = conn.getOutputStream();
                out.write(body.toString().getBytes("UTF-8"));
                out.close();
            }
            // HttpURLConnection throws from getInputStream for an error status, so such a response
            // ends in the catch below rather than reaching the delegate as a body.
            return StarUtils.loadTextFile(conn.getInputStream());
        } catch (Exception e) {
            Func.log("ReqTask", url + " " + e);
            return "error:" + e;
        }
    }
}
