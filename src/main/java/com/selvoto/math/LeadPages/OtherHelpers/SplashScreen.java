/*
 * Launch screen that loads stored profile and premium data into CommonVariables and then opens the
 * right next screen after a delay. onCreate exits at once on rooted devices and routes a
 * "linkToNavigate" extra directly. Otherwise it starts the Firebase Dynamic Links lookup, runs
 * Init and reads the first-start flag, then works out IsGeneral_User. Those synchronous steps
 * finish before the link callback runs. The success or failure callback then calls
 * runClassNavigationTimer, which reads the fields Init and onCreate set. That method opens
 * registration, the books page or the purchase page.
 */
package com.selvoto.math.LeadPages.OtherHelpers;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.selvoto.math.Common.CommonMehthod;
import com.selvoto.math.Common.CommonVariables;
import com.selvoto.math.LeadPages.AccountManagement.ProManagement.PurchaseAppPage;
import com.selvoto.math.LeadPages.AccountManagement.UserRegistration;
import com.selvoto.math.LeadPages.MathSolution.EntryPages.BooksHolderPage;
import com.selvoto.math.R;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.google.firebase.firestore.FirebaseFirestore;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashScreen extends AppCompatActivity {

    /**
     * Delay in milliseconds between a dynamic link result and the move to the next screen.
     */
    private int SPLASH_TIME_OUT = 2300;
    ImageView imageView;
    private TextView versionTv,introductgoryTextView;
    Intent homeIntent;
    private Animation fadein;
    private Animation downtoup;
    private Animation scaleFromCorner;
    /**
     * Gates navigation: runClassNavigationTimer schedules and navigates only while this is null.
     */
    Uri theMathUri = null;
    SharedPreferences sp;
    String linkData;

    /**
     * Static, so it holds its value across instances in the same process. Init reads it before the
     * timer reloads it from "UserImageProfile", so in a new process Init sees the default "No
     * Image".
     */
    public static String imageString = "No Image";

    /**
     * firstStart comes from "MySharedPrefs" with default true, so a fresh install goes to
     * registration.
     */
    boolean firstStart,ifIsStudentAccount;
    String currentClass,premimumClass;



    private final static String TAG = "SplashScreen";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);

        // On a rooted device, shows a toast and finishes every activity in the task before any
        // data is loaded.
        if (CommonMehthod.isRootAvailable()) {
            Toast.makeText(this, "Rooted devices are not allowed", Toast.LENGTH_SHORT).show();
            finishAffinity();
            return;
        }

        linkData = getIntent().getStringExtra("linkToNavigate");
        // "purchasePage" opens the purchase screen, and "updateAsset" continues with the normal
        // splash flow. Any other non-null value is parsed as a URI, opened with ACTION_VIEW, and
        // the task is closed.
        if (linkData != null) {

            if (linkData.equals("purchasePage")) {
                startActivity(new Intent(this,PurchaseAppPage.class));
                finish();
                return;
            }
            else if (!linkData.equals("updateAsset")) {

                startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse(linkData)));
                finishAffinity();
                return;
            }
        }

        handleDynamicLinks();

        Init();

        SharedPreferences sharedPreferences = getSharedPreferences("MySharedPrefs",Context.MODE_PRIVATE);
        firstStart = sharedPreferences.getBoolean("firstStart",true);

        matchClassForPremiumOrNot();
    }

    /**
     * Works out a referral value for the timer. If "invitedby" counts as true, its value is used.
     * Otherwise "user_class" is kept only when it is "purchasePage", and anything else becomes "".
     * getBooleanQueryParameter treats any value other than "false" or "0" as true. No link gives
     * "", while a lookup failure passes null; the timer adds the "ReferredBy" extra only for
     * non-null values.
     */
    private void handleDynamicLinks() {
        FirebaseDynamicLinks.getInstance()
                .getDynamicLink(getIntent())
                .addOnSuccessListener(this, new OnSuccessListener<PendingDynamicLinkData>() {
                    @Override
                    public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {

                        Uri deepLink = null;
                        if (pendingDynamicLinkData != null) {
                            deepLink = pendingDynamicLinkData.getLink();
                        }
                        String referredBy = "";
                        if (deepLink != null) {

                            boolean ifReferred = deepLink.getBooleanQueryParameter("invitedby",
                                    false);

                            referredBy = deepLink.getQueryParameter("user_class");

                            if (ifReferred) {
                                // UserId provide the reference to the app
                                // as it was referred by "a user".
                                referredBy = deepLink.getQueryParameter("invitedby");

                            } else if (!"purchasePage".equals(referredBy)) {

                                referredBy = "";
                            }
                        }
                        runClassNavigationTimer(ifIsStudentAccount,referredBy);
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {

                        runClassNavigationTimer(ifIsStudentAccount,null);
                    }
                });
    }

    /**
     * Binds the splash views, loads the stored profile into shared static fields in
     * CommonVariables and starts the entry animations. The account type defaults to true (student)
     * when the key is missing.
     */
    private void Init() {
        imageView = findViewById(R.id.logoContainerSplash);
        introductgoryTextView = findViewById(R.id.introductoryTextView);
        versionTv = findViewById(R.id.versionText);

        sp = getSharedPreferences("userDetails",Context.MODE_PRIVATE);
        currentClass = sp.getString("SPUserCLass",  "No Class");
        premimumClass = sp.getString("UserPremiumClass", "No Class");
        ifIsStudentAccount = sp.getBoolean("SPUserAccountType",  true);

        CommonVariables.USER_NAME_TEMPORARY_SPLASH = sp.getString("SPUserPhoneNumber",  "NoNumber");
        CommonVariables.USER_TEMPORARY_ACCOUNT_TYPE_SPLASH = ifIsStudentAccount;
        CommonVariables.CommonPremiumValidity = sp.getString("UserPremiumValidity", "AsNotPremium");
        CommonVariables.CommonUserIdTemporary = sp.getString("SPUserPhoneNumber", "AsNotPremium");
        CommonVariables.CommonUserPHTemporary = sp.getString("UserIdentificationPhoneNumber", "AsNotPremium");
        CommonVariables.CommonUserNameTemporary  = sp.getString("SPUserName", "NoName");
        CommonVariables.USER_CLASS_TEMPORARY_SPLASH  = currentClass;

        // Called for its side effect of converting an older premium class list to JSON and saving
        // it; the returned string is not kept here.
        filterPrimeClass(premimumClass,CommonVariables.CommonPremiumValidity);
        versionTv.setText("Version 1.79");
        //animation for text
        fadein = AnimationUtils.loadAnimation(SplashScreen.this,R.anim.fade_in);
        scaleFromCorner = AnimationUtils.loadAnimation(SplashScreen.this,R.anim.scale_from_middle);
        versionTv.setAnimation(fadein);
        introductgoryTextView.setAnimation(fadein);
        // animation for logo
        downtoup = AnimationUtils.loadAnimation(this,R.anim.downtoup);
        imageView.setAnimation(scaleFromCorner);


        // A non-default value that is not an https address is treated as Base64 and decoded into a
        // bitmap. An https value is stored as a string for later loading.
        if(!imageString.equals("No Image") && !imageString.startsWith("https://")){
            CommonVariables.USER_IMAGE_TEMPORARY_SPLASH = CommonMehthod.decodeBase64(imageString);
        }
        else if(imageString.startsWith("https://")){
            CommonVariables.USER_IMAGE_STRING_TEMPORARY_SPLASH = imageString;
        }
    }

    /**
     * Converts a colon-separated premium class list into a JSON object that maps each class to the
     * validity. For example, "6:7" with validity V gives {"6":"V","7":"V"}. "No Class" entries are
     * skipped. Input that is "AsNotPremium" or already contains "{" is returned unchanged. The
     * stored default "No Class" gives an empty object, so the return is "{}" and nothing is
     * written.
     */
    private String filterPrimeClass(String premimumClass,String validity) {
        if(!(premimumClass.equals("AsNotPremium")) && !(premimumClass.contains("{"))) {
            JSONObject jsonObjects;
            jsonObjects = new JSONObject();
            //filter premium classes separated by ":"
            //format {"class1":"date","class2":"date"}
            if (premimumClass.contains(":")) {
                //format (class1:class2:class3)
                String[] listAr = premimumClass.split(":");
                for (int i = 0; i < (listAr.length);i++){
                    try {
                        if (!listAr[i].equals("No Class")) {
                            jsonObjects.put(listAr[i], validity);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }


            }
            else{
                try {
                    if (!premimumClass.equals("No Class")) {
                        jsonObjects.put(premimumClass, validity);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            String jsonStringToReturn = jsonObjects.toString();
            // Writes to Firestore document Users/<stored phone> only when a user id exists and at
            // least one class was added. Local preferences change only after the write succeeds,
            // so a failed write leaves the old format to convert on the next launch.
            if((!(CommonVariables.CommonUserIdTemporary.equals("AsNotPremium"))) &&(! (jsonObjects.length() == 0))){
                FirebaseFirestore.getInstance().
                        document("Users" + "/"+
                                CommonVariables.CommonUserIdTemporary)
                        .update("premimum_class", jsonStringToReturn
                                ,"validity",validity).addOnSuccessListener(new OnSuccessListener<Void>() {
                            @Override
                            public void onSuccess(Void aVoid) {

                                SharedPreferences.Editor editor = sp.edit();
                                editor.putString("UserPremiumClass", jsonStringToReturn);
                                editor.putString("UserPremiumValidity", validity);
                                editor.apply();

                            }
                        });

            }
            return (jsonStringToReturn);
        }
        return(premimumClass);
    }

    /**
     * Uses a Handler on the calling thread, which is the main thread because the link callbacks
     * run there. After SPLASH_TIME_OUT ms it refreshes imageString and chooses a target: first
     * start opens registration with any referral, and later starts open BooksHolderPage with the
     * current class and link data. A "purchasePage" referral overrides both.
     */
    private void runClassNavigationTimer(boolean studentAccount,String referralsValue) {
        if(theMathUri == null) {


            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    //This method will be executed once the timer is over
                    if (theMathUri == null) {

                        imageString = sp.getString("UserImageProfile", "No Image");

                        if (firstStart) {
                            homeIntent = new Intent(SplashScreen.this,
                                    UserRegistration.class);

                            if (referralsValue != null) {
                                homeIntent.putExtra("ReferredBy", referralsValue);
                            }

                        } else {
                            homeIntent = new Intent(SplashScreen.this, BooksHolderPage.class);
                            homeIntent.putExtra("WhichClass", currentClass);
                            homeIntent.putExtra("linkData", linkData);
                        }
                        if (referralsValue != null) {
                            if (referralsValue.equals("purchasePage")) {
                                homeIntent = new Intent(SplashScreen.this, PurchaseAppPage.class);
                            }
                        }
                        startActivity(homeIntent);
                        // Finishing the splash keeps Back from returning to it from the next
                        // screen.
                        finish();
                    }
                }
            }, SPLASH_TIME_OUT);
        }
    }
    /**
     * Sets IsGeneral_User to false only when a validity is stored and currentClass equals one
     * colon-separated entry, or the whole stored value. For example, with "6:7" and current class
     * "7", i=0 misses and sets true, then i=1 matches, sets false and breaks. The contains check
     * only filters out values that cannot match.
     */
    private void matchClassForPremiumOrNot(){
        String premimumValidity = sp.getString("UserPremiumValidity", "AsNotPremium");
        if (premimumValidity.equals("AsNotPremium")) {
            //user is not premium continue for sure :-)
            CommonVariables.IsGeneral_User = true;
        } else if (!(premimumValidity.equals("AsNotPremium"))) {
            if ((!premimumClass.contains(currentClass))) {

                //user is not premium continue for sure :-)
                CommonVariables.IsGeneral_User = true;
            } else if (!(premimumValidity.equals("AsNotPremium"))) {
                //user have a premium account check its class for premium
                if (premimumClass.contains(":")) {
                    String[] listAr = premimumClass.split(":");
                    for (int i = 0; i < (listAr.length);i++){
                        if (currentClass.equals(listAr[i])) {
                            //user's premium class matches his current class continue :-)
                            CommonVariables.IsGeneral_User = false;

                        break;

                        } else {
                            CommonVariables.IsGeneral_User = true;
                        }
                    }

                } else if (currentClass.equals(premimumClass)) {
                    //user's premium class matches his current class continue :-)
                    CommonVariables.IsGeneral_User = false;

                } else {
                    CommonVariables.IsGeneral_User = true;
                }
            }
        }
    }
}
