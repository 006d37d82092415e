/*
 * Keeps a table from a bundle category to its newest local JS file. The table is built from file
 * names of the form XC_<category>_<version>.js, found in the app assets and in the private files
 * directory. init must run first: it fills the table that getFilePath and checkRemoteVersion read,
 * and until then the table is null. checkUpdates takes the categories shipped in assets and asks
 * the version server about each one. When the server reports a newer timestamp, the file is
 * downloaded into the files directory and merged into the table, so later getFilePath calls return
 * the new copy.
 */
package com.cyvivan.electrombile.Weex;

import android.app.Application;
import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import com.cyvivan.electrombile.Weex.http.HttpDownloader;
import com.cyvivan.electrombile.analytics.EventLogger;
import com.cyvivan.electrombile.config.ServerConfig;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class JsFileManager {
    private static JsFileManager instance = null;
    /**
     * Maps a category to a map with "version" (the digits from the file name) and "filePath"
     * (prefix plus name). It stays null until loadJsFiles runs.
     */
    private HashMap<String, HashMap<String, String>> jsFileMap;

    private JsFileManager() {

    }

    public static JsFileManager getInstance() {
        if (instance == null) {
            synchronized (JsFileManager.class) {
                if (instance == null) {
                    instance = new JsFileManager();
                }
            }
        }
        return instance;
    }

    private HashMap<String, HashMap<String, String>> scanJsFiles(String[] files, String prefix) {
        return scanJsFiles(files, prefix, false);
    }

    /**
     * Returns the newest file per category among the given names. A name such as "XC_a_b_12.js"
     * yields category "a_b" and version "12": the lazy category group has to stretch until only
     * digits remain before ".js". Names that do not match are ignored, and a null array yields an
     * empty map.
     */
    private HashMap<String, HashMap<String, String>> scanJsFiles(String[] files, String prefix, boolean deleteOlder) {
        String regExp = "^.*?\\/?XC_(.*?)_(\\d*)\\.js$";
        Pattern pattern = Pattern.compile(regExp);
        HashMap<String, HashMap<String, String>> match = new HashMap<>();
        if (files != null) {
            for (String file : files) {
                Matcher m = pattern.matcher(file);
                if (m.find()) {
                    if (m.groupCount() == 2) {
                        String filePath = prefix + file;
                        String funCategory = m.group(1);
                        String version = m.group(2);
                        HashMap<String, String> info = new HashMap<>();
                        info.put("version", version);
                        info.put("filePath", filePath);
                        if (match.containsKey(funCategory)) {
                            HashMap<String, String> found = match.get(funCategory);
                            // A file older than the one already kept for its category is deleted.
                            // On an equal or higher version the new file replaces the kept entry,
                            // and with deleteOlder the kept file is deleted first. So two files
                            // that are both at version 12 leave only the later-listed one on disk.
                            if (Long.parseLong(version) < Long.parseLong(found.get("version"))) {
                                deleteJsFile(filePath);
                            } else {
                                if (deleteOlder) {
                                    deleteJsFile(found.get("filePath"));
                                }
                                match.put(funCategory, info);
                            }
                        } else {
                            match.put(funCategory, info);
                        }
                    }
                }
            }
        }
        return match;
    }

    /**
     * Adds each scanned entry to jsFileMap, replacing an existing entry only when the new version
     * is strictly greater. With equal versions, the entry merged first stays.
     */
    private void mergeJsFiles(HashMap<String, HashMap<String, String>> match) {
        for (String key : match.keySet()) {
            if (!jsFileMap.containsKey(key)) {
                jsFileMap.put(key, match.get(key));
            } else {
                Long oldVersion = Long.parseLong(jsFileMap.get(key).get("version"));
                HashMap<String, String> newInfo = match.get(key);
                Long newVersion = Long.parseLong(newInfo.get("version"));
                if (newVersion > oldVersion) {
                    jsFileMap.put(key, newInfo);
                }
            }
        }
    }

    /**
     * Scans the bundled assets and then the files directory, and merges them in that order. A
     * downloaded file therefore wins only when its version exceeds the bundled one. Only the
     * files-directory scan deletes superseded copies. An IOException while listing assets skips
     * both scans and leaves the table as it was.
     */
    private void loadJsFiles(Context context) {
        if (jsFileMap == null) {
            jsFileMap = new HashMap<>();
        }

        try {
            String prefix = "assets/jsFile/";
            AssetManager assets = context.getAssets();
            String[] files = assets.list("jsFile");
            HashMap<String, HashMap<String, String>> assetsFiles = scanJsFiles(files, prefix);

            File dir = new File(context.getFilesDir().getPath() + "/jsFile");
            // dir.list() returns null when the directory does not exist yet, and scanJsFiles
            // treats that as no files.
            files = dir.list();
            prefix = context.getFilesDir().getPath() + "/jsFile/";
            HashMap<String, HashMap<String, String>> dirFiles = scanJsFiles(files, prefix, true);
            Log.d("JSFile", dirFiles.toString());
            Log.d("JSFile assets", assetsFiles.toString());
            mergeJsFiles(assetsFiles);
            mergeJsFiles(dirFiles);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * mkdir returns false when the path already exists or cannot be created. The createNewFile
     * fallback then makes an empty file only if nothing exists at that path.
     */
    private void ensureDir(String path) {
        try {
            File file = new File(path);
            if (!file.mkdir()) {
                file.createNewFile();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only regular files are removed. Success is judged by the path no longer existing, so a path
     * that never existed is logged and reported as deleted.
     */
    private boolean deleteJsFile(String path) {
        File file = new File(path);
        if (file.isFile()) {
            file.delete();
        }
        boolean deleted = !file.exists();
        if (deleted) {
            EventLogger.log(EventLogger.EventType.XC_JSFile_Success_Delete, getFileName(path));
        } else {
            EventLogger.log(EventLogger.EventType.XC_JSFile_Fail_Delete, getFileName(path), "not found");
        }
        return deleted;
    }

    /**
     * Returns the text after the last slash, or the whole string when there is none, because
     * lastIndexOf gives -1 and the substring then starts at 0. For example, "a/b/XC_x_3.js" gives
     * "XC_x_3.js".
     */
    private String getFileName(String url) {
        return url.substring(url.lastIndexOf('/') + 1);
    }

    public String getFilePath(String moduleKey) {
        String filePath = null;
        if (jsFileMap.containsKey(moduleKey)) {
            HashMap<String, String> info = jsFileMap.get(moduleKey);
            filePath = "file://" + info.get("filePath");
        }
        return filePath;
    }

    /**
     * Only the asset file names decide which categories are checked; the versions compared come
     * from jsFileMap inside checkRemoteVersion. If listing the assets fails, the array stays empty
     * and nothing is checked.
     */
    public void checkUpdates(Application application) {
        AssetManager assets = application.getAssets();
        String[] files = new String[0];
        try {
            files = assets.list("jsFile");
        } catch (IOException e) {
            e.printStackTrace();
        }
        String prefix = "assets/jsFile/";
        HashMap<String, HashMap<String, String>> fileMap = scanJsFiles(files, prefix);

        for (String key : fileMap.keySet()) {
            HashMap<String, String> info = fileMap.get(key);
            Log.d("update : ", key + " info: " + info);
            checkRemoteVersion(key, new UpdateCallback() {
                @Override
                public void onResult(boolean updated, String url) {
                    if (updated) {
                        downloadJsFile(url, application);
                    }
                }
            });
        }

    }

    public void init(Context context) {
        instance.loadJsFiles(context);
    }

    /**
     * Saves the file under files/jsFile, named after the last path segment of the URL. The remote
     * name must follow the XC_<category>_<version>.js pattern for it to be picked up. A null
     * context does nothing.
     */
    public void downloadJsFile(String url, Context context) {
        if (context != null) {
            String filesDirWritePath = context.getFilesDir().getAbsolutePath() + "/jsFile";
            final String fileName = getFileName(url);
            final String localFilePath = filesDirWritePath + "/" + fileName;
            ensureDir(filesDirWritePath);
            EventLogger.log(EventLogger.EventType.XC_JSFile_Start_DownLoad, fileName);
            HttpDownloader.download(url, localFilePath, new HttpDownloader.DownloadCallback() {
                @Override
                public void onResult(Boolean result, IOException e) {
                    if (result) {
                        EventLogger.log(EventLogger.EventType.XC_JSFile_Success_DownLoad, fileName);
                        String[] files = {fileName};
                        // Rescans only the downloaded name and merges it, so the new file replaces
                        // the table entry only when its version is strictly greater. Superseded
                        // files on disk are removed on the next init.
                        HashMap<String, HashMap<String, String>> match = scanJsFiles(files, filesDirWritePath + "/");
                        mergeJsFiles(match);
                    } else {
                        EventLogger.log(EventLogger.EventType.XC_JSFile_Fail_DownLoad, fileName, e.toString());
                    }
                }
            });

        }
    }

    /**
     * Requests the URL formed by appending the category to ServerConfig.versionServer and expects
     * a body like {"code":0,"jsFile":{"timeStamp":...,"url":...}}. The local version from the file
     * name is compared with timeStamp: local 12 and remote 15 report an update with the remote
     * URL, while local 15 and remote 15 report none. A category with no local entry always reports
     * an update.
     */
    public void checkRemoteVersion(final String fileName, final UpdateCallback callback) {
        String url = ServerConfig.versionServer + fileName;
        HttpDownloader.get(url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure reports no update.
                callback.onResult(false, null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    int code = response.code();
                    String body = response.body().string();
                    // With a status other than 200, or a code other than 0, the callback is not
                    // called at all. Only a JSON parse error reports no update.
                    if (code == 200) {
                        JSONObject result = new JSONObject(body);
                        int remoteCode = result.getInt("code");
                        if (remoteCode == 0) {
                            result = result.getJSONObject("jsFile");
                            Long remoteVersion = result.getLong("timeStamp");
                            HashMap<String, String> info = jsFileMap.get(fileName);
                            if (callback != null) {
                                if (info != null) {
                                    if (Long.parseLong(info.get("version")) < remoteVersion) {
                                        String url = result.getString("url");
                                        EventLogger.log(EventLogger.EventType.XC_JSFile_NeedUpdate, getFileName(url), getFileName(info.get("filePath")));
                                        callback.onResult(true, url);
                                    } else {
                                        callback.onResult(false, null);
                                    }
                                } else {
                                    String url = result.getString("url");
                                    EventLogger.log(EventLogger.EventType.XC_JSFile_NeedUpdate, getFileName(url), "no pre");
                                    callback.onResult(true, url);
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    if (callback != null) {
                        callback.onResult(false, null);
                    }
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Receives whether a newer remote file exists and, when it does, its download URL. Otherwise
     * url is null.
     */
    public interface UpdateCallback {
        public void onResult(boolean hasUpdate, String url);
    }

}
