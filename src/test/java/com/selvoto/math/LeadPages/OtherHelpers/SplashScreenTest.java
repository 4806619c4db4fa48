/*
 * Checks where SplashScreen sends a user on launch: a first start to registration, a registered
 * student to the home page with every class, an invite link onward with its referrer, and a
 * purchasePage link straight to the purchase page.
 */
package com.selvoto.math.LeadPages.OtherHelpers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.selvoto.math.Host;
import com.selvoto.math.LeadPages.AccountManagement.ProManagement.PurchaseAppPage;
import com.selvoto.math.LeadPages.AccountManagement.UserRegistration;
import com.selvoto.math.LeadPages.MathSolution.EntryPages.BooksHolderPage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Launch: where the splash screen sends a user. */
@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

    @Before
    public void setUp() {
        Host.start();
    }

    /**
     * Builds and starts the splash, runs Host for 3000, then follows the splash to the activity it
     * started.
     */
    private Activity launch(Intent intent) {
        Activity splash = Robolectric.buildActivity(SplashScreen.class, intent).setup().get();
        Host.run(3000);
        return Host.follow(splash);
    }

    @Test
    public void firstStartGoesToRegistration() {
        assertEquals(UserRegistration.class, launch(new Intent(Intent.ACTION_MAIN)).getClass());
    }

    @Test
    public void linksOpenThePurchasePageOrCarryTheReferrer() {
        Intent invite = new Intent(Intent.ACTION_VIEW, Uri.parse("https://app-site.example/?invitedby=friend01"));
        // The invitedby query value, friend01, reaches the next page as its ReferredBy extra.
        assertEquals("friend01", launch(invite).getIntent().getStringExtra("ReferredBy"));

        Activity splash = Robolectric.buildActivity(SplashScreen.class,
                new Intent().putExtra("linkToNavigate", "purchasePage")).setup().get();
        // No Host.run here: the purchase page is already the next started activity right after
        // setup.
        assertEquals(PurchaseAppPage.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aRegisteredUserGoesHome() {
        Host.registeredStudent();
        Activity home = launch(new Intent(Intent.ACTION_MAIN));
        assertEquals(BooksHolderPage.class, home.getClass());
        // A registered student's home page gets all five classes, VI through X, joined with
        // colons.
        assertEquals("Class - VI:Class - VII:Class - VIII:Class - IX:Class - X", home.getIntent().getStringExtra("WhichClass"));
    }
}
