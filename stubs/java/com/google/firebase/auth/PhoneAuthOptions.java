// Stand-in for Firebase Authentication's PhoneAuthOptions: the number to verify, the activity
// the callbacks are bound to, and the callbacks (see PhoneAuthProvider).
package com.google.firebase.auth;

import android.app.Activity;

import java.util.concurrent.TimeUnit;

public class PhoneAuthOptions {

    final String phoneNumber;
    final Activity activity;
    final PhoneAuthProvider.OnVerificationStateChangedCallbacks callbacks;

    private PhoneAuthOptions(Builder builder) {
        phoneNumber = builder.phoneNumber;
        activity = builder.activity;
        callbacks = builder.callbacks;
    }

    /**
     * The FirebaseAuth argument is ignored here; the Firebase builder keeps it as the instance
     * that runs the verification.
     */
    public static Builder newBuilder(FirebaseAuth auth) {
        return new Builder();
    }

    public static final class Builder {

        private String phoneNumber;
        private Activity activity;
        private PhoneAuthProvider.OnVerificationStateChangedCallbacks callbacks;

        public Builder setPhoneNumber(String phoneNumber) {
            this.phoneNumber = phoneNumber;
            return this;
        }

        /**
         * The stand-in has no automatic SMS retrieval, so there is no wait for this to bound.
         */
        public Builder setTimeout(Long timeout, TimeUnit unit) {
            if (timeout == null || timeout < 0 || unit == null) {
                throw new IllegalArgumentException("The timeout must be a non-negative duration");
            }
            return this;
        }

        public Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder setCallbacks(PhoneAuthProvider.OnVerificationStateChangedCallbacks callbacks) {
            this.callbacks = callbacks;
            return this;
        }

        public PhoneAuthOptions build() {
            if (phoneNumber == null || callbacks == null) {
                throw new IllegalArgumentException("A phone number and callbacks are required");
            }
            return new PhoneAuthOptions(this);
        }
    }
}
