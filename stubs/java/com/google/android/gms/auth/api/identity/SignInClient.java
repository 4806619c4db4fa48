// Stand-in for play-services-auth's SignInClient: the phone-number hint offers the device's own
// number (TelephonyManager.getLine1Number) through AccountChooserActivity; with no number (or no
// permission to read it) the hint task fails with an ApiException. signOut forgets the Google
// account remembered by the stand-in account chooser.
package com.google.android.gms.auth.api.identity;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.google.android.gms.auth.api.signin.AccountChooserActivity;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class SignInClient {

    private final Context context;

    SignInClient(Context context) {
        this.context = context;
    }

    public Task<PendingIntent> getPhoneNumberHintIntent(GetPhoneNumberHintIntentRequest request) {
        String number = null;
        TelephonyManager telephony = context.getSystemService(TelephonyManager.class);
        try {
            number = telephony == null ? null : telephony.getLine1Number();
        } catch (SecurityException e) {
            // No permission to read the number: the same as having none.
        }
        if (TextUtils.isEmpty(number)) {
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.ERROR, "No phone number on this device")));
        }
        Intent intent = new Intent(context, AccountChooserActivity.class)
                .putExtra(AccountChooserActivity.EXTRA_PHONE_NUMBER, number);
        return Tasks.forResult(PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
    }

    public String getPhoneNumberFromIntent(Intent data) throws ApiException {
        String number = data == null ? null : data.getStringExtra(AccountChooserActivity.EXTRA_PHONE_NUMBER);
        if (TextUtils.isEmpty(number)) {
            throw new ApiException(new Status(CommonStatusCodes.ERROR, "No phone number in the result"));
        }
        return number;
    }

    public Task<Void> signOut() {
        return GoogleSignIn.getClient(context, GoogleSignInOptions.DEFAULT_SIGN_IN).signOut();
    }
}
