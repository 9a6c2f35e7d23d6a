package utils;

import java.util.concurrent.TimeUnit;

import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Asynchronous HTTP calls. The callback runs on an OkHttp thread, not the main thread. Every
 * instance shares one connection pool and dispatcher; only the timeouts differ.
 */
public class OkHttpUtils {
    private static final OkHttpClient BASE_CLIENT = new OkHttpClient();

    private OkHttpClient client;

    /**
     * @param timeout connect, read and write timeout in seconds
     */
    public OkHttpUtils(int timeout) {
        client = BASE_CLIENT.newBuilder()
                .connectTimeout(timeout, TimeUnit.SECONDS)
                .readTimeout(timeout, TimeUnit.SECONDS)
                .writeTimeout(timeout, TimeUnit.SECONDS)
                .build();
    }

    public void getEnqueue(String url, Callback callback) {
        Request request = new Request.Builder().url(url).get().build();
        client.newCall(request).enqueue(callback);
    }

    public void postEnqueue(String url, Callback callback, RequestBody body) {
        Request request = new Request.Builder().url(url).post(body).build();
        client.newCall(request).enqueue(callback);
    }

    /**
     * A GET whose body the callback reads as a stream (response.body().byteStream()).
     */
    public void downloadFile(String url, Callback callback) {
        Request request = new Request.Builder().url(url).get().build();
        client.newCall(request).enqueue(callback);
    }
}
