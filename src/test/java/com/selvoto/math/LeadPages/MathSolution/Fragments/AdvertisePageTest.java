/*
 * Hosts the ad page fragment in a bare FragmentActivity and calls the updatePayload method its
 * WebView exposes to JavaScript, as the remote page would. It then checks that config.json appears
 * in the app's external Documents folder. One test fetches the full payload from the service, asks
 * for one picture and compares the written config. The other sends a one-book payload and removes
 * the fragment at once, to show the write does not need the page to stay open.
 */
package com.selvoto.math.LeadPages.MathSolution.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Environment;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selvoto.math.Host;
import com.selvoto.math.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The ad page's updatePayload bridge: the payload's pictures downloaded, then the config written. */
@RunWith(RobolectricTestRunner.class)
public class AdvertisePageTest {

    @Test
    public void updatePayloadDownloadsThePicturesAndWritesTheConfig() throws Exception {
        Host.start();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        openPage(host);

        // The remote page hands over the newest config, with the count of pictures to fetch
        JsonObject payload;
        // The service's current payload is the starting point, so the written Version can be
        // compared with what was sent.
        try (InputStream in = new URL("https://service-host.example/ReActivation/MainAppService/PayloadDownloader").openStream()) {
            payload = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
        // Overwrites DownloadableImage with 1, the count of pictures the page is told to fetch.
        payload.addProperty("DownloadableImage", 1);
        updatePayload(host, payload.toString());
        Host.run(2000);

        File config = new File(host.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), "config.json");
        JsonObject written = JsonParser.parseString(new String(Files.readAllBytes(config.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        assertEquals(payload.get("Version"), written.get("Version"));
        // Index 3, the fourth Class - VI book, must now carry a content URI under the app's
        // FileProvider authority.
        JsonObject newBook = written.getAsJsonObject("Books").getAsJsonArray("Class - VI").get(3).getAsJsonObject();
        assertTrue(newBook.get("imageUri").getAsString().startsWith("content://com.selvoto.math.fileprovider/"));
    }

    @Test
    public void aPageClosedDuringTheDownloadsStillWritesTheConfig() throws Exception {
        Host.start();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AdvertisePage page = openPage(host);
        File config = new File(host.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), "config.json");
        // Deleted first, so the existence check below can only pass through this run's write.
        config.delete();

        String payload = "{\"DownloadableImage\": 1, \"Books\": {\"Class - VI\": [{\"ImageId\": "
                + "\"https://service-host.example/ReActivation/MainAppService/PayloadImages/c6_tp.png\"}]}}";
        updatePayload(host, payload);
        host.getSupportFragmentManager().beginTransaction().remove(page).commitNow(); // closed at once
        // Polls up to 10 rounds of Host.run(2000) and leaves early once the file exists.
        for (int i = 0; i < 10 && !config.exists(); i++) {
            Host.run(2000);
        }

        assertTrue(config.exists());
    }

    /** The ad page, added to the host activity with the address of the remote page. */
    private static AdvertisePage openPage(FragmentActivity host) {
        AdvertisePage page = new AdvertisePage();
        Bundle args = new Bundle();
        args.putString("urlToLoad", "https://service-host.example/ad.html");
        page.setArguments(args);
        // commitNow attaches the fragment synchronously, so its WebView can be looked up straight
        // after.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        return page;
    }

    /** What the remote page does: hands the payload to the page's "Android" bridge. */
    private static void updatePayload(FragmentActivity host, String payload) throws Exception {
        // getJavascriptInterface returns the object registered under "Android". getMethod finds
        // only a public method, and setAccessible lets invoke reach it even if the bridge's class
        // is not public.
        Object bridge = shadowOf((WebView) host.findViewById(R.id.advertisePage)).getJavascriptInterface("Android");
        Method updatePayload = bridge.getClass().getMethod("updatePayload", String.class);
        updatePayload.setAccessible(true);
        updatePayload.invoke(bridge, payload);
    }
}
