/*
 * Exercises the registration page: the name and class chooser, the phone-number hint, the Google
 * account chooser, the server's reply, and the order of the form's checks. Each test starts from a
 * fresh page whose device reports a line-1 phone number. That number is set before the activity is
 * built, so the page can offer it as a hint. The fill and registerWith helpers carry a form from
 * typing to the finished server call. Tests that stop part-way answer the page's started
 * activities themselves through the Robolectric shadow.
 */
package com.selvoto.math.LeadPages.AccountManagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.firebase.firestore.FirebaseFirestore;
import com.selvoto.math.Host;
import com.selvoto.math.LeadPages.MathSolution.EntryPages.BooksHolderPage;
import com.selvoto.math.LeadPages.OtherHelpers.SplashScreen;
import com.selvoto.math.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Register: the form's checks, the class chooser, the phone hint and account chooser, the server. */
@RunWith(RobolectricTestRunner.class)
public class UserRegistrationTest {
    /**
     * The registration activity, built fresh in setUp for each test.
     */
    private UserRegistration page;

    @Before
    public void setUp() {
        Host.start();
        Context context = RuntimeEnvironment.getApplication();
        // Set before the page is built; a test that needs no number clears it again through the
        // page's own TelephonyManager.
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("9800000002");
        page = Robolectric.buildActivity(UserRegistration.class).setup().get();
    }

    /**
     * Types the name, opens the class chooser dialog and checks the radio button whose text equals
     * label; if none matches, nothing is checked and Done is still clicked.
     */
    private void fill(String name, String label) {
        ((EditText) page.findViewById(R.id.userFullName)).setText(name);
        page.findViewById(R.id.selectUserClass).performClick();
        Dialog chooser = ShadowDialog.getLatestDialog();
        RadioGroup group = chooser.findViewById(R.id.radioGroup);
        for (int i = 0; i < group.getChildCount(); i++) {
            RadioButton button = (RadioButton) group.getChildAt(i);
            if (button.getText().toString().equals(label)) {
                button.setChecked(true);
            }
        }
        chooser.findViewById(R.id.doneButton).performClick();
    }

    /**
     * Adds one Google account to the AccountManager shadow so the chooser has one to offer, then
     * submits. It answers the two started activities in the order the page starts them: the phone
     * hint first, then the account chooser.
     */
    private void registerWith(String email) {
        shadowOf(AccountManager.get(page)).addAccount(new Account(email, "com.google"));
        page.findViewById(R.id.submitButton).performClick();
        Host.run(500);
        Host.chooseFirst(page); // the phone hint
        Host.chooseFirst(page); // the Google account
        Host.run(2000);
    }

    @Test
    public void aNewAccountIsRegisteredAndOpensTheHomePage() {
        Host.run(100);
        fill("Ravi Kumar", "Class: 9 - 12");
        assertEquals("Class: 9 - 12", ((TextView) page.findViewById(R.id.selectUserClass)).getText().toString());
        registerWith("ravi.kumar@gmail.com");

        BooksHolderPage home = Host.follow(page);
        // The label "Class: 9 - 12" chosen in the form expands to the four colon-joined classes
        // IX, X, XI and XII passed to the home page.
        assertEquals("Class - IX:Class - X:Class - XI:Class - XII", home.getIntent().getStringExtra("WhichClass"));
        // The user document here is named after the e-mail's part before the @ sign.
        assertEquals("Ravi Kumar", FirebaseFirestore.readDocument("Users/ravi.kumar").getData().get("studentName"));
        // The saved number is the device's line-1 number from setUp, picked through the hint.
        assertEquals("9800000002", page.getSharedPreferences("userDetails", Context.MODE_PRIVATE).getString("UserIdentificationPhoneNumber", ""));
        // The next start is no longer a first start.
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        Host.run(3000);
        assertEquals(BooksHolderPage.class, Host.follow(splash).getClass());
    }

