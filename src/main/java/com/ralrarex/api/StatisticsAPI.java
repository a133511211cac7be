package com.ralrarex.api;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * 使用统计: reports screen and feature use to the app's server.
 */
public final class StatisticsAPI {

    private static final AsyncHttpClient client = new AsyncHttpClient();

    private StatisticsAPI() {
    }

    /**
     * Posts one usage event (type and name) and returns at once; the answer is not used.
     */
    public static void postStatistics(Context context, int type, String name) {
        String url = System.getProperty("cookbook.server", "http://cookbook.example") + "/statistics";
        RequestParams params = new RequestParams();
        params.put("type", String.valueOf(type));
        params.put("name", name);
        client.post(context, url, params, new AsyncHttpResponseHandler());
    }
}
