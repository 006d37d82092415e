/*
 * Gives Weex pages native helpers: phone-brand detection, launch-screen assets kept in
 * preferences, page events forwarded over EventBus, shake sensitivity, device binding and login by
 * session token. The launch image path, logo and title are stored together under the three public
 * keys, which other code can read. Image downloads run on an AsyncTask and record the path only
 * after a successful download, so the stored path names a file that was saved.
 */
package com.cyvivan.electrombile.Weex.Module;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.LogInCallback;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.cyvivan.electrombile.Weex.http.HttpDownloader;
import com.cyvivan.electrombile.bus.event.WXEvent;
import com.cyvivan.electrombile.listener.DeviceBindListener;
import com.cyvivan.electrombile.manager.DeviceBindManager;
import com.cyvivan.electrombile.util.AppUtils;
import com.cyvivan.electrombile.util.PreferenceUtils;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;

public class WXNativeBridge extends WXModule {

    /**
     * Preference keys for the launch screen's image file path, logo and title; they are written
     * and cleared together here.
     */
    public static final String LAUNCH_IMG = "eBikeLaunchImg";
    public static final String LAUNCH_LOGO = "ebikeLaunchLogo";
    public static final String APP_TITLE = "eBikeLaunchAppTitle";

    @JSMethod
    public void setNeedDeepSleepPrevent(Boolean open) {
    }

    /**
     * Probes vendor system properties in the order vivo, oppo, MIUI, EMUI, then a "flyme" build
     * display string; the first match wins and an unknown device reports an empty osName.
     */
    @JSMethod
    public void getOsModel(JSCallback callback) {
        String osName = "";
        if (!TextUtils.isEmpty(AppUtils.getSystemProperty(KEY_VIVO_VERSION_NAME, ""))) {
            osName = "vivo";
        } else if (!TextUtils.isEmpty(AppUtils.getSystemProperty(KEY_OPPO_VERSION_NAME,""))) {
            osName = "oppo";
        } else if (!TextUtils.isEmpty(AppUtils.getSystemProperty(KEY_MIUI_VERSION_NAME,""))) {
            osName = "xiaomi";
        } else if (!TextUtils.isEmpty(AppUtils.getSystemProperty(KEY_EMUI_VERSION_NAME, ""))) {
            osName = "huawei";
        } else if(Build.DISPLAY.toLowerCase().contains("flyme")) {
            osName = "meizu";
        }
        HashMap<String, Object> result = new HashMap<>();
        result.put("osName", osName);
        if (callback != null) {
            callback.invoke(result);
        }
    }

    @JSMethod
    public void deleteLaunch() {
        if (mWXSDKInstance != null) {
            Context context = mWXSDKInstance.getContext();
            // The instance context is cast to Activity, so this assumes the page is hosted in an
            // Activity.
            if (context != null && !((Activity) context).isFinishing()) {
                String filePath = PreferenceUtils.getString(context, LAUNCH_IMG);
                // All three launch keys are cleared only when an image path was stored; the image
                // file is deleted first if it still exists.
                if (!TextUtils.isEmpty(filePath)) {
                    File file = new File(filePath);
                    if (file.exists()) {
                        file.delete();
                    }
                    PreferenceUtils.putString(context, LAUNCH_IMG, "");
                    PreferenceUtils.putString(context, LAUNCH_LOGO, "");
                    PreferenceUtils.putString(context, APP_TITLE, "");
                }
            }
        }
    }

