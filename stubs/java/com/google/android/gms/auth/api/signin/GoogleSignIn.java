// Stand-in for play-services-auth's GoogleSignIn: clients for the stand-in account chooser, and
// the account read back from the chooser's result, as an already completed Task (failed with
// SIGN_IN_CANCELLED when the result names no account).
package com.google.android.gms.auth.api.signin;

import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(context, options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String name = data == null ? null : data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
        if (name == null) {
            return Tasks.forException(new ApiException(new Status(GoogleSignInStatusCodes.SIGN_IN_CANCELLED)));
        }
        String email = data.getBooleanExtra(AccountChooserActivity.EXTRA_EMAIL_REQUESTED, false) ? name : null;
        String idToken = data.getBooleanExtra(AccountChooserActivity.EXTRA_ID_TOKEN_REQUESTED, false) ? name : null;
        return Tasks.forResult(new GoogleSignInAccount(name, email, idToken));
    }
}
