/*
 * Walks the My Account tab of a registered student's home page through display, edit, refresh and
 * log-out in one test. The home page is kept in a field for the text, click and tab helpers. Each
 * helper runs the looper briefly after acting, so dialogs and listeners settle before the next
 * read. The edit phase checks one change in three places: the screen, the userDetails prefs and
 * the Users document. Later phases check that refresh reads the document anew, that returning home
 * goes through the splash screen, and that log-out clears the profile so the next start leads to
 * registration.
 */
package com.selvoto.math.LeadPages.AccountManagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.firestore.FirebaseFirestore;
import com.selvoto.math.Host;
import com.selvoto.math.LeadPages.MathSolution.EntryPages.BooksHolderPage;
import com.selvoto.math.LeadPages.OtherHelpers.SplashScreen;
import com.selvoto.math.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/** My account, from the bottom bar of the home page. */
@RunWith(RobolectricTestRunner.class)
public class MyAccountFragTest {
    /**
     * Set by the test before any helper uses it.
     */
    private BooksHolderPage home;

    private String text(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        home.findViewById(id).performClick();
        Host.run(300);
    }

    private void tab(int id) {
        ((BottomNavigationView) home.findViewById(R.id.bottomNavigationView)).setSelectedItemId(id);
        Host.run(300);
    }

    @Test
    public void showsEditsRefreshesAndLogsOut() {
        Host.start();
        Host.registeredStudent();
        String classes = "Class - VI:Class - VII:Class - VIII:Class - IX:Class - X";
        home = Robolectric.buildActivity(BooksHolderPage.class, new Intent().putExtra("WhichClass", classes)).setup().get();
        SharedPreferences prefs = home.getSharedPreferences("userDetails", Context.MODE_PRIVATE);
        tab(R.id.my_account_frag);
        // Fields are joined with a bar so one failure shows them all; the values come from the
        // profile registeredStudent wrote.
        assertEquals("Sample Student|Class: 6 - 10|Student|+919800000001|sampledevice0001|No Prime Class|Not a Prime Member",
                String.join("|", text(R.id.myAccountFullNameTextView), text(R.id.myAccountClassNameTextView),
                        text(R.id.myAccountType), text(R.id.myAccountcontactNumber), text(R.id.myDeviceIdDisplay),
                        text(R.id.myPremimumClassDisplay), text(R.id.myPremimumValidityDisplay)));

        // Edit: a new name, a teacher account and so a teacher's class, saved to the prefs and the Users doc
        click(R.id.profileEditButton);
        ((EditText) home.findViewById(R.id.userFullNameMyAccount)).setText("Rina Das");
        // Choosing teacher in the account-type dialog leads to a single-class choice, picked by
        // its shown label.
        click(R.id.AccountTypeMyAccount);
        ShadowDialog.getLatestDialog().findViewById(R.id.teacherAccountCheckBox).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.applyAccountType).performClick();
        Dialog choice = ShadowDialog.getLatestDialog();
        RadioGroup group = choice.findViewById(R.id.radioGroup);
        // Radio buttons are found by label rather than by position.
        for (int i = 0; i < group.getChildCount(); i++) {
            if (((TextView) group.getChildAt(i)).getText().toString().equals("Class - 10")) group.getChildAt(i).performClick();
        }
        choice.findViewById(R.id.doneButton).performClick();
        // The second tap on the edit button saves the edits.
        click(R.id.profileEditButton);
        assertEquals("Rina Das|Class - 10|Teacher", text(R.id.myAccountFullNameTextView) + "|"
                + text(R.id.myAccountClassNameTextView) + "|" + text(R.id.myAccountType));
        // The shown label Class - 10 is stored as the internal Class - X, and the document records
        // studentAccount false for a teacher.
        assertEquals("Class - X", prefs.getString("SPUserCLass", ""));
        Map<String, Object> user = FirebaseFirestore.readDocument("Users/student").getData();
        assertEquals("Rina Das|Class - X|false", user.get("studentName") + "|" + user.get("studentClass") + "|" + user.get("studentAccount"));

        // Refresh takes what the Users doc holds now
        FirebaseFirestore.getInstance().document("Users/student").update("studentName", "Rina Dey");
        // Lets the document update land before refresh reads it.
        Host.run(100);
        click(R.id.accountRefresh);
        assertEquals("Rina Dey", text(R.id.myAccountFullNameTextView));

        // Home rebuilds its tabs for the new class through the splash screen
        tab(R.id.home_fragment);
        // Home does not rebuild its tabs in place: it starts the splash screen, checked by the
        // started intent's class.
        assertEquals(SplashScreen.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // Log out: the profile is gone and the next start is a first start
        tab(R.id.my_account_frag);
        click(R.id.myAccountLogOut);
        // Log-out removes the profile keys; following the splash then shows that the next page is
        // registration.
        assertFalse(prefs.contains("SPUserName"));
        Activity splash = Host.follow(home);
        Host.run(3000);
        assertEquals(UserRegistration.class, Host.follow(splash).getClass());
    }
}
