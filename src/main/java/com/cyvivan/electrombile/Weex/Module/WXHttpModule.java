/*
 * Bridges Weex pages to OkHttp, sending GET, POST, PUT and DELETE requests and saving downloads to
 * external storage. request parses the page's JSON parameter, builds headers and dispatches on its
 * lower-cased method. GET data becomes a query string, and other methods send data as a JSON body.
 * All calls share one lazily built client and a cached User-Agent, and results come back on
 * OkHttp's background thread. Request methods hand over the raw body whatever the HTTP status,
 * while a download succeeds only when the file is fully written inside the storage root.
 */
package com.cyvivan.electrombile.Weex.Module;

import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.webkit.WebSettings;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.cyvivan.electrombile.application.App;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Weex module that runs HTTP requests and file downloads for the page. Every transport failure,
 * unreadable parameter and failed download reports the same fixed errorCode payload to
 * failCallback.
 */
public class WXHttpModule extends WXModule {
    /**
     * Lower-case method names compared with the lower-cased "method" field of the request
     * parameter.
     */
    final String kHttpMethodGet = "get";
    final String kHttpMethodPost = "post";
    final String kHttpMethodPut = "put";
    final String kHttpMethodDelete = "delete";
    final String kHttpMethodDownLoad = "download";
    /**
     * Cache for makeUserAgent, shared by every instance; an empty value means it has not been
     * computed yet.
     */
    private static String userAgent = "";
    /**
     * One client shared by all module instances, so requests reuse its connection pool and
     * threads.
     */
    private static OkHttpClient client = null;

    /**
     * Creates the client on first use with double-checked locking, so concurrent first calls from
     * the bridge build it only once.
     */
    private OkHttpClient getClient() {
        if (client == null) {
            synchronized (WXHttpModule.class) {
                if (client == null) {
                    client = new OkHttpClient();
                }
            }
        }
        return client;
    }

