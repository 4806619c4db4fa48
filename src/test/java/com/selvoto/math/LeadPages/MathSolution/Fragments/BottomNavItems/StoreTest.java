/*
 * Tests the bottom bar's PDF store and Prime status screens for a registered student, before and
 * after Prime is granted through the purchase page's success callback. Each screen opens on a
 * fresh home page built from the classes stored in preferences. Store rows are reached through the
 * first store page in CommonVariables.pdfItemsList. A last test counts Volley's cache dispatcher
 * threads to check that leaving and reopening the store leaves no extra request queues running.
 */
package com.selvoto.math.LeadPages.MathSolution.Fragments.BottomNavItems;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;
import com.selvoto.math.Common.CommonVariables;
import com.selvoto.math.Host;
import com.selvoto.math.LeadPages.AccountManagement.ProManagement.PurchaseAppPage;
import com.selvoto.math.LeadPages.MathSolution.EntryPages.BooksHolderPage;
import com.selvoto.math.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The bottom bar's PDF store and Prime status, before and after a purchase. */
@RunWith(RobolectricTestRunner.class)
public class StoreTest {

    @Before
    public void setUp() {
        Host.start();
        Host.registeredStudent();
    }

    /** Premium as only a payment gives it: the purchase page's success callback, called by the test. */
    private static void buyPrime() {
        // Opening the page and calling onPaymentSuccess writes the premium data the store and
        // status screens read.
        PurchaseAppPage page = Robolectric.buildActivity(PurchaseAppPage.class).setup().get();
        Host.run(1000);
        page.onPaymentSuccess("pay_store_test");
        Host.run(300);
    }

    private static BooksHolderPage openTab(int item) {
        // SPUserCLass supplies the student's stored classes for the home page's intent.
        String classes = RuntimeEnvironment.getApplication().getSharedPreferences("userDetails", Context.MODE_PRIVATE).getString("SPUserCLass", "");
        BooksHolderPage home = Robolectric.buildActivity(BooksHolderPage.class, new Intent().putExtra("WhichClass", classes)).setup().get();
        ((BottomNavigationView) home.findViewById(R.id.bottomNavigationView)).setSelectedItemId(item);
        Host.run(1500);
        return home;
    }

