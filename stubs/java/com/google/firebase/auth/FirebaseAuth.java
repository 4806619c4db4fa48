// Stand-in for Firebase Authentication: a plain sign-in that keeps the signed-in user in memory.
// A Google credential signs in the account its id token names (the Google sign-in stand-in's id
// token is the account's email address); a phone credential signs in when its code is the one
// PhoneAuthProvider sent for that verification id. Tasks complete on the main thread.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseException;
import com.google.firebase.internal.StandIn;

public class FirebaseAuth {

    static final String INVALID_CODE = "The sms verification code used to create the phone auth credential is invalid. "
            + "Please resend the verification code sms and be sure use the verification code provided by the user.";

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private volatile FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        if (credential instanceof PhoneAuthCredential) {
            PhoneAuthCredential phone = (PhoneAuthCredential) credential;
            if (!PhoneAuthProvider.isSentCode(phone.verificationId, phone.getSmsCode())) {
                return StandIn.failed(new FirebaseException(INVALID_CODE));
            }
            currentUser = new FirebaseUser(null);
        } else if (credential.idToken != null && credential.idToken.indexOf('@') > 0) {
            currentUser = new FirebaseUser(credential.idToken);
        } else {
            return StandIn.failed(new FirebaseException("The supplied auth credential is malformed or has expired."));
        }
        return StandIn.completed(new AuthResult() {
        });
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public void signOut() {
        currentUser = null;
    }
}
