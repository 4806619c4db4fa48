/*
 * Drives the Prime purchase page under Robolectric, with a registered student set up before each
 * test. It checks what the page shows, what it hands to razorpay's checkout, and what its payment
 * callbacks store. The first test enters through the splash screen and calls onPaymentError, then
 * onPaymentSuccess, directly. That lets it read back both the local preferences and the Firebase
 * stores. The second test opens the page alone and waits for its QR option to report a failure.
 */
package com.selvoto.math.LeadPages.AccountManagement.ProManagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.firestore.FirebaseFirestore;
import com.selvoto.math.Common.CommonMehthod;
import com.selvoto.math.Host;
import com.selvoto.math.LeadPages.OtherHelpers.SplashScreen;
import com.selvoto.math.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** Buying Prime: prices, razorpay checkout, and what a payment's callbacks leave. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseAppPageTest {

    @Before
    public void setUp() {
        Host.start();
        Host.registeredStudent();
    }

    /**
     * Reads a view's current text; the cast fails if the id names anything but a TextView.
     */
    private static String text(PurchaseAppPage page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void purchaseFromANotificationPaysAndGrantsPrime() throws Exception {
        // A "purchasePage" notification makes it the task's first screen
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class,
                new Intent().putExtra("linkToNavigate", "purchasePage")).setup().get();
        // The splash screen starts the purchase page, and Host.follow returns that started
        // activity so its views can be read.
        PurchaseAppPage page = Host.follow(splash);
        Host.run(1000);
        assertEquals("Class VI, VII, VIII, IX, X", text(page, R.id.premiumMembershipDisplay));
        // The ten-month choice sets both the ₹500 total shown here and, as 300 days, the validity
        // sent to checkout below.
        page.findViewById(R.id.validity10Months).performClick();
        assertEquals("Total: ₹500", text(page, R.id.totalTv));

        page.findViewById(R.id.buyNowBtn).performClick();
        Host.run(100);
        Intent checkout = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals("com.razorpay.CheckoutActivity", checkout.getComponent().getClassName());
        JSONObject options = new JSONObject(checkout.getStringExtra("OPTIONS"));
        // Razorpay takes amounts in the smallest currency unit: ₹500 × 100 = 50000 paise.
        assertEquals(50000, options.getInt("amount"));
        // Expected validity is the current Unix time in seconds plus 300 days, formatted with the
        // same CommonMehthod helpers, so the strings compare exactly.
        String validity = CommonMehthod.getDateFromUnix(CommonMehthod.addDaysToUnixTimeStamp(System.currentTimeMillis() / 1000, 300));
        JSONObject notes = options.getJSONObject("notes");
        assertEquals(validity, notes.getString("validity"));
        assertEquals("Class - VI:Class - VII:Class - VIII:Class - IX:Class - X", notes.getString("primeClasses"));

        // No run pays: the test stands for razorpay's callbacks
        page.onPaymentError(0, "Payment cancelled by user");
        // The test reads the first child under FailedPayments and expects the chosen amount stored
        // as a number (Long 500), not as text.
        Map<?, ?> failed = (Map<?, ?>) FirebaseDatabase.readPath("FailedPayments").getValue();
        assertEquals(500L, ((Map<?, ?>) failed.values().iterator().next()).get("selectedAmount"));
        page.onPaymentSuccess("pay_test_1");
        Host.run(1000);
        SharedPreferences prefs = page.getSharedPreferences("userDetails", Context.MODE_PRIVATE);
        // The validity lands in the preferences, per class inside the UserPremiumClass JSON, and
        // in the user's Firestore document, whose premimum_class field holds that same JSON
        // string.
        assertEquals(validity, prefs.getString("UserPremiumValidity", ""));
        assertEquals(validity, new JSONObject(prefs.getString("UserPremiumClass", "")).getString("Class - IX"));
        Map<String, Object> user = FirebaseFirestore.readDocument("Users/student").getData();
        assertEquals(validity, user.get("validity"));
        assertEquals(prefs.getString("UserPremiumClass", ""), user.get("premimum_class"));
        // Here the amount is the string "500", keyed by the payment id passed to onPaymentSuccess.
        assertEquals("500", ((Map<?, ?>) FirebaseDatabase.readPath("SuccessfulPayments/pay_test_1").getValue()).get("amount"));
    }

    @Test
    public void qrOptionShowsItsFailure() {
        PurchaseAppPage page = Robolectric.buildActivity(PurchaseAppPage.class).setup().get();
        Host.run(1000);
        page.findViewById(R.id.qrPayButton).performClick();
        // Polls at most 100 rounds of Host.run(100) and stops as soon as the status text is
        // non-empty.
        for (int i = 0; i < 100 && text(page, R.id.paymentStatus).isEmpty(); i++) {
            Host.run(100); // QRCodeGeneration asks razorpay's API, which no run reaches
        }
        assertTrue(text(page, R.id.paymentStatus).startsWith("Could not make the QR code"));
    }
}
