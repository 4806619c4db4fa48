/*
 * Runs phone-number sign-in for the number passed in the "mobile" extra. onCreate requests an SMS
 * code, six one-character boxes collect it, and either the verify button or automatic retrieval
 * turns it into a credential for FirebaseAuth. A code can be checked only after onCodeSent has
 * delivered mVerificationId. After sign-in, the user's UserRegistrationModel is taken from
 * CommonVariables.temporaryHolder or read from the Firestore "Users" document keyed by the mobile
 * number, and the device's registration time is then looked up or created under "AndroidUID" in
 * the Realtime Database. storeData copies the profile into SharedPreferences and CommonVariables
 * and opens BooksHolderPage, while an 18-second countdown controls when the resend button appears.
 */
package com.selvoto.math.LeadPages.AccountManagement;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.bcgdv.asia.lib.ticktock.TickTockView;
import com.selvoto.math.Common.CommonVariables;
import com.selvoto.math.LeadPages.MathSolution.EntryPages.BooksHolderPage;
import com.selvoto.math.Models.Others.UserRegistrationModel;
import com.selvoto.math.R;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.FirebaseException;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthOptions;
import com.google.firebase.auth.PhoneAuthProvider;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import de.mateware.snacky.Snacky;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class EnterCodePage extends AppCompatActivity {
    Button verifyButton;
    private FirebaseAuth mAuth;
    /**
     * Set only in onCodeSent and replaced on each resend, so a typed code is checked against the
     * most recent request; it is null until the first code has been sent.
     */
    private String mVerificationId;
    private static final String TAG = "EnterCodePage";
    // ---------CodeInputFields------
    EditText code1, code2, code3, code4, code5, code6;
    String mobile;
    Button resend;
    TickTockView tickTockView;
    TextView displayNumber;
    /**
     * Opened in onCreate on the "userDetails" file, the same file that storeData writes and that
     * filterPrimeClass updates after a successful server write.
     */
    SharedPreferences sp;
    SharedPreferences.Editor myEditor;
    /**
     * Created when the activity object is built, before onCreate; getDataAndSendForChange reads a
     * document of the "Users" collection whose id is the mobile number.
     */
    private FirebaseFirestore db = FirebaseFirestore.getInstance();
    private CollectionReference users = db.collection("Users");
    private boolean IS_LENGTH_ZERO = false;
    /**
     * Length of the resend countdown in seconds, added to the start time in startTimer.
     */
    int examTime = 18;
    /**
     * Replaced in onCreate by the ANDROID_ID setting; it is the child key under "AndroidUID" that
     * storeDeviceId reads and sendIdToServer writes.
     */
    String deviceId = "No Id";
    FirebaseDatabase database;
    DatabaseReference firebaseUIDRef ;
    /**
     * Kept as a field so the Ok action built in showSnacky can dismiss the bar it belongs to.
     */
    Snackbar snackbar;
    Calendar start;
    Calendar end;

    {
        // Runs during construction, so firebaseUIDRef is ready before any sign-in callback uses
        // it.
        database = FirebaseDatabase.getInstance();
        firebaseUIDRef = database.getReference("AndroidUID");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enter_code_page);
        verifyButton = findViewById(R.id.userVerify);
        code1 = findViewById(R.id.enterCode1);
        code2 = findViewById(R.id.enterCode2);
        code3 = findViewById(R.id.enterCode3);
        code4 = findViewById(R.id.enterCode4);
        code5 = findViewById(R.id.enterCode5);
        code6 = findViewById(R.id.enterCode6);
        resend = findViewById(R.id.sendAgain);
        tickTockView = findViewById(R.id.tickTokTimeViewEnter);
        displayNumber = findViewById(R.id.displayNumber);
        sp = getSharedPreferences("userDetails", MODE_PRIVATE);
        myEditor = sp.edit();
        // The resend button stays hidden until the countdown reaches zero in TickerTextMethod.
        resend.setVisibility(View.GONE);

        deviceId = Settings.Secure.getString(EnterCodePage.this.getContentResolver(), Settings.Secure.ANDROID_ID);
        startTimer();
        TickerTextMethod();
        // Keeps the soft keyboard closed on entry, even though jumperMethod gives focus to the
        // first box.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        mAuth = FirebaseAuth.getInstance();
        Intent intent = getIntent();
        mobile = intent.getStringExtra("mobile");
        Log.e(TAG, "onCreate: " + mobile);
        // A null extra still gives the full sentence, with an empty coloured span where the number
        // would be.
        String toDisplay = "Enter the verification code,we just sent to your mobile " + ((mobile == null)
                ? " <font color='#0053A5'>  </font> " : " <font color='#0053A5'>" + mobile + "</font> ");

        displayNumber.setText(Html.fromHtml(toDisplay), TextView.BufferType.SPANNABLE);
        Log.e(TAG, "onCreate: " + CommonVariables.IS_FORGOT_PASS);
        // Starts the SMS request at once; the verify button can be pressed before onCodeSent
        // arrives, which is why verifyVerificationCode checks for a missing verification id.
        sendVerificationCode(mobile);
        verifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // gatherCodes also disables the button, so each failure path after this must
                // enable it again.
                String gatheredCode = gatherCodes();
                verifyVerificationCode(gatheredCode);
            }
        });
        jumperMethod();
    }

    /**
     * Joins the six boxes in order, and empty boxes add nothing: 1, 2, 3 followed by three blanks
     * gives "123". It also disables the verify button and shows a wait label before returning.
     */
    private String gatherCodes() {
        String combinedCode = code1.getText().toString().trim() +
                code2.getText().toString().trim() +
                code3.getText().toString().trim() +
                code4.getText().toString().trim() +
                code5.getText().toString().trim() +
                code6.getText().toString().trim();
        verifyButton.setText("Please wait...");
        verifyButton.setEnabled(false);
        return combinedCode;
    }

    /**
     * Moves focus as digits are typed. A box that becomes non-empty passes focus to the next box,
     * and a box that is cleared sends focus back to the previous one, so backspace can step across
     * boxes.
     */
    private void jumperMethod() {
        code1.requestFocus();
        code1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The first box has no earlier box, so it only moves focus forward.
                if (code1.getText().toString().length() > 0) {
                    code2.requestFocus();
                }
            }
        });
        code2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (code2.getText().toString().length() > 0) {
                    code3.requestFocus();
                } else {
                    code1.requestFocus();
                }
            }
        });
        code3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (code3.getText().toString().length() > 0) {
                    code4.requestFocus();
                } else {
                    code2.requestFocus();
                }
            }
        });
        code4.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (code4.getText().toString().length() > 0) {
                    code5.requestFocus();
                } else {
                    code3.requestFocus();
                }
            }
        });
        code5.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (code5.getText().toString().length() > 0) {
                    code6.requestFocus();
                } else {
                    code4.requestFocus();
                }
            }
        });
        code6.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The last box has no next box, so it only steps back when cleared; unlike the
                // others, it does this in onTextChanged.
                if (charSequence.length() <= 0) {
                    code5.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    /**
     * The number is sent as "+91" followed by the mobile extra. Results come back through
     * mCallbacks, bound to this activity, and the request times out after 60 seconds.
     */
    private void sendVerificationCode(String mobile) {
        PhoneAuthOptions options =
                PhoneAuthOptions.newBuilder(mAuth)
                        .setPhoneNumber("+91" + mobile) // Phone number to verify
                        .setTimeout(60L, TimeUnit.SECONDS) // Timeout and unit
                        .setActivity(this) // Activity (for callback binding)
                        .setCallbacks(mCallbacks) // OnVerificationStateChangedCallbacks
                        .build();
        PhoneAuthProvider.verifyPhoneNumber(options);
    }

    /**
     * Receives the outcome of each verifyPhoneNumber call made by sendVerificationCode, whether
     * the first request or a resend.
     */
    private PhoneAuthProvider.OnVerificationStateChangedCallbacks
            mCallbacks = new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {

        @Override
        public void onVerificationCompleted(PhoneAuthCredential credential) {

            // A null code skips everything here and leaves the user to enter the code by hand.
            String code = credential.getSmsCode();
            if (code != null) {
                // Expects at least six characters; each one is placed in its own box so the screen
                // shows the code that is about to be checked.
                String one = String.valueOf(code.charAt(0));
                String two = String.valueOf(code.charAt(1));
                String three = String.valueOf(code.charAt(2));
                String four = String.valueOf(code.charAt(3));
                String five = String.valueOf(code.charAt(4));
                String six = String.valueOf(code.charAt(5));
                code1.setText(one);
                code2.setText(two);
                code3.setText(three);
                code4.setText(four);
                code5.setText(five);
                code6.setText(six);
                code1.clearFocus();
                code2.clearFocus();
                code3.clearFocus();
                code4.clearFocus();
                code5.clearFocus();
                code6.clearFocus();
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                verifyButton.setEnabled(false);
                verifyButton.setText("Verifying..");
                verifyButton.setLetterSpacing(0);
                // Takes the same path as a button press, so it still depends on mVerificationId
                // having been set by onCodeSent.
                verifyVerificationCode(code);
            }
        }

        @Override
        public void onVerificationFailed(FirebaseException e) {
            Toast.makeText(EnterCodePage.this, e.getMessage(), Toast.LENGTH_LONG).show();
            Log.e(TAG, "onVerificationFailed: " + e.getMessage());
            // Enables the button again after gatherCodes or automatic retrieval disabled it.
            verifyButton.setText("Verify");
            verifyButton.setEnabled(true);
        }

        @Override
        public void onCodeSent(@NonNull String s, @NonNull PhoneAuthProvider.ForceResendingToken forceResendingToken) {
            super.onCodeSent(s, forceResendingToken);
            // verifyVerificationCode needs this id to build the credential.
            mVerificationId = s;
        }
    };

    /**
     * Formats the countdown text on every tick and shows the resend button once the time has run
     * out.
     */
    private void TickerTextMethod() {
        tickTockView.setOnTickListener(new TickTockView.OnTickListener() {
            @NonNull
            @Override
            public String getText(long timeLeftMillis) {
                // Splits the remaining milliseconds into parts: 12000 gives 12 seconds, 0 minutes,
                // 0 hours and 0 days.
                int seconds = (int) (timeLeftMillis / 1000) % 60;
                int minutes = (int) ((timeLeftMillis / (60000)) % 60);
                int hours = (int) ((timeLeftMillis / (3600000)) % 24);
                int days = (int) ((timeLeftMillis / (3600000)) / 24);
                boolean showDays = days > 0;
                // With an 18-second timer, seconds is zero only at the end, so this is where the
                // countdown is swapped for the resend button and stopped.
                if (seconds == 0) {
                    resend.setVisibility(View.VISIBLE);
                    tickTockView.setVisibility(View.GONE);
                    tickTockView.stop();
                }
                // Only arguments 2, 5, 3 and 6 are used. Without days these are minutes, ":",
                // seconds and "", so 12000 ms shows "00:12" and 75000 ms shows "01:15".
                return String.format("%2$02d%5$s%3$02d%6$s", showDays ? days : hours,
                        showDays ? hours : minutes,
                        showDays ? minutes : seconds, showDays ? "d" : "h",
                        showDays ? "h" : ":", showDays ? ":" : "");
            }
        });
    }

    private void verifyVerificationCode(String code) {
        if (mVerificationId == null) {
            // The code has not been sent yet: there is nothing to check it against.
            verifyButton.setText("Verify");
            verifyButton.setEnabled(true);
            return;
        }
        //creating the credential
        PhoneAuthCredential credential = PhoneAuthProvider.getCredential(mVerificationId, code);
        // Hides the keyboard before the network call.
        closeKeyboard();
        //signing the user
        signInWithPhoneAuthCredential(credential);
    }

    /**
     * When sign-in fails, both listeners run: onComplete enables the verify button again and
     * onFailure shows the error bar.
     */
    private void signInWithPhoneAuthCredential(PhoneAuthCredential credential) {
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(EnterCodePage.this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            // When IS_REGISTRATION is false, the profile is taken as already held
                            // in CommonVariables.temporaryHolder; otherwise it is first loaded
                            // from Firestore by mobile number.
                            if (!CommonVariables.IS_REGISTRATION) {
                                Toast.makeText(EnterCodePage.this,
                                        "Almost finished,\nPlease wait...", Toast.LENGTH_SHORT).show();
                                storeDeviceId(deviceId,CommonVariables.temporaryHolder);
                                closeKeyboard();
                            } else {
                                Toast.makeText(EnterCodePage.this, " Verified", Toast.LENGTH_SHORT).show();
                                getDataAndSendForChange(mobile);
                                closeKeyboard();
                            }
                        } else {
                            verifyButton.setText("Verify");
                            verifyButton.setEnabled(true);
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        String errorMessage = e.getLocalizedMessage();
                        // Only this exact message is replaced by the short text; any other message
                        // is shown as given.
                        String toShow = errorMessage.equals("The sms verification code used to create the phone auth credential is invalid. Please resend the verification code sms and be sure use the verification code provided by the user.")
                        ?"Invalid code entered":errorMessage;
                        showSnacky(toShow);
                        Log.e(TAG, "onFailure: " + e.getLocalizedMessage());
                    }
                });
    }

    /**
     * Reads the device's node once. If the node exists, its RegistrationTime is saved locally and
     * the flow goes on to storeData; if not, sendIdToServer creates it and calls back here.
     */
    private void storeDeviceId(String deviceId,UserRegistrationModel students) {
        firebaseUIDRef.child(deviceId).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if(dataSnapshot.exists()){
                    // The server timestamp is read back as a Long; a node that exists is expected
                    // to contain RegistrationTime.
                    long startTime = (Long) dataSnapshot.child("RegistrationTime").getValue();
                    storeIDLocally(startTime,students);
                }else{
                    sendIdToServer(students);
                }
            }
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
            }
        });
    }

    /**
     * Writes RegistrationTime as ServerValue.TIMESTAMP, which the server replaces with its own
     * time. The key is the deviceId field, not a parameter.
     */
    private void sendIdToServer(UserRegistrationModel students) {
        Map<String, Object> phoneMap = new HashMap<String, Object>();
        phoneMap.put("RegistrationTime",ServerValue.TIMESTAMP);
        firebaseUIDRef.child(deviceId).setValue(phoneMap).addOnSuccessListener
                (new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void unused) {
                        Toast.makeText(EnterCodePage.this, "Login Successful"
                                , Toast.LENGTH_SHORT).show();
                        // Reads the node again so that this second pass finds it and stores the
                        // time the server assigned; that pass ends in storeIDLocally.
                        storeDeviceId(deviceId,students);
                    }
                });
    }

    /**
     * Keeps the registration time in its own preferences file, separate from "userDetails", then
     * hands off to storeData.
     */
    private void storeIDLocally(long startTime, UserRegistrationModel students) {
        SharedPreferences preferences = getSharedPreferences("DeviceIdStoreSelvoTo", MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong("SelvoToTrialExpiryDate",startTime);
        editor.apply();
        storeData(students);
    }

    private void getDataAndSendForChange(String mobile) {
        // Stops the countdown so its listener does not show the resend button while the profile
        // loads.
        tickTockView.stop();
        users.document(mobile)
                .get()
                .addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                    @Override
                    public void onSuccess(DocumentSnapshot documentSnapshot) {
                        if (documentSnapshot.exists()) {
                            // Stored in the shared holder so storeDeviceId receives the same model
                            // that the other sign-in branch uses.
                            CommonVariables.temporaryHolder = documentSnapshot.toObject(UserRegistrationModel.class);
                            storeDeviceId(deviceId,CommonVariables.temporaryHolder);
                        } else {
                            Toast.makeText(EnterCodePage.this, "The number is not registered", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Turns a premium-class string into a JSON object that maps each class to the validity value.
     * "AsNotPremium" and strings that already contain "{" are returned unchanged. For example,
     * "A:No Class:B" with validity "V" gives {"A":"V","B":"V"}, a single "A" gives {"A":"V"}, and
     * "No Class" alone gives "{}".
     */
    private String filterPrimeClass(String prime,String validity) {
        String jsonStringToReturn = prime;
        if(!prime.equals("AsNotPremium")){
            if(!prime.contains("{")) {
                JSONObject object = new JSONObject();
                // Each colon-separated entry becomes a key, and "No Class" entries are dropped.
                if(prime.contains(":")){
                    String[] getPrimeClasses = prime.split(":");
                    for(int i=0;i<getPrimeClasses.length;i++)
                    {
                        try {
                            if(!getPrimeClasses[i].equals("No Class") ){
                                object.put(getPrimeClasses[i], validity);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }else{
                    try {
                        if(!prime.equals("No Class")){
                            object.put(prime, validity);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                jsonStringToReturn = object.toString();
                // Writes back only when there is a target user and at least one class. storeData
                // sets CommonUserIdTemporary just before calling this method.
                if(!CommonVariables.CommonUserIdTemporary.equals("AsNotPremium") && object.length()!=0){
                    String updatedJson = jsonStringToReturn;
                    FirebaseFirestore.getInstance().document("Users/"+CommonVariables.CommonUserIdTemporary)
                            .update("premimum_class",updatedJson)
                            .addOnSuccessListener(new OnSuccessListener<Void>() {
                                @Override
                                public void onSuccess(Void aVoid) {
                                    // Once the server update succeeds, this JSON replaces the raw
                                    // string that storeData saved under UserPremiumClass.
                                    SharedPreferences.Editor editor = sp.edit();
                                    editor.putString("UserPremiumClass",""+updatedJson);
                                    editor.apply();
                                }
                            });
                }
            }
        }
        return jsonStringToReturn;
    }

    /**
     * Copies the profile into the "userDetails" preferences and CommonVariables, converts the
     * premium classes, marks the app as started, and opens the books screen for the user's class.
     */
    private void storeData(UserRegistrationModel students) {
        SharedPreferences sharedPreferences = getSharedPreferences("userDetails", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        tickTockView.stop();
        editor.putString("SPUserName", students.getStudentName());
        editor.putBoolean("SPUserAccountType", students.isStudentAccount());
        editor.putString("SPUserCLass", students.getStudentClass());
        editor.putString("SPUserPhoneNumber", students.getStudentPhone());
        editor.putString("UserImageProfile", students.getUrl());
        // The image URL is saved under two keys.
        editor.putString("NO_URL", students.getUrl());
        editor.putString("UserPremiumValidity", students.getValidity());
        editor.putString("UserPremiumClass", students.getPremimum_class());
        editor.putString("UserRegisteredDeviceId", students.getDeviceId());
        editor.putString("UserRegisteredDisplayedClass", students.getDisplayedClasses());
        editor.putString("UserIdentificationPhoneNumber", students.getUserIdentificationPhoneNumber());
        editor.apply();

        CommonVariables.USER_CLASS_TEMPORARY_SPLASH = students.getStudentClass();
        CommonVariables.USER_TEMPORARY_ACCOUNT_TYPE_SPLASH = students.isStudentAccount();
        CommonVariables.CommonPremiumValidity = students.getValidity();
        // Must be set before filterPrimeClass runs, because that method uses it as the Firestore
        // document id for its update.
        CommonVariables.CommonUserIdTemporary = students.getStudentPhone();

        if (students.getPremimum_class() != null) {
            // Converts the stored premium classes into a JSON map of class to validity
            filterPrimeClass(students.getPremimum_class(),students.getValidity());
        }

        SharedPreferences appSharedPrefs = getSharedPreferences("MySharedPrefs", MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = appSharedPrefs.edit();
        // Clears the firstStart flag, which lives in the separate "MySharedPrefs" file.
        prefsEditor.putBoolean("firstStart", false);
        prefsEditor.apply();

        String toWhichClass = students.getStudentClass();
        Intent intent = new Intent(EnterCodePage.this,
                BooksHolderPage.class);
        intent.putExtra("WhichClass", toWhichClass);
        startActivity(intent);
        // Removes this screen so that pressing back does not return to code entry.
        finish();
    }

    /**
     * Hides the resend button, restarts the 18-second countdown and requests a new code.
     * onCodeSent then replaces mVerificationId, so the newest code is what gets checked.
     */
    public void ResendCode(View view) {
        Toast.makeText(EnterCodePage.this, "" + mobile, Toast.LENGTH_SHORT).show();
        resend.setVisibility(View.GONE);
        startTimer();
        tickTockView.setVisibility(View.VISIBLE);
        sendVerificationCode(mobile);
    }

    /**
     * Both calendars are read now, and end is moved examTime seconds later, which sets the length
     * of the countdown.
     */
    private void startTimer() {
        start = Calendar.getInstance();
        end = Calendar.getInstance();
        end.add(Calendar.SECOND, examTime);
        tickTockView.start(start, end);
    }

    /**
     * Hides the soft keyboard only when some view has focus, since the call needs that view's
     * window token.
     */
    private void closeKeyboard() {
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    private void showSnacky(String text) {
        // The indefinite duration keeps the message on screen until the user taps Ok.
        snackbar = Snacky.builder()
                .setActivity(EnterCodePage.this)
                .setIcon(R.drawable.ic_baseline_sms_verification_failed)
                .setActionText("Ok")
                .setActionClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        snackbar.dismiss();
                    }
                })
                .setText(text)
                .setDuration(Snackbar.LENGTH_INDEFINITE)
                .build();
        snackbar.show();
    }
}
