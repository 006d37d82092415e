/* Stand-in for LeanCloud's sign-in (com.avos.avoscloud), which no registry serves: a sign-in's result. */
package com.avos.avoscloud;

public abstract class LogInCallback<T extends AVUser> {
    public abstract void done(T user, AVException e);
}
