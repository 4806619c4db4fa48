/*
 * Shows a remote promotional page in a WebView, using the address from the "urlToLoad" argument,
 * and links that page to the app. The page calls back through a JavaScript bridge named Android.
 * It can hand over a JSON payload: the https image links in it are downloaded and stored locally,
 * and the payload is saved as config.json. It can also ask the host activity to close this
 * fragment. Link clicks never navigate inside the view; instead, two URL prefixes open a pricing
 * or a purchase screen. The host activity must be a ChapterWiseViewer, because closing and pricing
 * requests cast to it. A progress bar and a loading animation cover the page until it has finished
 * loading.
 */
package com.selvoto.math.LeadPages.MathSolution.Fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.airbnb.lottie.LottieAnimationView;
import com.selvoto.math.Common.CommonMehthod;
import com.selvoto.math.InventoryManagement.ImageDownloader;
import com.selvoto.math.LeadPages.AccountManagement.ProManagement.PurchaseAppPage;
import com.selvoto.math.LeadPages.MathSolution.MathViewers.ChapterWiseViewer;
import com.selvoto.math.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

public class AdvertisePage extends Fragment {
    /**
     * Both are read from the fragment arguments in onCreate; remoteURL stays null when no
     * arguments were given.
     */
    private String remoteURL;
    private String advType;
    private static final String TAG = "AdvertisePage";
    WebView advertisePage;
    LottieAnimationView animationViewProcessTime;
    ProgressBar progressBar;
    /**
     * The target count comes from the payload's DownloadableImage value; completedImages adds up
     * the counts reported by download callbacks until the two are equal.
     */
    int totalDownloadAbleImages;
    int completedImages=0;
    // The downloads outlive the page when it is closed early; they save through the app's context.
    Context appContext;



    public AdvertisePage() {


    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            remoteURL=getArguments().getString("urlToLoad");
            advType=getArguments().getString("advType");
        }

    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {


    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view= inflater.inflate(R.layout.fragment_advertise_page, container, false);
        // This is set before the page is loaded, so it already exists by the time the page can
        // call updatePayload.
        appContext = requireContext().getApplicationContext();
        advertisePage=(WebView)view.findViewById(R.id.advertisePage);
        animationViewProcessTime=(LottieAnimationView)view.findViewById(R.id.animationViewProcessTime);
        progressBar = (ProgressBar)view.findViewById(R.id.idPBLoading);
        // The bridge and clients are attached before remoteURL is loaded, so the page can use them
        // from its first script onward.
        webViewSetUp(advertisePage);
        advertisePage.loadUrl(remoteURL);
        progressBar.setMax(100);
        progressBar.setProgress(1);
        return view;
    }

