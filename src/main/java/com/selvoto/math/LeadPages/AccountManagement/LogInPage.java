/*
 * Signs a user in, then stores their profile and opens BooksHolderPage. On creation a dialog
 * offers phone or Google login, and cancelling it closes the activity. The Google path chains
 * callbacks in a fixed order. The sign-in result gives an email whose local part is looked up as a
 * Firestore Users document. If the document exists, Firebase Auth signs in with the ID token, and
 * the FCM token is posted to a server. The device's ANDROID_ID is then checked, and created if
 * absent, under the Realtime Database AndroidUID node. Finally the registration time is stored
 * locally and the profile is saved. The phone path only accepts text equal to the remote config
 * "SpecialAccessCode" and saves that Users document directly. The shared `details` field and the
 * loading overlay carry state across these asynchronous steps.
 */
package com.selvoto.math.LeadPages.AccountManagement;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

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
import com.selvoto.math.Common.StatusBarUtils;
import com.selvoto.math.LeadPages.MathSolution.EntryPages.BooksHolderPage;
import com.selvoto.math.Models.Others.UserRegistrationModel;
import com.selvoto.math.R;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity holding the login state; each network step hands off to the next through a success
 * callback rather than returning a value.
 */
public class LogInPage extends AppCompatActivity {

    FirebaseAuth firebaseAuth ;
    GoogleSignInClient mGoogleSingInClient;
    /**
     * Request code passed to startActivityForResult and matched in onActivityResult to recognise
     * the Google sign-in result.
     */
    int RC_SIGN_IN=1;
    private FirebaseFirestore db=FirebaseFirestore.getInstance();
    /**
     * Users documents are keyed by the Gmail local part on the Google path, or by the typed
     * special code on the phone path.
     */
    private CollectionReference users=db.collection("Users");
    SharedPreferences sp;
    EditText edit_phoneNUmber;
    /**
     * Last profile read from Firestore; reassigned by checkUserName or checkSpecialAccess before
     * it is passed on.
     */
    UserRegistrationModel details;
    Button login;
    private FirebaseAuth mAuth;
    private static final String TAG = "LogInPage";
    private boolean IsNumber;
    boolean Isinvisible = false;
    LottieAnimationView loadingBlack;
    /**
     * Replaced in onCreate by ANDROID_ID; it is the child key under AndroidUID that storeDeviceId
     * reads and sendIdToServer writes.
     */
    String deviceId="No Id";
    FirebaseDatabase database=FirebaseDatabase.getInstance();
    DatabaseReference firebaseUIDRef = database.getReference("AndroidUID");
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_log_in_page);
        StatusBarUtils.setStatusBarColor(getWindow(),getColor(R.color.status_bar_color));
        edit_phoneNUmber=findViewById(R.id.loggdPhoneNumber);
        loadingBlack=findViewById(R.id.animationViewloadingBlack);
        // Read before any login choice so that the device id is ready by the time storeDeviceId
        // runs.
        deviceId = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // Preference file written by saveUserData and by the success callback in filterPrimeClass.
        sp=getSharedPreferences("userDetails",MODE_PRIVATE);
        loadingBlack.setVisibility(View.GONE);
        mAuth=FirebaseAuth.getInstance();
        edit_phoneNUmber.requestFocus();

        firebaseAuth=FirebaseAuth.getInstance();

        // The dialog's click handlers only run after onCreate returns, so mGoogleSingInClient and
        // login, assigned below, are set by then.
        showLogInOptions();



        // The ID token is requested because firebaseAuthWithGoogle builds its Firebase credential
        // from it; requestEmail supplies the address whose local part becomes the document id.
        mGoogleSingInClient= GoogleSignIn.getClient(this,new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestIdToken(getString(R.string.default_web_client_id)).requestEmail().build());

        login=findViewById(R.id.logInButton);

        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String studentPhoneNumber=edit_phoneNUmber.getText().toString();
                // Empty input is rejected before any remote config comparison or network call.
                if(studentPhoneNumber.equals("")){
                    Toast.makeText(LogInPage.this,"Enter a number first",Toast.LENGTH_SHORT).show();
                }else {
                    // The typed text itself is used as the Users document id when it matches the
                    // remote config value.
                    if (studentPhoneNumber.equals(FirebaseRemoteConfig.getInstance().getString("SpecialAccessCode"))){
                        prepareLoadingAnimation();
                        checkSpecialAccess(studentPhoneNumber);
                    }else {
                        // Any other number only gets this message; no phone-number lookup follows.
                        Toast.makeText(LogInPage.this,"Phone Number accounts have been closed !",Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

    }

    /**
     * Converts a premium class string into a JSON object that maps each class to the validity. For
     * "6:7:No Class" with validity "V", the result is {"6":"V","7":"V"}. "AsNotPremium" and
     * strings already containing "{" are returned unchanged. The caller in saveUserData does not
     * use the return value; the lasting effect is the Firestore and preference update below.
     */
    private String filterPrimeClass(String student_premium_class, String premiumValidity) {
        String output=student_premium_class;
        if (!student_premium_class.equals("AsNotPremium")) {
            if (!student_premium_class.contains("{")) {
                JSONObject response = new JSONObject();
                if (student_premium_class.contains(":")) {
                    String[] class_array = student_premium_class.split(":");
                    for (int i = 0; i < class_array.length; i++) {
                        try {
                            // "No Class" entries are skipped, so a string made only of them yields
                            // an empty object.
                            if (!class_array[i].equals("No Class")) {
                                response.put(class_array[i], premiumValidity);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    try {
                        if (!student_premium_class.equals("No Class")) {
                            response.put(student_premium_class, premiumValidity);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                    // Reached for every non-JSON input, so an all-"No Class" input becomes "{}".
                    output = response.toString();
                // CommonUserIdTemporary was set to the student phone in saveUserData just before
                // this call. The write happens only when that id is not "AsNotPremium" and at
                // least one class was kept.
                if (!CommonVariables.CommonUserIdTemporary.equals("AsNotPremium")) {
                    if (response.length() != 0) {
                        String jsonStringToReturn = output;
                        FirebaseFirestore.getInstance()
                                .document("Users/" + CommonVariables.CommonUserIdTemporary)
                                .update("premimum_class", output)
                                .addOnSuccessListener(new OnSuccessListener<Void>() {
                                    @Override
                                    public void onSuccess(Void unused) {
                                        // Runs asynchronously after Firestore confirms the write,
                                        // overwriting the raw UserPremiumClass string that
                                        // saveUserData stored earlier with the JSON form.
                                        SharedPreferences.Editor editor = sp.edit();
                                        editor.putString("UserPremiumClass", jsonStringToReturn);
                                        editor.apply();
                                    }
                                });
                    }
                }
            }
        }
        return output;
    }

    /**
     * Builds the login-choice dialog. Cancelling it via back or an outside tap finishes the
     * activity, so the form is only reachable by choosing an option.
     */
    private void showLogInOptions() {
        LayoutInflater inflater=LayoutInflater.from(this);
        View customView=inflater.inflate(R.layout.custom_dialogue_sign_in,null);
        AlertDialog.Builder alertDialogBuilder=new AlertDialog.Builder(this);
        alertDialogBuilder.setView(customView);
        Button phoneLogin=customView.findViewById(R.id.phone_number_password);
        LinearLayout googleSignInLayout=customView.findViewById(R.id.googleSignInLayout);

        alertDialogBuilder.setCancelable(true);
        alertDialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                finish();
            }
        });

        AlertDialog alertDialog=alertDialogBuilder.create();
        alertDialog.setTitle("Log in with");
        alertDialog.show();

        phoneLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The phone option only dismisses the dialog and prepares the number field; the
                // actual check happens in the login button handler.
                alertDialog.dismiss();
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                IsNumber=true;
                // setAutofillHints exists only from API 26, hence the version guard.
                if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
                    edit_phoneNUmber.setAutofillHints(View.AUTOFILL_HINT_PHONE);
                }
            }
        });


        googleSignInLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                // The overlay is shown before launching the picker. It is cleared by
                // onActivityResult errors or by the outcomes in checkUserName and later steps.
                prepareLoadingAnimation();
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                closeKeyboard();
                Intent signIn=mGoogleSingInClient.getSignInIntent();
                startActivityForResult(signIn,RC_SIGN_IN);

            }
        });

    }

    /**
     * Disables input and the login button while a request is pending so that a second lookup
     * cannot start.
     */
    private void prepareLoadingAnimation() {
        edit_phoneNUmber.clearFocus();
        edit_phoneNUmber.setEnabled(false);
        loadingBlack.setVisibility(View.VISIBLE);
        login.setEnabled(false);
    }

    /**
     * Undoes prepareLoadingAnimation and returns focus to the number field.
     */
    private void stopLoadingAnimation(){
        edit_phoneNUmber.setEnabled(true);
        edit_phoneNUmber.requestFocus();
        loadingBlack.setVisibility(View.GONE);
        login.setEnabled(true);
    }
    /**
     * Copies the profile of a user whose data did not come from the new app into DetectionDatabase
     * before saving locally. Saving only proceeds when this write succeeds.
     */
    private void markAsOldUserCaptured(UserRegistrationModel details){
        DatabaseReference myRef = database.getReference("DetectionDatabase");
        // ServerValue.TIMESTAMP is a placeholder that the server replaces with its own time in
        // milliseconds.
        details.setRegTimeStamp(ServerValue.TIMESTAMP);
        // Realtime Database keys cannot contain ".", so "a.b" becomes the key "a_b".
        myRef.child(details.getStudentPhone().replace(".","_")).setValue(details).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void unused) {
                saveUserData(details);
            }
        });
    }

    /**
     * Persists the profile to preferences and the CommonVariables globals, marks first start done,
     * and replaces this activity with BooksHolderPage for the user's class.
     */
    private void saveUserData(UserRegistrationModel details) {
            SharedPreferences.Editor editor=sp.edit();
            editor.putString("SPUserName",details.getStudentName());
            editor.putBoolean("SPUserAccountType",details.isStudentAccount());
            editor.putString("SPUserCLass",details.getStudentClass());
            editor.putString("SPUserPhoneNumber",details.getStudentPhone());
            editor.putString("UserImageProfile",details.getUrl());
            // The same profile URL is stored under two keys.
            editor.putString("NO_URL",details.getUrl());
            editor.putString("UserPremiumValidity",details.getValidity());
            editor.putString("UserPremiumClass",details.getPremimum_class());
            editor.putString("UserRegisteredDeviceId",details.getDeviceId());
            editor.putString("UserRegisteredDisplayedClass",details.getDisplayedClasses());
            editor.putString("UserIdentificationPhoneNumber",details.getUserIdentificationPhoneNumber());
            editor.apply();
            CommonVariables.USER_CLASS_TEMPORARY_SPLASH=details.getStudentClass();
            CommonVariables.USER_TEMPORARY_ACCOUNT_TYPE_SPLASH=details.isStudentAccount();
            CommonVariables.CommonPremiumValidity=details.getValidity();
            // Must be set before the filterPrimeClass call below, which uses it as the Firestore
            // document id.
            CommonVariables.CommonUserIdTemporary=details.getStudentPhone();
            if (details.getPremimum_class()!=null){
                filterPrimeClass(details.getPremimum_class(),details.getValidity());
            }

            SharedPreferences sharedPreferences=getSharedPreferences("MySharedPrefs", MODE_PRIVATE);
            SharedPreferences.Editor editor_2=sharedPreferences.edit();
            // Stored in a separate file, MySharedPrefs, not in userDetails.
            editor_2.putBoolean("firstStart",false);
            editor_2.apply();
            String userClass= details.getStudentClass();
            Intent goHome=new Intent(this, BooksHolderPage.class);
            goHome.putExtra("WhichClass",userClass);
            startActivity(goHome);
            // Finishing removes the login page from the back stack.
            finish();
    }

    /**
     * Chooses between the DetectionDatabase detour and a direct save, based on the model's
     * isFromNewApp flag.
     */
    private void saveDataInSharedPrefes(UserRegistrationModel details) {
        if (!details.isFromNewApp()){
            markAsOldUserCaptured(details);
        }else {
            saveUserData(details);
        }
    }

    /**
     * Looks up the Users document named by the Gmail local part and only then authenticates with
     * Firebase.
     */
    private void checkUserName(String firebaseUserID,String idToken) {

        users.document(firebaseUserID)
                .get()
                .addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                    @Override
                    public void onSuccess(DocumentSnapshot documentSnapshot) {

                        if(documentSnapshot.exists()) {
                            details=documentSnapshot.toObject(UserRegistrationModel.class);
                            firebaseAuthWithGoogle(idToken,details);
                            closeKeyboard();
                        }else {
                            // Signing out of both Firebase and Google clears the remembered
                            // account, so the relaunched picker asks again rather than reusing the
                            // unregistered one.
                            mAuth.signOut();
                            mGoogleSingInClient.signOut();
                            Intent signIn=mGoogleSingInClient.getSignInIntent();
                            startActivityForResult(signIn,RC_SIGN_IN);
                            stopLoadingAnimation();
                            Toast.makeText(LogInPage.this,"This account is not registered with us",Toast.LENGTH_LONG).show();
                        }
                    }

                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        // A failed read clears the overlay with no message.
                        stopLoadingAnimation();
                    }
                });
    }
    /**
     * Special-access login skips Firebase Auth, FCM and the device-id steps and saves the typed
     * code's document directly.
     */
    private void checkSpecialAccess(String firebaseUserID) {
        users.document(firebaseUserID)
                .get()
                .addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                    @Override
                    public void onSuccess(DocumentSnapshot documentSnapshot) {

                        if(documentSnapshot.exists()) {
                            details=documentSnapshot.toObject(UserRegistrationModel.class);
                            // saveUserData starts BooksHolderPage and finishes this activity; the
                            // overlay is reset afterwards.
                            saveUserData(details);
                            stopLoadingAnimation();
                        } else {
                            // A missing document only clears the overlay, with no message to the
                            // user.
                            stopLoadingAnimation();
                        }
                    }


                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        stopLoadingAnimation();
                    }
                });
    }

    /**
     * Opens registration and closes this page; the View parameter gives it a click-handler
     * signature.
     */
    public void OpenRegisterPage(View view) {
        startActivity(new Intent(this, UserRegistration.class));
        finish();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode==RC_SIGN_IN){
            // getResult below throws ApiException when sign-in failed or was cancelled, which
            // routes to the catch.
            Task<GoogleSignInAccount> task=GoogleSignIn.getSignedInAccountFromIntent(data);

            try {
                GoogleSignInAccount signInAccount=task.getResult(ApiException.class);
                String id=signInAccount.getEmail();
                String idToken=signInAccount.getIdToken();
                int index=id.indexOf("@");
                String dId=id.substring(0, index);
                checkUserName(dId,idToken);

            } catch (ApiException e) {
                // Cancellation is silent, while other failures also show a toast.
                if (e.getStatusCode() == GoogleSignInStatusCodes.SIGN_IN_CANCELLED) {
                    stopLoadingAnimation();
                } else {
                    stopLoadingAnimation();
                    Toast.makeText(LogInPage.this,"Something went wrong !",Toast.LENGTH_SHORT).show();
                }
            }

        }
    }

    /**
     * Exchanges the Google ID token for a Firebase session. The access token argument is null
     * because only the ID token is used.
     */
    private void firebaseAuthWithGoogle(String idToken, UserRegistrationModel details) {
        AuthCredential credential = GoogleAuthProvider.getCredential(idToken, null);
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            // The local part is recomputed from the Firebase user's email for the
                            // FCM registration.
                            String userName =mAuth.getCurrentUser().getEmail();
                            int index=userName.indexOf("@");
                            String gmailUserName=userName.substring(0, index);
                            // The FCM update and the device-id check run independently; only
                            // storeDeviceId continues the login flow.
                            updateFCMToken(gmailUserName);
                            storeDeviceId(deviceId,details);
                        } else {
                            stopLoadingAnimation();
                        }
                    }
                });
    }

    /**
     * Fetches the current FCM registration token; if that fails, the server is not updated.
     */
    private void updateFCMToken(String studentGmail) {
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(@NonNull Task<String> task) {
                        if (!task.isSuccessful()) {
                            return;
                        }

                        // Get new FCM registration token
                        String token = task.getResult();

                        updateFCMToDB(studentGmail,token);

                    }
                });
    }

    /**
     * Sends a form POST with senderId and token to the "logIn" endpoint; responses and errors are
     * ignored, so login continues regardless.
     */
    private void updateFCMToDB(String studentGmail,String token) {
        String url=CommonMehthod.getTargetPoint("logIn");
        // A new request queue is created on each call.
        RequestQueue requestQueue= Volley.newRequestQueue(this);
        StringRequest stringRequest=new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> params=new HashMap<>();
                params.put("senderId",studentGmail);
                params.put("token",token);
                return params;
            }
        };
        // Uses a 5000 ms timeout and one retry with the default backoff multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000,
                1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        requestQueue.add(stringRequest);
    }


    /**
     * Reads AndroidUID/<deviceId> once. An existing node supplies its RegistrationTime. An absent
     * node is created by sendIdToServer, which calls back here, so the second read finds it.
     */
    private void storeDeviceId(String deviceId, UserRegistrationModel details) {
        firebaseUIDRef.child(deviceId).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if(snapshot.exists()){
                    // The stored server timestamp comes back as a Long in milliseconds.
                    long registeredTime=(Long) snapshot.child("RegistrationTime").getValue();
                    storeIDLocally(registeredTime,details);
                }else {
                    sendIdToServer(details);
                }
            }

            // A cancelled read does nothing further, so the overlay stays visible.
            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }

    /**
     * Registers this device with a server-side timestamp; the value only becomes a number on the
     * server, hence the re-read through storeDeviceId.
     */
    private void sendIdToServer(UserRegistrationModel details) {
        Map<String,Object> dataToPut=new HashMap<>();
        dataToPut.put("RegistrationTime",ServerValue.TIMESTAMP);
        firebaseUIDRef.child(deviceId).setValue(dataToPut).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void unused) {
                                        Toast.makeText(LogInPage.this,"Login Successful",Toast.LENGTH_SHORT).show();
                                        storeDeviceId(deviceId,details);
            }
        });
    }

    /**
     * The local sp shadows the field and targets a separate file. The value stored is the device's
     * first registration time read from AndroidUID.
     */
    private void storeIDLocally(long SelvoToTrialExpiryDate,UserRegistrationModel details) {
        SharedPreferences sp=getSharedPreferences("DeviceIdStoreSelvoTo",MODE_PRIVATE);
        SharedPreferences.Editor editor=sp.edit();
        editor.putLong("SelvoToTrialExpiryDate",SelvoToTrialExpiryDate);
        editor.apply();
        // Continues to the profile save, which ends by leaving this activity.
        saveDataInSharedPrefes(details);
    }

    /**
     * Hides the soft keyboard from whichever view has focus, before the Google picker opens.
     */
    private void closeKeyboard() {
        // this will give us the view
        // which is currently focus
        // in this layout
        View view = this.getCurrentFocus();

        // if nothing is currently
        // focus then this will protect
        // the app from crash
        if (view != null) {

            // now assign the system
            // service to InputMethodManager
            InputMethodManager manager
                    = (InputMethodManager)
                    getSystemService(
                            Context.INPUT_METHOD_SERVICE);
            manager
                    .hideSoftInputFromWindow(
                            view.getWindowToken(), 0);
        }
    }


}
