/*
 * Opens ChapterWiseViewer the way a student would, from a Class X book tile on the home page. It
 * then checks the HTML loaded into web1, the cards placed in CommonVariables.questionDetailsList
 * and mathFragList, and what the viewer's JavaScript bridges, alert messages and share and report
 * buttons start. open does the navigation and sets the fields viewer and web, which every helper
 * reads, so each test calls open first. call and alert act for the page's script: call invokes a
 * bridge method by reflection, and alert hands a message to onJsAlert. RenderedWebView gives
 * WebViews a measured size in the one test configured with it.
 */
package com.selvoto.math.LeadPages.MathSolution.MathViewers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.firestore.FirebaseFirestore;
import com.selvoto.math.Common.CommonVariables;
import com.selvoto.math.Host;
import com.selvoto.math.LeadPages.AccountManagement.ProManagement.PurchaseAppPage;
import com.selvoto.math.LeadPages.MathSolution.EntryPages.BooksHolderPage;
import com.selvoto.math.LeadPages.MathSolution.Fragments.AdvertisePage;
import com.selvoto.math.LeadPages.MathSolution.Fragments.MathDetailsFragment;
import com.selvoto.math.LeadPages.OtherHelpers.SplashScreen;
import com.selvoto.math.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;

/** The solutions of a file: the request, the page and its bridges, the pager, the ad page. */
@RunWith(RobolectricTestRunner.class)
public class ChapterWiseViewerTest {
    /**
     * Sent as the WhichClass extra, with tab 4 as Class X; the closing test also uses it as the
     * child key under AlertDB/primeDetails.
     */
    private static final String STUDENT = "Class - VI:Class - VII:Class - VIII:Class - IX:Class - X";
    /**
     * Set by open and read by every helper; null until open has run.
     */
    private ChapterWiseViewer viewer;
    private WebView web;

    @Before
    public void setUp() {
        Host.start();
        Host.registeredStudent();
    }