    @JSMethod
    public void changeNavBar(String navBar) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("navBar", navBar);
        // The instance id lets subscribers apply the change only to the page that asked for it.
        map.put("instanceId", this.mWXSDKInstance.getInstanceId());
        EventBus.getDefault().post(new WXEvent("NavBarChange", map));
    }

    @JSMethod
    public void fireEvent(String name, HashMap<String, Object> params) {
        EventBus.getDefault().post(new WXEvent(name, params));
    }

    @JSMethod
    public void setShakeAccuracy(int accuracy) {
        // Maps accuracy to a threshold of (100 - accuracy)/100 + 0.1: 80 gives 0.3 and 100 gives
        // 0.1. Only the upper end is limited, so 0 gives 1.1, which is cut to 1.0.
        WXShakeActionModule.SHAKE_ACCURACY = (100 - accuracy)*1.0f/100 + 0.1f;
        if(WXShakeActionModule.SHAKE_ACCURACY >1){
            WXShakeActionModule.SHAKE_ACCURACY = 1.0f;
        }
    }

    @JSMethod
    public void checkDeviceBind(final JSCallback callback) {
        DeviceBindManager.getInstance().queryBindList(new DeviceBindListener() {
            @Override
            public void onResult(List<String> ids) {
                HashMap<String,Object> result=new HashMap<>();
                if(ids != null && !ids.isEmpty()){
                    // The first bound id becomes the manager's current IMEI, and any further ids
                    // are ignored here.
                    DeviceBindManager.getInstance().currentImei=ids.get(0);
                    result.put("isBind",true);
                }else {
                    result.put("isBind",false);
                }
                if(callback != null){
                    callback.invoke(result);
                }
            }
        });
    }

    @JSMethod
    public void updateLaunchAgentInfo(JSONObject launchInfo){
        // An absent or empty object leaves all stored launch values unchanged.
        if(launchInfo == null || launchInfo.isEmpty()) return;

        File externalPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        final String savePath = externalPath + File.separator + "eBikeLaunch";
        File file = new File(savePath);
        if (!file.exists()) {
            file.mkdirs();
        }
        final Context context = mWXSDKInstance.getContext();
        // The key is spelled "lanchImg" and has to match what the page sends.
        String launchImgUrl = launchInfo.getString("lanchImg");
        if (!TextUtils.isEmpty(launchImgUrl)) {
            String[] fileNameSplit = launchImgUrl.split("/");
            // The file name is the last "/" segment of the URL, so a URL ending in /img/start.png
            // is saved as start.png; different URLs with the same last segment reuse the same
            // file.
            String fileName = fileNameSplit[fileNameSplit.length - 1];
            final File launchImgFile = new File(savePath + File.separator + fileName);

            if (!launchImgFile.exists()) {
                // The image is fetched only when it is not already on disk, and the execute
                // arguments arrive as params[0] (URL) and params[1] (target path).
                new AsyncTask<String, Object, Void>() {
                    @Override
                    protected Void doInBackground(final String... params) {
                        if (mWXSDKInstance != null && !((Activity) context).isFinishing()) {
                            if (params != null && params.length >= 2) {

                                HttpDownloader.download(params[0], params[1], new HttpDownloader.DownloadCallback() {
                                    @Override
                                    public void onResult(Boolean success, IOException e) {
                                        if (success) {
                                            PreferenceUtils.putString(context, LAUNCH_IMG, params[1]);
                                        }
                                    }
                                });
                            }
                        }
                        return null;
                    }
                }.execute(launchImgUrl, launchImgFile.getAbsolutePath());
            } else {
                // An existing file is reused and its path is stored at once, without a download.
                PreferenceUtils.putString(context, LAUNCH_IMG, launchImgFile.getAbsolutePath());
            }

        } else {
            // An empty image URL clears the stored path, while logo and title below are still
            // updated.
            PreferenceUtils.putString(context, LAUNCH_IMG, "");
        }

        PreferenceUtils.putString(context, LAUNCH_LOGO,launchInfo.getString("logoImg"));
        PreferenceUtils.putString(context, APP_TITLE,launchInfo.getString("appTitle"));
    }

    /**
     * Works like the image part of updateLaunchAgentInfo, but an empty URL returns without
     * touching preferences, and logo and title are never changed.
     */
    @JSMethod
    public void updateLaunchImage(final String imgUrl) {
        if (TextUtils.isEmpty(imgUrl)) {
            return;
        }

        String[] fileNameSplit = imgUrl.split("/");
        String fileName = fileNameSplit[fileNameSplit.length - 1];
        File externalPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        final String savePath = externalPath + File.separator + "eBikeLaunch";
        File file = new File(savePath);
        if (!file.exists()) {
            file.mkdirs();
        }

        final File launchImgFile = new File(savePath + File.separator + fileName);

        if (!launchImgFile.exists()) {
            new AsyncTask<String, Object, Void>() {
                @Override
                protected Void doInBackground(final String... params) {

                    // Skips the download when the instance is gone or its Activity is finishing.
                    if (mWXSDKInstance != null && !((Activity) mWXSDKInstance.getContext()).isFinishing()) {
                        if (params != null && params.length >= 2) {

                            HttpDownloader.download(params[0], params[1], new HttpDownloader.DownloadCallback() {
                                @Override
                                public void onResult(Boolean success, IOException e) {
                                    if (success) {
                                        PreferenceUtils.putString(mWXSDKInstance.getContext(), LAUNCH_IMG, params[1]);
                                    }
                                }
                            });
                        }
                    }
                    return null;
                }
            }.execute(imgUrl, launchImgFile.getAbsolutePath());
        }
    }

    /**
     * Signs in with an existing session token and reports only whether it worked: result is true
     * exactly when the callback receives no exception.
     */
    @JSMethod
    public void loginWithSession(String sessionToken, final JSCallback callback){
        AVUser.becomeWithSessionTokenInBackground(sessionToken, new LogInCallback<AVUser>() {
            @Override
            public void done(AVUser avUser, AVException e) {
                if(callback != null){
                    HashMap<String,Object> result=new HashMap<>();
                    result.put("result",e == null);
                    callback.invoke(result);
                }
            }
        });
    }

    @JSMethod
    public void bindIMEISuccess(String imei,JSCallback callback) {
        // The IMEI is saved first, then the bind list is refreshed with no listener, and the page
        // gets "success" at once without waiting for that refresh.
        DeviceBindManager.getInstance().saveImei(imei);
        DeviceBindManager.getInstance().queryBindList(null);
        if(callback != null){
            HashMap<String,Object> result=new HashMap<>();
            result.put("result","success");
            callback.invoke(result);
        }
    }

    @JSMethod
    public void gotoScanPage(){

    }

    @JSMethod
    public void changeMainPageTitle(String title,String color) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("title", title);
        map.put("color",color);
        map.put("instanceId", this.mWXSDKInstance.getInstanceId());
        EventBus.getDefault().post(new WXEvent("changeTitle", map));
    }

    /**
     * System properties that getOsModel reads to tell vendor ROMs apart; a non-empty value means a
     * match.
     */
    private static final String KEY_MIUI_VERSION_NAME = "ro.miui.ui.version.name";
    private static final String KEY_EMUI_VERSION_NAME = "ro.build.version.emui";
    private static final String KEY_OPPO_VERSION_NAME = "ro.build.version.opporom";
    private static final String KEY_VIVO_VERSION_NAME = "ro.vivo.os.version";
}
