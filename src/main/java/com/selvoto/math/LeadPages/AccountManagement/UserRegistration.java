/*
 * Collects a new user's name, account type and class, then registers the user through a chain of
 * asynchronous steps. A valid submit first gets an identification phone number, from a Play
 * Services hint or a manual dialog, and then opens the Google account chooser. The returned ID
 * token signs in to Firebase, and the email's local part and a messaging token are gathered. A
 * remote-config fetch then picks the registration URL, and a JSON body is posted with Volley. A
 * success message stores the profile in shared preferences and opens the books screen; any other
 * reply or a network error signs out and hides the loading animation, with fields such as
 * userIdentificationPhoneNumber, UserClass, isStudentAccount and targetUrl carrying state between
 * these callbacks.
 */
package com.selvoto.math.LeadPages.AccountManagement;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.IntentSenderRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.selvoto.math.Common.CommonMehthod;
import com.selvoto.math.Common.CommonVariables;
import com.selvoto.math.Common.FCMTokenManager;
import com.selvoto.math.Common.StatusBarUtils;
import com.selvoto.math.LeadPages.MathSolution.EntryPages.BooksHolderPage;
import com.selvoto.math.R;
import com.google.android.gms.auth.api.identity.GetPhoneNumberHintIntentRequest;
import com.google.android.gms.auth.api.identity.Identity;
import com.google.android.gms.auth.api.identity.SignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import de.mateware.snacky.Snacky;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the GoogleApiClient connection callbacks with empty bodies. Clicks from the four
 * views registered in InitTheVars all arrive at onClick.
 */