    /**
     * row is an adapter position; id 0 clicks the whole row, and any other id clicks that child
     * view.
     */
    private static void tap(int row, int id) {
        RecyclerView list = CommonVariables.pdfItemsList.get(0).getView().findViewById(R.id.sellPDFItemDisplay);
        // Waits at most 50 rounds of Host.run(100) for the row to be bound.
        for (int i = 0; i < 50 && list.findViewHolderForAdapterPosition(row) == null; i++) {
            Host.run(100); // a store page lists its books after 350 ms of real time, in an AsyncTask
        }
        View item = list.findViewHolderForAdapterPosition(row).itemView;
        (id == 0 ? item : item.findViewById(id)).performClick();
        Host.run(100);
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    @Test
    public void pdfStoreIsForPrimeClassesAndPaysTheCart() throws Exception {
        BooksHolderPage home = openTab(R.id.pdf_frags);
        assertEquals(5, ((TabLayout) home.findViewById(R.id.tablayoutPDF)).getTabCount());
        tap(0, 0);
        // Before Prime, tapping a book opens a dialog whose title mentions Prime, rather than
        // adding the book to the cart.
        assertTrue(text(ShadowDialog.getLatestDialog().findViewById(R.id.simple_dialogue_title)).contains("Prime"));

        buyPrime();
        home = openTab(R.id.pdf_frags);
        tap(0, 0);
        // After Prime, tapping rows 0 and 1 puts both in the cart, for a total of 88; tapping each
        // again removes it, back to 0.
        tap(1, 0);
        assertEquals("88/-", text(home.findViewById(R.id.totalPrice)));
        tap(0, 0);
        tap(1, 0);
        assertEquals("0/-", text(home.findViewById(R.id.totalPrice)));
        home.findViewById(R.id.buy_now_pdf_btn).performClick();
        // An empty cart refuses to open checkout.
        assertEquals("Select an item to buy !", ShadowToast.getTextOfLatestToast());

        // Added as row 1, then row 0, which is the order of the product ids sent to checkout.
        tap(1, 0);
        tap(0, 0);
        TabLayout classes = home.findViewById(R.id.tablayoutPDF);
        classes.getTabAt(4).select(); // another class's page is made; the cart and its total stay
        Host.run(1500);
        home.findViewById(R.id.buy_now_pdf_btn).performClick();
        Dialog cart = ShadowDialog.getLatestDialog();
        // (?s) lets .* cross line breaks, so the disclaimer must start with the total 88 and name
        // both books in this order.
        assertTrue(text(cart.findViewById(R.id.disclaimer)).matches("(?s)88 .*Geometry Notes.*Arithmetic Practice Set.*"));
        cart.findViewById(R.id.payNow).performClick();
        Host.run(100);
        Intent checkout = shadowOf(home).getNextStartedActivityForResult().intent;
        JSONObject options = new JSONObject(checkout.getStringExtra("OPTIONS"));
        // 88 rupees × 100 = 8800 paise.
        assertEquals(8800, options.getInt("amount"));
        assertEquals("[\"C6_PDF_2\",\"C6_PDF_1\"]", options.getJSONObject("notes").getString("productId"));

        classes.getTabAt(0).select();
        Host.run(1500);
        // Opens row 0's more_options, which shows that book's practice title and price.
        tap(0, R.id.more_options);
        assertEquals("Practice Arithmetic Practice Set", text(home.findViewById(R.id.bookNameIndicator)));
        assertEquals("49/-", text(home.findViewById(R.id.purchase_price)));
    }

    @Test
    public void primeStatusShowsGeneralThenLiveAndExpiredClasses() {
        BooksHolderPage home = openTab(R.id.prime_frag);
        assertEquals(View.VISIBLE, home.findViewById(R.id.nonPrimeView).getVisibility());
        home.findViewById(R.id.primeBtn_GeneralUser).performClick();
        assertEquals(PurchaseAppPage.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // An old class's premium, long expired, then a purchase for the present classes
        RuntimeEnvironment.getApplication().getSharedPreferences("userDetails", Context.MODE_PRIVATE).edit()
                .putString("UserPremiumClass", "{\"Class - XI\":\"01/01/2020\"}").commit();
        // The purchase adds the present classes while the expired Class - XI entry stays in the
        // stored JSON, as the checks below show.
        buyPrime();
        home = openTab(R.id.prime_frag);
        assertEquals(View.GONE, home.findViewById(R.id.nonPrimeView).getVisibility());
        // Only the purchased classes VI to X are listed as live; the expired class still appears
        // with its date.
        assertEquals("VI, VII, VIII, IX, X", text(home.findViewById(R.id.primeClasses)));
        assertTrue(text(home.findViewById(R.id.primeClassesWithValidity)).contains("Class - XI: 01/01/2020"));
        assertEquals("Some of your prime classes have expired", text(home.findViewById(R.id.prime_or_exp_indicator)));
        ImageView mark = home.findViewById(R.id.imageContainerMark);
        assertEquals(R.drawable.expired_user_mark, shadowOf(mark.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void theStoreEndsItsRequestThreadsWithItsView() {
        BottomNavigationView bar = openTab(R.id.pdf_frags).findViewById(R.id.bottomNavigationView);
        // Each started Volley RequestQueue runs one CacheDispatcher thread, so this counts live
        // queues.
        long before = requestThreads();
        for (int i = 0; i < 3; i++) {
            bar.setSelectedItemId(R.id.home_fragment);
            Host.run(300);
            bar.setSelectedItemId(R.id.pdf_frags);
            Host.run(1000);
        }
        // After three leave-and-return rounds the count must be unchanged, so each store view's
        // queue ends when its view goes.
        assertEquals(before, requestThreads());
    }

    private static long requestThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof com.android.volley.CacheDispatcher).count();
    }
}
