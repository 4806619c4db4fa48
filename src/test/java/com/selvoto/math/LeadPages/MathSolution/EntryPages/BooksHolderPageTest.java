/*
 * Checks the home page reached through the splash screen for a registered student. It covers the
 * class tabs and book grid, the notices badge and messaging topics, and where each drawer and
 * bottom-bar item leads. It also covers double back to exit, a notices reply missing fields, and
 * an early exit. setUp builds one home page shared by the tests, and the last two build further
 * pages with its intent. The notices test points backend.port at a local HttpServer for its
 * duration and puts the old value back in finally, so later tests reach the usual backend.
 */
package com.selvoto.math.LeadPages.MathSolution.EntryPages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.messaging.FirebaseMessaging;
import com.selvoto.math.Host;
import com.selvoto.math.InventoryManagement.UpdateAssetFrag;
import com.selvoto.math.LeadPages.AccountManagement.MyAccountFrag;
import com.selvoto.math.LeadPages.AccountManagement.ProManagement.PurchaseAppPage;
import com.selvoto.math.LeadPages.AccountManagement.ProManagement.ShowPricingWebView;
import com.selvoto.math.LeadPages.MathSolution.Fragments.BottomNavItems.NotificationFrags;
import com.selvoto.math.LeadPages.MathSolution.Fragments.BottomNavItems.PdfFrags;
import com.selvoto.math.LeadPages.MathSolution.Fragments.BottomNavItems.PrimeFrags;
import com.selvoto.math.LeadPages.OtherHelpers.FeedbackPage;
import com.selvoto.math.LeadPages.OtherHelpers.SplashScreen;
import com.selvoto.math.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The home page: a tab of books per class, the drawer, the notices, the topics, back. */
@RunWith(RobolectricTestRunner.class)
public class BooksHolderPageTest {
    /**
     * The home page started by the splash screen in setUp.
     */
    private BooksHolderPage home;

    @Before
    public void setUp() {
        Host.start();
        Host.registeredStudent();
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // The first wait lets the splash screen start the home page; the second lets that page
        // finish loading before any test looks at it.
        Host.run(3000);
        home = Host.follow(splash);
        Host.run(3000);
    }

    @Test
    public void eachClassHasATabOfItsBooks() {
        TabLayout tabs = home.findViewById(R.id.tablayout);
        // The five tabs run from Class - VI at index 0 to Class - X at index 4.
        assertEquals("Class - VI", tabs.getTabAt(0).getText().toString());
        assertEquals("Class - X", tabs.getTabAt(4).getText().toString());

        RecyclerView grid = home.findViewById(R.id.booksHolder);
        // The span lookup gives the header at position 0 a span of 2 and each book a span of 1, so
        // two books share each row under a full-width header.
        GridLayoutManager layout = (GridLayoutManager) grid.getLayoutManager();
        assertEquals(2, layout.getSpanSizeLookup().getSpanSize(0)); // the header spans the row
        assertEquals(1, layout.getSpanSizeLookup().getSpanSize(1));
        assertEquals("Text books", ((TextView) layout.findViewByPosition(0).findViewById(R.id.headerTitle)).getText().toString());
        // The first book in the grid is labelled Free and the second Prime.
        assertEquals("Free", ((TextView) layout.findViewByPosition(1).findViewById(R.id.primeFreeTextView)).getText().toString());
        assertEquals("Prime", ((TextView) layout.findViewByPosition(2).findViewById(R.id.primeFreeTextView)).getText().toString());

        // The notices the backend holds are more than the user has seen.
        MenuItem notices = ((BottomNavigationView) home.findViewById(R.id.bottomNavigationView)).getMenu().findItem(R.id.notification_frag);
        // getCreatedFromResId tells which drawable resource the icon was made from.
        assertEquals(R.drawable.ic_new_notification, shadowOf(notices.getIcon()).getCreatedFromResId());
        // containsAll only needs these three topics among the subscriptions; any others are
        // allowed.
        assertTrue(FirebaseMessaging.getInstance().getSubscribedTopics().containsAll(
                java.util.Arrays.asList("general", "Gen_Class_6_10", "studentAccount")));
    }

