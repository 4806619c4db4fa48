// Stand-in for play-services-auth's GoogleSignInStatusCodes: the status code of a cancelled
// Google sign-in (the account chooser closed without an account).
package com.google.android.gms.auth.api.signin;

public final class GoogleSignInStatusCodes {

    public static final int SIGN_IN_CANCELLED = 12501;

    private GoogleSignInStatusCodes() {
    }
}
