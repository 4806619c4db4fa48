/*
 * Drives the feedback page from the home page's drawer: picking an emoji, refusing an empty
 * opinion, reporting a lost connection in a snackbar, and sending on the snackbar's retry. One
 * test keeps the same page and opinion field through every step, so the order matters: the network
 * is removed before the first real send and restored only before the retry, and the record is then
 * read back from the "UserFeedbacks" path.
 */
package com.selvoto.math.LeadPages.OtherHelpers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.FirebaseDatabase;
import com.selvoto.math.Host;
import com.selvoto.math.LeadPages.MathSolution.EntryPages.BooksHolderPage;
import com.selvoto.math.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** Feedback, from the drawer of the home page. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackPageTest {

    /**
     * Reads the resource id Robolectric recorded when the view's drawable was created, so icons
     * are checked by resource and not by drawable instance.
     */
    private static int imageOf(Activity page, int id) {
        return shadowOf(((ImageView) page.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void marksTheEmojiChecksTheTextAndTheNetworkThenSends() {
        Host.start();
        Host.registeredStudent();
        BooksHolderPage home = Robolectric.buildActivity(BooksHolderPage.class,
                new Intent().putExtra("WhichClass", "Class - VI:Class - X")).setup().get();
        ((NavigationView) home.findViewById(R.id.nav_view_main_page)).getMenu().performIdentifierAction(R.id.nav_send_feedback, 0);
        Host.run(300);
        Activity page = Host.follow(home);
        assertEquals(FeedbackPage.class, page.getClass());

        page.findViewById(R.id.emojiFour).performClick();
        assertEquals(R.drawable.ic_face_ac_4, imageOf(page, R.id.emojiFour));
        assertEquals(R.drawable.ic_face_de_1, imageOf(page, R.id.emojiOne));
        EditText opinion = page.findViewById(R.id.userFeedbackEditText);
        page.findViewById(R.id.feedBackButton).performClick();
        // With the field still empty, the click leaves this error on the opinion field.
        assertEquals("Enter your opinion first", opinion.getError().toString());

        opinion.setText("Clear solutions, thanks");
        ConnectivityManager network = (ConnectivityManager) page.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the same network can be restored before the retry; setting null makes
        // getActiveNetworkInfo report no connection.
        NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        page.findViewById(R.id.feedBackButton).performClick();
        Host.run(300);
        assertEquals("You have no internet connection,check your network and try again.",
                ((TextView) page.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString());

        shadowOf(network).setActiveNetworkInfo(online);
        // The snackbar's action button retries the send, now with the network back.
        page.findViewById(com.google.android.material.R.id.snackbar_action).performClick(); // Retry
        Host.run(300);
        // Takes the first child under UserFeedbacks. The four fields are joined with | so one
        // assertion shows all of them on failure; the 4 comes from tapping emojiFour.
        DataSnapshot sent = FirebaseDatabase.readPath("UserFeedbacks").getChildren().iterator().next();
        Map<?, ?> feedback = (Map<?, ?>) sent.getValue();
        assertEquals("Clear solutions, thanks|4|Sample Student|student", feedback.get("studentFeedback") + "|"
                + feedback.get("emojiValue") + "|" + feedback.get("userName") + "|" + feedback.get("userContactId"));
        // After the send the field is emptied and emojiFour shows ic_face_de_4 again.
        assertEquals("", opinion.getText().toString());
        assertEquals(R.drawable.ic_face_de_4, imageOf(page, R.id.emojiFour));
    }
}
