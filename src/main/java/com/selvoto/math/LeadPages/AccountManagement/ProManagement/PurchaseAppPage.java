/*
 * Sells a premium package. Prices and a server time come from the paymentPage endpoint, the user
 * picks one of two packages, and payment goes through the razorpay Checkout sheet or a razorpay QR
 * code. onCreate reads the account from prefs and starts the price request; until that succeeds,
 * packages is null and both pay buttons reload prices instead of paying. selectPackage, amount and
 * newValidity work out the shown price and the new end date from the picked index.
 * onPaymentSuccess writes the premium JSON and validity to prefs, CommonVariables and the Users
 * document, then reports the payment to the pay endpoint.
 */
package com.selvoto.math.LeadPages.AccountManagement.ProManagement;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ServerValue;
import com.google.firebase.firestore.FirebaseFirestore;
import com.razorpay.Checkout;
import com.razorpay.PaymentResultListener;
import com.razorpay.QrCode;
import com.selvoto.math.Common.CommonMehthod;
import com.selvoto.math.Common.CommonVariables;
import com.selvoto.math.Common.StatusBarUtils;
import com.selvoto.math.LeadPages.OtherHelpers.SplashScreen;
import com.selvoto.math.Models.Others.FailedPayments;
import com.selvoto.math.R;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The premium purchase screen: prices from the paymentPage endpoint, a 5 or 10 months package,
 * payment through razorpay Checkout (or a razorpay QR code). Only onPaymentSuccess grants the
 * premium fields. It reads the "userDetails" prefs itself, as it can be the first screen of a task.
 */
public class PurchaseAppPage extends AppCompatActivity implements PaymentResultListener {
    /**
     * Also tags the price requests, so onDestroy can cancel them.
     */
    private static final String TAG = "PurchaseAppPage";
    /**
     * Days granted per package, indexed like packageViews and packages: 150 for index 0, 300 for
     * index 1.
     */
    private static final int[] PACKAGE_DAYS = {150, 300};

