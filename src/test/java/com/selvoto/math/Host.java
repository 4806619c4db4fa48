package com.selvoto.math;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import androidx.core.content.FileProvider;

import com.google.android.gms.auth.api.signin.AccountChooserActivity;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.firestore.FirebaseFirestore;
import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.Map;

import stubs.backend.Backend;

/**
 * The host's part, for the tests and the launcher: the backend stand-in, the main looper, the
 * activities an activity starts, and screenshots.
 */
public final class Host {
    private Host() {
    }

    /**
     * What the system and the servers give the app before it starts: the device's id, the
     * manifest's content providers (Robolectric installs none), and the backend stand-in with its
     * data at the seed. Google Play services are absent: their advertising-id service cannot be
     * bound (Razorpay's checkout would otherwise wait for it forever on the shared AsyncTask
     * thread).
     */
    public static void start() {
        // The same id that registeredStudent stores as UserRegisteredDeviceId, so the two match.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "sampledevice0001");
        // Picasso.get() takes its context from this provider, so it has to exist before any image
        // loads.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.selvoto.math.com.squareup.picasso");
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        // A new process: FileProvider keeps the roots of the last test's storage in a static cache.
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        try {
            // Without the backend no test can run, so an IOException fails at once.
            Backend.start();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        // Drops the cached Firebase clients so each test reads the newly seeded data.
        FirebaseFirestore.resetForTests();
        FirebaseDatabase.resetForTests();
    }

    /**
     * The profile a registration leaves on the device (as UserRegistration.storeData writes it) for
     * the seeded Users/student account: a registered student of classes VI to X, not premium.
     */
    public static void registeredStudent() {
        Context context = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the profile is in place before the activity under test
        // reads it.
        context.getSharedPreferences("userDetails", Context.MODE_PRIVATE).edit()
                .putString("SPUserName", "Sample Student")
                .putBoolean("SPUserAccountType", true)
                .putString("SPUserCLass", "Class - VI:Class - VII:Class - VIII:Class - IX:Class - X")
                .putString("UserImageProfile", "No Image")
                .putString("UserPremiumValidity", "AsNotPremium")
                .putString("SPUserPhoneNumber", "student")
                .putString("UserPremiumClass", "No Class")
                .putString("UserRegisteredDisplayedClass", "Class: 6 - 10")
                .putString("UserIdentificationPhoneNumber", "+919800000001")
                .putString("UserRegisteredDeviceId", "sampledevice0001")
                .commit();
        SharedPreferences main = context.getSharedPreferences("MySharedPrefs", Context.MODE_PRIVATE);
        // Without firstStart set to false, the next start counts as a first start.
        main.edit().putBoolean("firstStart", false).commit();
    }

    /**
     * Runs the main looper through the given time, giving background threads (the network, an
     * AsyncTask's work) real time as it goes: a fifth of it, at least 300 ms.
     */
    public static void run(long millis) {
        // Twenty slices, each idling millis/20 of looper time and then sleeping max(15,
        // millis/100) real ms. With run(3000), that is 150 ms per step and 30 ms sleeps, 600 ms
        // real in all.
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (int i = 0; i < 20; i++) {
            // Math.max keeps each step at least 1 ms, so run(10) still moves the clock.
            looper.idleFor(Duration.ofMillis(Math.max(1, millis / 20)));
            try {
                Thread.sleep(Math.max(15, millis / 100));
            } catch (InterruptedException e) {
                // Restores the interrupt flag. Each remaining sleep then throws at once, so the
                // loop finishes without waiting.
                Thread.currentThread().interrupt();
            }
        }
        // A last idle runs whatever the final sleep's background work posted.
        looper.idle();
    }

    /** Starts, as the system would, the activity that the given one started last; null if none. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Activity from) {
        // The started intent is taken off the queue, so a second call on the same activity sees
        // the next one or null.
        Intent next = shadowOf(from).getNextStartedActivity();
        // An intent naming no component, such as an implicit one, is not followed.
        if (next == null || next.getComponent() == null) {
            return null;
        }
        try {
            Class<T> type = (Class<T>) Class.forName(next.getComponent().getClassName());
            return Robolectric.buildActivity(type, next).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Runs, as the system would, the activity that the caller started for a result (an account or
     * number chooser), picks the first item the user is offered, and hands the result back.
     */
    public static void chooseFirst(Activity caller) {
        // If the caller started nothing for a result, this is null and the next line throws.
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        // The chooser is always AccountChooserActivity, whatever class the intent names.
        Activity chooser = Robolectric.buildActivity(AccountChooserActivity.class, started.intent).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // If the dialog is not showing, nothing is clicked and the chooser's current result is
        // passed back.
        if (dialog.isShowing()) {
            shadowOf(dialog).clickOnItem(0);
        }
        shadowOf(caller).receiveResult(started.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        // Gives the caller's result handling time to finish.
        run(1000);
    }

    /** Draws the activity's window into target/screens/NAME.png. */
    public static File screenshot(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        // createBitmap rejects a zero width or height, so the window must already be laid out.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory.
        File file = new File("target/screens", name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
