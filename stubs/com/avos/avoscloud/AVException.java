/* Stand-in for LeanCloud's sign-in (com.avos.avoscloud), which no registry serves: a failed call. */
package com.avos.avoscloud;

public class AVException extends Exception {
    public AVException(String message) {
        super(message);
    }
}
