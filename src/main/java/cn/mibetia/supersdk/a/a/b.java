package cn.mibetia.supersdk.a.a;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.mibetia.supersdk.a.a_2;
import cn.mibetia.supersdk.channel.ManifestInfo;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * One call of the SDK server's API: S() is its path under the server's base URL, T() parses the
 * reply. The params are posted as a form off the main thread, and the parsed reply or the failure
 * reaches the listener on the main thread.
 */
public abstract class b<T> {

    /** Meta-data key of the SDK server's base URL. */
    public static final String SERVER_URL = "SUPERSDK_SERVER_URL";

    private final Context context;

    private final a_2<T> listener;

    public b(Context context, int rsaType, a_2<T> apiListener) {
        this.context = context.getApplicationContext();
        this.listener = apiListener;
    }

    protected abstract String S();

    protected abstract cn.mibetia.supersdk.a.b.b<T> T();

    public void a(Map<String, String> params) {
        send(params);
    }

    /** The shared send of every API. */
    public void send(Map<String, String> params) {
        String url = ManifestInfo.getMetaValue(context, SERVER_URL) + S();
        cn.mibetia.supersdk.a.b.b<T> parser = T();
        Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                T result = parser.parse(post(url, params));
                mainHandler.post(() -> listener.onSuccess(result));
            } catch (Exception e) {
                mainHandler.post(() -> listener.onFail(e.getMessage()));
            }
        }).start();
    }

    private static String post(String url, Map<String, String> params) throws IOException {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (form.length() > 0) {
                form.append('&');
            }
            form.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        int code = connection.getResponseCode();
        try (InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException(body);
            }
            return body;
        }
    }
}