    @Test
    public void aHintWithoutANumberLetsTheUserTypeIt() {
        fill("Ravi Kumar", "Class: 9 - 12");
        page.findViewById(R.id.submitButton).performClick();
        Host.run(500);
        ShadowActivity.IntentForResult hint = shadowOf(page).getNextStartedActivityForResult();
        // An OK result with an empty intent is a hint that carried no number, so the page shows
        // its manual-entry dialog.
        shadowOf(page).receiveResult(hint.intent, Activity.RESULT_OK, new Intent());
        Dialog manual = ShadowDialog.getLatestDialog();
        assertTrue(manual.isShowing());
        ((EditText) manual.findViewById(R.id.getWpNumber)).setText("9800000003");
        manual.findViewById(R.id.getWpOk).performClick();
        assertFalse(manual.isShowing());
        assertNotNull(shadowOf(page).getNextStartedActivityForResult()); // the Google account chooser
    }

    @Test
    public void aDeviceWithoutANumberHintAsksForTheNumber() {
        // Cleared after the page was built, so the hint step finds no number and the page asks for
        // it in a dialog instead.
        shadowOf((TelephonyManager) page.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number(null);
        fill("Ravi Kumar", "Class: 9 - 12");
        page.findViewById(R.id.submitButton).performClick();
        Host.run(500);
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.getWpNumber).isShown());
    }

    @Test
    public void backingOutOfTheAccountChooserEndsTheLoading() {
        fill("Ravi Kumar", "Class: 9 - 12");
        page.findViewById(R.id.submitButton).performClick();
        Host.run(500);
        Host.chooseFirst(page); // the phone hint
        ShadowActivity.IntentForResult chooser = shadowOf(page).getNextStartedActivityForResult();
        // The loading animation stays visible while the account chooser is pending.
        assertEquals(View.VISIBLE, page.findViewById(R.id.animationViewLoadingRegistrationPage).getVisibility());
        // A cancelled result with no data must hide it again; otherwise the page would stay in its
        // loading state.
        shadowOf(page).receiveResult(chooser.intent, Activity.RESULT_CANCELED, null);
        assertEquals(View.GONE, page.findViewById(R.id.animationViewLoadingRegistrationPage).getVisibility());
    }

    @Test
    public void theServerRefusesAnAccountRegisteredBefore() {
        fill("Sample Student", "Class: 6 - 10");
        registerWith("student@gmail.com");
        // The page stays open and reports the refusal in a toast, since the server already has
        // this account.
        assertFalse(page.isFinishing());
        assertEquals("This account is already registered. Please log in instead.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theFormAsksForWhatIsMissing() {
        EditText name = page.findViewById(R.id.userFullName);
        // The checks run in a fixed order: an empty name first, then a missing class, which opens
        // the chooser rather than showing an error, then a one-word name, then the network.
        page.findViewById(R.id.submitButton).performClick();
        assertEquals("Please enter your name", name.getError().toString());

        name.setText("Ravi");
        page.findViewById(R.id.submitButton).performClick();
        // No class yet: the chooser opens instead.
        RadioGroup group = ShadowDialog.getLatestDialog().findViewById(R.id.radioGroup);
        assertEquals("Class: 6 - 10", ((RadioButton) group.getChildAt(0)).getText().toString());

        fill("Ravi", "Class: 6 - 10");
        page.findViewById(R.id.submitButton).performClick();
        assertEquals("Please enter your full name", name.getError().toString());

        name.setText("Ravi Kumar");
        // With no active network the connectivity check fails, so a snackbar is shown instead of
        // the hint step starting.
        shadowOf((ConnectivityManager) page.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        page.findViewById(R.id.submitButton).performClick();
        // The test reads page.snackbar directly; its message sits in the Material library's
        // snackbar_text view.
        TextView snack = page.snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals("Your internet is not active,check your connection and try again.", snack.getText().toString());
        assertTrue(page.snackbar.isShownOrQueued());
    }
}
