/*
 * Stand-in for LeanCloud's sign-in (com.avos.avoscloud), which no registry serves: a non-empty
 * session token signs in, an empty one fails.
 */
package com.avos.avoscloud;

import android.text.TextUtils;

public class AVUser {
    /**
     * Calls back at once here; LeanCloud checks the token with its server first.
     */
    public static void becomeWithSessionTokenInBackground(String sessionToken, LogInCallback<AVUser> callback) {
        if (TextUtils.isEmpty(sessionToken)) {
            callback.done(null, new AVException("empty session token"));
        } else {
            callback.done(new AVUser(), null);
        }
    }
}
