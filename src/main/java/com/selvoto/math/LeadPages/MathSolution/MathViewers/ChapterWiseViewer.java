/*
 * Loads one chapter's worked solutions into a WebView. It reads account and trial state from two
 * preference stores and pulls request settings from Firebase Remote Config. It then POSTs them
 * with Volley and renders the body of the HTML reply. The same body is split by position into
 * per-card QModel and ShowMathDetails entries in the shared CommonVariables lists, so a card tap
 * from page JavaScript can open MathDetailsFragment. Page scripts talk back through alert()
 * messages that save premium or trial state, raise notifications, swap in fragments or start a
 * Razorpay checkout. While offline, a 2-second poll retries the load, and onDestroy stops the
 * queue, timers and database listener.
 */
package com.selvoto.math.LeadPages.MathSolution.MathViewers;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.HttpAuthHandler;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.airbnb.lottie.LottieAnimationView;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.selvoto.math.Common.CommonMehthod;
import com.selvoto.math.Common.CommonVariables;
import com.selvoto.math.Common.Script;
import com.selvoto.math.Common.StatusBarUtils;
import com.selvoto.math.InventoryManagement.UpdateAssetFrag;
import com.selvoto.math.LeadPages.AccountManagement.ProManagement.PurchaseAppPage;
import com.selvoto.math.LeadPages.AccountManagement.ProManagement.ShowPricingWebView;
import com.selvoto.math.LeadPages.MathSolution.Fragments.AdvertisePage;
import com.selvoto.math.LeadPages.MathSolution.Fragments.MathDetailsFragment;
import com.selvoto.math.Models.Others.MathReport;
import com.selvoto.math.Models.Others.QModel;
import com.selvoto.math.Models.Others.StringLoads;
import com.selvoto.math.NotificationDealer.Offline.NotificationReceiver;
import com.selvoto.math.R;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.razorpay.Checkout;
import com.razorpay.PaymentResultListener;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.commons.codec.binary.Base64;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Implements PaymentResultListener so the Checkout opened in startPayment reports its outcome
 * here; both callbacks at the end of the class have empty bodies.
 */
public class ChapterWiseViewer extends AppCompatActivity implements PaymentResultListener {
    private static final String TAG = "ChapterWiseViewer";
    LottieAnimationView loadingView;
    TextView statusViewer;
    String receivedclass = "";
    SharedPreferences sharedPreferences, spAndroidhead;
    WebView webView;
    /**
     * Reset and set by checkBlade on each load, then read by prepareMathList in the same load, so
     * the flag always describes the page currently being parsed.
     */
    boolean shouldBladeActivate = false;
    FragmentManager fragmentManager;
    FragmentTransaction transaction;
    Fragment newFragment;
    /**
     * Created lazily on the first request and reused by every refresh; onDestroy cancels requests
     * tagged TAG and stops it.
     */
    RequestQueue mainQueue;
    StringRequest mainStringRequest;
    /**
     * Only exists while offline; runTimer creates it and shuts it down on the first tick that
     * finds a connection.
     */
    ScheduledExecutorService checkInternetTimer;
    /**
     * Blocks WebView touches for the first two seconds of each load; onPause cancels it and
     * restores normal touches.
     */
    CountDownTimer countDownTimer;
    CountDownTimer scheduler;
    /**
     * Delays the purchase-notice subscription by 5 seconds after a successful load; a new load
     * cancels any pending one first.
     */
    Timer listenTimer;
    /**
     * Kept together with primeListener so a later load or onDestroy can remove exactly the
     * listener that was added.
     */
    DatabaseReference primeReference;
    ValueEventListener primeListener;
    /**
     * Set from page JavaScript through onBackButtonPressed; while true, Back closes the page's
     * modal instead of finishing the activity.
     */
    boolean multiWindowOpened = false;
    /**
     * Filled asynchronously by initReviewInfo; stays null when the user already rated or the
     * request fails.
     */
    ReviewInfo reviewInfo = null;
    ReviewManager reviewManager;
    boolean userHasRated;
    //Getting firebase details
    FirebaseDatabase database = FirebaseDatabase.getInstance();
    /**
     * Read from userDetails in initAndSetups and passed to getMeValidity before the first load.
     */
    String premimumClass;
    String userIdentificationPhNumber;
    String gmailId;
    /**
     * Read from userDetails; displayedClasses is sent under the selectedClass parameter key, and
     * selectedClasses is the database child a teacher account listens on.
     */
    String displayedClasses = null, selectedClasses;
    boolean ifTeacher = false;
    /**
     * Stored expiry time from the device store, 0 when none was saved; sent as decimal text in the
     * POST.
     */
    long trialExpiry = 0;
    boolean isTrialExpired;
    FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
    /**
     * Filled by postUrlToWebView from Remote Config. Most of these are not values but the
     * parameter names used in getParams, so the POST field names follow the config and stay null
     * until a fetch completes.
     */
    String phpUrl, className, folderU, folderP, authSrcU, authSrcP;
    String fileName, targetBookType, targetBookName, targetMathType, premiumExpirayDate, trialExpiryString;
    String assetFileVersion;
    String premiumClass, appVDetails;
    String accountId;
    String selectedClass;
    String ifTeacherAccount;


    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The content view and window flags are set after super.onCreate so the layout ids used
        // below resolve.
        super.onCreate(savedInstanceState);

        //Enabling hardware acceleration for the window
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

        setContentView(R.layout.activity_answer_viewer);

