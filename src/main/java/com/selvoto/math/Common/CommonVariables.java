package com.selvoto.math.Common;

import android.content.SharedPreferences;
import android.graphics.Bitmap;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.selvoto.math.LeadPages.MathSolution.Adapters.PdfFragmentAdapter;
import com.selvoto.math.LeadPages.MathSolution.MathViewers.ShowMathDetails;
import com.selvoto.math.Models.Others.Product;
import com.selvoto.math.Models.Others.PublicNotification;
import com.selvoto.math.Models.Others.QModel;
import com.selvoto.math.Models.Others.Servervalues;
import com.selvoto.math.Models.Others.UserRegistrationModel;

import java.util.ArrayList;
import java.util.List;

/**
 * App-wide state shared between screens. "AsNotPremium" is the sentinel for "no premium" and for
 * an unknown user; the lists are created once and only cleared and refilled, never replaced,
 * because adapters and fragments hold them.
 */
public class CommonVariables {

    // User and premium state, set by SplashScreen and the log-in / registration pages
    public static String CommonPremiumValidity = "AsNotPremium";
    /**
     * "AsNotPremium" here means no user id is known yet.
     */
    public static String CommonUserIdTemporary = "AsNotPremium";
    public static String CommonUserNameTemporary = "NoName";
    public static String CommonUserPHTemporary = "AsNotPremium";
    /**
     * "No Class" is the same "no class" default the profile page reads from the prefs.
     */
    public static String premimumClass = "No Class";
    /**
     * A successful purchase in PurchaseAppPage sets this to false.
     */
    public static boolean IsGeneral_User = true;

    public static boolean IS_REGISTRATION = false;
    public static boolean IS_FORGOT_PASS = false;
    public static boolean IS_PROFILE_EDIT = false;
    public static boolean user_canceled = false;
    public static UserRegistrationModel temporaryHolder;

    public static String USER_CLASS_TEMPORARY_SPLASH = "No Class";
    public static boolean USER_TEMPORARY_ACCOUNT_TYPE_SPLASH = true;
    public static String USER_NAME_TEMPORARY_SPLASH;
    public static Bitmap USER_IMAGE_TEMPORARY_SPLASH;
    public static String USER_IMAGE_STRING_TEMPORARY_SPLASH;

    /**
     * The "userDetails" preferences; null until BooksHolderPage has run.
     */
    public static SharedPreferences userDetailsPrefs;

    // Book and solution selection sent to the solutions server
    public static String MATH_ID = "";
    /**
     * Four empty strings rather than null, so readers need no null check before a book is chosen.
     */
    public static Servervalues serverValues = new Servervalues("", "", "", "");
    public static String universalClassIndicator;
    public static String isKosedekhi = "Yes";

    /**
     * The parsed config.json ("Version", "Books", "Chapters").
     */
    public static JsonObject parentJsonObject;
    public static int currentFileVersion = 0;

    // Solution pager: questionDetailsList and mathFragList line up by index
    public static List<QModel> questionDetailsList = new ArrayList<>();
    /**
     * Clear and refill this together with questionDetailsList, so index i means the same question
     * in both.
     */
    public static List<ShowMathDetails> mathFragList = new ArrayList<>();
    /**
     * Index into both pager lists; it must stay below their size after a refill, and an empty
     * refill leaves no valid index.
     */
    public static int indexNumberViewPagerCurrent = 0;

    // Home tabs and PDF tabs
    public static List<Fragment> mathItemsList = new ArrayList<>();
    public static List<Fragment> pdfItemsList = new ArrayList<>();
    public static PdfFragmentAdapter pdfFragmentPagerAdapter;
    public static boolean isDetailPageOpened = false;

    public static ArrayList<Product> pdfItems_c6 = new ArrayList<>();
    public static ArrayList<Product> pdfItems_c7 = new ArrayList<>();
    public static ArrayList<Product> pdfItems_c8 = new ArrayList<>();
    public static ArrayList<Product> pdfItems_c9 = new ArrayList<>();
    public static ArrayList<Product> pdfItems_c10 = new ArrayList<>();
    public static ArrayList<Product> pdfItems_c11 = new ArrayList<>();
    public static ArrayList<Product> pdfItems_c12 = new ArrayList<>();

    // Public notifications
    public static List<PublicNotification> publicNotifications = new ArrayList<>();
    public static int totalPublicNotifications = 0;
}