    private void webViewSetUp(WebView webView) {
        webView.setVisibility(View.VISIBLE);

        // A bundled loading page is requested first; the loadUrl of remoteURL in onCreateView
        // follows right after and replaces it.
        webView.loadUrl("file:///android_asset/Loading/loading.html");

        webView.clearHistory();

        webView.clearCache(true);
        webView.setVerticalScrollBarEnabled(false);
        webView.getSettings().setDisplayZoomControls(false);
        // JavaScript must be on for the page to call the Android bridge below.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.clearCache(true);
        webView.setVerticalScrollBarEnabled(false);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setSupportMultipleWindows(true);
        webView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void updatePayload(String payload) {
                // The payload must be an object with a numeric DownloadableImage and a Books
                // object that maps each key to an array of objects, each carrying an ImageId
                // string. Bad JSON or a missing key throws at this point.
                JsonObject jsonObject = JsonParser.parseString(payload).getAsJsonObject();
                JsonObject booksArray = jsonObject.getAsJsonObject("Books");
                totalDownloadAbleImages =jsonObject.get("DownloadableImage").getAsInt();
                for (String key : booksArray.keySet()) {
                    JsonArray jsonArray = booksArray.getAsJsonArray(key);
                    for (JsonElement element : jsonArray) {
                        JsonObject localobject = element.getAsJsonObject();
                        String imageId = localobject.get("ImageId").getAsString();
                        // Only https links are fetched; other ImageIds are left unchanged and add
                        // nothing to the completed count, so the completion check matches only
                        // when DownloadableImage counts just these links.
                        if(imageId.startsWith("https://")){
                            ImageDownloader.getBitmapFromURL(imageId, new ImageDownloader.BitmapCallback() {
                                @Override
                                public void onBitmapLoaded(Bitmap bitmap) {
                                    // localobject is the element inside jsonObject itself, so the
                                    // imageUri added here becomes part of the JSON that is later
                                    // written to file.
                                    Uri uri = CommonMehthod.getLocalBitmapUri(bitmap,appContext);
                                    localobject.addProperty("imageUri",String.valueOf(uri));
                                }

                                @Override
                                public void totalCompletedImage(int completed) {
                                    // For example, with DownloadableImage 2 and two callbacks each
                                    // reporting 1, the sum goes to 1 and then 2, and the second
                                    // call saves the file and signals the page.
                                    completedImages=completedImages+completed;
                                    if(completedImages==totalDownloadAbleImages){
                                        writeJsonToFile(jsonObject,Environment.DIRECTORY_DOCUMENTS,"config.json");
                                        // This tells the page, through its getAndroidCommand
                                        // function, that every expected image has been handled.
                                        webView.loadUrl("javascript:getAndroidCommand('Complete')");
                                    }
                                }
                            });



                        }

                    }
                }
            }
            @JavascriptInterface
            public void crossClick(String msg){
                // Bridge methods are not called on the UI thread, so closing the fragment is
                // posted there; msg is not used.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ((ChapterWiseViewer)getActivity()).closeFragment();
                    }
                });

            }
        }, "Android");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true for every URL stops the WebView from navigating on its own; only
                // the two prefixes below lead anywhere, and all other links are dropped.
                if(url.startsWith("https://buy")) {
                    ((ChapterWiseViewer) getActivity()).openPricing(url);
                }else if(url.startsWith("https://on_the_spot_payment")) {
                    Intent intent=new Intent(getActivity(), PurchaseAppPage.class);
                    intent.putExtra("oneRupeePayment","1");
                    startActivity(intent);

                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {

                // page loaded: hide the progress bar and the loading animation
                progressBar.setVisibility(View.GONE);
                advertisePage.setVisibility(View.VISIBLE);
                animationViewProcessTime.setVisibility(View.GONE);
                animationViewProcessTime.cancelAnimation();
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // if our webview page is loading we are
                // setting our progress bar to visible.
                super.onPageStarted(view, url, favicon);
                progressBar.setVisibility(View.VISIBLE);
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // newProgress runs from 0 to 100, which matches the maximum set in onCreateView.
                progressBar.setProgress(newProgress);
            }
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                return super.onConsoleMessage(consoleMessage);
            }});
    }

    /**
     * Saves the object's JSON text as fileName in the app's external files folder for folderName
     * and returns the absolute path, or returns null after an IOException.
     */
    public String writeJsonToFile(JsonObject yourJsonObject, String folderName, String fileName) {
        try {
            // Passing a type to getExternalFilesDir gives a subfolder of the app-specific external
            // storage, which the app can write without a storage permission.
            File folder = appContext.getExternalFilesDir(folderName);

            // Check if the folder exists, and create it if it doesn't
            if (!folder.exists()) {
                folder.mkdirs();
            }

            File jsonFile = new File(folder, fileName);

            FileOutputStream fos = new FileOutputStream(jsonFile);
            // Closing the writer flushes the text and also closes fos; any existing file with the
            // same name is overwritten.
            try (OutputStreamWriter writer = new OutputStreamWriter(fos)) {
                writer.write(yourJsonObject.toString());
            }

            return jsonFile.getAbsolutePath(); // Return the absolute file path
        } catch (IOException e) {
            e.printStackTrace();
            return null; // Return null if an exception occurs
        }
    }



}
