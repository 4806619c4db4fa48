/*
 * Collects a typed opinion and an optional one-to-five face rating, then writes them to the
 * Firebase Realtime Database node "UserFeedbacks". onCreate calls Init to bind the views and load
 * the stored profile, then connects the five faces to this activity's onClick, which keeps the
 * chosen rating in emojiInt. Sending starts from the button, the keyboard Enter/Done action or the
 * snackbar's Retry, and always goes through sendOpinionToServer. That method validates the text
 * and checks connectivity before passing a FeedbackModel to sendUserOpinion. After a confirmed
 * write, the text field and rating are cleared.
 */
package com.selvoto.math.LeadPages.OtherHelpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.selvoto.math.Common.CommonMehthod;
import com.selvoto.math.Common.CommonVariables;
import com.selvoto.math.Models.Others.FeedbackModel;
import com.selvoto.math.Models.Others.FeedbackModelOnline;
import com.selvoto.math.R;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;

import de.hdodenhof.circleimageview.CircleImageView;
import de.mateware.snacky.Snacky;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FeedbackPage extends AppCompatActivity implements View.OnClickListener  {
    CircleImageView profileIcon;
    Button sendFeedback;
    EditText feedbackField;
    LinearLayout editTextContainer;
    TextView userNameDisplayFeedback,userClassIndicatorFeedback;
    ImageView userProfileImage;
    Snackbar snackbar;
    private FirebaseFirestore db = FirebaseFirestore.getInstance();
    private DocumentReference users;
    ImageView emojiOne, emojiTwo,emojiThree, emojiFour, emojiFive;
    private static final String TAG = "FeedbackPage";
    /**
     * Selected rating: 0 means no face chosen, and 1 to 5 match emojiOne to emojiFive. It is sent
     * with every feedback, so a rating is optional, and resetEmojis sets it back to 0 after a
     * successful write.
     */
    private int emojiInt = 0;
    /**
     * Filled by Init from "userDetails" and cut to the first word for the greeting;
     * sendOpinionToServer declares its own local with the full stored name.
     */
    String userName;
    /**
     * Phone number read once in Init; sendUserOpinion puts it into the online record as the
     * contact value.
     */
    String userContact;

    //Firebase classes
    FirebaseDatabase database = FirebaseDatabase.getInstance();
    /**
     * Each feedback becomes one child of this node, keyed by the send time in milliseconds, so
     * children sort in the order they were sent.
     */
    DatabaseReference feedbackDbRef = database.getReference("UserFeedbacks");



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_feed_back_page);

        // Pads the root by the system bar insets so content stays clear of the status and
        // navigation bars, and fills that padded area with the status bar color.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);

            v.setBackgroundColor(getColor(R.color.status_bar_color));
            return insets;
        });

        //init ui activity
        Init();

        //listeners for emoji
        emojiOne.setOnClickListener(this);
        // All five faces share this activity's onClick(View), which tells them apart by view id.
        emojiTwo.setOnClickListener(this);
        emojiThree.setOnClickListener(this);
        emojiFour.setOnClickListener(this);
        emojiFive.setOnClickListener(this);

        //button click listener for sending feedback
        sendFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendOpinionToServer();
            }
        });


        feedbackField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The null check is needed because IME actions can arrive with no KeyEvent. A
                // hardware Enter press is matched on ACTION_DOWN only, so one key press sends
                // once. Returning false leaves the framework's default handling of the action in
                // place.
                if((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) && event.getAction() == KeyEvent.ACTION_DOWN) || (actionId== EditorInfo.IME_ACTION_DONE))
                    sendOpinionToServer();
                return false;
            }
        });

        // Tapping anywhere in the container focuses the field and forces the soft keyboard open,
        // so the whole box behaves as the input target.
        editTextContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                feedbackField.requestFocus();
                InputMethodManager imm =(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInputFromWindow(editTextContainer.getApplicationWindowToken(),InputMethodManager.SHOW_FORCED,0);
            }
        });
    }

    /**
     * Reads the profile from preferences and stamps the current date and time using the device
     * locale. The stamp is "Date: ", the date, then "Time: " and the time joined directly after
     * the date text. Retrying from the snackbar runs this whole method again, validation and
     * connectivity check included.
     */
    private void sendOpinionToServer(){
        SharedPreferences sharedPreferences = getSharedPreferences("userDetails",Context.MODE_PRIVATE);
        SimpleDateFormat dateFormat = new SimpleDateFormat("MMM d, yyyy", Locale.getDefault());
        SimpleDateFormat timeFormat = new SimpleDateFormat("h:mm a", Locale.getDefault());

        // Get the current date and time
        String currentDate = dateFormat.format(new Date());
        String currentTime = timeFormat.format(new Date());

        // Missing keys fall back to placeholder strings, so the model never receives null profile
        // values.
        String userName = sharedPreferences.getString("SPUserName","No Name");
        String userClass = sharedPreferences.getString("SPUserCLass","No Class");
        String PhNumber = sharedPreferences.getString("SPUserPhoneNumber","No Number");
        final String opinion = feedbackField.getText().toString();
        // Empty text shows an inline error and sends nothing. No rating is required, so emojiInt 0
        // goes out unchanged.
        if(opinion.isEmpty()){
            feedbackField.setError("Enter your opinion first");
        }
        else {
            String demoDate = "Date: " + currentDate + "Time: " + currentTime;
            final FeedbackModel feedbackModel = new FeedbackModel(userName,userClass,demoDate,PhNumber,
                    opinion,emojiInt);

            if (isInternetOn()) {
                sendUserOpinion(feedbackModel);
            }
            else{
                // Offline, an indefinite snackbar appears, and its action calls this method again
                // rather than resending a stored model.
                showSnacky(snackbar,"Retry","You have no internet connection,check your network and try again.");
            }
        }
    }
    /**
     * Returns true only when an active network exists and reports itself connected; it does not
     * check that the database can be reached.
     */
    private boolean isInternetOn() {

        // get Connectivity Manager object to check connection
        ConnectivityManager connec =(ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);

        // Check for network connections
        if (connec.getActiveNetworkInfo() !=null && (connec.getActiveNetworkInfo().isConnected())) {

                return true;
        }
        //invalid
        return false;
    }

    /**
     * Binds the views and shows a greeting with the first word of the stored name; for example,
     * "First Second" becomes "Hi First". It then picks the class label and profile image from the
     * same "userDetails" preferences.
     */
    private void Init(){
        profileIcon = findViewById(R.id.imageProfileIconFeedback);
        sendFeedback = findViewById(R.id.feedBackButton);
        userClassIndicatorFeedback = findViewById(R.id.feedbackPageClassIndicator);
        sendFeedback = findViewById(R.id.feedBackButton);
        feedbackField = findViewById(R.id.userFeedbackEditText);
        userNameDisplayFeedback = findViewById(R.id.userNameIndicatorFeedback);
        editTextContainer = findViewById(R.id.editTextContainerFeedback);
        emojiOne = findViewById(R.id.emojiOne);
        emojiTwo = findViewById(R.id.emojiTwo);
        emojiThree = findViewById(R.id.emojiThree);
        emojiFour = findViewById(R.id.emojiFour);
        emojiFive = findViewById(R.id.emojiFive);

        SharedPreferences sharedPreferences = getSharedPreferences("userDetails",
                Context.MODE_PRIVATE);
        userName = sharedPreferences.getString("SPUserName","No Name");
        userContact = sharedPreferences.getString("SPUserPhoneNumber","No Name");
        // Only the text before the first space is kept; a name with no space is shown whole.
        if(userName.contains(" ")){
            int userNameSpace = userName.indexOf(' ');
            userName = userName.substring(0,userNameSpace);
        }
        userNameDisplayFeedback.setText("Hi " + userName);

        //get image
        String userImg = sharedPreferences.getString("UserImageProfile", "No Image");
        // Missing key reads as false, which shows the teacher label. A true flag shows the class
        // that CommonVariables already holds.
        boolean userAccountType = sharedPreferences.getBoolean("SPUserAccountType",false);
        if (userAccountType) {
            //student account
            userClassIndicatorFeedback.setText(CommonVariables.USER_CLASS_TEMPORARY_SPLASH);
        } else {
            //teacher account
            userClassIndicatorFeedback.setText("Teacher account");
        }
        // The stored image is decoded only when it is longer than 500 characters. Shorter values,
        // such as the "No Image" default, leave the layout's own image in place.
        if (userImg.length() > 500) {
        profileIcon.setImageBitmap(CommonMehthod.decodeBase64(userImg));
        }

        buildBannerAd();
    }

    private void buildBannerAd() {
        if (CommonVariables.IsGeneral_User) {
        }
    }


    /**
     * Builds an indefinite snackbar with the given action text and message, in a fixed background
     * color. Its action reruns sendOpinionToServer.
     */
    private void showSnacky(Snackbar snackbar, String button, String status) {
        Snacky.builder()
                .setActivity(this)
                .setActionText(button)
                .setActionClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        sendOpinionToServer();
                    }
                })
                .setText(status)
                .setDuration(Snacky.LENGTH_INDEFINITE)
                .setBackgroundColor(Color.parseColor("#F9195F"))
                .build()
                .show();
    }

    @Override
    public void onClick(View v) {
        // Each branch sets emojiInt to the face's number and shows that face with its "ac"
        // drawable and the other four with "de" drawables. For example, tapping emojiThree gives
        // emojiInt 3 and only the third face active. Ids that match no face change nothing.
        int id = v.getId();
        if(id == R.id.emojiOne){
            emojiInt = 1;
            emojiOne.setImageResource(R.drawable.ic_face_ac_1);
            emojiTwo.setImageResource(R.drawable.ic_face_de_2);
            emojiThree.setImageResource(R.drawable.ic_face_de_3);
            emojiFour.setImageResource(R.drawable.ic_face_de_4);
            emojiFive.setImageResource(R.drawable.ic_face_de_5);
        }
        else if(id == R.id.emojiTwo){
            emojiInt = 2;
            emojiOne.setImageResource(R.drawable.ic_face_de_1);
            emojiTwo.setImageResource(R.drawable.ic_face_ac_2);
            emojiThree.setImageResource(R.drawable.ic_face_de_3);
            emojiFour.setImageResource(R.drawable.ic_face_de_4);
            emojiFive.setImageResource(R.drawable.ic_face_de_5);
        }
        else if(id == R.id.emojiThree){
            emojiInt = 3;
            emojiOne.setImageResource(R.drawable.ic_face_de_1);
            emojiTwo.setImageResource(R.drawable.ic_face_de_2);
            emojiThree.setImageResource(R.drawable.ic_face_ac_3);
            emojiFour.setImageResource(R.drawable.ic_face_de_4);
            emojiFive.setImageResource(R.drawable.ic_face_de_5);
        }
        else if(id == R.id.emojiFour){
            emojiInt = 4;
            emojiOne.setImageResource(R.drawable.ic_face_de_1);
            emojiTwo.setImageResource(R.drawable.ic_face_de_2);
            emojiThree.setImageResource(R.drawable.ic_face_de_3);
            emojiFour.setImageResource(R.drawable.ic_face_ac_4);
            emojiFive.setImageResource(R.drawable.ic_face_de_5);
        }
         else if(id == R.id.emojiFive){
             emojiInt = 5;
             emojiOne.setImageResource(R.drawable.ic_face_de_1);
             emojiTwo.setImageResource(R.drawable.ic_face_de_2);
             emojiThree.setImageResource(R.drawable.ic_face_de_3);
             emojiFour.setImageResource(R.drawable.ic_face_de_4);
             emojiFive.setImageResource(R.drawable.ic_face_ac_5);
         }

    }
    /**
     * Copies the model into a FeedbackModelOnline and adds userContact from Init. The record is
     * stored under a new child keyed by System.currentTimeMillis(). Only success has a listener,
     * so the toast, clearing and rating reset happen only after the database confirms the write.
     */
    private void sendUserOpinion(FeedbackModel feedbackModel){
        FeedbackModelOnline feedbackModelOnline = new FeedbackModelOnline(feedbackModel.getStudentName(),userContact,
                feedbackModel.getStudentClass(),feedbackModel.getDateTime()
        ,feedbackModel.getStudentFeedback(),feedbackModel.getEmojiValue());
        feedbackDbRef.child(String.valueOf(System.currentTimeMillis())).setValue(feedbackModelOnline).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void unused) {
                Toast.makeText(FeedbackPage.this,"Succeed",Toast.LENGTH_SHORT).show();
                feedbackField.setText("");
                resetEmojis();
            }
        });
    }
    /**
     * Returns rating state and images to the same state as a fresh screen: emojiInt 0 and every
     * face inactive.
     */
    private void resetEmojis(){
        emojiInt = 0;
        emojiOne.setImageResource(R.drawable.ic_face_de_1);
        emojiTwo.setImageResource(R.drawable.ic_face_de_2);
        emojiThree.setImageResource(R.drawable.ic_face_de_3);
        emojiFour.setImageResource(R.drawable.ic_face_de_4);
        emojiFive.setImageResource(R.drawable.ic_face_de_5);
    }
}
