package com.selvoto.math.LeadPages.OtherHelpers;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.selvoto.math.Host;
import com.selvoto.math.LeadPages.AccountManagement.UserRegistration;
import com.selvoto.math.LeadPages.MathSolution.EntryPages.BooksHolderPage;
import com.selvoto.math.R;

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
    public void registeredUserGoesHomeWithATabPerClass() {
        Host.registeredStudent();
        Activity home = launch(new Intent(Intent.ACTION_MAIN));
        assertEquals(BooksHolderPage.class, home.getClass());
        Host.run(1000);
        TabLayout tabs = home.findViewById(R.id.tablayout);
        assertEquals(5, tabs.getTabCount());
        assertEquals("Class - VI", tabs.getTabAt(0).getText().toString());
        assertEquals(5, ((ViewPager) home.findViewById(R.id.vpPager)).getAdapter().getCount());
    }
}