    /** From the home page: Class X, a book tile, then an exercise of its first (open) chapter, or a later chapter's row. */
    private void open(int tile, int exercise) {
        BooksHolderPage home = Robolectric.buildActivity(BooksHolderPage.class, new Intent().putExtra("WhichClass", STUDENT)).setup().get();
        Host.run(1000);
        ((TabLayout) home.findViewById(R.id.tablayout)).getTabAt(4).select();
        Host.run(500);
        RecyclerView grid = ((Fragment) CommonVariables.mathItemsList.get(4)).getView().findViewById(R.id.booksHolder);
        // Waits until the tile itself has a bound view holder, up to 40 rounds, not just until the
        // grid has an adapter.
        waitFor(() -> grid.findViewHolderForAdapterPosition(tile) != null);
        grid.findViewHolderForAdapterPosition(tile).itemView.performClick();
        Host.run(1000);
        ExpandableListView list = home.findViewById(R.id.listView);
        // Child 0 is the open first chapter's group row and its exercises follow, so open(1, 1)
        // taps child 2, the second exercise, and open(1, 3) taps child 4, which the tests use as a
        // later chapter's row.
        View row = list.getChildAt(1 + exercise); // past the first chapter's exercises, a later chapter's row
        // If the row is not on screen, or its own click is not handled, the list's
        // performItemClick is used, which reaches the group and child click listeners.
        if (row == null || !row.performClick()) {
            list.performItemClick(row, 1 + exercise, list.getItemIdAtPosition(1 + exercise));
        }
        viewer = Host.follow(home);
        web = viewer.findViewById(R.id.web1);
        TextView status = viewer.findViewById(R.id.statusText);
        // These three conditions match the outcomes the tests check: page data, an error page
        // loaded by URL, or the offline status text.
        waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null || shadowOf(web).getLastLoadedUrl().contains("error")
                || status.getText().toString().startsWith("No internet"));
    }

    private void waitFor(java.util.function.BooleanSupplier condition) {
        // Checks the condition and calls Host.run(300) between checks, at most 40 times; on
        // timeout it returns quietly, so the assertions that follow report the failure.
        for (int i = 0; i < 40 && !condition.getAsBoolean(); i++) {
            Host.run(300);
        }
    }

    private String page() {
        // Throws a NullPointerException when nothing was loaded with loadDataWithBaseURL, so it is
        // only used after open has loaded data.
        return shadowOf(web).getLastLoadDataWithBaseURL().data;
    }

    /** What the page's script does: calls a method of a bridge the app gave the page. */
    private static void call(Object bridge, String method, Object... args) throws Exception {
        // getMethods lists public methods, inherited ones included, and every one with that name
        // is invoked with the same arguments; invoke throws if the arguments do not fit, and
        // nothing happens if no method has that name.
        for (Method m : bridge.getClass().getMethods()) {
            if (m.getName().equals(method)) {
                m.setAccessible(true);
                m.invoke(bridge, args);
            }
        }
    }

    private void alert(String message) {
        // Passes the message straight to the viewer's WebChromeClient as if the page had called
        // alert; the JsResult gets a receiver that does nothing.
        shadowOf(web).getWebChromeClient().onJsAlert(web, "about:blank", message, new JsResult(result -> { }));
        Host.run(300);
    }

    private String started() {
        // Removes the next started activity from the viewer's queue and returns only its class
        // name.
        return shadowOf(viewer).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void aFreeBooksCardsAreShownAndBecomeThePagersPages() {
        open(1, 0); // Ganit Prakash X, কষে দেখি 1.1
        // The page for file KD1.1 holds card KD1.1.3 and links the common script, and because the
        // book is free it shows no lock icon.
        assertTrue(page().contains("id=\"KD1.1.3\"") && page().contains("Setup_Files/commonScript.js"));
        assertFalse(page().contains("prime_user_mini.png"));
        // The cards are parsed into questionDetailsList in page order, and the pager gets one
        // fragment per card, so both lists have three entries.
        assertEquals(3, CommonVariables.questionDetailsList.size());
        assertEquals("KD1.1.2", CommonVariables.questionDetailsList.get(1).getId());
        assertTrue(CommonVariables.questionDetailsList.get(1).getAnswer().contains("x = 2"));
        assertEquals(3, CommonVariables.mathFragList.size());
    }

    @Test
    public void aPrimeBookIsLockedForAUserWithoutPremium() throws Exception {
        open(2, 0); // Ray & Martin X
        assertTrue(page().contains("prime_user_mini.png"));
        assertFalse(page().contains("x = 3"));
        // Acts as the page script does when card 0 is tapped; the pager's first fragment then
        // shows the premium image and the buyNow link in place of the answer.
        call(shadowOf(web).getJavascriptInterface("element"), "performClick", "0");
        Host.run(500);
        WebView card = CommonVariables.mathFragList.get(0).getView().findViewById(R.id.showMathWebView);
        String shown = shadowOf(card).getLastLoadDataWithBaseURL().data;
        assertTrue(shown.contains("premium_user.png") && shown.contains("href=\"https://buyNow\""));
        // The card's WebViewClient intercepts the buyNow link and starts PurchaseAppPage.
        shadowOf(card).getWebViewClient().shouldOverrideUrlLoading(card, "https://buyNow");
        assertEquals(PurchaseAppPage.class.getName(), started());

        // A while later, a recent purchase (AlertDB/primeDetails) shows in a sheet.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof BottomSheetDialog
                && ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext() == viewer);
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The sheet's studentName view shows the buyer name stored under AlertDB/primeDetails.
        assertTrue(((TextView) sheet.findViewById(R.id.studentName)).getText().toString().contains("Mr. Sen"));
    }

    @Test
    public void aPrimeOnlyCardInAFreeChapterLocksOnlyItself() {
        open(1, 3); // Ganit Prakash X, 3. Circles (a whole chapter): a free card, then a prime-only one
        // In this whole-chapter file, card 0 is free and its answer is shown, while only card 1 is
        // replaced by the buyNow link.
        assertTrue(page().contains("Exactly one.") && page().contains("prime_user_mini.png"));
        assertTrue(CommonVariables.questionDetailsList.get(0).getAnswer().contains("Exactly one."));
        assertTrue(CommonVariables.questionDetailsList.get(1).getAnswer().contains("href=\"https://buyNow\""));
    }

    @Test
    public void aClosedViewerLetsGoOfItsCardAndOfTheRecentPurchases() throws Exception {
        open(2, 0); // Ray & Martin X
        call(shadowOf(web).getJavascriptInterface("element"), "performClick", "0");
        Host.run(500);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof BottomSheetDialog
                && ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext() == viewer);
        Instrumentation system = ShadowInstrumentation.getInstrumentation();
        // Pause, stop and destroy are driven in that order through the instrumentation; after
        // destroy, the static ShowMathDetails.webView must be null.
        system.callActivityOnPause(viewer);
        system.callActivityOnStop(viewer);
        system.callActivityOnDestroy(viewer);
        assertNull(ShowMathDetails.webView);

        // Dialogs are counted first, then a new buyer name is written under AlertDB/primeDetails;
        // none of the dialogs after that count may belong to the destroyed viewer.
        int shown = ShadowDialog.getShownDialogs().size();
        FirebaseDatabase.getInstance().getReference("AlertDB").child("primeDetails").child(STUDENT).child("userName").setValue("Mrs. Roy");
        Host.run(500);
        assertTrue(ShadowDialog.getShownDialogs().stream().skip(shown).noneMatch(d -> ((ContextWrapper) d.getContext()).getBaseContext() == viewer));
    }

    @Test
    public void anOldPremiumAccountWhoseIdHasADotReadsThePrimeAnswers() throws Exception {
        // Premium from an older app: one class and its date, under an id with a dot.
        java.util.Map<String, Object> user = new java.util.HashMap<>(FirebaseFirestore.readDocument("Users/student").getData());
        user.put("premimum_class", "Class - X");
        user.put("validity", "31/12/2030");
        FirebaseFirestore.getInstance().document("Users/rupa.sen").set(user);
        RuntimeEnvironment.getApplication().getSharedPreferences("userDetails", 0).edit().putString("SPUserPhoneNumber", "rupa.sen")
                .putString("UserPremiumClass", "Class - X").putString("UserPremiumValidity", "31/12/2030").commit();
        // Running the splash turns premimum_class into a JSON object that maps the class to its
        // date, here Class - X to 31/12/2030, which the next lines parse back.
        Robolectric.buildActivity(SplashScreen.class).setup();
        Host.run(300);
        Object premium = FirebaseFirestore.readDocument("Users/rupa.sen").getData().get("premimum_class");
        assertEquals("31/12/2030", new JSONObject((String) premium).getString("Class - X"));

        open(2, 0); // Ray & Martin X
        // With that premium, the Ray & Martin page has no lock icon and carries the answer x = 3.
        assertFalse(page().contains("prime_user_mini.png"));
        assertTrue(page().contains("x = 3"));
    }

    @Test
    public void aFailedRequestShowsTheErrorPageWhoseRetryAsksAgain() throws Exception {
        open(1, 1); // কষে দেখি 1.2: the server has no such file
        // The error page is loaded by URL from the app's assets, so getLastLoadDataWithBaseURL
        // stays as it was.
        assertEquals("file:///android_asset/error_template.html", shadowOf(web).getLastLoadedUrl());
        // sendRefreshCommand first loads the loading page, checked right away, then asks for the
        // file again, which fails the same way and brings the error page back.
        call(shadowOf(web).getJavascriptInterface("element"), "sendRefreshCommand");
        assertEquals("file:///android_asset/Loading/loading.html", shadowOf(web).getLastLoadedUrl());
        waitFor(() -> shadowOf(web).getLastLoadedUrl().contains("error"));
        assertEquals("file:///android_asset/error_template.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void offlineItWaitsForTheNetwork() {
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        for (int type : new int[]{ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            // Both mobile and Wi-Fi are marked disconnected before open, so the viewer starts with
            // no network.
            shadowOf(network).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, NetworkInfo.State.DISCONNECTED));
        }
        open(1, 0);
        assertEquals("No internet connection", ((TextView) viewer.findViewById(R.id.statusText)).getText().toString());
        assertNull(shadowOf(web).getLastLoadDataWithBaseURL());

        // Connecting Wi-Fi alone, with no new tap, lets the viewer load the file, which then holds
        // card KD1.1.1.
        shadowOf(network).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertTrue(page().contains("id=\"KD1.1.1\""));
    }

    @Test
    public void thePagesMessagesDoWhatTheAppSays() throws Exception {
        // The permission is granted so that notifications posted in response to alerts can be read
        // from the shadow NotificationManager.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        open(1, 0);
        android.app.NotificationManager notifications = (android.app.NotificationManager) viewer.getSystemService(Context.NOTIFICATION_SERVICE);

        // Each alert text is a command the viewer parses; the trial message also sets
        // SelvoToTrialExpiryStatus in the DeviceIdStoreSelvoTo preferences.
        alert("Your trial has expired !");
        assertTrue(viewer.getSharedPreferences("DeviceIdStoreSelvoTo", 0).getBoolean("SelvoToTrialExpiryStatus", false));
        alert("PrimeEnds");
        alert("E-31/12/2030");
        java.util.List<String> titles = new java.util.ArrayList<>();
        shadowOf(notifications).getAllNotifications().forEach(n -> {
            titles.add(n.extras.getString("android.title"));
            assertNotNull(notifications.getNotificationChannel(n.getChannelId()));
        });
        // Three alerts give three notifications, and their titles are compared after sorting so
        // that posting order does not matter; each notification must also name a channel that
        // exists.
        titles.sort(null);
        assertEquals(java.util.Arrays.asList("Renew Membership", "Renew Membership", "Your trial period has expired !"), titles);

        // Classes joined by $, then ##, then a date: Class - X$Class - IX##31/12/2030 stores
        // UserPremiumClass as Class - X:Class - IX and UserPremiumValidity as 31/12/2030, and
        // takeInventoryVersion:3 stores 3.
        alert("Class - X$Class - IX##31/12/2030");
        alert("takeInventoryVersion:3");
        assertEquals("Class - X:Class - IX", viewer.getSharedPreferences("userDetails", 0).getString("UserPremiumClass", ""));
        assertEquals("31/12/2030", viewer.getSharedPreferences("userDetails", 0).getString("UserPremiumValidity", ""));
        assertEquals(3, viewer.getSharedPreferences("userDetails", 0).getInt("SelvoToNewInventoryVersion", 0));

        // The amount is the part between the underscores and is sent in the currency's smallest
        // unit: 49 × 100 = 4900 in the OPTIONS JSON of the checkout intent, which is started for a
        // result.
        alert("SpotPayment_49_31/12/2030");
        Intent checkout = shadowOf(viewer).getNextStartedActivityForResult().intent;
        assertEquals("com.razorpay.CheckoutActivity", checkout.getComponent().getClassName());
        assertEquals(4900, new JSONObject(checkout.getStringExtra("OPTIONS")).getInt("amount"));
    }

    /** The host lays out and renders no page: here a page gets its view's size and a short page's height. */
    @Implements(WebView.class)
    public static class RenderedWebView extends ShadowWebView {
        /**
         * The shadowed WebView; its PrivateAccess reaches View's own setMeasuredDimension and
         * setFrame.
         */
        @RealObject
        WebView real;

        @Implementation
        protected void onMeasure(int width, int height) {
            // Takes the size from each MeasureSpec whatever its mode, so an exact 1080-pixel width
            // measures 1080, and an UNSPECIFIED spec gives its size field.
            real.new PrivateAccess().setMeasuredDimension(View.MeasureSpec.getSize(width), View.MeasureSpec.getSize(height));
        }

        @Implementation
        protected boolean setFrame(int left, int top, int right, int bottom) {
            // Passes layout to View's own setFrame, so the view keeps the bounds it is laid out
            // with.
            return real.new PrivateAccess().super_setFrame(left, top, right, bottom);
        }

        @Implementation
        protected int getContentHeight() {
            // Every page reports a content height of 400 at scale 1, so content height times scale
            // is 400 pixels.
            return 400;
        }

        @Implementation
        protected float getScale() {
            return 1f;
        }
    }

    @Test
    @Config(shadows = RenderedWebView.class)
    public void aTappedCardOpensThePagerAtItAndSharesIt() throws Exception {
        open(1, 0);
        // Tapping card 1 through the bridge opens the pager at item 1 and sets the static
        // MathDetailsFragment.currentMathId to that card's id.
        call(shadowOf(web).getJavascriptInterface("element"), "performClick", "1");
        Host.run(500);
        ViewPager pager = viewer.findViewById(R.id.vpPager);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("KD1.1.2", MathDetailsFragment.currentMathId);
        WebView card = CommonVariables.mathFragList.get(1).getView().findViewById(R.id.showMathWebView);
        assertTrue(shadowOf(card).getLastLoadDataWithBaseURL().data.contains("x = 2"));

        // Paging to item 2 moves currentMathId to KD1.1.3, so the id follows the visible page.
        pager.setCurrentItem(2);
        Host.run(500);
        assertEquals("KD1.1.3", MathDetailsFragment.currentMathId);

        viewer.findViewById(R.id.shareMath).performClick();
        Intent chooser = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", share.getType());
        assertNotNull(share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void aReportNeedsAReasonAndReachesErrorReports() throws Exception {
        open(1, 0);
        // Card 2 is opened first, so the report is filed against KD1.1.3.
        call(shadowOf(web).getJavascriptInterface("element"), "performClick", "2");
        Host.run(500);
        viewer.findViewById(R.id.reportMath).performClick();
        Dialog report = ShadowDialog.getLatestDialog();
        View submit = report.findViewById(R.id.submitBtn);
        // Submit stays disabled after choosing the Others reason and is enabled only once a
        // comment is typed.
        assertFalse(submit.isEnabled());
        report.findViewById(R.id.othersProblem).performClick();
        assertFalse(submit.isEnabled());
        ((EditText) report.findViewById(R.id.commentsBoxNew)).setText("The last step is wrong");
        assertTrue(submit.isEnabled());
        submit.performClick();
        Host.run(500);

        DataSnapshot reports = FirebaseDatabase.readPath("Error_Reports");
        java.util.Iterator<DataSnapshot> all = reports.getChildren().iterator();
        DataSnapshot sent = all.next();
        // Exactly one child exists under Error_Reports; it holds the card id, the report type and
        // the typed message, and the dialog closes after sending.
        assertFalse(all.hasNext());
        assertEquals("KD1.1.3", sent.child("mathId").getValue());
        assertEquals("Others Error", sent.child("reportType").getValue());
        assertEquals("The last step is wrong", sent.child("reportmessage").getValue());
        assertFalse(report.isShowing());
    }

    @Test
    public void anAdPageOpensFromAPaymentRequestAndClosesOnItsCross() throws Exception {
        open(1, 0);
        // The text after ## is the ad page's URL; the viewer places an AdvertisePage fragment in
        // rootLayout that loads it.
        alert("PaymentRequest##https://service-host.example/offer.html");
        AdvertisePage ad = (AdvertisePage) viewer.getSupportFragmentManager().findFragmentById(R.id.rootLayout);
        WebView adWeb = ad.getView().findViewById(R.id.advertisePage);
        assertEquals("https://service-host.example/offer.html", shadowOf(adWeb).getLastLoadedUrl());

        // In the ad page too, the buyNow link is intercepted and starts PurchaseAppPage.
        shadowOf(adWeb).getWebViewClient().shouldOverrideUrlLoading(adWeb, "https://buyNow");
        assertEquals(PurchaseAppPage.class.getName(), started());
        // crossClick on the page's Android bridge removes the fragment, leaving nothing in
        // rootLayout.
        call(shadowOf(adWeb).getJavascriptInterface("Android"), "crossClick", "close");
        Host.run(500);
        assertEquals(null, viewer.getSupportFragmentManager().findFragmentById(R.id.rootLayout));
    }
}
