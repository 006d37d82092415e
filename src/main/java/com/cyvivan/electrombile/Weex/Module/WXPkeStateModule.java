/*
 * Stores a PKE on/off flag that pages set and native code reads through the static getter from the
 * same preference key.
 */
package com.cyvivan.electrombile.Weex.Module;

import android.content.Context;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;
import com.cyvivan.electrombile.util.PreferenceUtils;

public class WXPkeStateModule extends WXModule {

    public static final String XIAOAN_PKE_STATE = "xiaoanpkestate";

    @JSMethod
    public void changePkeState(boolean state){

        // Writes the flag under XIAOAN_PKE_STATE, the key getPkeState reads.
        PreferenceUtils.putBoolean(mWXSDKInstance.getContext(),XIAOAN_PKE_STATE,state);
    }

    public static boolean getPkeState(Context context){

        return PreferenceUtils.getBoolean(context,XIAOAN_PKE_STATE);
    }

}
