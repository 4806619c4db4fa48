/*
 * Opens the notices tab of the home page twice. The first time backend.port points at an
 * unreachable port, so the error view shows. The second time the port is restored, so the list
 * shows with the newest notice first, and the tab's icon and stored seen-count are updated.
 * CommonVariables.publicNotifications is emptied first, so the first page starts with no notices
 * in memory.
 */
package com.selvoto.math.LeadPages.MathSolution.Fragments.BottomNavItems;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.selvoto.math.Common.CommonVariables;
import com.selvoto.math.Host;
import com.selvoto.math.LeadPages.MathSolution.EntryPages.BooksHolderPage;
import com.selvoto.math.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Notices, from the bottom bar of the home page. */
@RunWith(RobolectricTestRunner.class)
public class NotificationFragsTest {

    /**
     * Builds a home page for two classes, waits for it to load and returns its bottom bar; the
     * rest of the page is reached through the bar's root view.
     */
    private static BottomNavigationView home() {
        BooksHolderPage home = Robolectric.buildActivity(BooksHolderPage.class,
                new Intent().putExtra("WhichClass", "Class - VI:Class - X")).setup().get();
        Host.run(1000);
        return home.findViewById(R.id.bottomNavigationView);
    }

    /**
     * The drawable resource the item's icon was made from.
     */
    private static int iconOf(MenuItem item) {
        return shadowOf(item.getIcon()).getCreatedFromResId();
    }

    @Test
    public void emptyImageThenTheNoticesNewestFirstAndTheIconResets() {
        Host.start();
        Host.registeredStudent();
        CommonVariables.publicNotifications.clear(); // a new process has fetched none yet
        String port = System.getProperty("backend.port");
        System.setProperty("backend.port", "1"); // the server out of reach
        BottomNavigationView bar = home();
        bar.setSelectedItemId(R.id.notification_frag);
        Host.run(300);
        assertEquals(View.VISIBLE, bar.getRootView().findViewById(R.id.notificationError).getVisibility());

        System.setProperty("backend.port", port);
        bar = home();
        MenuItem notices = bar.getMenu().findItem(R.id.notification_frag);
        // Before the tab is opened, the icon marks new notices.
        assertEquals(R.drawable.ic_new_notification, iconOf(notices));
        bar.setSelectedItemId(R.id.notification_frag);
        Host.run(300);
        View root = bar.getRootView();
        assertEquals(View.GONE, root.findViewById(R.id.notificationError).getVisibility());
        RecyclerView list = root.findViewById(R.id.publicNotification);
        // All four notices are listed, and the first row holds the newest date.
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("14/02/2025", ((TextView) list.getChildAt(0).findViewById(R.id.notificationDate)).getText().toString());
        // Once viewed, the icon reverts to the normal drawable. UserTotalPublicNotifications then
        // holds 4, the number just listed.
        assertEquals(R.drawable.bottom_nav_bg_notification_changer, iconOf(notices));
        assertEquals(4, bar.getContext().getSharedPreferences("userDetails", Context.MODE_PRIVATE)
                .getInt("UserTotalPublicNotifications", 0));
    }
}
