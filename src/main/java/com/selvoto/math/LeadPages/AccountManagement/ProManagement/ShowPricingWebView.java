/*
 * Shows purchase pricing for the signed-in account. It reads account values from the "userDetails"
 * preferences and POSTs them to the endpoint from CommonMehthod.getTargetPoint("paymentPage"). It
 * then fills a TextView with a Bengali package summary built from the returned prices and loads a
 * pricing page in a WebView. A Lottie animation covers the wait; it is hidden when the page
 * finishes, or switched to a no-result animation if the request fails. When offline at start, a
 * timer polls connectivity every two seconds and sends the request once a network appears. An
 * account with no stored displayed class first gets one derived and saved to Firestore and
 * preferences, then a second request.
 */
package com.selvoto.math.LeadPages.AccountManagement.ProManagement;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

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
import com.selvoto.math.R;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShowPricingWebView extends AppCompatActivity {

    WebView showPriceWebView;
    TextView purchasePagePackageDetailsTextView;
    FirebaseFirestore db = FirebaseFirestore.getInstance();
    DocumentReference users;
    SharedPreferences sharedPreferences;
    String selectedClass, gmailId, presentValidity, premiumClass, displayedClass, displayText, classToBePrime, razorpayKey, generateQRLink;
    long regTime, currentTime;
    JSONArray get5MonthsArray, get10MonthsArray;
    StringRequest mainStringRequest;
    RequestQueue mainQueue;
    LottieAnimationView animationViewProcessTime;
    String accountType, fiveMonthsStrike, tenMonthsStrike, fiveMonthsActual, tenMonthsActual, fiveMonthsDiscount, tenMonthsDiscount;
    private static final String TAG = "ShowPricingWebView";

    ScheduledExecutorService checkInternetTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_show_pricing_web_view);
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            v.setBackgroundColor(this.getColor(R.color.status_bar_color));
            return insets;
        });

        // initViews must run first: it sets sharedPreferences, which the next lines read, and it
        // already loads the account fields through pullAccountVars.
        initViews();
        // A missing flag defaults to true, so an unset account type counts as a student.
        boolean isStudent = sharedPreferences.getBoolean("SPUserAccountType", true);
        displayedClass = sharedPreferences.getString("UserRegisteredDisplayedClass", "No Class");
        updateExistingUsers(displayedClass,isStudent);
        // Reloads the account fields from preferences; the asynchronous Firestore update started
        // in updateExistingUsers has not written its values yet at this point.
        pullAccountVars();
        if (isInternetOn()) {
            makePhpCall(selectedClass, gmailId, presentValidity, accountType, regTime, displayedClass);
        } else {
            Toast.makeText(this, "No internet connection", Toast.LENGTH_SHORT).show();
            runTimer();
        }

    }
    /**
     * Acts only when the stored displayed class is the "No Class" default; for any other value it
     * does nothing.
     */
    private void updateExistingUsers(String displayedClass, boolean isStudent){
        // Users without a displayed class get it derived from their stored class
        if (displayedClass.equals("No Class")) {
            users = db.document("Users/" + gmailId);
            String presentSPUserClass = sharedPreferences.getString("SPUserCLass","No Class");
            SharedPreferences.Editor spEditor = sharedPreferences.edit();

            // Derives a class code from the stored class and the teacher flag, then maps that code
            // back to an internal class; the code is kept as the displayed class and the mapped
            // value as the student class.
            String finalUserClassRaw = CommonMehthod.internalClassToCode(presentSPUserClass, !isStudent);
            String finalUserClass = CommonMehthod.codeToInternalClass(finalUserClassRaw);
            this.displayedClass = finalUserClassRaw;

            // Preferences are written only after Firestore accepts both fields, so if the update
            // fails the user keeps "No Class" and this path runs again on the next open.
            users.update("studentClass", finalUserClass, "displayedClasses", finalUserClassRaw)
                    .addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void unused) {
                            spEditor.putString("SPUserCLass", finalUserClass);
                            spEditor.putString("UserRegisteredDisplayedClass", finalUserClassRaw);
                            spEditor.commit();
                            // This is a second pricing request, made with the newly derived
                            // internal class in place of the one read earlier.
                            makePhpCall(finalUserClass, gmailId, presentValidity, accountType, regTime, ShowPricingWebView.this.displayedClass);
                        }
                    });
        }
    }

    private boolean isInternetOn() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, which counts as offline.
        return activeNetwork != null && activeNetwork.isConnected();
    }

    private void runTimer() {
        checkInternetTimer = Executors.newSingleThreadScheduledExecutor();

        checkInternetTimer.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                ShowPricingWebView.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isInternetOn()) {
                            makePhpCall(selectedClass, gmailId, presentValidity, accountType, regTime, displayedClass);
                            // shutdown stops later ticks, so only one request is made; while
                            // offline each tick does nothing, and the first check comes two
                            // seconds after scheduling.
                            checkInternetTimer.shutdown();
                        }
                    }
                });
            }
        }, 2000, 2000, TimeUnit.MILLISECONDS);
    }

    @Override
    protected void onDestroy() {
        // The timer exists only when the activity started offline; shutting it down keeps polling
        // from starting a request after the activity is gone.
        if (checkInternetTimer != null) {
            checkInternetTimer.shutdown();
        }
        super.onDestroy();
    }

    private void initViews() {
        animationViewProcessTime = findViewById(R.id.animationView);

        purchasePagePackageDetailsTextView = findViewById(R.id.purchasePagePackageDetailsTextView);
        showPriceWebView = findViewById(R.id.showPriceWebView);
        sharedPreferences = getSharedPreferences("userDetails", MODE_PRIVATE);
        showPriceWebView.getSettings().setJavaScriptEnabled(true);
        showPriceWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                animationViewProcessTime.cancelAnimation();
                animationViewProcessTime.setVisibility(View.GONE);
                super.onPageFinished(view, url);
            }
        });

        pullAccountVars();
    }

    /**
     * Fills the request fields from preferences, each with a fallback string when unset; gmailId
     * holds the value stored under SPUserPhoneNumber and defaults to "No Class".
     */
    private void pullAccountVars() {
        selectedClass = sharedPreferences.getString("SPUserCLass", "No Class");
        gmailId = sharedPreferences.getString("SPUserPhoneNumber", "No Class");
        presentValidity = sharedPreferences.getString("UserPremiumValidity", "AsNotPremium");
        boolean isStudent = sharedPreferences.getBoolean("SPUserAccountType", true);
        premiumClass = sharedPreferences.getString("UserPremiumClass", "No Class");
        displayedClass = sharedPreferences.getString("UserRegisteredDisplayedClass", "No Class");
        regTime = getRegistrationTime();
        // accountType is "Teacher" only when the stored flag is false; a missing flag gives
        // "Student".
        accountType = "Teacher";
        if (isStudent) {
            accountType = "Student";
        }
    }

    private long getRegistrationTime() {
        SharedPreferences sharedPreferences = getSharedPreferences("DeviceIdStoreSelvoTo", MODE_PRIVATE);
        // Returns 0 when nothing is stored, and that value is then sent as registrationTime "0".
        long registerTime = sharedPreferences.getLong("SelvoToTrialExpiryDate", 0);
        return registerTime;
    }

    /**
     * Builds a fresh Volley queue on each call and POSTs the account fields as form parameters.
     * The success handler needs currentTime, displayText, classToBePrime, razorpayKey,
     * generateQRLink and a prices object in the JSON. A missing key throws JSONException, which is
     * only printed, so the page stays unloaded and the animation keeps running.
     */
    private void makePhpCall(String selectedClass, String gmailId, String presentValidity, String accountType, long regTime, String displayedClass) {
        String pricePageURL = CommonMehthod.getTargetPoint("paymentPage");

        mainQueue = Volley.newRequestQueue(this);
        mainStringRequest = new StringRequest(Request.Method.POST, pricePageURL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject mainPriceObject = new JSONObject(response);

                    currentTime = mainPriceObject.getLong("currentTime");
                    displayText = mainPriceObject.getString("displayText");
                    classToBePrime = mainPriceObject.getString("classToBePrime");
                    razorpayKey = mainPriceObject.getString("razorpayKey");
                    generateQRLink = mainPriceObject.getString("generateQRLink");

                    JSONObject get5And10DaysArraysObject = mainPriceObject.getJSONObject("prices");
                    // Must run before setDisplay, which reads the strike prices this call stores
                    // in fields.
                    showPricingStatus(get5And10DaysArraysObject);
                    setDisplay(displayText);

                    // Clears the cache, including disk files, and saved form data before loading,
                    // so the page is fetched afresh.
                    showPriceWebView.clearCache(true);
                    showPriceWebView.clearFormData();

                    // The page gets the selectedClass argument and the activity's accountType
                    // field as query parameters, so a student ends with accountType=Student.
                    showPriceWebView.loadUrl("https://pricing-host.example/pricing/index_new_pricing_v1.html?classes=" + selectedClass + "&accountType=" + ShowPricingWebView.this.accountType);

                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // On a network or server error the animation stays visible and switches to the
                // noresult resource; nothing retries beyond the retry policy.
                animationViewProcessTime.setVisibility(View.VISIBLE);
                animationViewProcessTime.setAnimation(R.raw.noresult);
            }
        }) {
            @Nullable
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> docToSend = new HashMap<String, String>();
                docToSend.put("registrationTime", String.valueOf(regTime));
                docToSend.put("presentValidity", presentValidity);
                docToSend.put("gmailId", gmailId);
                docToSend.put("selectedClass", selectedClass);
                docToSend.put("accountType", accountType);
                docToSend.put("displayedClass", displayedClass);
                return docToSend;
            }

        };
        // Sets a 5 s initial timeout, one retry and a backoff multiplier of 1; on retry Volley
        // adds the timeout times the multiplier, so the retry waits 10 s.
        mainStringRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1));
        mainStringRequest.setTag(TAG);
        mainQueue.add(mainStringRequest);
    }

    private void setDisplay(String extendedDisplayText) {
        // Html.fromHtml renders the <b> and <br> tags; if showPricingStatus failed before setting
        // a strike price, that value appears as "null" in the text.
        String packageDetails = "আপনি <b>" + extendedDisplayText + "</b> সমস্ত অঙ্কের সমাধান -<br>" +
                "<b>" + fiveMonthsStrike + " টাকার বিনিময়ে 3 মাস</b> অথবা<br>" +
                "<b>" + tenMonthsStrike + " টাকার বিনিময়ে 10 মাস</b> দেখতে পাবেন । অন্য কোনও সহযোগিতার জন্য আমাদের সাথে যোগাযোগ করুন সোমবার - শনিবার ( সকাল 10 টা - রাত 8 টা পর্যন্ত) । <br>" +
                "Emaild : contact@pricing-host.example <br>" +
                "Helpline : +91 9000000000";

        purchasePagePackageDetailsTextView.setText(Html.fromHtml(packageDetails));
    }

    /**
     * Each prices array is read as [strike, actual, discount] at indexes 0, 1 and 2; a missing key
     * or index stops reading at that point and leaves the remaining fields as they were.
     */
    private void showPricingStatus(JSONObject get5And10DaysArraysObject) {

        try {
            get5MonthsArray = get5And10DaysArraysObject.getJSONArray("5Months");
            get10MonthsArray = get5And10DaysArraysObject.getJSONArray("10Months");
            fiveMonthsStrike = get5MonthsArray.getString(0);
            fiveMonthsActual = get5MonthsArray.getString(1);
            fiveMonthsDiscount = get5MonthsArray.getString(2);
            tenMonthsStrike = get10MonthsArray.getString(0);
            tenMonthsActual = get10MonthsArray.getString(1);
            tenMonthsDiscount = get10MonthsArray.getString(2);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
