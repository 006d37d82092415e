/*
 * Runs OkHttp GET requests asynchronously on one lazily created shared client. download streams a
 * successful response body into a file and reports the outcome through DownloadCallback. get hands
 * the raw OkHttp callback to the caller. Both return at once, and callbacks run on OkHttp's worker
 * threads, not the UI thread.
 */
package com.cyvivan.electrombile.Weex.http;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpDownloader {

    private static OkHttpClient client = null;

    /**
     * One client for all requests, so its connection pool and threads are shared.
     */
    public static OkHttpClient getClient() {

        if (client == null) {

            synchronized (HttpDownloader.class) {

                if (client == null) {

                    client = new OkHttpClient();
                }
            }
        }
        return client;
    }


    private HttpDownloader() {

    }

    public interface DownloadCallback {

        /**
         * Success gives true with a null exception; failure gives false with the cause.
         */
        void onResult(Boolean result, IOException e);

    }

    public static void download(final String url, final String saveFilePath, final DownloadCallback callback) {

        Request request = new Request.Builder()
                .url(url)
                .build();


        getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                if (callback != null) {
                    callback.onResult(false, e);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                InputStream inputStream = null;
                // The body is copied in 2048-byte chunks, so it is never held in memory all at
                // once.
                byte[] buf = new byte[2048];
                int len = 0;
                FileOutputStream fos = null;

                try {
                    inputStream = response.body().byteStream();
                    // An error status is a failed download: its body is not saved.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    File file = new File(saveFilePath);
                    // An existing file is overwritten. A missing parent directory raises
                    // FileNotFoundException, which the catch reports as false.
                    fos = new FileOutputStream(file);
                    while ((len = inputStream.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                    }
                    fos.flush();

                    // 下载完成
                    if (callback != null) {
                        callback.onResult(true, null);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onResult(false, e);
                    }
                } finally {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                    if (fos != null) {
                        fos.close();
                    }
                }
            }
        });
    }

    /**
     * The caller's callback owns the response and must close its body.
     */
    public static void get(String url, Callback callback) {

        Request request = new Request.Builder()
                .url(url)
                .build();


        getClient().newCall(request).enqueue(callback);
    }

}