    /**
     * Returns the cached agent if set; otherwise takes WebView's default agent on API 17 and later
     * (falling back to the http.agent system property if that throws) or the property on older
     * devices, then escapes it and caches the result.
     */
    private static String makeUserAgent() {
        if(!TextUtils.isEmpty(userAgent)){
            return userAgent;
        }

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                userAgent = WebSettings.getDefaultUserAgent(App.getContext());
            }catch (Exception e) {
                userAgent = System.getProperty("http.agent");
            }
        } else {
            userAgent = System.getProperty("http.agent");
        }
        // escape control and non-ASCII characters, which are not allowed in header values
        StringBuffer sb = new StringBuffer();
        for (int i = 0, length = userAgent.length(); i < length; i++) {
            char c = userAgent.charAt(i);
            if (c <= '\u001f' || c >= '\u007f') {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        userAgent = sb.toString();
        return userAgent;
    }

    /**
     * Turns a JSON object string into a query suffix. It starts with "?" or, when the URL already
     * has a query, with "&". Example: {"a":1,"b":"x"} on a URL without "?" gives "?a=1&b=x". Pairs
     * follow the JSONObject key order, and keys and values are URL-encoded.
     */
    private String formatQuery(String str, boolean hasRequestParam) {
        StringBuilder queryBuffer = new StringBuilder(hasRequestParam ? "&" : "?");
        if (!TextUtils.isEmpty(str)) {
            try {
                JSONObject jsonObject = new JSONObject(str);
                Iterator iterator = jsonObject.keys();
                while (iterator.hasNext()) {
                    Object key = iterator.next();
                    queryBuffer.append(Uri.encode(key.toString())).append("=").append(Uri.encode(String.valueOf(jsonObject.get(key.toString())))).append("&");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Drops the final character: the trailing "&" after the last pair, or the lone "?"/"&"
        // when there were no pairs, which yields an empty suffix. A parse error keeps the pairs
        // appended so far.
        return queryBuffer.substring(0, queryBuffer.length() - 1);
    }

    @JSMethod
    public void request(String param, final JSCallback successCallback, final JSCallback failCallback) {
        try {
            JSONObject jsonObject = new JSONObject(param);
            String data = null;
            // Default headers, used as is when the page supplies no "header" object.
            Headers headers = new Headers.Builder().add("User-Agent", makeUserAgent()).build();
            String url = jsonObject.getString("url");
            if (jsonObject.has("data")) {
                // "data" must be a JSON object; any other type throws JSONException and ends in
                // the catch below.
                JSONObject dataJson = jsonObject.getJSONObject("data");
                data = dataJson.toString();
            }
            if (jsonObject.has("header")) {
                JSONObject headersJson = jsonObject.getJSONObject("header");
                // Page headers replace the defaults entirely, so User-Agent has to be added back
                // below when the page did not set one.
                Headers.Builder headersBuilder = new Headers.Builder();
                Iterator iterator = headersJson.keys();
                while (iterator.hasNext()) {
                    Object key = iterator.next();
                    String value = headersJson.getString(key.toString());
                    headersBuilder.add(key.toString(), value);
                }
                String userAgent = headersBuilder.get("User-Agent");
                if(TextUtils.isEmpty(userAgent)) {
                    headers = headersBuilder.add("User-Agent", makeUserAgent()).build();
                }else {
                    headers = headersBuilder.build();
                }
            }
            // With no "method" field the request is a GET; an unrecognised method matches no
            // branch and invokes neither callback.
            if (!jsonObject.has("method")) {
                httpGetWithUrl(url, headers, data, successCallback, failCallback);
            } else {
                String method = jsonObject.getString("method").toLowerCase();
                if (kHttpMethodGet.equals(method)) {
                    httpGetWithUrl(url, headers, data, successCallback, failCallback);
                } else if (kHttpMethodPost.equals(method)) {
                    httpPostWithUrl(url, headers, data, successCallback, failCallback);
                } else if (kHttpMethodDelete.equals(method)) {
                    httpDeleteWithUrl(url, headers, data, successCallback, failCallback);
                } else if (kHttpMethodPut.equals(method)) {
                    httpPutWithUrl(url, headers, data, successCallback, failCallback);
                } else if (kHttpMethodDownLoad.equals(method)) {
                    // For downloads "data" must hold "name", the file name under the storage root;
                    // a missing field throws and reports errorCode -1009.
                    data = jsonObject.getJSONObject("data").getString("name");
                    downloadFile(url, data, successCallback, failCallback);
                }
            }


        } catch (JSONException e) {
            e.printStackTrace();
            // Parse errors share the -1009 payload used for network failures, so the page cannot
            // tell them apart.
            if (failCallback != null) {
                failCallback.invoke("{\"errorCode\":\"-1009\"}");
            }
        }
    }

    /**
     * Saves the response under the external storage root as newName. Only a successful HTTP
     * response that is written in full reaches successCallback.
     */
    public void downloadFile(String url, final String newName, final JSCallback successCallback, final JSCallback failCallback) {
        Request request = new Request.Builder().url(url).build();
        Call call = getClient().newCall(request);
        call.enqueue(new Callback() {
            // Connection and I/O failures before a response arrive here, on OkHttp's thread.
            @Override
            public void onFailure(Call call, IOException e) {
                if (failCallback != null) {
                    failCallback.invoke("{\"errorCode\":\"-1009\"}");
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (response.isSuccessful()) {
                    String dirPath = Environment.getExternalStorageDirectory().getAbsolutePath();
                    // The name is resolved against the storage root and rejected if it leaves it,
                    // for example "../x" or an absolute path elsewhere; the response is closed
                    // before failing because its body is never read.
                    if (!isInsideDirectory(new File(dirPath), new File(dirPath, newName))) {
                        response.close();
                        if (failCallback != null) {
                            failCallback.invoke("{\"errorCode\":\"-1009\"}");
                        }
                        return;
                    }
                    if (downloadFile(response, dirPath, newName)) {
                        if (successCallback != null) {
                            // The payload is built by string concatenation of the directory and
                            // the name exactly as the page gave it.
                            successCallback.invoke("{\"url\":\"" + dirPath + "/" + newName + "\"}");
                        }
                    } else if (failCallback != null) {
                        failCallback.invoke("{\"errorCode\":\"-1009\"}");
                    }
                } else {
                    // Non-2xx statuses close the unread response and report the same failure code.
                    response.close();
                    if (failCallback != null) {
                        failCallback.invoke("{\"errorCode\":\"-1009\"}");
                    }
                }
            }
        });
    }

    /**
     * Compares canonical paths, so "..", "." and symbolic links are resolved first. The separator
     * is appended so a sibling such as /sdcard2/a does not match /sdcard, and dir /sdcard with
     * name "a/b.png" gives /sdcard/a/b.png, which passes. An IOException while resolving counts as
     * outside.
     */
    private static boolean isInsideDirectory(File dir, File file) {
        try {
            String dirPath = dir.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            String prefix = dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator;
            return filePath.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Saves the body as name in the directory savePath. The containment check is repeated so this
     * write path never depends on the caller having checked. Returns whether the whole body was
     * written.
     */
    private boolean downloadFile(Response response, String savePath, String name) {
        InputStream is = null;
        byte[] buf = new byte[2048];
        int len = 0;
        FileOutputStream fos = null;
        boolean saved = false;
        try {
            is = response.body().byteStream();
            File file = new File(savePath, name);
            if (!isInsideDirectory(new File(savePath), file)) {
                throw new IOException("Invalid file name: " + name);
            }
            fos = new FileOutputStream(file);

            // Copies in 2 KB chunks until end of stream; any exception leaves saved false and may
            // leave a partial file.
            while ((len = is.read(buf)) != -1) {

                fos.write(buf, 0, len);
            }
            fos.flush();
            saved = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing the body stream releases the response; close errors are only printed and do
            // not change the result.
            try {
                if (is != null) {
                    is.close();
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return saved;
    }

    private void httpPostWithUrl(String url, Headers headers, String body, final JSCallback successCallback, final JSCallback failCallback) {
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        // A missing data object becomes an empty JSON-typed body, because OkHttp's post builder
        // needs a non-null body.
        RequestBody requestBody = RequestBody.create(JSON, body != null ? body : "");
        Request request = new Request.Builder().url(url).headers(headers).post(requestBody).build();
        getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (failCallback != null) {
                    failCallback.invoke("{\"errorCode\":\"-1009\"}");
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (successCallback != null) {
                    // Any response, including 4xx and 5xx, goes to successCallback with the body
                    // read fully as a string.
                    successCallback.invoke(response.body().string());
                }
            }
        });
    }

    private void httpGetWithUrl(String url, Headers headers, String param, final JSCallback successCallback, final JSCallback failCallback) {
        // Chooses "&" over "?" when the URL already has a query, so {"a":1} turns u?x=2 into
        // u?x=2&a=1.
        boolean hasRequestParam = url.contains("?");
        if (param != null) {
            url += formatQuery(param, hasRequestParam);
        }
        Request request = new Request.Builder().url(url).headers(headers).build();
        getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (failCallback != null) {
                    failCallback.invoke("{\"errorCode\":\"-1009\"}");
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (successCallback != null) {
                    successCallback.invoke(response.body().string());
                }

            }
        });

    }

    private void httpDeleteWithUrl(String url, Headers headers, String body, final JSCallback successCallback, final JSCallback failCallback) {
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        // DELETE gets the same JSON body handling as POST, with an empty body when there is no
        // data.
        RequestBody requestBody = RequestBody.create(JSON, body != null ? body : "");
        Request request = new Request.Builder().url(url).headers(headers).delete(requestBody).build();
        getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (failCallback != null) {
                    failCallback.invoke("{\"errorCode\":\"-1009\"}");
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (successCallback != null) {
                    successCallback.invoke(response.body().string());
                }
            }
        });
    }

    private void httpPutWithUrl(String url, Headers headers, String body, final JSCallback successCallback, final JSCallback failCallback) {
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        // PUT also needs a non-null body, so absent data again becomes an empty JSON body.
        RequestBody requestBody = RequestBody.create(JSON, body != null ? body : "");
        Request request = new Request.Builder().url(url).headers(headers).put(requestBody).build();
        getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (failCallback != null) {
                    failCallback.invoke("{\"errorCode\":\"-1009\"}");
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (successCallback != null) {
                    successCallback.invoke(response.body().string());
                }
            }
        });
    }
}
