/*
 * Tests the log-in page under Robolectric. setUp starts the host and the page, and the page shows
 * its options dialog at once, which is what the helpers click. withGoogle adds a device account
 * and lets Host.chooseFirst answer the chooser, while withNumber takes the phone route and submits
 * a number. The cases cover a registered Google account reaching home and an unknown one refused
 * with a toast. They also cover the phone route, where numbers are refused and a special access
 * string opens home only once Remote Config holds it.
 */
package com.selvoto.math.LeadPages.AccountManagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Dialog;
import android.content.Context;
import android.widget.EditText;

import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.selvoto.math.Host;
import com.selvoto.math.LeadPages.MathSolution.EntryPages.BooksHolderPage;
import com.selvoto.math.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

/** Log in: the options dialog, a Google account, the special access and closed phone accounts. */
@RunWith(RobolectricTestRunner.class)
public class LogInPageTest {
    /**
     * Rebuilt before each test, so each test starts at a fresh options dialog.
     */
    private LogInPage page;

    @Before
    public void setUp() {
        Host.start();
        page = Robolectric.buildActivity(LogInPage.class).setup().get();
    }

    /**
     * The account is added before the click so the chooser has it to offer; the long run
     * afterwards lets the server round trip finish.
     */
    private void withGoogle(String email) {
        shadowOf(AccountManager.get(page)).addAccount(new Account(email, "com.google"));
        ShadowDialog.getLatestDialog().findViewById(R.id.googleSignInLayout).performClick();
        Host.chooseFirst(page);
        Host.run(2000);
    }

    private void withNumber(String number) {
        // The dialog's phone option opens the number form; the page's own field then takes the
        // number.
        ShadowDialog.getLatestDialog().findViewById(R.id.phone_number_password).performClick();
        ((EditText) page.findViewById(R.id.loggdPhoneNumber)).setText(number);
        page.findViewById(R.id.logInButton).performClick();
        Host.run(1000);
    }

    @Test
    public void aRegisteredGoogleAccountLogsIn() {
        withGoogle("student@gmail.com");
        // Home comes from the intent the page started, carrying the seeded student's class list.
        BooksHolderPage home = Host.follow(page);
        assertEquals("Class - VI:Class - VII:Class - VIII:Class - IX:Class - X", home.getIntent().getStringExtra("WhichClass"));
        // The stored key is the Users document id, here student, even though the preference is
        // named for a phone number.
        assertEquals("student", page.getSharedPreferences("userDetails", Context.MODE_PRIVATE).getString("SPUserPhoneNumber", ""));
        // The trial runs from the device's first registration, recorded on the server.
        assertNotEquals(0L, page.getSharedPreferences("DeviceIdStoreSelvoTo", Context.MODE_PRIVATE).getLong("SelvoToTrialExpiryDate", 0));
        // After login the Users document must hold a notification token other than NoToken.
        assertNotEquals("NoToken", FirebaseFirestore.readDocument("Users/student").getData().get("notificationToken"));
    }

    @Test
    public void anUnregisteredGoogleAccountIsToldSo() {
        withGoogle("stranger@gmail.com");
        assertEquals("This account is not registered with us", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void specialAccessLogsInAndPhoneNumbersAreClosed() {
        Dialog options = ShadowDialog.getLatestDialog();
        withNumber("9800000001");
        // Any number on this route is refused with this toast.
        assertEquals("Phone Number accounts have been closed !", ShadowToast.getTextOfLatestToast());

        // The access string is a Remote Config setting with no value in the app: it opens nothing
        // until the server gives it (set here in the stand-in's values, restored after).
        ((EditText) page.findViewById(R.id.loggdPhoneNumber)).setText("SpecialAccess#");
        page.findViewById(R.id.logInButton).performClick();
        Host.run(1000);
        assertNull(Host.follow(page));
        FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
        config.getString("SpecialAccessCode");
        // The value is put straight into the config's values map by reflection, so the same tap
        // now matches.
        ReflectionHelpers.<Map<String, Object>>getField(config, "values").put("SpecialAccessCode", "SpecialAccess#");
        try {
            page.findViewById(R.id.logInButton).performClick();
            Host.run(1000);
            // Special access opens home with the single class Class - X.
            assertEquals("Class - X", ((BooksHolderPage) Host.follow(page)).getIntent().getStringExtra("WhichClass"));
        } finally {
            config.fetchAndActivate();
        }
    }
}
