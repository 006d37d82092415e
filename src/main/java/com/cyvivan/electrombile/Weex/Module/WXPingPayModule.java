/*
 * Starts Ping++ payments from a Weex page and reports a successful payment back to the page
 * through the instance's global "payFinish" event. paywithOrder launches the payment from the
 * hosting Activity. The outcome comes back through onActivityResult rather than through the
 * method's callback.
 */
package com.cyvivan.electrombile.Weex.Module;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.pingplusplus.android.Pingpp;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.util.HashMap;

public class WXPingPayModule extends WXModule{

    /**
     * Runs on the UI thread because the payment screen is launched from the Activity; param is
     * handed to the SDK unchanged.
     */
    @JSMethod(uiThread = true)
    public void paywithOrder(String param, final JSCallback callback) {

        Activity activity = (Activity) mWXSDKInstance.getContext();
        Pingpp.createPayment(activity,param);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only the SDK's payment request code with RESULT_OK is handled; only a "success"
        // pay_result fires payFinish with result true, and every other outcome is just logged.
        if (requestCode == Pingpp.REQUEST_CODE_PAYMENT) {
            if (resultCode == Activity.RESULT_OK) {
                String result = data.getExtras().getString("pay_result");
                if("success".equals(result)){
                    HashMap<String,Object> payFinish=new HashMap<>();
                    payFinish.put("result",true);
                    mWXSDKInstance.fireGlobalEventCallback("payFinish",payFinish);
                }
                Log.d("log",result + data.getExtras().getString("error_msg") + data.getExtras().getString("extra_msg"));
            }
        }
    }
}
