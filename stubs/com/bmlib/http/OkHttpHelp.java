// Stand-in for com.bmlib.http.OkHttpHelp of the maker's base library (bmlib), which is not served.
// Sends real requests with the served okhttp 3.12 and parses the answers with gson.
package com.bmlib.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bmlib.http.result.BaseResult;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.ProxySelector;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Sends GET (parameters as query string) and POST (form body, multipart when files are given)
 * requests. The answer envelope {status, msg, data} is parsed into the callback's type argument;
 * status 1 calls done(0, result), any other status error(msg), a network or parse failure
 * error(message). Callbacks run on the main thread.
 */
public class OkHttpHelp {
    private static OkHttpHelp instance;

    private OkHttpClient client;
    private Gson gson = new Gson();

    private OkHttpHelp() {
        // The default ProxySelector honours the JVM's http.proxyHost / http.proxyPort.
        client = new OkHttpClient.Builder().proxySelector(ProxySelector.getDefault()).build();
    }

    public static synchronized OkHttpHelp getinstance() {
        if (instance == null)
            instance = new OkHttpHelp();
        return instance;
    }

    public void httpGet(Context context, String url, HashMap<String, String> params, ServiceCallback callback) {
        HttpUrl.Builder builder = HttpUrl.parse(url).newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getValue() != null) {
                    builder.addQueryParameter(entry.getKey(), entry.getValue());
                }
            }
        }
        send(new Request.Builder().url(builder.build()).get().build(), callback);
    }

    public void httpPost(Context context, String url, HashMap<String, String> params, List<String> fileKeys,
                         List<String> files, ServiceCallback callback) {
        RequestBody body;
        if (files != null && files.size() > 0) {
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    if (entry.getValue() != null) {
                        builder.addFormDataPart(entry.getKey(), entry.getValue());
                    }
                }
            }
            for (int i = 0; i < files.size(); i++) {
                File file = new File(files.get(i));
                builder.addFormDataPart(fileKeys.get(i), file.getName(),
                        RequestBody.create(MediaType.parse("application/octet-stream"), file));
            }
            body = builder.build();
        } else {
            FormBody.Builder builder = new FormBody.Builder();
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    if (entry.getValue() != null) {
                        builder.add(entry.getKey(), entry.getValue());
                    }
                }
            }
            body = builder.build();
        }
        send(new Request.Builder().url(url).post(body).build(), callback);
    }

    private void send(Request request, final ServiceCallback callback) {
        final Handler handler = new Handler(Looper.getMainLooper());
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                postError(handler, callback, e.getMessage() != null ? e.getMessage() : e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful()) {
                    response.close();
                    postError(handler, callback, "请求失败：" + response.code());
                    return;
                }
                String body = response.body().string();
                final Object result;
                final BaseResult base;
                try {
                    JsonElement tree = JsonParser.parseString(body);
                    base = gson.fromJson(tree, BaseResult.class);
                    result = base.status == 1 ? gson.fromJson(tree, resultType(callback)) : null;
                } catch (RuntimeException e) {
                    postError(handler, callback, e.getMessage() != null ? e.getMessage() : e.toString());
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    @SuppressWarnings("unchecked")
                    public void run() {
                        if (base.status == 1) {
                            callback.done(0, result);
                        } else {
                            callback.error(base.msg);
                        }
                    }
                });
            }
        });
    }

    private void postError(Handler handler, final ServiceCallback callback, final String msg) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.error(msg);
            }
        });
    }

    /**
     * The type argument of the callback's anonymous class, e.g. CommonResult&lt;User&gt;.
     */
    private static Type resultType(ServiceCallback callback) {
        Type superType = callback.getClass().getGenericSuperclass();
        return ((ParameterizedType) superType).getActualTypeArguments()[0];
    }
}