        // Applies only side and bottom system-bar insets as padding and leaves the top at 0. It
        // returns the insets unconsumed so child views still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.rootLayout), (v, windowInsets) -> {
            Insets systemBars = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
            // Apply padding to the sides and bottom of the view
            v.setPadding(systemBars.left, 0, systemBars.right, systemBars.bottom);
            return windowInsets;
        });

        //Setting up of status bar color
        StatusBarUtils.setStatusBarColor(getWindow(), getColor(com.selvoto.math.R.color.status_bar_color));

        // initAndSetups must run first: it reads receivedclass, premimumClass and the views that
        // initiateProcess and the loading path use.
        initAndSetups();
        initiateProcess();

        //Adding values to each Class
        CommonVariables.universalClassIndicator = receivedclass;
    }
    /**
     * Subscribes to a child of AlertDB/primeDetails and, each time that child holds data, shows a
     * bottom sheet with a purchase notice that closes itself after 4 seconds. Teacher accounts
     * listen on their stored class key, and every other account listens on the Teacher child. It
     * is reached from a Timer thread after each successful load, so it first drops the previous
     * listener to keep at most one attached.
     */
    private void listenToChanges() {
        String reference;
        if (ifTeacher) {
            reference = selectedClasses;
        } else {
            reference = "Teacher";
        }
        //Only one listener at a time: a refresh replaces the one an earlier load added
        if (primeListener != null) {
            primeReference.removeEventListener(primeListener);
        }
        primeReference = database.getReference("AlertDB").child("primeDetails").child(reference);
        primeListener = primeReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // A missing or deleted node shows nothing; the listener stays attached for the
                // next change.
                if (snapshot.exists()) {
                    // The snapshot is mapped onto StringLoads, and its fields are inserted into
                    // HTML strings below without escaping.
                    StringLoads stringLoads = snapshot.getValue(StringLoads.class);

                    String classPurchased = stringLoads.getPurchasedClass();
                    String ago = stringLoads.getAgoTime();
                    String name = stringLoads.getUserName();
                    String validity = stringLoads.getValidity();
                    String accountType = stringLoads.getStudentTeacher();
                    try {

                        //Displaying bottomsheet
                        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(ChapterWiseViewer.this, R.style.BottomSheetDialogTheme);
                        @SuppressLint("InflateParams") final View bottomView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.bottom_sheet_navigation, findViewById(R.id.bottom_sheet_navigation));
                        bottomSheetDialog.setContentView(bottomView);

                        TextView studentName = bottomView.findViewById(R.id.studentName);
                        TextView classWise = bottomView.findViewById(R.id.purchasedPackage);
                        TextView validityTime = bottomView.findViewById(R.id.validity);
                        TextView agoTiming = bottomView.findViewById(R.id.postTiming);

                        // Html.fromHtml renders the inline span colours; the account type comes
                        // before the name, e.g. the fields Student and Ravi become coloured
                        // "Student" then "Ravi".
                        studentName.setText(Html.fromHtml("<span style=\"color: #054172\">" + accountType + " </span> <span style=\"color: #0498BA\"> " + name + " </span>"));

                        classWise.setText(Html.fromHtml("<span style=\"color: #054172\">Purchased: </span><span style=\"color: #0498BA\"> <b> ছাত্র মিত্র </b></span><span style=\"color: #F40F67\"> <b> " + classPurchased + "</b></span><span style=\"color: #0498BA\"><b> Package </b></span>"));

                        validityTime.setText(Html.fromHtml("<span style=\"color: #054172\">Validity: </span> <span style=\"color: #F40F67\"> <b>" + validity + "</b></span>"));

                        // The stored ago value is shown with a fixed " min ago" suffix, so it is
                        // expected to be a minute count.
                        agoTiming.setText(Html.fromHtml("<span style=\"color: #0498BA\">" + ago + " min ago</span>"));

                        //Showing up the bottom sheet
                        bottomSheetDialog.show();
                        //Removing it after some time
                        Handler handler = new Handler(Looper.getMainLooper());
                        // Posted to the main looper so the dismissal runs on the UI thread. The
                        // isFinishing check skips dismissing when the activity is already closing.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!isFinishing()) {
                                    if (bottomSheetDialog != null) {
                                        bottomSheetDialog.dismiss();
                                    }
                                }
                            }
                        }, 4000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // Cancellation is ignored and the listener is not re-added; no notices show until the
            // next successful load subscribes again.
            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }

    /**
     * Opens a native screen for a URL passed in from outside this class. A pricing prefix opens
     * ShowPricingWebView and a buy prefix opens PurchaseAppPage; null or any other URL does
     * nothing.
     */
    public void openPricing(String openNewURL) {
        if (openNewURL != null) {
            if (openNewURL.startsWith("https://pricing")) {
                Intent intentP = new Intent(this, ShowPricingWebView.class);
                startActivity(intentP);
            } else {
                if (openNewURL.startsWith("https://buy")) {
                    Intent intentP = new Intent(this, PurchaseAppPage.class);
                    startActivity(intentP);
                }
            }
        }
    }

    /**
     * Expects text of the form tag##url and hands the url to AdvertisePage as a PaymentRequest,
     * e.g. "PaymentRequest##X" loads X. Text without a ## part makes urlStrings[1] throw
     * ArrayIndexOutOfBoundsException.
     */
    private void loadAdvFromUrl(String stringMsg) {
        String[] urlStrings = stringMsg.split("##");
        newFragment = new AdvertisePage();
        Bundle bundle = new Bundle();
        bundle.putString("advType", "PaymentRequest");
        bundle.putString("urlToLoad", urlStrings[1]);
        newFragment.setArguments(bundle);
        transaction = fragmentManager.beginTransaction();
        transaction.replace(com.selvoto.math.R.id.rootLayout, newFragment);
        transaction.addToBackStack(TAG);
        // The fragment replaces the whole rootLayout and goes on the back stack so onBackPressed
        // can pop it. commitAllowingStateLoss lets the swap happen even when it is triggered from
        // a WebView callback after state was saved.
        transaction.commitAllowingStateLoss();
    }


    /**
     * Stores the premium validity for this class in a shared static before loading.
     * makeVolleyRequest sends that value and compares it with AsNotPremium to decide on purchase
     * notices.
     */
    private void initiateProcess() {
        CommonVariables.CommonPremiumValidity = CommonMehthod.getMeValidity(premimumClass, CommonMehthod.codeToClass(receivedclass));
        startDataLoadingProcedure();
    }

    private void startDataLoadingProcedure() {
        // Defaults to online, so if the connectivity check throws, a load is still attempted
        // instead of showing the offline screen.
        boolean ifOnline = true;
        try {
            ifOnline = CommonMehthod.isInternetOn(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (ifOnline) {
            fetchValues();
        } else {
            loadingView.setVisibility(View.VISIBLE);
            loadingView.setAnimation(com.selvoto.math.R.raw.no_internet);
            loadingView.playAnimation();
            statusViewer.setText("No internet connection");

            //Starting timer
            runTimer();
        }
        //start disabling user input for some time
        clickCounter();
    }

    /**
     * Sends the chapter request and handles both outcomes. On success the body is rendered and
     * card data rebuilt, and for non-premium users a delayed purchase-notice subscription is
     * armed. On failure a Crashlytics record is written and the bundled error page is shown.
     */
    private void makeVolleyRequest(String url) {
        //Making the crushlytics instance for recording exception
        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
        crashlytics.setUserId(CommonVariables.CommonUserIdTemporary);
        // Tags the crash session with class and book name so later reports show which chapter was
        // open.
        crashlytics.log(receivedclass + "_" + CommonVariables.serverValues.getBookName());

        if (mainQueue == null) {
            mainQueue = Volley.newRequestQueue(this);
        }
        mainStringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Jsoup parses the full reply but only the body element is passed on, so anything
                // in the reply's head is dropped; Script.singleMathHeader supplies the page header
                // instead.
                Document doc = Jsoup.parse(response);
                loadDataToWeView(doc.body());
                if (CommonVariables.CommonPremiumValidity.equals("AsNotPremium")) {
                    //Attempting to display realtime data
                    if (listenTimer != null) {
                        // Cancelling the old Timer before creating a new one keeps repeated loads
                        // within 5 seconds from scheduling two subscriptions.
                        listenTimer.cancel();
                    }
                    listenTimer = new Timer();
                    listenTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            listenToChanges();
                        }
                    }, 5000);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error != null) {
                    try {
                        crashlytics.setUserId(CommonVariables.CommonUserIdTemporary);
                        // networkResponse is null when no HTTP reply arrived, e.g. on a timeout;
                        // the NullPointerException from that is caught below, so nothing is logged
                        // in that case.
                        String status = String.valueOf(error.networkResponse.statusCode);
                        crashlytics.log("WebView Error: " + error.getNetworkTimeMs() + " Status Code: " + status);
                        crashlytics.recordException(new RuntimeException("Test e(throwable)"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // The status text is hidden and the error template replaces the WebView content. A
                // later sendRefreshCommand from that page can start a new load.
                statusViewer.setVisibility(View.GONE);
                webView.loadUrl("file:///android_asset/error_template.html");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // Each key is a Remote Config value read in postUrlToWebView and each value comes
                // from the current selection or stored account data.
                params.put(className, receivedclass);
                params.put(targetBookType, CommonVariables.serverValues.getBookType());
                params.put(targetBookName, CommonVariables.serverValues.getBookName());
                params.put(targetMathType, CommonVariables.serverValues.getMathType());
                params.put(fileName, CommonVariables.MATH_ID);
                params.put(premiumExpirayDate, CommonVariables.CommonPremiumValidity);
                params.put(trialExpiryString, String.valueOf(trialExpiry));
                // A fixed version string; the same text is sent in the payment notes in
                // createNotesObject.
                params.put(appVDetails, "1.79");
                params.put(accountId, CommonVariables.CommonUserIdTemporary);
                // The selectedClass key carries displayedClasses, the registered display class,
                // not selectedClasses.
                params.put(selectedClass, displayedClasses);
                params.put(ifTeacherAccount, String.valueOf(ifTeacher));
                params.put(assetFileVersion, String.valueOf(CommonVariables.currentFileVersion));
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Builds a Basic Authorization header: username and password joined with a colon,
                // then Base64-encoded from getBytes() in the platform default charset. For
                // example, user u and password p become "u:p" before encoding.
                String basicAuthUsername = folderU;
                String basicPassword = folderP;
                String authString;
                String authStringEnc;
                authString = basicAuthUsername + ":" + basicPassword;
                authStringEnc = new String(Base64.encodeBase64(authString.getBytes()));

                Map<String, String> map = new HashMap<String, String>();
                map.put("Authorization", "Basic " + authStringEnc);
                // A fixed mobile-browser User-Agent string is sent instead of Volley's default.
                map.put("User-Agent", "Mozilla/5.0 (Linux; Android 10; Mobile) AppleWebKit/537.36 Chrome/89.0 Safari/537.36");
                return map;
            }
        };
        // 30-second timeout per attempt, with Volley's default retry count and backoff multiplier.
        mainStringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The tag lets onDestroy cancel any request still in flight with cancelAll(TAG).
        mainStringRequest.setTag(TAG);
        mainQueue.add(mainStringRequest);
    }

    /**
     * checkBlade has to run before prepareMathList: it rewrites locked card bodies in the element
     * and sets shouldBladeActivate, and prepareMathList relies on both.
     */
    private void loadDataToWeView(Element element) {
        checkBlade(element);
        prepareMathList(element);
        // Only a body whose whole text is exactly "No Data" counts as empty; the WebView then
        // keeps showing the loading page under the error animation.
        if (element.text().equals("No Data")) {
            loadingView.setAnimation(com.selvoto.math.R.raw.noresult);
            loadingView.playAnimation();
            statusViewer.setText("Oops...Something went wrong.\nPlease check your internet connection and try again...");
        } else {
            webView.setVisibility(View.VISIBLE);
            //Putting the data in the web view
            String htmlData;
            htmlData = Script.singleMathHeader +
                    element.outerHtml();
            // Loading about:blank and clearing history before the new content keeps the loading
            // page out of WebView history.
            webView.loadUrl("about:blank");
            webView.clearHistory();
            webView.loadDataWithBaseURL("", htmlData, "text/html", "UTF-8", null);


            loadingView.setVisibility(View.GONE);
            statusViewer.setVisibility(View.GONE);
        }

    }

    /**
     * Rewrites, in place, each card body whose inner HTML is exactly the prime-only notice,
     * replacing it with a small prime image, and records that the page has locked cards. The match
     * is exact, so extra whitespace or markup around the notice leaves that card unchanged.
     */
    private void checkBlade(Element element) {
        shouldBladeActivate = false;
        Elements colors = element.getElementsByClass("card-body");
        for (int i = 0; i < colors.size(); i++) {
            String colorText = colors.get(i).html();
            if (colorText.equals("Only Available for prime users")) {
                //Changing it
                element.getElementsByClass("card-body").get(i).html("<center><img class=\"primeImageMini\" src=\"file:///android_asset/prime_user_mini.png\"></center>");
                shouldBladeActivate = true;
            }
        }
    }

    /**
     * Rebuilds the shared card lists from the page: one QModel and one ShowMathDetails per
     * card-link, pairing the i-th link, body, card and header by position. Every other class list
     * must be at least as long as the card-link list, otherwise get(i) throws. Both lists are
     * cleared first so they describe only this page.
     */
    private void prepareMathList(Element element) {
        Elements allCardheaders = element.getElementsByClass("card-link");
        Elements allMathQuestions = element.getElementsByClass("card-body");
        Elements cards = element.getElementsByClass("card");
        Elements cardHeaders = element.getElementsByClass("card-header");
        QModel questionModel;
        Bundle bundle;
        ShowMathDetails fragobj;

        if (CommonVariables.questionDetailsList.size() > 0) {
            CommonVariables.questionDetailsList.clear();
        }
        if (CommonVariables.mathFragList.size() > 0) {
            CommonVariables.mathFragList.clear();
        }

        for (int i = 0; i < allCardheaders.size(); i++) {
            String minorTitle = allCardheaders.get(i).outerHtml().trim();
            String mathQuestion = allMathQuestions.get(i).outerHtml().trim();
            // The card element's id attribute becomes the QModel id.
            String mathId = cards.get(i).id();
            // Records whether the card header carries the duplicate class, passed to QModel as
            // ifReplaced.
            boolean ifReplaced = cardHeaders.get(i).hasClass("duplicate");

            //Setting up blade on the cards checkBlade locked
            if (shouldBladeActivate && mathQuestion.contains("primeImageMini")) {
                String bladeCont = "<center> \n" +
                        "<img style=\"width: 100%; \n" +
                        "max-width: 400px;" +
                        "height: auto;\" src=\"file:///android_asset/premium_user.png\">" +
                        "<a style=\"text-decoration: none;\" href=\"https://buyNow\">" +
                        "<div style=\"width: 200px; \n" +
                        "background-color: rgb(0, 0, 0);  \n" +
                        "margin-top: 65px; \n" +
                        "font-family: Arial; \n" +
                        "color: #FCD520; \n" +
                        "text-align: center; \n" +
                        "padding: 10px 25px ; \n" +
                        "border-radius: 35px; \n" +
                        "font-size: 22px;\">" +
                        "<strong>Buy Now</strong>" +
                        "</div>" +
                        "</a>" +
                        "</center>";
                mathQuestion = bladeCont;
            }

            questionModel = new QModel(minorTitle, mathQuestion, mathId, ifReplaced);
            CommonVariables.questionDetailsList.add(questionModel);
            bundle = new Bundle();
            // The index ties each fragment to the QModel at the same position in
            // questionDetailsList.
            bundle.putInt("index", i);
            fragobj = new ShowMathDetails();
            fragobj.setArguments(bundle);
            CommonVariables.mathFragList.add(fragobj);
        }
    }

    /**
     * Checks connectivity every 2 seconds after an initial 2-second delay, on a background thread,
     * and moves each check onto the UI thread. The first online tick starts fetchValues and shuts
     * the executor down, which stops further scheduled ticks.
     */
    private void runTimer() {
        checkInternetTimer = Executors.newSingleThreadScheduledExecutor();
        checkInternetTimer.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (CommonMehthod.isInternetOn(ChapterWiseViewer.this)) {
                            //View the data
                            fetchValues();
                            loadingView.setVisibility(View.INVISIBLE);
                            statusViewer.setText("Loading Solutions...\nPlease wait....");
                            checkInternetTimer.shutdown();
                        } else {
                            loadingView.setVisibility(View.VISIBLE);
                            loadingView.setAnimation(com.selvoto.math.R.raw.no_internet);
                            loadingView.playAnimation();
                            statusViewer.setText("No internet connection");
                        }
                    }
                });
            }
        }, 2000, 2000, TimeUnit.MILLISECONDS);
    }

    /**
     * Blocks WebView touches for about 2 seconds. With a 2000 ms total and a 1000 ms interval,
     * onTick fires at the start and near 1 s, each time installing a listener that consumes every
     * event. onFinish installs one that returns false, so events reach the WebView again.
     */
    private void clickCounter() {
        countDownTimer = new CountDownTimer(2000, 1000) {
            @Override
            public void onTick(long l) {
                webView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return true;
                    }
                });
            }

            @Override
            public void onFinish() {
                webView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return false;
                    }
                });
            }
        };
        countDownTimer.start();
    }

    //All the initiations
    private void initAndSetups() {
        //Initializing Shared prefferences
        spAndroidhead = getSharedPreferences("DeviceIdStoreSelvoTo", MODE_PRIVATE);
        // Two stores are used: DeviceIdStoreSelvoTo holds trial state and userDetails holds
        // account and premium data. Missing keys fall back to "No Class", false or 0.
        sharedPreferences = getSharedPreferences("userDetails", MODE_PRIVATE);
        //Getting trial expiry date
        trialExpiry = spAndroidhead.getLong("SelvoToTrialExpiryDate", 0);
        isTrialExpired = spAndroidhead.getBoolean("SelvoToTrialExpiryStatus", false);
        //Getting premium class
        premiumClass = sharedPreferences.getString("UserPremiumClass", "No Class");
        //Getting the Class sent with the intent
        receivedclass = getIntent().getStringExtra("RecClass");

        // The views below must be bound before webViewSetUp and the loading path touch them.
        fragmentManager = getSupportFragmentManager();
        webView = findViewById(R.id.web1);
        loadingView = findViewById(R.id.loadingViewLottie);
        statusViewer = findViewById(R.id.statusText);
        statusViewer.setText("Loading Solutions...\nPlease wait....");
        loadingView.setAnimation(com.selvoto.math.R.raw.book_loading);
        loadingView.playAnimation();
        // The animation is prepared but hidden; the offline and no-data paths make it visible.
        loadingView.setVisibility(View.INVISIBLE);
        //Work with webView
        webViewSetUp(webView);
        userHasRated = sharedPreferences.getBoolean("IfUserRated", false);
        premimumClass = sharedPreferences.getString("UserPremiumClass", "No Class");
        selectedClasses = sharedPreferences.getString("SPUserCLass", "No Class");
        displayedClasses = sharedPreferences.getString("UserRegisteredDisplayedClass", "No Class");
        userIdentificationPhNumber = sharedPreferences.getString("UserIdentificationPhoneNumber", "No Class");
        // Selects the database child listenToChanges subscribes to and is sent as the ifTeacher
        // parameter.
        ifTeacher = sharedPreferences.getBoolean("SPUserAccountType", false);
        gmailId = sharedPreferences.getString("SPUserPhoneNumber", "No Class");
        // Falls back to AsNotPremium when no id is stored. The value is used as the Crashlytics
        // user id, the accountId parameter and the report's user id.
        CommonVariables.CommonUserIdTemporary = sharedPreferences.getString("SPUserPhoneNumber", "AsNotPremium");
        //Init Review System
        if (!userHasRated) {
            // The review flow is prefetched only for users not yet marked as rated.
            initReviewInfo();
        }
    }


    /**
     * Configures the WebView and its three links back into the activity: alert messages as
     * commands, link interception, and a JavaScript interface named element. It starts by showing
     * the bundled loading page, which makeVolleyRequest later replaces.
     */
    private void webViewSetUp(WebView webview) {
        webview.setVisibility(View.VISIBLE);
        webview.loadUrl("file:///android_asset/Loading/loading.html");
        webview.clearHistory();
        webview.clearCache(true);
        //Disabling veritical scrollbar
        webview.setVerticalScrollBarEnabled(false);
        //Enabling JavaScript
        webview.getSettings().setDisplayZoomControls(false);
        // JavaScript is needed for the alert commands and the element interface registered below.
        webview.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
        // FLAG_SECURE makes the system block screenshots and screen recording of this window.
        ChapterWiseViewer.this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        webview.getSettings().setBuiltInZoomControls(true);
        webview.getSettings().setUseWideViewPort(true);
        webview.getSettings().setLoadWithOverviewMode(true);
        webview.clearCache(true);
        webview.setVerticalScrollBarEnabled(false);
        //New Definations
        webview.getSettings().setDomStorageEnabled(true);
        webview.getSettings().setDisplayZoomControls(false);
        webview.getSettings().setSupportMultipleWindows(true);
        //JS callback handler
        webview.setWebChromeClient(new WebChromeClient() {


            // Alerts are never shown. result.confirm() releases the page's alert() call at once
            // and returning true suppresses the default dialog, so the message text works as a
            // command. Checks run top to bottom and the first match wins; e.g. a message
            // containing both "$" and "SpotPayment" is handled as premium data.
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                result.confirm();
                //This update inventory from JavaScript in HTML page
                Intent intentOf = null;
                intentOf = new Intent(ChapterWiseViewer.this, PurchaseAppPage.class);
                // The purchase-page intent is built for every alert but only the notification
                // branches use it.
                PendingIntent pendingIntentNot = CommonMehthod.createPendingIntent(ChapterWiseViewer.this, 0, intentOf, 0);

                if (message.equals("InventoryUpdate")) {
                    newFragment = new UpdateAssetFrag();
                    transaction = fragmentManager.beginTransaction();
                    transaction.replace(com.selvoto.math.R.id.rootLayout, newFragment);
                    transaction.addToBackStack(TAG);
                    transaction.commitAllowingStateLoss();
                } else if (message.contains("Your trial has expired !") | message.contains("T_No hours")) {
                    //Setting Trial Expiry State to true so that it will prevent any further privileges
                    SharedPreferences.Editor editor = spAndroidhead.edit();
                    // Sets the stored trial-expired flag to true; the trial expiry time itself is
                    // left unchanged.
                    editor.putBoolean("SelvoToTrialExpiryStatus", true);
                    editor.apply();

                    String description = "Buy premium membership to continue our services";
                    String title = "Your trial period has expired !";
                    createNotification(description, title, pendingIntentNot);
                } else if (message.contains("takeInventoryVersion")) {
                    // Expects takeInventoryVersion:N, e.g. "takeInventoryVersion:12" stores 12. A
                    // missing or non-numeric part after the colon makes split indexing or parseInt
                    // throw.
                    String versionName = message.split(":")[1];
                    int newInventoryVersion = Integer.parseInt(versionName);
                    //Saving the data;
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putInt("SelvoToNewInventoryVersion", newInventoryVersion);
                    editor.apply();
                } else if (message.equals("PrimeEnds")) {
                    String premiumMessage = CommonMehthod.preparePremiumMessage(message);
                    String description = premiumMessage;
                    String title = "Renew Membership";
                    createNotification(description, title, pendingIntentNot);
                } else if (message.startsWith("PaymentRequest")) {
                    // Messages of the form PaymentRequest##url open that url in AdvertisePage.
                    loadAdvFromUrl(message);
                } else if (message.startsWith("E-")) {
                    //Showing expiry Notification
                    String premiumMessage = CommonMehthod.preparePremiumMessage(message);
                    String description = premiumMessage;
                    String title = "Renew Membership";
                    createNotification(description, title, pendingIntentNot);
                } else if (message.contains("$")) {
                    //set Premium Variables
                    String[] stringMsg = message.split("##");
                    if (stringMsg.length > 1) {
                        String purchasedClass = stringMsg[0].replace("$", ":");
                        String remainingValidity = stringMsg[1];
                        saveTheValues(purchasedClass, remainingValidity);
                    }
                } else if (message.contains("SpotPayment")) {
                    String[] pCls = message.split("_");
                    String noteCost = pCls[1];
                    String noteValidity = pCls[2];
                    startPayment(noteCost, noteValidity);
                }


                return true;
            }
        });
        //Handling authentication and URL loading
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host,
                                                  String realm) {
                // Any HTTP auth challenge from a page is answered with the authSrc pair, whatever
                // the host or realm.
                handler.proceed(authSrcU, authSrcP);
            }

            @SuppressLint("SetTextI18n")
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {


                if (url.startsWith("https://play.google.com/") ||
                        url.startsWith("https://api.whatsapp.com/") ||
                        url.startsWith("https://www.instagram.com") ||
                        url.startsWith("https://www.facebook.com/") ||
                        url.startsWith("https://www.youtube.com") ||
                        url.startsWith("https://app.example/")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        ChapterWiseViewer.this.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        //Do nothing
                    }
                } else {
                    if (url.startsWith("https://buy")) {
                        Intent intentP = new Intent(ChapterWiseViewer.this, PurchaseAppPage.class);
                        ChapterWiseViewer.this.startActivity(intentP);
                    } else {
                        if (url.startsWith("http://payload.edit.in")) {
                            Toast.makeText(ChapterWiseViewer.this, "File Will be update soon", Toast.LENGTH_SHORT).show();
                            // Built in the tag##url form that loadAdvFromUrl splits.
                            String advUrl = "PaymentRequest##https://service.example/AppDomain/Advertisements/payloadDownloader/update.html";
                            loadAdvFromUrl(advUrl);
                        }
                    }
                }
                return true;
            }
        });

        //Adding the js interface
        webview.addJavascriptInterface(new Object() {
            // Exposed to page scripts as element. These methods run on a WebView background
            // thread, so any work that touches views or fragments is posted with runOnUiThread.
            @JavascriptInterface
            public void performClick(String arg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Taps are ignored until prepareMathList has filled the shared list. arg
                        // is the card index as decimal text, e.g. "3" opens the fourth card;
                        // non-numeric text makes parseInt throw.
                        if (CommonVariables.questionDetailsList.size() > 0) {
                            // The index is stored in the static field before the fragment is
                            // created, since the fragment gets no arguments here.
                            MathDetailsFragment.indexNumber = Integer.parseInt(arg);
                            showMathFrag();
                        }
                    }
                });
            }

            @JavascriptInterface
            public void onBackButtonPressed(String arg) {
                // Any value other than "opened" clears the flag, so Back finishes the activity
                // again.
                if (arg.equals("opened")) {
                    multiWindowOpened = true;
                } else {
                    multiWindowOpened = false;
                }
            }

            @JavascriptInterface
            public void sendRefreshCommand() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        webview.loadUrl("file:///android_asset/Loading/loading.html");
                        startDataLoadingProcedure();
                        statusViewer.setVisibility(View.VISIBLE);
                    }
                });

            }


        }, "element");

        // Hardware layer rendering for the WebView, matching the window flag set in onCreate.
        webview.setLayerType(WebView.LAYER_TYPE_HARDWARE, null);
    }

    /**
     * Builds an auto-cancelling, max-priority notification with default sound and expandable text
     * on channel1, after asking NotificationReceiver to create the channel. It returns silently
     * without requesting POST_NOTIFICATIONS when that permission isn't granted. A random id makes
     * each call add a separate notification rather than replace the last.
     */
    private void createNotification(String descr, String title, PendingIntent pendingIntent) {
        String channelID = "channel1";
        NotificationReceiver.createChannel(this);
        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(ChapterWiseViewer.this);
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        androidx.core.app.NotificationCompat.Builder builder = new androidx.core.app.NotificationCompat.Builder(ChapterWiseViewer.this, channelID);
        builder = builder.setAutoCancel(true)
                .setPriority(androidx.core.app.NotificationCompat.PRIORITY_MAX)
                .setWhen(System.currentTimeMillis())
                .setContentTitle(title)
                .setContentText(descr)
                .setStyle(new androidx.core.app.NotificationCompat.BigTextStyle().bigText(descr))
                .setSound(soundUri)
                .setContentIntent(pendingIntent)
                .setContentInfo("warn");
        builder.setSmallIcon(R.drawable.ic_app_icon_svg);
        builder.setColor(ChapterWiseViewer.this.getResources().getColor(R.color.notification_color));
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        notificationManagerCompat.notify(new Random().nextInt(), builder.build());

    }

    /**
     * Saves asynchronously with apply. The premiumClass and premimumClass fields in this activity
     * keep the values read at startup, so the change reaches the next activity that reads
     * userDetails.
     */
    private void saveTheValues(String purchasedClass, String remainingValidity) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("UserPremiumValidity", remainingValidity);
        editor.putString("UserPremiumClass", purchasedClass);
        editor.apply();
    }

    /**
     * Opens MathDetailsFragment over the whole layout for the index already set by performClick.
     */
    private void showMathFrag() {
        //Making sure the fragment manager can take a transaction
        if (fragmentManager == null || fragmentManager.isDestroyed()) {
            fragmentManager = getSupportFragmentManager();
        }

        // commit() throws once state is saved, so when isStateSaved is true the tap is dropped
        // instead of committed.
        if (fragmentManager != null && !fragmentManager.isDestroyed() && !fragmentManager.isStateSaved()) {
            Fragment fragObj = new MathDetailsFragment();
            transaction = fragmentManager.beginTransaction();
            transaction.replace(com.selvoto.math.R.id.rootLayout, fragObj);
            transaction.addToBackStack(TAG);
            transaction.commit();
        }
    }

    /**
     * Passing null with POP_BACK_STACK_INCLUSIVE pops every back stack entry, returning to the
     * bare solution page.
     */
    public void skipShortAdvFromFrag() {
        fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    /**
     * Shows a report dialog for the card currently open and sends a MathReport to the
     * Error_Reports node on submit. Padding is 20dp converted to pixels and rounded, e.g. density
     * 2.0 gives 20*2+0.5 = 40.5, truncated to 40 px.
     */
    public void showReportBox(Context context) {
        MathReport report = new MathReport();
        final int padding = (int) (20 * context.getResources().getDisplayMetrics().density + 0.5f);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        @SuppressLint("InflateParams") View customLayout = getLayoutInflater().inflate(R.layout.report_dialogue_box, null);
        builder.setView(customLayout);
        customLayout.setPadding(customLayout.getPaddingLeft(), customLayout.getPaddingTop(), customLayout.getPaddingRight(), padding);
        final AlertDialog deleteDialog = builder.create();
        deleteDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        deleteDialog.show();
        // Sizes the dialog window after show(); CommonMehthod.setParameters receives the dialog
        // together with the factors 0.3 and 0.9.
        CommonMehthod.setParameters(deleteDialog, 0.3f, 0.9f, ChapterWiseViewer.this);
        EditText messageBox = customLayout.findViewById(R.id.commentsBoxNew);
        // The text box stays hidden until the Others option is chosen.
        messageBox.setVisibility(View.GONE);
        RadioButton radioButtonOthers = customLayout.findViewById(R.id.othersProblem);
        RadioButton radio1 = customLayout.findViewById(R.id.mathProblem);
        RadioButton radio2 = customLayout.findViewById(R.id.prcessShort);
        Button cancelButton = customLayout.findViewById(R.id.cancelBtn);
        Button submitBtn = customLayout.findViewById(R.id.submitBtn);

        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Getting the message
                String reportMessage = messageBox.getText().toString().trim();

                // Message text is saved only for the Others option; for the other types
                // reportmessage is left unset.
                if (radioButtonOthers.isChecked()) {
                    //Save the report message
                    report.setReportmessage(reportMessage);
                }

//save the card ID for identification
                report.setMathId(MathDetailsFragment.currentMathId);
//save the target class
                report.setTargetClass(receivedclass);
//save mathType
                report.setMathFile(CommonVariables.MATH_ID);
                //saving the server time
                report.setTimestamp(ServerValue.TIMESTAMP);
                // The server fills in the timestamp on write; the user id comes from the value set
                // in initAndSetups.
                report.setUserId(CommonVariables.CommonUserIdTemporary);
                //Saving the data to the server
                submitMathReport(report, deleteDialog);
            }
        });


        //Text watcher
        messageBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String messageIfEnteredCommnets = messageBox.getText().toString().trim();
                // Submit is enabled only while the box holds non-blank text. The watcher also
                // fires for setText("") from the Others click, which keeps submit disabled.
                if (messageIfEnteredCommnets.equals("")) {
                    submitBtn.setEnabled(false);
                } else {
                    submitBtn.setEnabled(true);
                }
            }
        });

        //Cancel Button
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteDialog.cancel();
            }
        });
        radioButtonOthers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Choosing Others clears the box and disables submit until something is typed.
                if (radioButtonOthers.isChecked()) {
                    report.setReportType("Others Error");
                    messageBox.setVisibility(View.VISIBLE);
                    submitBtn.setEnabled(false);
                    messageBox.setText("");
                } else {
                    messageBox.setVisibility(View.GONE);
                }
            }
        });
        radio1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calculation Error needs no text, so submit is enabled at once and the box is
                // hidden.
                if (radio1.isChecked()) {
                    report.setReportType("Calculation Error");
                    messageBox.setVisibility(View.GONE);
                    submitBtn.setEnabled(true);
                } else {
                    messageBox.setVisibility(View.VISIBLE);
                }
            }
        });
        radio2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (radio2.isChecked()) {
                    // Short Process behaves like Calculation Error: no text needed and the box is
                    // hidden.
                    report.setReportType("Short Process");
                    submitBtn.setEnabled(true);
                    messageBox.setVisibility(View.GONE);
                } else {
                    messageBox.setVisibility(View.VISIBLE);
                }
            }
        });
        deleteDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });
        // The dialog was already shown at creation, so this second show() is called on a dialog
        // that is already visible.
        deleteDialog.show();
    }

    /**
     * push() generates a new unique key each time, so reports never overwrite one another. The
     * dialog closes only on success and stays open after a failure so the user can retry.
     */
    private void submitMathReport(MathReport report, final AlertDialog alertDialog) {
        DatabaseReference databaseReference = database.getReference("Error_Reports");
        String key = databaseReference.push().getKey();
        databaseReference.child(key).setValue(report).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void unused) {
                Toast.makeText(ChapterWiseViewer.this, "Reported successfully.", Toast.LENGTH_SHORT).show();
                alertDialog.dismiss();
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                //Some error occured
                Toast.makeText(ChapterWiseViewer.this, "Report could not be sent. Please try again.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Requests review-flow info ahead of time; on failure reviewInfo stays null.
     */
    private void initReviewInfo() {
        reviewManager = ReviewManagerFactory.create(ChapterWiseViewer.this);
        Task<ReviewInfo> request = reviewManager.requestReviewFlow();
        request.addOnCompleteListener(new OnCompleteListener<ReviewInfo>() {
            @Override
            public void onComplete(@NonNull Task<ReviewInfo> task) {
                if (task.isSuccessful()) {
                    reviewInfo = task.getResult();
                }
            }
        });
    }

    /**
     * A 1-second minimum fetch interval makes each load fetch fresh config instead of reusing
     * cached values for the default interval.
     */
    private void fetchValues() {
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(1)
                .build();
        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);

        fetchValueAndPostIt();
    }

    private void fetchValueAndPostIt() {
        // postUrlToWebView runs from onComplete whether the fetch succeeded or failed, so a failed
        // fetch still posts with the last activated or default values. Passing the activity
        // removes the listener when the activity stops.
        mFirebaseRemoteConfig.fetchAndActivate().addOnCompleteListener(ChapterWiseViewer.this, new OnCompleteListener<Boolean>() {
            @Override
            public void onComplete(@NonNull Task<Boolean> task) {
                postUrlToWebView();
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
            }
        });
    }

    private void postUrlToWebView() {
        // Each key read here is the name of a Remote Config parameter; phpUrl is the POST target,
        // and the rest become header credentials or POST field names.
        phpUrl = mFirebaseRemoteConfig.getString("FileSenderV_8C");
        className = mFirebaseRemoteConfig.getString("targetClass");
        targetBookType = mFirebaseRemoteConfig.getString("targetBookType");
        targetBookName = mFirebaseRemoteConfig.getString("targetBookName");
        targetMathType = mFirebaseRemoteConfig.getString("targetMathType");
        fileName = mFirebaseRemoteConfig.getString("targetFile");

        premiumExpirayDate = mFirebaseRemoteConfig.getString("userPremiumExpiray");
        trialExpiryString = mFirebaseRemoteConfig.getString("userTrialExpiray");
        folderU = mFirebaseRemoteConfig.getString("AccessU");
        folderP = mFirebaseRemoteConfig.getString("AccessP");
        appVDetails = mFirebaseRemoteConfig.getString("AppVDetails");
        accountId = mFirebaseRemoteConfig.getString("accountId");
        selectedClass = mFirebaseRemoteConfig.getString("selectedClass");
        ifTeacherAccount = mFirebaseRemoteConfig.getString("ifTeacher");
        assetFileVersion = mFirebaseRemoteConfig.getString("assetFileVersion");

        //Making the request
        makeVolleyRequest(phpUrl);
    }

    /**
     * Pops only the top back stack entry, synchronously, unlike the full pops used elsewhere.
     */
    public void closeFragment() {
        fragmentManager.popBackStackImmediate();
    }

    /**
     * Starts the purchase page and then clears the whole fragment back stack behind it.
     */
    public void startPurchasePage() {
        Intent intent = new Intent(this, PurchaseAppPage.class);
        startActivity(intent);
        skipShortAdvFromFrag();
    }

    /**
     * Handles Back in order: any fragments are all popped at once rather than one by one;
     * otherwise an open page modal is closed through the page's closemodal function; otherwise the
     * activity finishes.
     */
    @Override
    public void onBackPressed() {
        int backStackCount = fragmentManager.getBackStackEntryCount();
        if (backStackCount > 0) {
            //pop all the stack
            fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        } else {
            if (multiWindowOpened) {
                webView.loadUrl("javascript:closemodal()");
                multiWindowOpened = false;
            } else {
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (scheduler != null) {
            scheduler.cancel();
        }
        if (mainQueue != null) {
            // Requests tagged TAG are cancelled before the queue is stopped, so their listeners
            // are not called after destruction.
            mainQueue.cancelAll(TAG);
            mainQueue.stop();
        }
        if (checkInternetTimer != null) {
            checkInternetTimer.shutdown();
        }
        if (listenTimer != null) {
            listenTimer.cancel();
        }
        if (primeListener != null) {
            // Removing the listener here stops the bottom-sheet callbacks from firing after the
            // activity is gone.
            primeReference.removeEventListener(primeListener);
        }
        super.onDestroy();
    }

    /**
     * Cancels the touch-blocking countdown and installs a pass-through listener, so a pause
     * mid-countdown does not leave the WebView ignoring touches.
     */
    @Override
    protected void onPause() {

        //Cancelling the countDown timer
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        super.onPause();
    }


    public void startPayment(String payment, String validity) {
        if (!CommonMehthod.isInputNumeric(gmailId)) {
            if (!gmailId.contains("@")) {
                String editString = gmailId + "@gmail.com";
                gmailId = editString;
            }
        }
        Checkout checkout = new Checkout();

        checkout.setKeyID(CommonMehthod.getKeys());
        checkout.setImage(R.drawable.app_new_icon);

        String amountString = payment;
        // The amount is converted to the smallest currency unit: parsed as float, times 100,
        // rounded, e.g. "199.5" becomes 19950. A non-numeric amount throws NumberFormatException,
        // which the JSONException catch below does not cover.
        Float toDoubles = Float.parseFloat(amountString);
        int discountVal = Math.round(toDoubles * 100);

        final Activity activity = this;
        JSONObject object = new JSONObject();
        try {

            object.put("name", "Chatra Mitra");
            object.put("description", "Chatra Mitra Prime Membership");
            object.put("theme.color", "#F9195F");
            object.put("currency", "INR");
            object.put("amount", discountVal);
            object.put("notes", createNotesObject(validity));

            // An id with "@" prefills the email field and any other id prefills the contact field.
            if (gmailId.contains("@")) {
                object.put("prefill.email", gmailId);
            } else {
                object.put("prefill.contact", gmailId);
            }

            // A stored identification phone number overrides whatever contact prefill was set
            // above.
            if (!userIdentificationPhNumber.equals("No Class")) {
                object.put("prefill.contact", userIdentificationPhNumber);
            }
            // Checkout reports its outcome through onPaymentSuccess or onPaymentError on this
            // activity.
            checkout.open(activity, object);


        } catch (JSONException e) {
            Toast.makeText(activity, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Builds the notes attached to the payment: account id, stored classes, validity, the package
     * code from getPrimeClasses, display class, fixed version string and customer name. Missing
     * preferences fall back to "No Class" or "No Name".
     */
    private JSONObject createNotesObject(String validity) {
        JSONObject notesObject = new JSONObject();
        String primeClasses = sharedPreferences.getString("SPUserCLass", "No Class");
        String packageCode = CommonMehthod.getPrimeClasses(premiumClass, primeClasses, validity);
        String displayedClass = sharedPreferences.getString("UserRegisteredDisplayedClass", "No Class");
        String customerName = sharedPreferences.getString("SPUserName", "No Name");

        try {
            notesObject.put("accountId", gmailId);
            notesObject.put("primeClasses", primeClasses);
            notesObject.put("validity", validity);
            notesObject.put("primeFacilities", packageCode);
            notesObject.put("displayedClass", displayedClass);
            notesObject.put("appVersion", "1.79");
            notesObject.put("customerName", customerName);
        } catch (JSONException e) {
            // JSONException is rethrown unchecked, so a failure here stops startPayment before the
            // checkout opens.
            throw new RuntimeException(e);
        }
        return notesObject;
    }

    /**
     * Payment errors are received but nothing is recorded or shown in this activity.
     */
    @Override
    public void onPaymentError(int i, String s) {

    }

    /**
     * A successful payment is received here but not acted on in this activity; premium state
     * changes only through later page messages.
     */
    @Override
    public void onPaymentSuccess(String s) {

    }
}
