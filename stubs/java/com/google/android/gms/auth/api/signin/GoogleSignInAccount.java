// Stand-in for play-services-auth's GoogleSignInAccount: a Google account of the device. Its id
// token is the account's email address (what the FirebaseAuth stand-in signs in with), and its
// display name is the part of the account name before "@". Shadows the class of the same name in
// play-services-base.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {

    private final String accountName;
    private final String email;
    private final String idToken;

    GoogleSignInAccount(String accountName, String email, String idToken) {
        this.accountName = accountName;
        this.email = email;
        this.idToken = idToken;
    }

    public String getEmail() {
        return email;
    }

    public String getIdToken() {
        return idToken;
    }

    public String getDisplayName() {
        int at = accountName.indexOf('@');
        return at > 0 ? accountName.substring(0, at) : accountName;
    }
}