    /**
     * Fires a drawer item as if tapped and returns the next started activity.
     * getNextStartedActivity removes it from the shadow's queue, so each call sees only what its
     * own item started, or null if it started nothing.
     */
    private Intent drawer(int item) {
        ((NavigationView) home.findViewById(R.id.nav_view_main_page)).getMenu().performIdentifierAction(item, 0);
        Host.run(300);
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void drawerItemsOpenTheirScreens() {
        assertEquals(FeedbackPage.class.getName(), drawer(R.id.nav_send_feedback).getComponent().getClassName());
        assertEquals(PurchaseAppPage.class.getName(), drawer(R.id.nav_go_premimum).getComponent().getClassName());
        assertEquals(ShowPricingWebView.class.getName(), drawer(R.id.nav_show_pricing).getComponent().getClassName());
        assertEquals(Intent.ACTION_SEND, drawer(R.id.nav_share).getAction());
        assertEquals(Intent.ACTION_VIEW, drawer(R.id.nav_privacy_policy).getAction());
        // Update asset starts no activity; it swaps the fragment in rootLayoutTransaction instead.
        drawer(R.id.nav_update_asset);
        assertEquals(UpdateAssetFrag.class, home.getSupportFragmentManager().findFragmentById(R.id.rootLayoutTransaction).getClass());
    }

    @Test
    public void theBottomBarSwitchesScreensAndBackHome() {
        BottomNavigationView bar = home.findViewById(R.id.bottomNavigationView);
        // items and screens are paired by index, so an entry added to one needs its partner in the
        // other.
        int[] items = {R.id.pdf_frags, R.id.prime_frag, R.id.notification_frag, R.id.my_account_frag};
        Class<?>[] screens = {PdfFrags.class, PrimeFrags.class, NotificationFrags.class, MyAccountFrag.class};
        for (int i = 0; i < items.length; i++) {
            bar.setSelectedItemId(items[i]);
            Host.run(500);
            assertEquals(screens[i], home.getSupportFragmentManager().findFragmentById(R.id.rootLayoutTransaction).getClass());
        }
        bar.setSelectedItemId(R.id.home_fragment);
        Host.run(500);
        // Returning home is checked by an empty back stack, not by a fragment class.
        assertEquals(0, home.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void backTwiceExits() {
        // The first back press only warns with a toast; the second, straight after, finishes the
        // page.
        home.onBackPressed();
        assertEquals("Please press back again to exit", ShadowToast.getTextOfLatestToast());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void aNoticeReplyWithoutItsFieldsLeavesThePageUp() throws Exception {
        // Port 0 lets the system choose a free port, which is read back from getAddress and stored
        // in backend.port.
        com.sun.net.httpserver.HttpServer notices = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", 0), 0);
        notices.createContext(stubs.backend.Backend.BASE + "PublicNotice/", exchange -> {
            // The single notice holds only a date and none of the other fields.
            byte[] body = "{\"Data\": [{\"notificationDate\": \"01/03/2025\"}]}".getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        notices.start();
        String port = System.getProperty("backend.port");
        System.setProperty("backend.port", String.valueOf(notices.getAddress().getPort()));
        try {
            BooksHolderPage page = Robolectric.buildActivity(BooksHolderPage.class, home.getIntent()).setup().get();
            Host.run(1000);
            // The page still builds its five class tabs despite the incomplete notice.
            assertEquals(5, ((TabLayout) page.findViewById(R.id.tablayout)).getTabCount());
        } finally {
            System.setProperty("backend.port", port);
            notices.stop(0);
        }
    }

    @Test
    public void leavingBeforeTheBooksAreListedIsQuiet() {
        // Runs the page's whole lifecycle at once. The test asserts nothing and passes as long as
        // the wait below raises no exception.
        Robolectric.buildActivity(BooksHolderPage.class, home.getIntent()).setup().pause().stop().destroy();
        Host.run(1000); // the grids' 350 ms wait ends after their fragments have gone
    }
}
