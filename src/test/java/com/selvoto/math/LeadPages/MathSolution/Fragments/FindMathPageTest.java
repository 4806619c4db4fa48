/*
 * Starts FindMathPage with a serial number in the RawText extra and a class label in
 * getDesiredClass, then checks whether the user sees the solution or is sent to PurchaseAppPage.
 * find builds the activity and polls until web1 has loadDataWithBaseURL content or the page is
 * finishing. sentToPurchase checks the next started intent and that the page closed itself. One
 * test uses the registered student from setUp unchanged; the other first stores an expired premium
 * in userDetails and sets the static general-user and isKosedekhi flags.
 */
package com.selvoto.math.LeadPages.MathSolution.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.selvoto.math.Common.CommonVariables;
import com.selvoto.math.Host;
import com.selvoto.math.LeadPages.AccountManagement.ProManagement.PurchaseAppPage;
import com.selvoto.math.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

/** Find a solution by its serial number: the page the host starts with the number and the class. */
@RunWith(RobolectricTestRunner.class)
public class FindMathPageTest {

    @Before
    public void setUp() {
        Host.start();
        Host.registeredStudent();
    }

    private FindMathPage find(String serial, String classLabel) {
        Intent intent = new Intent().putExtra("RawText", serial).putExtra("getDesiredClass", classLabel);
        FindMathPage page = Robolectric.buildActivity(FindMathPage.class, intent).setup().get();
        ShadowWebView web = shadowOf((WebView) page.findViewById(R.id.web1));
        // Stops at whichever comes first: data loaded, the page finishing as it does when it hands
        // off to purchase, or 30 rounds of Host.run(300).
        for (int i = 0; i < 30 && web.getLastLoadDataWithBaseURL() == null && !page.isFinishing(); i++) {
            Host.run(300);
        }
        return page;
    }

    private static void sentToPurchase(FindMathPage page) {
        // getNextStartedActivity removes the intent from the queue, so each call checks the
        // activity that the page passed in started.
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(PurchaseAppPage.class.getName(), next.getComponent().getClassName());
        // The purchase page must receive the extra sendToPremium with the value Pre.
        assertEquals("Pre", next.getStringExtra("sendToPremium"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void aUserWithoutPremiumIsSentToThePurchasePage() {
        sentToPurchase(find("1.1.3", "Class - X"));
    }

    @Test
    public void aFormerPremiumUserFindsAFirstExerciseButNotALaterOne() {
        // Premium that ran out: the splash finds him a general user; a first exercise is free.
        RuntimeEnvironment.getApplication().getSharedPreferences("userDetails", 0).edit()
                .putString("UserPremiumValidity", "01/01/2024").putString("UserPremiumClass", "{\"Class - X\":\"01/01/2024\"}").commit();
        // These flags are static, so they are set before find creates the page that reads them.
        CommonVariables.IsGeneral_User = true;
        CommonVariables.isKosedekhi = "Yes";

        // With the premium expired, 1.1.3 is still answered: the page shows the question, the
        // answer x = 7 and the chapter label কষে দেখি 1.1.
        FindMathPage page = find("1.1.3", "Class - X");
        String shown = shadowOf((WebView) page.findViewById(R.id.web1)).getLastLoadDataWithBaseURL().data;
        assertTrue(shown.contains("Solve $x^2 = 49$") && shown.contains("x = 7"));
        assertEquals("কষে দেখি 1.1", ((TextView) page.findViewById(R.id.chapterDisplayerGotSolution)).getText().toString());

        // For the same user, 2.5 is not allowed, so the page starts the purchase page and
        // finishes.
        sentToPurchase(find("2.5", "Class - X"));
        // A first exercise the server has no answers for: reached, but nothing found.
        page = find("1.2.1", "Class - X");
        // The message is two lines joined by a newline and is compared as one exact string.
        assertEquals("Sorry, No answer found.\nPlease check the serial number you entered.",
                ((TextView) page.findViewById(R.id.currentStatusTextView)).getText().toString());
    }
}
