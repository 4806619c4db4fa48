// Stand-in for the Google Play services sign-in and phone-number hint screens, which these
// machines lack. With EXTRA_PHONE_NUMBER it offers that number and returns it (RESULT_OK, the
// number in EXTRA_PHONE_NUMBER). Otherwise it lists the device's Google accounts (AccountManager,
// type "com.google") and returns the chosen one (RESULT_OK, its name in
// AccountManager.KEY_ACCOUNT_NAME, plus the request's extras); the chosen account is remembered
// and returned again without asking until GoogleSignInClient/SignInClient.signOut. Closing the
// dialog returns RESULT_CANCELED. Views are built in code; the app manifest declares it.
package com.google.android.gms.auth.api.signin;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

public class AccountChooserActivity extends Activity {

    public static final String EXTRA_PHONE_NUMBER = "phoneNumber";
    static final String EXTRA_EMAIL_REQUESTED = "emailRequested";
    static final String EXTRA_ID_TOKEN_REQUESTED = "idTokenRequested";
    private static final String PREFS = "stand_in_google_sign_in";
    private static final String KEY_ACCOUNT = "account";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String phoneNumber = getIntent().getStringExtra(EXTRA_PHONE_NUMBER);
        if (phoneNumber != null) {
            choose("Continue with this number", new String[]{phoneNumber},
                    number -> finishWith(new Intent().putExtra(EXTRA_PHONE_NUMBER, number)));
            return;
        }
        Account[] accounts = AccountManager.get(this).getAccountsByType("com.google");
        String[] names = new String[accounts.length];
        String remembered = prefs(this).getString(KEY_ACCOUNT, null);
        for (int i = 0; i < accounts.length; i++) {
            names[i] = accounts[i].name;
            if (names[i].equals(remembered)) {
                returnAccount(remembered);
                return;
            }
        }
        choose("Choose an account", names, this::returnAccount);
    }

    static void forget(Context context) {
        prefs(context).edit().remove(KEY_ACCOUNT).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private interface OnChosen {
        void onChosen(String item);
    }

    private void choose(String title, String[] items, OnChosen onChosen) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(title)
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> dialog.cancel())
                .setOnCancelListener(dialog -> {
                    setResult(RESULT_CANCELED);
                    finish();
                });
        if (items.length == 0) {
            builder.setMessage("No Google account on this device");
        } else {
            builder.setItems(items, (dialog, which) -> onChosen.onChosen(items[which]));
        }
        builder.show();
    }

    private void returnAccount(String name) {
        prefs(this).edit().putString(KEY_ACCOUNT, name).apply();
        finishWith(new Intent().putExtras(getIntent()).putExtra(AccountManager.KEY_ACCOUNT_NAME, name));
    }

    private void finishWith(Intent result) {
        setResult(RESULT_OK, result);
        finish();
    }
}
