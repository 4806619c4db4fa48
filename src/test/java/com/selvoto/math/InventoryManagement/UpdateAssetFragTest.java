/*
 * Drives the asset update page on a registered student's home page under Robolectric, switching
 * the shadow connectivity state to force the page's offline message and a retry. The first test
 * goes offline, comes back online and applies the newer config. It then restarts through the
 * splash screen, checks that the rebuilt pager shows the Model Test Papers VI title, and reopens
 * the page from a push link's extra, expecting nothing newer. The second test gives the device
 * Wi-Fi and no mobile radio and makes the server fail the check. It then expects the same offline
 * message and a working retry. Each test calls Host.start first.
 */
package com.selvoto.math.InventoryManagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.selvoto.math.Host;
import com.selvoto.math.LeadPages.MathSolution.EntryPages.BooksHolderPage;
import com.selvoto.math.LeadPages.OtherHelpers.SplashScreen;
import com.selvoto.math.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The asset (config.json) update, from the home page's drawer and from a push message's link. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp") // the home grid shows the class's every book
public class UpdateAssetFragTest {

    /**
     * Depth-first search of the view tree for a TextView whose text equals the given string
     * exactly; a view that is not a ViewGroup fails the loop condition, which ends the recursion
     * there.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return true;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
        }
        return false;
    }

    @Test
    public void offersTheNewerConfigWhichTheRestartShows() {
        Host.start();
        Host.registeredStudent();
        // WhichClass carries the same internal class list that registeredStudent stores in the
        // profile.
        BooksHolderPage home = Robolectric.buildActivity(BooksHolderPage.class,
                new Intent().putExtra("WhichClass", "Class - VI:Class - VII:Class - VIII:Class - IX:Class - X")).setup().get();
        ConnectivityManager network = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The connected mobile info is kept so the retry can put it back.
        NetworkInfo online = network.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // Mobile is marked disconnected before the page opens, so its first check reports no
        // internet.
        shadowOf(network).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
        ((NavigationView) home.findViewById(R.id.nav_view_main_page)).getMenu().performIdentifierAction(R.id.nav_update_asset, 0);
        Host.run(1000);
        TextView status = home.findViewById(R.id.processDisplayText);
        assertEquals(UpdateAssetFrag.noInternetText, status.getText().toString());

        // Restoring the saved info brings the device back online; tapping the status text retries
        // the check.
        shadowOf(network).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, online);
        status.performClick(); // retry
        Host.run(1000);
        assertEquals("Update available !", status.getText().toString());
        // The success text is asserted with no looper run, so applying the update sets it at once.
        home.findViewById(R.id.updateAsset).performClick();
        assertEquals(UpdateAssetFrag.successfulText, status.getText().toString());

        // A further tap on the status text restarts: home starts the splash screen, which after
        // its wait starts the next page, whose pager must show the title from the applied config.
        status.performClick(); // restart
        Activity splash = Host.follow(home);
        Host.run(3000);
        Activity again = Host.follow(splash);
        Host.run(1000);
        assertTrue(shows(again.findViewById(R.id.vpPager), "Model Test Papers VI"));

        // The "updateAsset" link of a push message opens the page: nothing newer now
        splash = Robolectric.buildActivity(SplashScreen.class, new Intent().putExtra("linkToNavigate", "updateAsset")).setup().get();
        // The splash reads linkToNavigate and, after its wait, opens the page the link names; the
        // config applied above leaves nothing newer.
        Host.run(3000);
        again = Host.follow(splash);
        Host.run(1000);
        assertEquals("Your assets are already updated !", ((TextView) again.findViewById(R.id.processDisplayText)).getText().toString());
    }

    @Test
    public void aWifiOnlyDeviceIsOfferedARetryWhenTheCheckFails() {
        Host.start();
        Host.registeredStudent();
        BooksHolderPage home = Robolectric.buildActivity(BooksHolderPage.class,
                new Intent().putExtra("WhichClass", "Class - VI:Class - VII:Class - VIII:Class - IX:Class - X")).setup().get();
        ConnectivityManager network = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null entry for mobile stands for a device without that radio, leaving Wi-Fi as the
        // only connected network.
        shadowOf(network).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null); // no mobile radio
        shadowOf(network).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The property makes the server fail the check; it is cleared in finally so the retry and
        // later tests see the normal assets.
        System.setProperty("backend.assets", "target/no-such-folder"); // the server fails the check
        TextView status;
        try {
            ((NavigationView) home.findViewById(R.id.nav_view_main_page)).getMenu().performIdentifierAction(R.id.nav_update_asset, 0);
            Host.run(1000);
            status = home.findViewById(R.id.processDisplayText);
            // A failed check shows the same text as being offline, and that text keeps its retry
            // tap.
            assertEquals(UpdateAssetFrag.noInternetText, status.getText().toString());
        } finally {
            System.clearProperty("backend.assets");
        }
        // With the property cleared, the retry reaches the assets and finds the update.
        status.performClick(); // retry
        Host.run(1000);
        assertEquals("Update available !", status.getText().toString());
    }
}
