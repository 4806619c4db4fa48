/*
 * Exercises the six-box phone-code page under Robolectric, starting it with the number as the
 * mobile extra and reading the sent code from PhoneAuthProvider.lastSentCode. The first test
 * enters a wrong code, waits out the countdown, resends and enters the new code. It then checks
 * the signed-in user and the device's registration record. The second test copies the seeded
 * student's Users document to the number, sets the static registration flag, and expects home to
 * open with the student's classes. Both the flag and temporaryHolder are static, so finally resets
 * them.
 */
package com.selvoto.math.LeadPages.AccountManagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthProvider;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.firestore.FirebaseFirestore;
import com.selvoto.math.Common.CommonVariables;
import com.selvoto.math.Host;
import com.selvoto.math.LeadPages.MathSolution.EntryPages.BooksHolderPage;
import com.selvoto.math.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The phone-code screen, started by the host with the number. */
@RunWith(RobolectricTestRunner.class)
public class EnterCodePageTest {
    /**
     * Box ids in entry order; enter indexes them by digit position.
     */
    private static final int[] BOXES = {R.id.enterCode1, R.id.enterCode2, R.id.enterCode3, R.id.enterCode4, R.id.enterCode5, R.id.enterCode6};

    /** Types the code a digit a box, each moving the focus on, and taps Verify. */
    private static void enter(Activity page, String code) {
        // The code needs at least six characters; after each digit the focus must sit in the next
        // box, and the last box keeps it, hence the min with 5 (i = 5 checks box 5).
        for (int i = 0; i < 6; i++) {
            ((EditText) page.findViewById(BOXES[i])).setText(code.substring(i, i + 1));
            assertTrue(page.findViewById(BOXES[Math.min(i + 1, 5)]).isFocused());
        }
        page.findViewById(R.id.userVerify).performClick();
    }

    /**
     * Returns the raw visibility constant, compared against View.VISIBLE and View.GONE.
     */
    private static int shown(Activity page, int id) {
        return page.findViewById(id).getVisibility();
    }

    @Test
    public void wrongCodeThenResendThenTheRightCodeSignsIn() {
        Host.start();
        // Starting signed out means a current user at the end comes from this page.
        FirebaseAuth.getInstance().signOut();
        // A device id of its own, so the AndroidUID record checked at the end is this test's.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "phonedevice01");
        Activity page = Robolectric.buildActivity(EnterCodePage.class, new Intent().putExtra("mobile", "9800000001")).setup().get();
        Host.run(300);
        assertTrue(((TextView) page.findViewById(R.id.displayNumber)).getText().toString().contains("9800000001"));
        // Picks whichever of the two codes differs from the one sent, so the entry is wrong in
        // every case.
        enter(page, PhoneAuthProvider.lastSentCode().equals("000000") ? "111111" : "000000");
        Host.run(300);
        assertEquals("Invalid code entered",
                ((TextView) page.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString());

        // Eighteen seconds of looper time run out the countdown; the timer hides and the resend
        // button shows, and a click on resend swaps them back.
        Host.run(18000); // the countdown ends in the resend button
        assertEquals(View.GONE + "|" + View.VISIBLE, shown(page, R.id.tickTokTimeViewEnter) + "|" + shown(page, R.id.sendAgain));
        page.findViewById(R.id.sendAgain).performClick();
        assertEquals(View.VISIBLE + "|" + View.GONE, shown(page, R.id.tickTokTimeViewEnter) + "|" + shown(page, R.id.sendAgain));
        Host.run(300);
        // The resend sent a new code, so lastSentCode is read only after the looper ran.
        enter(page, PhoneAuthProvider.lastSentCode());
        // Signed in, the page records the device, then needs the profile only the closed phone
        // log-in held (CommonVariables.temporaryHolder): without it, it stops on a NullPointerException.
        assertThrows(NullPointerException.class, () -> Host.run(1000));
        // The exception comes after sign-in and after the device record was written, so both are
        // still checked.
        assertNotNull(FirebaseAuth.getInstance().getCurrentUser());
        assertTrue(FirebaseDatabase.readPath("AndroidUID/phonedevice01/RegistrationTime").exists());
    }

    @Test
    public void withTheRegistrationFlagTheNumbersAccountIsLoadedAndOpensHome() {
        Host.start();
        // The seeded student's data is copied under the number's document id, so the page finds an
        // account for that number.
        FirebaseFirestore.getInstance().document("Users/9800000005").set(FirebaseFirestore.readDocument("Users/student").getData());
        CommonVariables.IS_REGISTRATION = true;
        try {
            Activity page = Robolectric.buildActivity(EnterCodePage.class, new Intent().putExtra("mobile", "9800000005")).setup().get();
            Host.run(300);
            enter(page, PhoneAuthProvider.lastSentCode());
            Host.run(1000);
            // Home is built from the intent the page started, whose WhichClass is the copied
            // student's class list.
            BooksHolderPage home = Host.follow(page);
            assertEquals("Class - VI:Class - VII:Class - VIII:Class - IX:Class - X", home.getIntent().getStringExtra("WhichClass"));
        } finally {
            CommonVariables.IS_REGISTRATION = false;
            CommonVariables.temporaryHolder = null;
        }
    }
}
