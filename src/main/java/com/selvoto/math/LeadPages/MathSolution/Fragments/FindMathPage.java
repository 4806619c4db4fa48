/*
 * Shows the worked answer for one maths problem inside a WebView, gated by the user's premium
 * status and class. onCreate checks the stored premium value, resolves chapter, serial and element
 * id through MathIdToChapterSender, then calls searchAnswer, which shows a searching or
 * no-internet state and calls fetchValues. fetchValues parses the exercise number and decides
 * between the purchase page and fetchValueAndPostIt. That method activates Remote Config, and
 * postUrlToWebview copies the server keys, credentials and base path into fields before starting
 * singleMathFetcher. The task POSTs to the server, extracts one element by id, and
 * prepareAndLoadData wraps it in a MathJax page for the WebView.
 */
package com.selvoto.math.LeadPages.MathSolution.Fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.HttpAuthHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RawRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.airbnb.lottie.LottieAnimationView;
import com.selvoto.math.Common.CommonMehthod;
import com.selvoto.math.Common.CommonVariables;
import com.selvoto.math.Common.Script;
import com.selvoto.math.LeadPages.AccountManagement.ProManagement.PurchaseAppPage;
import com.selvoto.math.LeadPages.MathSolution.Utilities.MathIdToChapterSender;
import com.selvoto.math.R;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.watermark.androidwm_light.WatermarkBuilder;
import com.watermark.androidwm_light.bean.WatermarkImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.codec.binary.Base64;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class FindMathPage extends AppCompatActivity {

    /**
     * Desktop browser user agent sent with the Jsoup POST in singleMathFetcher.
     */
    private final String USER_AGENT = "Mozilla/5.0 (Windows NT 10.0; WOW64; rv:65.0) Gecko/20100101 Firefox/65.0";

    /**
     * These six fields stay null until postUrlToWebview copies them from Remote Config, so
     * singleMathFetcher must only run after that copy.
     */
    String mathFinderclassKey = null;
    String mathFinderMathIdKey = null;
    String folderAuthUserName = null;
    String folderAuthPassword = null;
    String phpUrl = null;
    String concreteBase = null;

    /**
     * Filled from the launching intent in onCreate and read by nearly every later step.
     */
    String receivedText;
    String receivedClass;
    String premimumClass;

    /**
     * Set only when the server POST returns a document; onPostExecute treats null as an
     * unreachable server.
     */
    Element gotBody = null;

    MathIdToChapterSender mathIdToChapterSender;

    WebView webView;
    String finalNumberToThrow = null;
    String serialNumberWithOutChapterNumber;
    LottieAnimationView lottieAnimationView;
    TextView currentStatus;



    ImageView shareImage;
    private Animation fadein;


    Toolbar toolbar;
    TextView chapterNamePreview;
    RelativeLayout topLayout;

    /**
     * Id of the single element taken from the server response, supplied by MathIdToChapterSender.
     */
    private String idToFind = null;

    private String charsBeforeDot = null;
    String linkFetchedClass = null;
    private boolean isComingFromLink = false;

    /**
     * Credentials the WebViewClient returns to HTTP auth challenges; null until postUrlToWebview
     * has read them.
     */
    private String authSrcU = null;
    private String authSrcP = null;



    /**
     * Shared instance used for both the fetch in fetchValueAndPostIt and the reads in
     * postUrlToWebview.
     */
    FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Must come before the WebView is inflated so getBitmapFromView can draw the whole page,
        // not just the visible part.
        WebView.enableSlowWholeDocumentDraw();
        setContentView(R.layout.activity_find_math_page);
        // Runs before anything else touches the views, because the catch branch and searchAnswer
        // use them.
        initSetup();

        // FLAG_SECURE blocks screenshots and screen recording of the answer.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE
        );


        Intent gettingRawDataAndClassChoice = getIntent();

        receivedText = gettingRawDataAndClassChoice.getStringExtra("RawText");
        receivedClass = gettingRawDataAndClassChoice.getStringExtra("getDesiredClass");
        isComingFromLink = gettingRawDataAndClassChoice.getBooleanExtra("comingByLink", false);

        mathIdToChapterSender = new MathIdToChapterSender(receivedClass, receivedText);





        // A missing premium value defaults to "AsNotPremium", so a user with no stored status is
        // sent to the purchase page and this activity closes.
        SharedPreferences mSharedPref = getSharedPreferences("userDetails", Context.MODE_PRIVATE);
        String userPremiumValidity = mSharedPref.getString("UserPremiumValidity", "AsNotPremium");

        if (userPremiumValidity.equals("AsNotPremium")) {
            Intent intent = new Intent(FindMathPage.this, PurchaseAppPage.class);
            intent.putExtra("sendToPremium","Pre");
            startActivity(intent);
            finish();
        } else {
            // Any exception from the chapter, serial or finder lookups lands in the catch and
            // shows the no-result animation instead of searching.
            try {
                finalNumberToThrow = mathIdToChapterSender.getChapterName();
                serialNumberWithOutChapterNumber = mathIdToChapterSender.getSerialNumber();
                idToFind = mathIdToChapterSender.getFinder();
                searchAnswer();
            } catch (Exception e) {
                lottieAnimationView.setVisibility(View.VISIBLE);
                lottieAnimationView.setAnimation(R.raw.noresult);
                lottieAnimationView.playAnimation();
                currentStatus.setText("No information found for the requested serial number.");
            }


            buildBannerAd();

        }

    }
    /**
     * The two higher classes show the chapter through getDisplayChapterForHigherClass; all other
     * classes show finalNumberToThrow. Without internet, the WebView is hidden and the no-internet
     * status is shown, which answerSearchingVisibility makes tappable for a retry.
     */
    private void searchAnswer(){
        if (receivedClass.equals("Class - XI") | receivedClass.equals("Class - XII")) {
            if (CommonMehthod.isInternetOn(FindMathPage.this)) {
                answerSearchingVisibility("Searching...\n" + mathIdToChapterSender.getDisplayChapterForHigherClass() + "\n দাগ নম্বর : " + serialNumberWithOutChapterNumber + "\nPlease wait...", R.raw.searching);
                fetchValues();
            } else {
                webView.setVisibility(View.GONE);
                answerSearchingVisibility("No internet connection.\nTap to retry.", R.raw.no_internet);
            }
        } else {
            if (CommonMehthod.isInternetOn(FindMathPage.this)) {
                answerSearchingVisibility("Searching...\n" + finalNumberToThrow + "\n দাগ নম্বর : " + serialNumberWithOutChapterNumber + "\nPlease wait...", R.raw.searching);
                fetchValues();
            } else {
                webView.setVisibility(View.GONE);
                answerSearchingVisibility("No internet connection.\nTap to retry.", R.raw.no_internet);
            }
        }

    }
    private void initSetup() {
        webView = findViewById(R.id.web1);
        lottieAnimationView = findViewById(R.id.searchAnimation);
        currentStatus = findViewById(R.id.currentStatusTextView);

        shareImage = (ImageView) findViewById(R.id.shareSingleMath);
        shareImage.setVisibility(View.GONE);

        // Loaded for the share button, which starts hidden.
        fadein = AnimationUtils.loadAnimation(this, R.anim.share_button_animation);

        chapterNamePreview = findViewById(R.id.chapterDisplayerGotSolution);
        toolbar = findViewById(R.id.toolbarGotSolution);
        topLayout = findViewById(R.id.gotSolutionTopLayout);


        lottieAnimationView.setAnimation(R.raw.searching);
        chapterNamePreview.setVisibility(View.GONE);
        topLayout.setVisibility(View.INVISIBLE);


        // Premium class string is later checked with contains against receivedClass to decide
        // access in fetchValues.
        SharedPreferences mSharedPref = getSharedPreferences("userDetails", Context.MODE_PRIVATE);
        premimumClass = mSharedPref.getString("UserPremiumClass", "No Class");

        webView.getSettings().setBuiltInZoomControls(true);
        webView.clearHistory();

        webView.clearCache(true);

        webView.setVerticalScrollBarEnabled(false);
        webView.getSettings().setDisplayZoomControls(false);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);


        webView.clearHistory();

        webView.clearCache(true);

        webView.setVerticalScrollBarEnabled(false);
        webView.getSettings().setDisplayZoomControls(false);

        // Every HTTP auth challenge from any host the page loads is answered with the credentials
        // taken from Remote Config.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedHttpAuthRequest(WebView view,
                                                  HttpAuthHandler handler, String host, String realm) {
                handler.proceed(authSrcU,
                        authSrcP);
            }

        });



    }

    /**
     * Packs class, raw text and the isKosedekhi flag, separated by colons, into one user_class
     * query value, and requires app version 22 or newer to open it.
     */
    private Uri buildDynamicLink() {
        Uri link = FirebaseDynamicLinks.getInstance()
                .createDynamicLink()
                .setLink(Uri.parse("https://mathapp.example/?user_class=" + receivedClass + ":" + receivedText + ":" + CommonVariables.isKosedekhi))
                .setDomainUriPrefix("https://mathapp-links.example")
                .setAndroidParameters(new DynamicLink.AndroidParameters.Builder("com.selvoto.math").setMinimumVersion(22)
                        .build())
                .buildDynamicLink()
                .getUri();

        return link;
    }
    /**
     * Writes the bitmap as a full-quality PNG with a timestamped name into the app's external
     * Pictures folder. It returns null if writing throws IOException.
     */
    public Uri getLocalBitmapUri(Bitmap bmp) {
        Uri bmpUri = null;
        try {
            File file =  new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "share_image_" + System.currentTimeMillis() + ".png");
            FileOutputStream out = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                bmpUri = FileProvider.getUriForFile(this, "com.selvoto.math.fileprovider", file);
            } else {
                bmpUri = Uri.fromFile(file);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bmpUri;
    }
    private void buildBannerAd() {

    }
    /**
     * Measuring with UNSPECIFIED specs gives the WebView's full content size, so the bitmap covers
     * the whole rendered answer rather than the screen area.
     */
    private Bitmap getBitmapFromView(WebView view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED));

        Bitmap returnedBitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);

        Paint paint = new Paint();
        canvas.drawBitmap(returnedBitmap, 0, returnedBitmap.getHeight(), paint);
        view.draw(canvas);
        Bitmap watermarkedImage = null;
        // Position and size are fractions of the base image, so the watermark sits a quarter in
        // from the left, 40% down, at half the image's size.
        WatermarkImage watermarkImage = new WatermarkImage(FindMathPage.this, R.drawable.water_mark)
                .setPositionX(0.25)
                .setPositionY(0.4)
                .setSize(0.5);
        watermarkedImage = WatermarkBuilder.create(FindMathPage.this, returnedBitmap)
                .loadWatermarkImage(watermarkImage)
                .getWatermark()
                .getOutputImage();
        return watermarkedImage;
    }
    /**
     * Turns the exercise number into an int and applies the access rules. For example, a general
     * user asking for exercise 3 goes to the purchase page.
     */
    private void fetchValues() {



        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        // With a 3600-second minimum interval, fetchAndActivate reuses cached values fetched
        // within the last hour.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder().setMinimumFetchIntervalInSeconds(3600).build();

        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);
        int valueToCompare = 100;
        String remainingNumber = null;

        // Extract the exercise number from the chapter name
        if (receivedClass.equals("Class - XI") | receivedClass.equals("Class - XII")) {
            // Takes the second character of the first two, so a chapter value starting "05" gives
            // "5".
            remainingNumber = finalNumberToThrow.substring(0, 2).substring(1, 2);
        } else {
            // For other classes one of the two Bengali labels plus its space is stripped, for
            // example label followed by "3.2" becomes "3.2".
            if (finalNumberToThrow.contains("কষে দেখি")) {
                remainingNumber = finalNumberToThrow.replace("কষে দেখি ", "").trim();
            } else if (finalNumberToThrow.contains("নিজে করি")) {
                remainingNumber = finalNumberToThrow.replace("নিজে করি ", "").trim();
            }
            // Keeps only the part before the first dot, so "3.2" becomes "3".
            if (remainingNumber.contains(".")) {
                remainingNumber = remainingNumber.substring(0, remainingNumber.indexOf("."));
            }
        }
        // If parsing fails valueToCompare keeps 100, so a general user is still sent to the
        // purchase page and a premium user continues to the class check.
        try{
            valueToCompare = Integer.parseInt(Integer.parseInt(remainingNumber) + "");
        } catch (Exception w){
            lottieAnimationView.setAnimation(R.raw.noresult);
            lottieAnimationView.playAnimation();
            currentStatus.setText("No information found for the requested serial number.");
        }


        // A general user passes the first branch only with a number of 2 or more;
        // non-premium-class users go to purchase. The two middle branches cover every non-general
        // user.
        if (valueToCompare >= 2 & CommonVariables.IsGeneral_User) {
            Intent intent = new Intent(FindMathPage.this, PurchaseAppPage.class);
            intent.putExtra("sendToPremium","Pre");
            startActivity(intent);
            finish();
        } else if (!CommonVariables.IsGeneral_User && premimumClass.contains(receivedClass)) {
            fetchValueAndPostIt();
        } else if (!CommonVariables.IsGeneral_User && !premimumClass.contains(receivedClass)) {
            Intent intent = new Intent(FindMathPage.this, PurchaseAppPage.class);
            intent.putExtra("sendToPremium","Pre");
            startActivity(intent);
            finish();
        } else {
            // Reached only by general users whose number is below 2, where bool is always true, so
            // the answer is fetched.
            boolean bool = Integer.parseInt(remainingNumber) > 2 ? false : true;
            if (CommonVariables.IsGeneral_User & (bool)) {
                fetchValueAndPostIt();
            }
        }

    }

    /**
     * postUrlToWebview runs whether or not the fetch succeeded, so on failure the previously
     * activated or default values are used.
     */
    private void fetchValueAndPostIt() {
        mFirebaseRemoteConfig.fetchAndActivate()
                .addOnCompleteListener(this, new OnCompleteListener<Boolean>() {
                    @Override
                    public void onComplete(@NonNull Task<Boolean> task) {
                        if (task.isSuccessful()) {
                            boolean updated = task.getResult();

                        }
                        postUrlToWebview();
                    }
                });
    }


    /**
     * Reads every server key and credential first, because singleMathFetcher and the WebView auth
     * handler depend on these fields.
     */
    private void postUrlToWebview() {

        mathFinderclassKey = mFirebaseRemoteConfig.getString("BodyClass");
        mathFinderMathIdKey = mFirebaseRemoteConfig.getString("ChapterClass");
        folderAuthUserName = mFirebaseRemoteConfig.getString("CurrentFilesFolderUserName");
        folderAuthPassword = mFirebaseRemoteConfig.getString("CurrentFilesFolderPassword");
        phpUrl = mFirebaseRemoteConfig.getString("IDFetcher");
        concreteBase = mFirebaseRemoteConfig.getString("ConcreteBase");

        String koseDekhiSuffix = mFirebaseRemoteConfig.getString("StaticK");
        String otherSuffix = mFirebaseRemoteConfig.getString("StaticN");

        authSrcU = mFirebaseRemoteConfig.getString("AuthSRCU");
        authSrcP = mFirebaseRemoteConfig.getString("AuthSRCP");

        // Higher classes get a per-chapter folder. For example, base + "Class - XI" + "/" + "05" +
        // "/".
        if (receivedClass.equals("Class - XI") | receivedClass.equals("Class - XII")) {

            String remainingNumber = finalNumberToThrow.substring(0, 2);

            concreteBase = concreteBase + receivedClass + "/" + remainingNumber + "/";

        } else {

            // Lower classes get base + class + "/" followed by the StaticK suffix when the chapter
            // holds the first Bengali label, otherwise StaticN.
            concreteBase = concreteBase + receivedClass + "/";
            if (finalNumberToThrow.contains("কষে দেখি")) {
                concreteBase = concreteBase + koseDekhiSuffix;
            }else {
                concreteBase = concreteBase + otherSuffix;
            }

        }


        // The network POST runs off the main thread in the AsyncTask; onPostExecute returns to the
        // main thread to update views.
        new singleMathFetcher().execute();
    }

    /**
     * Builds a standalone HTML page from the extracted element: a styled question block, an "Ans."
     * heading, then the answer card.
     */
    private void prepareAndLoadData(String receivedData) {


        //default value
        String beforeBody = "<div style=\"font-size: 16px; color :#1675B6; padding: 10px;  background-color: #E4F3FA;  border-radius: 10px;\" > <p style=\"color: #E32174; line-height: 30px; margin: 0;\">" + "Q" + "</p>\n<p style=\"color: #1675B6; margin-left: 20px; margin-top: 0px;\">";
        // When charsBeforeDot is set, the question header shows "Q : " followed by it instead of a
        // bare "Q".
        if (charsBeforeDot != null) {
            beforeBody = "<div style=\"font-size: 16px; color :#1675B6; padding: 10px;  background-color: #E4F3FA;  border-radius: 10px;\" > <p style=\"color: #E32174; margin: 0;\">" + "Q : " + charsBeforeDot + "</p>\n<p style=\"color: #1675B6; margin-left: 20px; margin-top: 0px;\">";
        }

        Document d = Jsoup.parse(receivedData);

        // The first link holds the question text and the first div with class card-body holds the
        // answer; if either is missing, the html calls below throw.
        Element group = d.select("a").first();
        Element body1s = d.select("div[class=card-body]").first();

        String group2Data = beforeBody + group.html() + "</div></p><br>";


        String beforeHTML = "<!DOCTYPE html>\n" +
                "<html>\n" +
                "<head>\n" +
                "  <meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">\n" +
                "<meta charset=\"utf-8\">\n" +
                "  <script type=\"text/x-mathjax-config\">\n" +
                "MathJax.Hub.Config({\n" +
                "  CommonHTML: { linebreaks: { automatic: true } },\n" +
                "  \"HTML-CSS\": { linebreaks: { automatic: true } },\n" +
                "         SVG: { linebreaks: { automatic: true } }\n" +
                "}); MathJax.Hub.Config({showMathMenu: false}) \n" +
                " </script><style>\n" +
                "\n" +
                "body{\n" +
                "    margin: 20px;\n" +
                " background-color: #FFFFFF; }\n" +
                "\n" +
                "</style>\n" +
                "<script>document.onselectstart = () => {\n" +
                "return false;\n" +
                "};\n" +
                "\n" +
                "document.onmousedown = () =>{\n" +
                "return false;\n" +
                "};\n" +
                " \n" +
                "</script>\n" +
                "</head>\n" +
                "\n" +
                "<body>";

        // The question block and answer card are appended after the head, which sets MathJax
        // automatic line breaking and blocks text selection and mouse-down.
        beforeHTML = beforeHTML + group2Data + "<p style=\"color: #25B69C; font-size: 20px;\"> Ans. </p>" + body1s.outerHtml();

        chapterNamePreview.setVisibility(View.VISIBLE);
        topLayout.setVisibility(View.VISIBLE);


        // Using concreteBase as the base URL makes relative image and script paths in the answer
        // resolve under the class folder built in postUrlToWebview.
        webView.loadDataWithBaseURL(concreteBase, Script.singleMathHeader + beforeHTML

                , "text/html", "UTF-8", null);
        // When opened from a shared link, the class name is prefixed to the chapter title, since
        // the user did not pick it in the app.
        if (receivedClass.equals("Class - XI") | receivedClass.equals("Class - XII")) {
            if (isComingFromLink) {
                chapterNamePreview.setText(receivedClass + " : " + mathIdToChapterSender.getDisplayChapterForHigherClass());
            } else {
                chapterNamePreview.setText(mathIdToChapterSender.getDisplayChapterForHigherClass());
            }

        } else {
            if (isComingFromLink) {
                chapterNamePreview.setText(receivedClass + " : " + mathIdToChapterSender.getChapterName());
            } else {
                chapterNamePreview.setText(mathIdToChapterSender.getChapterName());
            }

        }

    }

    /**
     * Hides the WebView and shows the given animation and status text. Only the exact no-internet
     * message makes the status tappable to rerun searchAnswer.
     */
    private void answerSearchingVisibility(String state, @RawRes int animationUrl) {
        webView.setVisibility(View.GONE);
        lottieAnimationView.setVisibility(View.VISIBLE);
        lottieAnimationView.setAnimation(animationUrl);
        lottieAnimationView.playAnimation();
        currentStatus.setVisibility(View.VISIBLE);
        currentStatus.setText(state);
        if (currentStatus.getText().toString().equals("No internet connection.\nTap to retry.")) {
            currentStatus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    searchAnswer();
                }
            });
        }
    }

    /**
     * Runs the POST in doInBackground and leaves mydata as "No Data" on any failure. That includes
     * getElementById finding no element, which throws on outerHtml and is caught.
     */
    public class singleMathFetcher extends AsyncTask<Void, Void, Void> {

        String mydata = "No Data";

        @Override
        protected Void doInBackground(Void... voids) {

            try {
                // Server credentials go out as HTTP Basic auth, Base64 of "user:password".
                String auth = folderAuthUserName + ":" + folderAuthPassword;
                String encodedAuth = new String(Base64.encodeBase64(auth.getBytes()));
                Map<String, String> params = new HashMap<String, String>();


                // Form field names come from Remote Config, so the server's parameter names can
                // change without an app update.
                params.put(mathFinderMathIdKey, finalNumberToThrow);
                params.put(mathFinderclassKey, receivedClass);
                Document doc = Jsoup.connect(phpUrl).ignoreContentType(true).userAgent(USER_AGENT).data(params).header("Authorization", "Basic ".concat(encodedAuth)).post();
                gotBody = doc.body();


                mydata = doc.getElementById(idToFind).outerHtml();

            } catch (Exception e) {

            }

            return null;
        }


        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // A null body means the POST itself failed; a body without the wanted element gives
            // the no-answer message instead.
            if (gotBody == null) {
                answerSearchingVisibility("Sorry, Could not reach the server.\nPlease Check your internet connection .", R.raw.noresult);
            } else {
                if (!mydata.equals("No Data")) {
                    lottieAnimationView.setVisibility(View.GONE);
                    currentStatus.setVisibility(View.GONE);
                    webView.setVisibility(View.VISIBLE);
                    prepareAndLoadData(mydata);

                } else {
                    answerSearchingVisibility("Sorry, No answer found.\nPlease check the serial number you entered.", R.raw.noresult);
                }
            }
        }
    }
}
