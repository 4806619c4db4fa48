/*
 * Opens the pricing page from the home page's drawer for a registered student whose stored
 * displayed-class label has been removed. It then checks the package text and the URL loaded into
 * the WebView. It also checks that the label is rebuilt and written both to preferences and to the
 * user's Firestore document.
 */
package com.selvoto.math.LeadPages.AccountManagement.ProManagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.firestore.FirebaseFirestore;
import com.selvoto.math.Host;
import com.selvoto.math.LeadPages.MathSolution.EntryPages.BooksHolderPage;
import com.selvoto.math.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/** The drawer's pricing page. */
@RunWith(RobolectricTestRunner.class)
public class ShowPricingWebViewTest {

    @Before
    public void setUp() {
        Host.start();
        Host.registeredStudent();
    }

    @Test
    public void pricingShowsThePackagesAndMigratesAnOldAccount() {
        String classes = "Class - VI:Class - VII:Class - VIII:Class - IX:Class - X";
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("userDetails", Context.MODE_PRIVATE);
        // commit() rather than apply() writes the removal before the home page is built and reads
        // the preferences.
        prefs.edit().remove("UserRegisteredDisplayedClass").commit(); // an account from before displayed classes
        BooksHolderPage home = Robolectric.buildActivity(BooksHolderPage.class, new Intent().putExtra("WhichClass", classes)).setup().get();
        ((NavigationView) home.findViewById(R.id.nav_view_main_page)).getMenu().performIdentifierAction(R.id.nav_show_pricing, 0);
        Host.run(500);
        // The drawer action starts the pricing page from home; Host.follow returns that started
        // activity.
        ShowPricingWebView pricing = Host.follow(home);
        Host.run(1000);

        String text = ((TextView) pricing.findViewById(R.id.purchasePagePackageDetailsTextView)).getText().toString();
        // Passing text as the assertion message puts the whole package text in the failure report
        // if any of the three parts is missing.
        assertTrue(text, text.contains("Class VI, VII, VIII, IX, X") && text.contains("500 টাকার") && text.contains("900 টাকার"));
        String url = shadowOf((WebView) pricing.findViewById(R.id.showPriceWebView)).getLastLoadedUrl();
        // The URL carries the colon-joined classes, unencoded, and the account type as query
        // values.
        assertEquals("https://pricing-host.example/pricing/index_new_pricing_v1.html?classes=" + classes + "&accountType=Student", url);
        // The five classes VI to X are summarised as the range label "Class: 6 - 10", saved in the
        // preferences and pushed to Firestore as displayedClasses.
        assertEquals("Class: 6 - 10", prefs.getString("UserRegisteredDisplayedClass", ""));
        assertEquals(classes, prefs.getString("SPUserCLass", ""));
        Map<String, Object> user = FirebaseFirestore.readDocument("Users/student").getData();
        assertEquals(classes, user.get("studentClass"));
        assertEquals("Class: 6 - 10", user.get("displayedClasses"));
    }
}