    TextView premiumMembershipDisplay, amountValidityDisplay, totalTv, paymentStatus;
    TextView[] packageViews;
    View loadingProgressBar;
    SharedPreferences sp;
    RequestQueue mainQueue;
    /**
     * gmailId holds the SPUserPhoneNumber pref, which also keys the Users document.
     */
    String gmailId, selectedClass, displayedClass, customerName, userIdentificationPhNumber, classToBePrime, razorpayKey, oneRupeePayment;
    /**
     * Server time in Unix seconds from the price response; it stays 0 until prices load, and
     * serverNow then uses the device clock.
     */
    long currentTime;
    ProModel[] packages;
    /**
     * paidAmount is fixed when Checkout opens, so the failure record and the pay report use the
     * amount actually asked for.
     */
    int selectedPackage, paidAmount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase_app_page);
        StatusBarUtils.setStatusBarColor(getWindow(), getColor(R.color.status_bar_color));

        sp = getSharedPreferences("userDetails", MODE_PRIVATE);
        if (!sp.contains("SPUserPhoneNumber")) {
            // No account yet: a purchase could not be credited to anyone
            Toast.makeText(this, "Please register first", Toast.LENGTH_LONG).show();
            startActivity(new Intent(this, SplashScreen.class));
            finish();
            return;
        }
        gmailId = sp.getString("SPUserPhoneNumber", "NoNumber");
        selectedClass = sp.getString("SPUserCLass", "No Class");
        displayedClass = sp.getString("UserRegisteredDisplayedClass", "No Class");
        customerName = sp.getString("SPUserName", "No Name");
        userIdentificationPhNumber = sp.getString("UserIdentificationPhoneNumber", "");
        // The user's own class is used until the price response names the classes to be made
        // prime.
        classToBePrime = selectedClass;
        oneRupeePayment = getIntent().getStringExtra("oneRupeePayment");

        premiumMembershipDisplay = findViewById(R.id.premiumMembershipDisplay);
        amountValidityDisplay = findViewById(R.id.amountValidityDisplay);
        totalTv = findViewById(R.id.totalTv);
        paymentStatus = findViewById(R.id.paymentStatus);
        loadingProgressBar = findViewById(R.id.loadingProgressBar);
        packageViews = new TextView[]{findViewById(R.id.validity5Months), findViewById(R.id.validity10Months)};
        for (int i = 0; i < packageViews.length; i++) {
            // A final copy of the loop index for the click lambda.
            final int index = i;
            packageViews[i].setOnClickListener(v -> selectPackage(index));
        }
        findViewById(R.id.buyNowBtn).setOnClickListener(v -> {
            // Before prices arrive, Buy Now reloads them instead of paying.
            if (packages == null) loadPrices();
            else startPayment();
        });
        View qrPayButton = findViewById(R.id.qrPayButton);
        // The QR button is optional in the layout and is only wired when present.
        if (qrPayButton != null) {
            qrPayButton.setOnClickListener(v -> {
                if (packages == null) loadPrices();
                else showQRCode();
            });
        }
        // Highlights the first package at once; selectPackage skips the amount text while packages
        // is null.
        selectPackage(0);
        // The queue must exist before loadPrices adds its request.
        mainQueue = Volley.newRequestQueue(this);
        loadPrices();
    }

    @Override
    protected void onDestroy() {
        if (mainQueue != null) {
            // Cancels pending price requests so their callbacks do not update a finished screen;
            // the pay report carries no tag and is not cancelled here.
            mainQueue.cancelAll(TAG);
        }
        super.onDestroy();
    }

    private void loadPrices() {
        loadingProgressBar.setVisibility(View.VISIBLE);
        StringRequest request = new StringRequest(Request.Method.POST, CommonMehthod.getTargetPoint("paymentPage"), response -> {
            loadingProgressBar.setVisibility(View.GONE);
            try {
                JSONObject mainPriceObject = new JSONObject(response);
                currentTime = mainPriceObject.getLong("currentTime");
                // The server decides which classes the payment makes prime, replacing the user's
                // own class.
                classToBePrime = mainPriceObject.getString("classToBePrime");
                razorpayKey = mainPriceObject.getString("razorpayKey");
                premiumMembershipDisplay.setText(mainPriceObject.getString("displayText"));
                JSONObject prices = mainPriceObject.getJSONObject("prices");
                // packages is assigned only after both arrays parse, so a bad price leaves it null
                // and the buttons keep retrying.
                packages = new ProModel[]{makePackage("5 Months", prices.getJSONArray("5Months")),
                        makePackage("10 Months", prices.getJSONArray("10Months"))};
                for (int i = 0; i < packages.length; i++) {
                    packageViews[i].setText(Html.fromHtml(packages[i].getPrideDisplay()));
                }
                // Redraws the current selection now that its amount and date can be shown.
                selectPackage(selectedPackage);
                paymentStatus.setText("");
            } catch (JSONException | NumberFormatException e) {
                showStatus("Could not read the prices, tap Buy Now to try again");
            }
        }, error -> {
            loadingProgressBar.setVisibility(View.GONE);
            showStatus("Could not load the prices, check your internet and tap Buy Now to try again");
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> docToSend = new HashMap<>();
                // Sends 0 when no trial expiry has been stored on this device.
                docToSend.put("registrationTime", String.valueOf(getSharedPreferences("DeviceIdStoreSelvoTo", MODE_PRIVATE).getLong("SelvoToTrialExpiryDate", 0)));
                docToSend.put("presentValidity", sp.getString("UserPremiumValidity", "AsNotPremium"));
                docToSend.put("gmailId", gmailId);
                docToSend.put("selectedClass", selectedClass);
                docToSend.put("accountType", sp.getBoolean("SPUserAccountType", true) ? "Student" : "Teacher");
                docToSend.put("displayedClass", displayedClass);
                return docToSend;
            }
        };
        // 5000 ms timeout, one retry, no backoff growth.
        request.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1));
        request.setTag(TAG);
        mainQueue.add(request);
    }

    /**
     * A price array is [strike, actual, discount]; the actual price is charged.
     */
    private static ProModel makePackage(String name, JSONArray price) throws JSONException {
        String display = "<b>" + name + "</b><br>₹" + price.getString(1) + " <strike>₹" + price.getString(0) + "</strike><br>" + price.getString(2);
        // Example: ["499","299.5","40% off"] displays ₹299.5 with ₹499 struck through and charges
        // Math.round(299.5f) = 300; a non-number throws NumberFormatException.
        return new ProModel(name, display, Math.round(Float.parseFloat(price.getString(1))));
    }

    private void selectPackage(int index) {
        selectedPackage = index;
        for (int i = 0; i < packageViews.length; i++) {
            // Both the selected state and the background mark the choice, and only the tapped
            // package is marked.
            packageViews[i].setSelected(i == index);
            packageViews[i].setBackgroundResource(i == index ? R.drawable.pdf_price_bg_selected : R.drawable.pdf_price_bg);
        }
        if (packages != null) {
            // Example: package 0 at ₹299 shows "₹299 for 5 Months, valid till" the date 150 days
            // after serverNow.
            amountValidityDisplay.setText("₹" + amount() + " for " + packages[index].getPackageName() + ", valid till " + newValidity());
            totalTv.setText("Total: ₹" + amount());
        }
    }

    /**
     * In rupees. The ad page's on-the-spot offer ("oneRupeePayment") charges that amount instead.
     */
    private int amount() {
        // The equals call is made on the literal, so a missing extra (null) just means the package
        // price.
        return "1".equals(oneRupeePayment) ? 1 : packages[selectedPackage].getPackagePrice();
    }

    private long serverNow() {
        // Server seconds when known, otherwise device seconds, matching the unit of currentTime.
        return currentTime > 0 ? currentTime : System.currentTimeMillis() / 1000;
    }

    private String newValidity() {
        // The new validity always starts from now, not from any current premium end date, plus the
        // package's days.
        return CommonMehthod.getDateFromUnix(CommonMehthod.addDaysToUnixTimeStamp(serverNow(), PACKAGE_DAYS[selectedPackage]));
    }

    /**
     * The premium JSON {"<class label>":"dd/MM/yyyy"} with the classes to be prime set to validity.
     */
    private String primeFacilities(String validity) {
        // Merges the user's stored premium classes with classToBePrime at the new validity; when
        // the result contains no "{", a new object with only classToBePrime is built.
        String json = CommonMehthod.getPrimeClasses(sp.getString("UserPremiumClass", "No Class"), classToBePrime, validity);
        return json.contains("{") ? json : CommonMehthod.getJsonString(classToBePrime, validity);
    }

    /**
     * Notes sent with the payment: the account, the classes and validity to grant, and the full
     * premium JSON.
     */
    private JSONObject createNotes(String validity) {
        JSONObject notesObject = new JSONObject();
        try {
            notesObject.put("accountId", gmailId);
            notesObject.put("primeClasses", classToBePrime);
            notesObject.put("validity", validity);
            notesObject.put("primeFacilities", primeFacilities(validity));
            notesObject.put("displayedClass", displayedClass);
            notesObject.put("appVersion", "1.79");
            notesObject.put("customerName", customerName);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        return notesObject;
    }

    private void startPayment() {
        // Taken once here so later changes to the selection do not change the recorded amount.
        paidAmount = amount();
        Checkout checkout = new Checkout();
        checkout.setKeyID(CommonMehthod.getKeys());
        checkout.setImage(R.drawable.app_new_icon);
        try {
            JSONObject options = new JSONObject();
            options.put("name", "Chatra Mitra");
            options.put("description", "Chatra Mitra Prime Membership");
            options.put("theme.color", "#F9195F");
            options.put("currency", "INR");
            // Amount in paise, the smallest rupee unit: ₹299 becomes 29900.
            options.put("amount", paidAmount * 100);
            options.put("notes", createNotes(newValidity()));
            // An id without "@" gets "@gmail.com" appended to form the prefilled email.
            options.put("prefill.email", gmailId.contains("@") ? gmailId : gmailId + "@gmail.com");
            // The contact field is prefilled only when the stored phone number is numeric.
            if (CommonMehthod.isInputNumeric(userIdentificationPhNumber)) {
                options.put("prefill.contact", userIdentificationPhNumber);
            }
            checkout.open(this, options);
        } catch (JSONException e) {
            showStatus("" + e.getMessage());
        }
    }

    @Override
    public void onPaymentSuccess(String paymentId) {
        // Validity is worked out again at success time from the current selection and serverNow.
        String validity = newValidity();
        String primeJson = primeFacilities(validity);
        // Prefs and the in-memory globals are updated before the Firestore write, so the premium
        // shows locally even if that write fails; a failure is only logged.
        sp.edit().putString("UserPremiumClass", primeJson).putString("UserPremiumValidity", validity).commit();
        CommonVariables.premimumClass = primeJson;
        CommonVariables.CommonPremiumValidity = validity;
        CommonVariables.IsGeneral_User = false;
        FirebaseFirestore.getInstance().document("Users/" + gmailId)
                .update("premimum_class", primeJson, "validity", validity)
                .addOnFailureListener(e -> Log.e(TAG, "premium update: " + e.getMessage()));
        // The payment is also reported to the pay endpoint, with three retries; its response is
        // only logged.
        sendPaymentToServer(paymentId, validity, primeJson);
        showStatus("Payment successful! Your Prime membership is valid till " + validity);
    }

    private void sendPaymentToServer(String paymentId, String validity, String primeJson) {
        StringRequest request = new StringRequest(Request.Method.POST, CommonMehthod.getTargetPoint("pay"),
                response -> Log.d(TAG, "pay: " + response),
                error -> Log.e(TAG, "pay: " + error)) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> docToSend = new HashMap<>();
                docToSend.put("paymentId", paymentId);
                docToSend.put("accountId", gmailId);
                docToSend.put("amount", String.valueOf(paidAmount));
                docToSend.put("validity", validity);
                docToSend.put("primeClasses", classToBePrime);
                docToSend.put("primeFacilities", primeJson);
                docToSend.put("displayedClass", displayedClass);
                docToSend.put("appVersion", "1.79");
                return docToSend;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(5000, 3, 1));
        mainQueue.add(request);
    }

    @Override
    public void onPaymentError(int code, String response) {
        // Each failed attempt is pushed to FailedPayments in the Realtime Database, stamped with
        // the server time.
        FailedPayments failedPayment = new FailedPayments(customerName, paidAmount, gmailId, userIdentificationPhNumber, classToBePrime, ServerValue.TIMESTAMP);
        FirebaseDatabase.getInstance().getReference("FailedPayments").push().setValue(failedPayment);
        showStatus("Payment was not completed, please try again");
    }

    /**
     * Pays the same package through a razorpay UPI QR code. Such a payment is credited by the
     * server, not here: this screen grants nothing for it.
     */
    private void showQRCode() {
        View dialogView = getLayoutInflater().inflate(R.layout.show_qr_code, null);
        ImageView qrImage = dialogView.findViewById(R.id.qrCodeImageView);
        qrImage.setImageResource(R.drawable.please_wait_qr_code);
        AlertDialog dialog = new AlertDialog.Builder(this).setView(dialogView).create();
        dialog.show();
        // Built from the same notes as Checkout, plus the phone number and an expiry 15 minutes
        // (900 s) after serverNow.
        JSONObject notes = createNotes(newValidity());
        try {
            notes.put("phoneNumber", userIdentificationPhNumber);
            notes.put("close_by", serverNow() + 15 * 60);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        new QRCodeGeneration(this, String.valueOf(amount()), CommonMehthod.getKeys(), razorpayKey, notes, new QRCodeGeneration.QRCodeCallback() {
            @Override
            public void onQRCodeGenerated(QrCode qrCode) {
                // The callback can arrive after the activity is gone, so views are touched only
                // while it is alive.
                if (!isDestroyed()) {
                    // Loads the QR image from the image_url field of the created QrCode.
                    Picasso.get().load((String) qrCode.get("image_url")).placeholder(R.drawable.please_wait_qr_code).into(qrImage);
                }
            }

            @Override
            public void onQRCodeGenerationFailure(String errorMessage) {
                if (!isDestroyed()) {
                    dialog.dismiss();
                    showStatus("Could not make the QR code: " + errorMessage);
                }
            }
        }).execute();
    }

    private void showStatus(String message) {
        // Shows the message both as a lasting status line and as a short toast.
        paymentStatus.setText(message);
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }
}
