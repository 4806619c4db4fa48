// Stand-in for play-services-auth's GoogleSignInClient: its sign-in intent opens the stand-in
// account chooser (AccountChooserActivity); signOut forgets the remembered account, so the next
// sign-in shows the chooser again.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {

    private final Context context;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Context context, GoogleSignInOptions options) {
        this.context = context;
        this.options = options;
    }

    public Intent getSignInIntent() {
        return new Intent(context, AccountChooserActivity.class)
                .putExtra(AccountChooserActivity.EXTRA_EMAIL_REQUESTED, options.emailRequested)
                .putExtra(AccountChooserActivity.EXTRA_ID_TOKEN_REQUESTED, options.serverClientId != null);
    }

    public Task<Void> signOut() {
        AccountChooserActivity.forget(context);
        return Tasks.forResult(null);
    }
}
