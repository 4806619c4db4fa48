// Stand-in for Firebase Authentication's PhoneAuthProvider: verifyPhoneNumber makes a random
// 6-digit code for a new verification id, keeps it, and calls onCodeSent on the main thread.
// The code is the SMS the device would receive: a test or the host reads it with lastSentCode().
// There is no automatic retrieval, so onVerificationCompleted is never called.
package com.google.firebase.auth;

import com.google.firebase.FirebaseException;
import com.google.firebase.internal.StandIn;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class PhoneAuthProvider {

    private static final Random RANDOM = new SecureRandom();
    private static final Map<String, String> sentCodes = new HashMap<>();
    private static String lastSentCode;

    public static void verifyPhoneNumber(PhoneAuthOptions options) {
        OnVerificationStateChangedCallbacks callbacks = options.callbacks;
        Runnable delivery;
        // A badly formed number fails with a plain FirebaseException here; Firebase reports it as
        // FirebaseAuthInvalidCredentialsException.
        if (!options.phoneNumber.matches("\\+[1-9][0-9]{7,14}")) {
            delivery = () -> callbacks.onVerificationFailed(new FirebaseException(
                    "The format of the phone number provided is incorrect: " + options.phoneNumber));
        } else {
            String verificationId = UUID.randomUUID().toString();
            String code = String.format(Locale.ROOT, "%06d", RANDOM.nextInt(1000000));
            synchronized (sentCodes) {
                sentCodes.put(verificationId, code);
                lastSentCode = code;
            }
            delivery = () -> callbacks.onCodeSent(verificationId, new ForceResendingToken());
        }
        StandIn.onMain(() -> {
            if (options.activity == null || !options.activity.isDestroyed()) delivery.run();
        });
    }

    public static PhoneAuthCredential getCredential(String verificationId, String code) {
        return new PhoneAuthCredential(verificationId, code);
    }

    /**
     * The code of the latest verifyPhoneNumber call, or null before the first.
     */
    public static String lastSentCode() {
        synchronized (sentCodes) {
            return lastSentCode;
        }
    }

    static boolean isSentCode(String verificationId, String code) {
        synchronized (sentCodes) {
            return code != null && code.equals(sentCodes.get(verificationId));
        }
    }

    public abstract static class OnVerificationStateChangedCallbacks {

        public abstract void onVerificationCompleted(PhoneAuthCredential credential);

        public abstract void onVerificationFailed(FirebaseException e);

        /**
         * Called when the code has been sent; subclasses keep the verification id. Nothing is
         * needed here.
         */
        public void onCodeSent(String verificationId, ForceResendingToken token) {
        }
    }

    public static class ForceResendingToken {

        ForceResendingToken() {
        }
    }
}
