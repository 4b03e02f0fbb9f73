/*
 * Sends requests through one shared OkHttpClient with ten-second connect, read and write timeouts,
 * and hands the response text or an error message to a ReqCallBack on the main thread. requestAsyn
 * joins the path to the base address, builds a GET with query parameters, a form POST or a JSON
 * POST, each with a version header, and enqueues it. HttpCallback turns the outcome into a posted
 * success or failure.
 */
package com.zaltetra.qcdk.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zaltetra.qcdk.BuildConfig;
import com.zaltetra.qcdk.utils.LogUtils;

import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 网络请求：0 = GET（参数拼在地址上），1 = POST 表单，2 = POST JSON。
 * 每个请求带上 App 的版本号（请求头 version），服务器据此判断是否需要更新。结果在主线程回调。
 */
public class OkhttpRequestManager {

    /**
     * Any type other than 0 or 2 is sent as a form POST.
     */
    public static final int TYPE_GET = 0;
    public static final int TYPE_POST_FORM = 1;
    public static final int TYPE_POST_JSON = 2;
    private static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * volatile so the double-checked creation in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile OkhttpRequestManager mInstance;
    private final OkHttpClient mOkHttpClient;

    private OkhttpRequestManager() {
        mOkHttpClient = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .build();
    }

    /**
     * 单例只保存 OkHttpClient，不保存 Context 和 Handler
     */
    public static OkhttpRequestManager getInstance(Context context) {
        // The context argument is not used; the locked second check stops two racing threads from
        // each creating a client.
        if (mInstance == null) {
            synchronized (OkhttpRequestManager.class) {
                if (mInstance == null) {
                    mInstance = new OkhttpRequestManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * 服务器地址：系统属性 qcdk.base_url，否则 HttpBaseUrl.BASEUR_URL；与路径之间只有一个 /
     */
    static String buildUrl(String actionUrl) {
        // A set system property overrides the built-in base. Trailing slashes on the base and
        // leading ones on the path are stripped so exactly one slash joins them: "x//" and
        // "//api/a" give "x/api/a".
        String base = System.getProperty("qcdk.base_url", HttpBaseUrl.BASEUR_URL);
        while (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        while (actionUrl.startsWith("/")) {
            actionUrl = actionUrl.substring(1);
        }
        return base + "/" + actionUrl;
    }

    public <T> Call requestAsyn(String actionUrl, int requestType, Map<String, String> paramsMap, ReqCallBack<T> callBack) {
        Request request;
        try {
            // A malformed address throws IllegalArgumentException; it is reported to the callback
            // as a failure and null is returned instead of a Call.
            request = buildRequest(buildUrl(actionUrl), requestType, paramsMap);
        } catch (IllegalArgumentException e) {
            failedCallBack("请求地址错误", callBack);
            return null;
        }
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new HttpCallback<T>(callBack));
        return call;
    }

    private Request buildRequest(String url, int requestType, Map<String, String> paramsMap) {
        if (requestType == TYPE_GET) {
            HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
            if (paramsMap != null) {
                for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
                    // Null values go out as empty strings, here and in both POST bodies, so their
                    // keys are still sent.
                    builder.addQueryParameter(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
                }
            }
            return new Request.Builder().url(builder.build()).header("version", BuildConfig.VERSION_NAME).get().build();
        }
        RequestBody body;
        if (requestType == TYPE_POST_JSON) {
            JSONObject jsonObject = new JSONObject();
            if (paramsMap != null) {
                for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
                    try {
                        jsonObject.put(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
                    } catch (org.json.JSONException e) {
                        // A key that JSONObject rejects is logged and left out; the rest of the
                        // body is still sent.
                        LogUtils.i("请求参数", e.toString());
                    }
                }
            }
            // All values are strings, so numbers and booleans arrive as JSON strings.
            body = RequestBody.create(MEDIA_TYPE_JSON, jsonObject.toString());
        } else {
            FormBody.Builder builder = new FormBody.Builder();
            if (paramsMap != null) {
                for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
                    builder.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
                }
            }
            body = builder.build();
        }
        return new Request.Builder().url(url).header("version", BuildConfig.VERSION_NAME).post(body).build();
    }

    private class HttpCallback<T> implements Callback {
        private final ReqCallBack<T> callBack;

        HttpCallback(ReqCallBack<T> callBack) {
            this.callBack = callBack;
        }

        @Override
        public void onFailure(Call call, IOException e) {
            LogUtils.i("网络请求", e.toString());
            failedCallBack("访问失败", callBack);
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            try {
                // Only 2xx statuses count as success; any other status reports a server error
                // without reading the body.
                if (response.isSuccessful()) {
                    String string = response.body().string();
                    // The body text is passed as T by an unchecked cast, so only
                    // ReqCallBack<String> gets the type it declares.
                    successCallBack((T) string, callBack);
                } else {
                    failedCallBack("服务器错误", callBack);
                }
            } catch (IOException e) {
                LogUtils.i("网络请求", e.toString());
                failedCallBack("访问失败", callBack);
            } finally {
                // Closing in finally releases the connection on every path, including error
                // responses whose body is never read.
                response.close();
            }
        }
    }

    private <T> void successCallBack(final T result, final ReqCallBack<T> callBack) {
        // Posting to the main looper lets callbacks touch views directly; a null callback is
        // skipped.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.onReqSuccess(result);
                }
            }
        });
    }

    /**
     * requestAsyn also calls this directly, so even an address error reaches the callback later on
     * the main thread, not during the call.
     */
    private <T> void failedCallBack(final String errorMsg, final ReqCallBack<T> callBack) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.onReqFailed(errorMsg);
                }
            }
        });
    }

    public interface ReqCallBack<T> {
        void onReqSuccess(T result);

        void onReqFailed(String errorMsg);
    }
}