public class UserRegistration extends AppCompatActivity implements View.OnClickListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    private EditText fullName;
    TextView selectClass;
    String checkedText = "NoClass",id_2;
    private FirebaseFirestore db = FirebaseFirestore.getInstance();
    private CollectionReference users = db.collection("Users");
    /**
     * Replaced in onCreate with the ANDROID_ID secure setting and sent as deviceId in the
     * registration body.
     */
    String deviceId = "No Id";
    private static final String TAG = "UserInput";
    FirebaseAuth mAuth;
    int RC_SIGN_IN = 1;
    int RC_HINT = 21;
    Button studentAccount, teacherAccount, save, login;
    /**
     * isStudentAccount picks which class layout showClassSelection inflates and is posted as
     * studentAccount. Ischecking is set when a request is posted, which makes the next back press
     * only clear it instead of counting toward exit.
     */
    boolean isStudentAccount = true, Ischecking;
    LottieAnimationView loadingBlack;
    boolean doubleBackToExitPressedOnce = false;
    RequestQueue mainQueue;
    /**
     * Holds the last radio option chosen in the class dialog. It is copied into the selector only
     * when Done is pressed, and it is reset to the placeholder when the account type changes.
     */
    String selectedClass = "No Class Selected";
    /**
     * Overwritten in InitTheVars with the ReferredBy extra, which is null when the launching
     * intent does not carry it.
     */
    String referredUid = "NoReferrer";
    long registrationTimeFoServer;
    /**
     * Raw text of the class selector, captured at submit time. It is converted with
     * CommonMehthod.codeToInternalClass for studentClass and sent unchanged as displayedClasses.
     */
    String UserClass;
    /**
     * userIdentificationPhoneNumber stays empty until a hint or manual number is obtained. While
     * it is empty, a submit asks for a number; once it is set, a submit goes straight to the
     * account chooser, so the number is asked for once per activity instance.
     */
    String UserName,UserphoneNumber,userIdentificationPhoneNumber = "";
    /**
     * Default registration endpoint. addstudents replaces it with the remote-config RegPageUrl
     * when the fetch succeeds, or resets it to this default when the fetch fails.
     */
    String targetUrl = CommonMehthod.getTargetPoint("getRegistration");
    Snackbar snackbar;
    FirebaseRemoteConfig mFirebaseRemoteConfig;
    private SignInClient signInClient;

    /**
     * Receives the phone-number hint picker result. On OK with data, the chosen number is stored
     * and the account chooser opens. A non-OK result, such as a dismissed picker, does nothing and
     * leaves the user on the form.
     */
    private final ActivityResultLauncher<IntentSenderRequest> phoneNumberHintLauncher = registerForActivityResult(
            new ActivityResultContracts.StartIntentSenderForResult(),
            result -> {
                if (result.getResultCode() == RESULT_OK) {
                    Intent data = result.getData();
                    if (data != null) {
                        String phoneNumber = null;
                        try {
                            // The chained assignment keeps the number both for the request body
                            // and for the log line below.
                            phoneNumber = userIdentificationPhoneNumber = Identity.getSignInClient(this).getPhoneNumberFromIntent(data);
                            showAllEmailsOnDevices();
                        } catch (ApiException e) {
                            // The number could not be read; the manual-entry dialog is the fallback.
                            showNumberInputDialogue();
                        }
                        // Logs null when reading the number threw.
                        Log.d("PhoneHint", "Selected: " + phoneNumber);
                    }
                }
            }
    );
    /**
     * Receives the Google account chooser result. A non-OK result, missing data or a failed
     * sign-in hides the loading animation, so the user can submit again.
     */
    private final ActivityResultLauncher<Intent> signInLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                if (result.getResultCode() == RESULT_OK && result.getData() != null) {

                    // getResult below throws ApiException for a failed or cancelled sign-in
                    // instead of returning an account.
                    Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(result.getData());
                    try {
                        GoogleSignInAccount account = task.getResult(ApiException.class);
                        // An ID token is present because the options built in
                        // showAllEmailsOnDevices request one for the web client ID.
                        firebaseAuthWithGoogle(account.getIdToken());
                    } catch (ApiException e) {
                        // A cancel only hides the animation, while any other status code also
                        // shows a generic toast.
                        if (e.getStatusCode() == GoogleSignInStatusCodes.SIGN_IN_CANCELLED) {
                            // User pressed "Cancel" in Google Sign-In UI
                            loadingBlack.setVisibility(View.GONE);
                        } else {
                            loadingBlack.setVisibility(View.GONE);
                            Toast.makeText(UserRegistration.this, "Something went wrong !", Toast.LENGTH_LONG).show();
                        }
                    }
                } else {
                    loadingBlack.setVisibility(View.GONE);
                }
            }
    );

    /**
     * Builds the views and clients before reading ANDROID_ID, and keeps the soft keyboard hidden
     * when the screen opens.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_input);
        StatusBarUtils.setStatusBarColor(getWindow(), getColor(R.color.status_bar_color));
        // Must run before any click can reach SaveUserDetails, because it wires the listeners and
        // creates mAuth, mainQueue and signInClient.
        InitTheVars();
        deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * Asks Play Services for a phone-number hint intent. On failure the manual-entry dialog asks
     * for the number instead.
     */
    private void showHint() {
        // Builds a default request with no filters. On success, the returned PendingIntent's
        // IntentSender is wrapped into a request for phoneNumberHintLauncher.
        GetPhoneNumberHintIntentRequest request = GetPhoneNumberHintIntentRequest.builder().build();
        signInClient.getPhoneNumberHintIntent(request).addOnSuccessListener(intent -> {
                    IntentSenderRequest request1 = new IntentSenderRequest.Builder(intent.getIntentSender()).build();
                    phoneNumberHintLauncher.launch(request1);
                })
                .addOnFailureListener(e -> {
                    e.printStackTrace();
                    showNumberInputDialogue();
                });
    }

    /**
     * Looks up the views and registers this activity as the click handler for the two account-type
     * buttons, submit and the class selector. It also hides the loading animation and creates the
     * Firebase auth instance, the Volley queue and the Identity sign-in client. The login button
     * only gets a background here.
     */
    private void InitTheVars() {
        referredUid = getIntent().getStringExtra("ReferredBy");
        fullName = findViewById(R.id.userFullName);
        selectClass = findViewById(R.id.selectUserClass);
        save = findViewById(R.id.submitButton);
        studentAccount = findViewById(R.id.studentAccountButton);
        teacherAccount = findViewById(R.id.teacherAccountButton);
        login = findViewById(R.id.logInButton);
        login.setBackground(ContextCompat.getDrawable(this,R.drawable.next_button_background));
        teacherAccount.setOnClickListener(this);
        studentAccount.setOnClickListener(this);
        save.setOnClickListener(this);
        selectClass.setOnClickListener(this);
        loadingBlack = findViewById(R.id.animationViewLoadingRegistrationPage);
        loadingBlack.setVisibility(View.GONE);
        Ischecking = false;
        mAuth = FirebaseAuth.getInstance();

        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))  // Request the web client ID
                .requestEmail()  // Ensure email permission is requested
                .build();
        mainQueue = Volley.newRequestQueue(this);
        signInClient = Identity.getSignInClient(this);

    }

    /**
     * Returns true only when an active network exists and reports itself connected. When there is
     * no active network, the result is false.
     */
    private boolean isInternetOn() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null && activeNetwork.isConnected();
        return isConnected;
    }

    /**
     * Validates the form in a fixed order and stops at the first problem: an empty name, an empty
     * or placeholder class, a name without a space, then no connection. Only a form that passes
     * every check continues, to the phone-number step or, if a number is already held, to the
     * account chooser.
     */
    private void SaveUserDetails() {
        String name = fullName.getText().toString().trim();
        String className = selectClass.getText().toString().trim();
        boolean ischecking;
        // If the connectivity check throws, the form is treated as online, so the flow proceeds
        // and a network failure reaches the request's error listener instead.
        try {
            ischecking = isInternetOn();
        } catch (Exception e) {
            ischecking = true;
            e.printStackTrace();
        }
        // Taken untrimmed, unlike className, which is used only for validation; this value is kept
        // for proceedToServer.
        UserClass = selectClass.getText().toString();
        if (name.equals("")) {
            fullName.requestFocus();
            fullName.setError("Please enter your name");
        } else if (className.equals("")) {
            // Red text marks the selector, and the chooser opens so the user can fix the class
            // directly.
            selectClass.setTextColor(Color.parseColor("#FF0000"));
            showClassSelection();
        } else if (className.equals("Select Class")) {
            selectClass.setTextColor(Color.parseColor("#FF0000"));
            showClassSelection();
        } else if (!name.contains(" ")) {
            fullName.requestFocus();
            fullName.setError("Please enter your full name");
        } else if (className.equals("No Class Selected")) {
            selectClass.setTextColor(Color.parseColor("#FF0000"));
            showClassSelection();
        } else if (!ischecking) {
            // Hides the keyboard so the indefinite snackbar is not covered.
            closeKeyboard();
            showSnacky();
        }else {
            if (userIdentificationPhoneNumber.equals("")) showHint();
            else showAllEmailsOnDevices();
        }

    }

    /**
     * Builds sign-in options asking for an ID token for the web client and for the email, then
     * launches the account chooser. It also starts the loading animation, which stays visible
     * until a sign-in failure, a server reply or a network error hides it.
     */
    private void showAllEmailsOnDevices() {
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))  // Request the web client ID
                .requestEmail()  // Ensure email permission is requested
                .build();
        GoogleSignInClient googleSignInClient = GoogleSignIn.getClient(this, gso);
        Intent signInIntent = googleSignInClient.getSignInIntent();
        signInLauncher.launch(signInIntent);
        loadingBlack.setAnimation(R.raw.loading_black);
        loadingBlack.playAnimation();
        loadingBlack.setVisibility(View.VISIBLE);
    }

    /**
     * Shows an indefinite no-connection snackbar. Its Try Again action dismisses it and reruns the
     * whole validation, so connectivity is checked afresh on each try.
     */
    private void showSnacky() {
        snackbar = Snacky.builder()
                .setActivity(UserRegistration.this)
                .setIcon(R.drawable.ic_baseline_no_connection)
                .setActionText("Try Again")
                .setActionClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // snackbar is assigned before show is called, so the field is already set
                        // when this action runs.
                        snackbar.dismiss();
                        SaveUserDetails();
                    }
                })
                .setText("Your internet is not active,check your connection and try again.")
                .setDuration(Snacky.LENGTH_INDEFINITE)
                .build();
        snackbar.show();
    }

    /**
     * The connection callbacks are empty; nothing in this activity waits on them.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    /**
     * Does nothing when no view has focus, because the window token comes from the focused view.
     */
    private void closeKeyboard() {
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Inflates the student or teacher class list according to isStudentAccount and records each
     * radio change in selectedClass. The choice is written to the selector only on Done, so
     * closing the dialog another way leaves the previous text.
     */
    private void showClassSelection() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = this.getLayoutInflater();
        View dialogView;
        if (isStudentAccount) {
            dialogView = inflater.inflate(R.layout.student_class_choser, null);
            builder.setView(dialogView);
        } else {
            dialogView = inflater.inflate(R.layout.teacher_class_choser, null);
            builder.setView(dialogView);
        }

        Button done = dialogView.findViewById(R.id.doneButton);

        RadioGroup radioGroup = dialogView.findViewById(R.id.radioGroup);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // checkedId belongs to a button inside this dialog's group, so the lookup goes
                // through dialogView rather than the activity.
                RadioButton radioButton = dialogView.findViewById(checkedId);
                selectedClass = radioButton.getText().toString();
            }
        });

        final AlertDialog dialog = builder.create();
        // A transparent window background lets the inflated layout's own shape show through.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
        // Called after show so that window attributes exist to copy. The width ratio used is the
        // third argument.
        setParemeters(dialog, 0.7f, 0.7f);

        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectClass.setText(selectedClass);
                dialog.dismiss();
            }
        });


    }

    /**
     * Builds the registration JSON and posts it with Volley to targetUrl. userGmail holds the
     * email's local part and is sent under studentPhone, while the number from the hint or dialog
     * goes under userIdentificationPhoneNumber. The reply's message decides between storing the
     * profile locally and signing out of the Identity client and Firebase.
     */
    private void proceedToServer(String userGmail, String notificationToken) {
        // Marks a request in flight for onBackPressed.
        Ischecking = true;
        String userFullName = fullName.getText().toString();
        String userClass = CommonMehthod.codeToInternalClass(UserClass);
        JSONObject studentDetails = new JSONObject();
        try {
            studentDetails.put("studentName", userFullName);
            studentDetails.put("studentClass", userClass);
            studentDetails.put("studentPhone", userGmail);
            studentDetails.put("url", "No Image");
            studentDetails.put("studentAccount", isStudentAccount);
            studentDetails.put("validity", "AsNotPremium");
            studentDetails.put("premimum_class", "No Class");
            studentDetails.put("deviceId", deviceId);
            studentDetails.put("displayedClasses", UserClass);
            studentDetails.put("userIdentificationPhoneNumber", userIdentificationPhoneNumber);
            studentDetails.put("registeredVersion", "1.79");
            studentDetails.put("notificationToken",notificationToken);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, targetUrl, studentDetails,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // A reply without message, or a success reply without regTime, throws
                            // JSONException, which is rethrown below as an unchecked exception.
                            String responseMessage = response.getString("message");
                            // Only this exact text counts as success. Any other message is shown
                            // to the user as the toast text.
                            if (responseMessage.equals("Data inserted successfully")){
                                Toast.makeText(UserRegistration.this, "Registration Successful !", Toast.LENGTH_LONG).show();
                                // regTime is read as a long and passed on to be stored under the
                                // trial-expiry key.
                                registrationTimeFoServer = response.getLong("regTime");
                                storeIDLocally(registrationTimeFoServer,studentDetails);
                            }
                            else {
                                loadingBlack.pauseAnimation();
                                loadingBlack.setVisibility(View.GONE);
                                // Signs out of both clients so that the rejected account does not
                                // stay signed in when the user submits again.
                                signInClient.signOut();
                                mAuth.signOut();
                                Toast.makeText(UserRegistration.this, responseMessage, Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }

                        // Logged at error level for every reply, including successes. On success
                        // this runs after storeData has already started the next screen.
                        Log.e(TAG, "onResponse: " + response.toString());
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e(TAG, "onErrorResponse: " + error.getMessage());
                        loadingBlack.pauseAnimation();
                        loadingBlack.setVisibility(View.GONE);
                        signInClient.signOut();
                        mAuth.signOut();
                        Toast.makeText(UserRegistration.this, "Something went wrong !", Toast.LENGTH_LONG).show();
                    }
                }) {
            // Sets the Content-Type header explicitly alongside the JSON body.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/json");
                return params;
            }
        };
        // Each attempt waits up to 30000 ms. With Volley's default single retry and backoff
        // multiplier of 1, the retry waits 30000 + 30000 × 1 = 60000 ms before the error listener
        // runs.
        int socketTimeout = 30000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        jsonObjectRequest.setRetryPolicy(policy);
        // The tag lets this screen's requests be cancelled together through the queue.
        jsonObjectRequest.setTag(TAG);
        mainQueue.add(jsonObjectRequest);

    }

    /**
     * Fetches and activates remote config with a one-second minimum fetch interval, so nearly
     * every call reaches the server. It then chooses the endpoint and posts the registration.
     */
    public void addstudents(String userGmail, String notificationToken) {
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder().setMinimumFetchIntervalInSeconds(1).build();
        // The settings call is not awaited; fetchAndActivate starts immediately after it.
        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);
        mFirebaseRemoteConfig.fetchAndActivate().addOnCompleteListener(this, new OnCompleteListener<Boolean>() {
            @Override
            public void onComplete(@NonNull Task<Boolean> task) {
                    // A failed fetch posts from the failure listener instead, to the built-in
                    // endpoint, so the registration is posted once.
                    if (task.isSuccessful()) {
                        targetUrl = mFirebaseRemoteConfig.getString("RegPageUrl");
                        proceedToServer(userGmail, notificationToken);
                    }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                targetUrl = CommonMehthod.getTargetPoint("getRegistration");
                proceedToServer(userGmail, notificationToken);
            }
        });

    }

    /**
     * Saves the server registration time under the trial-expiry key in the DeviceIdStoreSelvoTo
     * file, stops the loading animation, and hands the body that was sent to storeData.
     */
    private void storeIDLocally(long registrationTimeFoServer, JSONObject studentDetails) {
        this.registrationTimeFoServer = registrationTimeFoServer;
        SharedPreferences sharedPreferences = getSharedPreferences("DeviceIdStoreSelvoTo", MODE_PRIVATE);
        SharedPreferences.Editor myEdits = sharedPreferences.edit();
        myEdits.putLong("SelvoToTrialExpiryDate", registrationTimeFoServer);
        myEdits.apply();
        loadingBlack.pauseAnimation();
        loadingBlack.setVisibility(View.GONE);

        storeData(studentDetails);
    }

    /**
     * Copies the body that was sent, not the server reply, into the userDetails preferences. It
     * mirrors class, account type and validity into CommonVariables and sets firstStart to false
     * in MySharedPrefs. It then opens BooksHolderPage with the internal class code and finishes
     * this activity.
     */
    private void storeData(JSONObject studentDetails) {
        String userFullName = studentDetails.optString("studentName");
        String userClass = studentDetails.optString("studentClass");
        String accountValidity = studentDetails.optString("validity");

        SharedPreferences sharedPreferences = getSharedPreferences("userDetails", MODE_PRIVATE);
        SharedPreferences.Editor myEdits = sharedPreferences.edit();
        myEdits.putString("SPUserName", userFullName);
        myEdits.putBoolean("SPUserAccountType", studentDetails.optBoolean("studentAccount"));
        myEdits.putString("SPUserCLass", userClass);
        myEdits.putString("UserImageProfile", studentDetails.optString("url"));
        myEdits.putString("UserPremiumValidity", accountValidity);
        myEdits.putString("SPUserPhoneNumber", studentDetails.optString("studentPhone"));
        // The url value is stored twice, under UserImageProfile above and under NO_URL here.
        myEdits.putString("NO_URL", studentDetails.optString("url"));
        myEdits.putString("UserPremiumClass", studentDetails.optString("premimum_class"));
        myEdits.putString("UserRegisteredDisplayedClass",studentDetails.optString("displayedClasses"));
        myEdits.putString("UserIdentificationPhoneNumber",studentDetails.optString("userIdentificationPhoneNumber"));
        myEdits.apply();
        SharedPreferences sharedPreferencesMain = getSharedPreferences("MySharedPrefs", MODE_PRIVATE);
        SharedPreferences.Editor myMainEdits = sharedPreferencesMain.edit();
        CommonVariables.USER_CLASS_TEMPORARY_SPLASH = studentDetails.optString("studentClass");
        CommonVariables.USER_TEMPORARY_ACCOUNT_TYPE_SPLASH = studentDetails.optBoolean("studentAccount");
        CommonVariables.CommonPremiumValidity = studentDetails.optString("validity");
        myMainEdits.putBoolean("firstStart", false);
        myMainEdits.apply();
        Intent goHome = new Intent(UserRegistration.this, BooksHolderPage.class);
        goHome.putExtra("WhichClass", studentDetails.optString("studentClass"));
        startActivity(goHome);
        // finish removes this screen from the back stack, so pressing back on the books screen
        // does not return here.
        finish();
    }

    /**
     * Fallback used when the hint picker fails or its number cannot be read. An entry of nine
     * characters is rejected with an error, while ten or more dismiss the dialog and open the
     * account chooser.
     */
    private void showNumberInputDialogue() {
        AlertDialog.Builder builder = new AlertDialog.Builder(UserRegistration.this);
        LayoutInflater inflater = this.getLayoutInflater();
        View dialogView;
        dialogView = inflater.inflate(R.layout.input_number_custom_dialogue, null);
        builder.setView(dialogView);
        final EditText getWpNumber = dialogView.findViewById(R.id.getWpNumber);
        final Button done = dialogView.findViewById(R.id.getWpOk);
        final AlertDialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();

        // Set the click listener for the OK button
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String number = getWpNumber.getText().toString();
                // Only the length is checked, so any ten characters pass.
                if (number.length() < 10) {
                    Toast.makeText(UserRegistration.this, "Please enter a valid phone number !", Toast.LENGTH_SHORT).show();
                    getWpNumber.requestFocus(); // Request focus on the same EditText
                    getWpNumber.setError("Wrong input !");
                } else {
                    userIdentificationPhoneNumber = number;
                    dialog.dismiss(); // Dismiss the dialog if the input is valid
                    showAllEmailsOnDevices();
                }
            }
        });

        // Set the width ratio for the dialog
        setParemeters(dialog, 0.3f, 0.7f);
    }

    /**
     * Sets the dialog window's width to the screen width in pixels times the third argument. For
     * example, a 1080-pixel-wide screen with 0.7 gives (int) 756.0, which is 756 pixels.
     */
    private void setParemeters(AlertDialog dialog, float width, float height) {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int Dwidth = dm.widthPixels;
        int Dheight = dm.heightPixels;

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // Copying the current attributes first keeps the window's other layout settings; only the
        // width is replaced.
        params.copyFrom(dialog.getWindow().getAttributes());
        params.width = (int) (Dwidth * height);
        dialog.getWindow().setAttributes(params);
    }

    /**
     * Exchanges the Google ID token for a Firebase credential and signs in. On success, it takes
     * the text before the first '@' of the account email as the identifier and fetches a messaging
     * token. Registration continues whether the token arrives or fails, with NoToken sent in the
     * latter case. A failed sign-in only hides the animation.
     */
    private void firebaseAuthWithGoogle(String idToken) {
        AuthCredential credential = GoogleAuthProvider.getCredential(idToken, null);
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            String gmail = mAuth.getCurrentUser().getEmail();
                            String gmailUserName = gmail.substring(0, gmail.indexOf("@"));
                            FCMTokenManager.getFCMToken(new FCMTokenManager.TokenListener() {
                                @Override
                                public void onTokenReceived(String token) {
                                    addstudents(gmailUserName, token);
                                }

                                @Override
                                public void onTokenError(String error) {
                                    addstudents(gmailUserName, "NoToken");
                                }
                            });
                        } else {
                            loadingBlack.setVisibility(View.GONE);
                        }
                    }
                });
    }

    /**
     * While a request is marked in flight, a back press only clears the flag and stays on this
     * screen. Otherwise the first press shows a hint and arms the flag for 2000 ms, and a second
     * press within that window calls finishAffinity. super is not called, so back never simply
     * pops this screen.
     */
    @Override
    public void onBackPressed() {
        if (Ischecking) {
            Ischecking = false;
        } else {
            if (doubleBackToExitPressedOnce) {
                finishAffinity();
                return;
            }
            this.doubleBackToExitPressedOnce = true;
            Toast.makeText(this, "Please press back again to exit", Toast.LENGTH_SHORT).show();
            // new Handler() binds to the current thread's looper. After 2 s the flag resets, so a
            // later press counts as a first press again.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;
                }
            }, 2000);
        }

    }

    /**
     * Public with a single View parameter, the signature that a layout android:onClick handler
     * requires. It opens LogInPage without finishing this screen.
     */
    public void LogInPage(View view) {
        startActivity(new Intent(UserRegistration.this,LogInPage.class));
    }

    /**
     * Dispatches by view id. Switching account type resets the class to the placeholder, because
     * students and teachers choose from different class layouts. It also swaps the two buttons'
     * highlighted backgrounds and text colours.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.teacherAccountButton) {
            isStudentAccount = false;
            selectedClass = "Select Class";
            teacherAccount.setBackgroundResource(R.drawable.head_button_backgrounds_one);
            teacherAccount.setTextColor(Color.parseColor("#FFFFFF"));
            studentAccount.setBackgroundResource(R.drawable.head_button_backgrounds);
            studentAccount.setTextColor(Color.parseColor("#76aece"));
            selectClass.setText(selectedClass);
        } else if (view.getId() == R.id.studentAccountButton) {
            isStudentAccount = true;
            selectedClass = "Select Class";
            studentAccount.setBackgroundResource(R.drawable.head_button_backgrounds_one);
            studentAccount.setTextColor(Color.parseColor("#FFFFFF"));
            teacherAccount.setBackgroundResource(R.drawable.head_button_backgrounds);
            teacherAccount.setTextColor(Color.parseColor("#76aece"));
            selectClass.setText(selectedClass);
        } else if (view.getId() == R.id.submitButton) {
            SaveUserDetails();
        } else if (view.getId() == R.id.selectUserClass) {
            showClassSelection();
        }
    }
}
