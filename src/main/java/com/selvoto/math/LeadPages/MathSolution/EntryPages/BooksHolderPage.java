/*
 * The main landing screen. It turns the colon-separated class names from the launching intent into
 * a sorted class list and builds, for each class, a MathItems page for the tab pager and a
 * PdfItemDisplayer, both kept in shared CommonVariables lists. onCreate needs its steps in order:
 * initViews sets the static fragmentManager, the shared preferences and displayClass that the
 * later steps read, and clearAndBuildList fills the pager before topic subscription, config
 * loading and bottom-bar setup. Screens opened from the bottom bar, the drawer and the book list
 * go into rootLayoutTransaction on a back stack named "BooksHolderPage", and onBackPressed unwinds
 * that stack before it closes the drawer or exits. In the background it fetches public notices
 * with Volley, checks for an in-app update through Play Core and keeps Firebase messaging topics
 * in line with the premium state and the account type.
 */
package com.selvoto.math.LeadPages.MathSolution.EntryPages;

import android.Manifest;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.LottieAnimationView;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.selvoto.math.Common.CommonMehthod;
import com.selvoto.math.Common.CommonVariables;
import com.selvoto.math.Common.StatusBarUtils;
import com.selvoto.math.InventoryManagement.InventoryManager;
import com.selvoto.math.InventoryManagement.UpdateAssetFrag;
import com.selvoto.math.LeadPages.AccountManagement.MyAccountFrag;
import com.selvoto.math.LeadPages.AccountManagement.ProManagement.PurchaseAppPage;
import com.selvoto.math.LeadPages.AccountManagement.ProManagement.ShowPricingWebView;
import com.selvoto.math.LeadPages.MathSolution.Adapters.ItemFragmentAdapter;
import com.selvoto.math.LeadPages.MathSolution.Fragments.BottomNavItems.NotificationFrags;
import com.selvoto.math.LeadPages.MathSolution.Fragments.BottomNavItems.PdfFrags;
import com.selvoto.math.LeadPages.MathSolution.Fragments.BottomNavItems.PdfItemDisplayer;
import com.selvoto.math.LeadPages.MathSolution.Fragments.BottomNavItems.PrimeFrags;
import com.selvoto.math.LeadPages.MathSolution.Fragments.ChapterViewer.FragmentMathChapter;
import com.selvoto.math.LeadPages.MathSolution.Fragments.ChapterViewer.QuestionBank;
import com.selvoto.math.LeadPages.MathSolution.Fragments.ChapterViewer.TestPaperFragment;
import com.selvoto.math.LeadPages.MathSolution.Fragments.MathItems;
import com.selvoto.math.LeadPages.MathSolution.Fragments.PDFDetailsPage;
import com.selvoto.math.LeadPages.OtherHelpers.FeedbackPage;
import com.selvoto.math.LeadPages.OtherHelpers.SplashScreen;
import com.selvoto.math.Models.Others.BookHolder;
import com.selvoto.math.Models.Others.BookHolderModel;
import com.selvoto.math.Models.Others.PublicNotification;
import com.selvoto.math.R;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the drawer's item listener, so onNavigationItemSelected below handles the side-menu
 * entries. The bottom bar gets its own anonymous listener. Several fields are static and are
 * overwritten each time an instance is created.
 */
public class BooksHolderPage extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    private static final String TAG = "BooksHolderPage";
    /**
     * Set by the first back press at the root and cleared by a delayed task 2000 ms later. A
     * second press inside that window exits the app.
     */
    private boolean doubleBackToExitPressedOnce = false;

    /**
     * Static so code outside this activity can reach the pager. initViews reassigns it on every
     * creation.
     */
    public static ViewPager viewPager;
    ItemFragmentAdapter questionFragmentAdapter;
    TabLayout tabLayout;
    String[] classList;
    TextView classDisplay;
    private ImageView shareApp;
    /**
     * Static, and set in initViews to this activity's support fragment manager. changeFragment,
     * the bottom bar's home branch, onBackPressed and the notice callback all use it, so initViews
     * must run before any of them.
     */
    public static FragmentManager fragmentManager;
    private ImageView drawerIcon;
    DrawerLayout drawer;
    NavigationView navigationView;
    /**
     * Store listing link that the drawer's share entry passes to startInvitation.
     */
    public static final String AppLink = "https://play.google.com/store/apps/details?id=com.selvoto.math";
    /**
     * Read from the "UserRegisteredDisplayedClass" preference, with "AsNotPremium" as the default,
     * so it is never null. It becomes the class part of the per-class messaging topic.
     */
    public static String displayClass;
    String getValidity;
    String accountId;
    /**
     * Static, and rebuilt from receivedClass on each creation. After sorting, its order sets both
     * the tab order and the order of CommonVariables.pdfItemsList.
     */
    public static ArrayList<BookHolderModel> mClassList = new ArrayList<>();
    /**
     * Colon-separated class names from the "WhichClass" intent extra. It must be non-null, because
     * clearAndBuildList splits it. updateUiIfNeeded compares it with the stored class.
     */
    String receivedClass;
    BottomNavigationView bottomNavigationView;
    LottieAnimationView no_internet;
    String linkData;
    /**
     * Starts as the "json_file_uri" preference, or null when none is stored. inventoryManagement
     * may replace it with the location returned by InventoryManager.
     */
    String jsonFileUriString;
    public static String selectedClass;
    /**
     * Replaced in subscribeToNotification by the list from CommonMehthod.prepareSubscriptionList
     * before prepareSubscription walks it.
     */
    List<String> subscriptionList = new ArrayList<>();
    FirebaseMessaging messageService = FirebaseMessaging.getInstance();
    /**
     * Request code handed to startUpdateFlowForResult for the immediate update flow.
     */
    private static final int MY_APP_UPDATE_REQUEST_CODE = 17326;
    private AppUpdateManager appUpdateManager;
    private InstallStateUpdatedListener installStateListener;

    /**
     * Newest config version recorded in the "SelvoToNewInventoryVersion" preference, with 0 as the
     * default. It is compared with the loaded config's Version to decide whether to offer an asset
     * update.
     */
    int getUpdatedVersion = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_books_holder_page);
        StatusBarUtils.setStatusBarColor(getWindow(),getColor(R.color.status_bar_color));

        // A rooted device gets a short toast and finishAffinity, which finishes this task's
        // activities.
        if (CommonMehthod.isRootAvailable()) {
            Toast.makeText(this, "Rooted devices are not allowed", Toast.LENGTH_SHORT).show();
            finishAffinity();
        }

        Intent intent1 = getIntent();
        receivedClass = intent1.getStringExtra("WhichClass");
        linkData = intent1.getStringExtra("linkData");
        // Resets the shared user_canceled flag to false on every creation of this screen.
        CommonVariables.user_canceled = false;

        // initViews must come first, since the calls after it read the preferences, views and
        // static manager it sets. clearAndBuildList then fills mClassList, which the prime loop
        // below relies on.
        initViews();
        drawerSetup();
        clearAndBuildList();
        updateApi();
        // displayClass comes from initViews. Its "AsNotPremium" default keeps the string
        // replacements inside subscribeToNotification from seeing null.
        subscribeToNotification(displayClass);
        inventoryManagement();
        bottomNavViewManager();

        // The notice URL comes from getTargetPoint. The request runs asynchronously, so the
        // notification list and icon change later, after onCreate has returned.
        String requestURL = CommonMehthod.getTargetPoint("publicNotice");
        readPublicNotification(requestURL);

        //Change item icon variably
        String premimumCLass = CommonMehthod.getUserCategory(CommonVariables.premimumClass);
        // When the user category for premimumClass is "Cat2" or "Cat3", the prime tab gets the
        // premium icon. Any other value keeps the icon set in the layout.
        if (premimumCLass.equals("Cat2") || premimumCLass.equals("Cat3")) {
            bottomNavigationView.getMenu().findItem(R.id.prime_frag).setIcon(R.drawable.bottom_nav_bg_premium_changer_prime);
        }

        // building prime item
        CommonVariables.pdfItemsList.clear();
        // Builds one PdfItemDisplayer per class, in the same sorted order as mathItemsList. Each
        // gets the class name and that class's validity from getMeValidity. The shared list is
        // cleared first so that a new instance does not append a second set.
        for (int i= 0;i< mClassList.size();i++) {

            Bundle bundle = new Bundle();
            String classToNav = mClassList.get(i).getClassName();
            String activePrime = CommonMehthod.getMeValidity(CommonVariables.premimumClass, mClassList.get(i).getClassName());

            bundle.putString("classToNav",classToNav);
            bundle.putString("activePrime",activePrime);



            PdfItemDisplayer pdfItemDisplayer = new PdfItemDisplayer();
            pdfItemDisplayer.setArguments(bundle);
            CommonVariables.pdfItemsList.add(pdfItemDisplayer);
        }

        // Step 1: Check if the permission is granted
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            // Step 2: Request the permission
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.POST_NOTIFICATIONS}, 1);
        }

        // A "linkData" extra equal to "updateAsset" opens UpdateAssetFrag over the home content at
        // once. A null or any other value is ignored.
        if (linkData != null) {
            if (linkData.equals("updateAsset")) {
                UpdateAssetFrag updateAssetFrag = new UpdateAssetFrag();
                changeFragment(updateAssetFrag, "AssetUpdate");
            }
        }
        no_internet.setVisibility(View.GONE);
    }

    /**
     * Uses replace rather than the add in changeFragment, so the detail page takes the place of
     * whatever fragment is in rootLayoutTransaction. The back-stack entry brings that fragment
     * back on Back. mParam2 travels under the key "coloredText".
     */
    public void openBookDetailPage(String mParam1, String mParam2, String getPrice, String getDescription, String getUrl, String getProductCode) {


            Fragment fragment = new PDFDetailsPage();
            Bundle bundle = new Bundle();
            bundle.putString("mParam1", mParam1);
            bundle.putString("coloredText", mParam2);
            bundle.putString("getPrice", getPrice);
            bundle.putString("getDescription", getDescription);
            bundle.putString("getUrl", getUrl);
            bundle.putString("getProductCode",getProductCode);

            fragment.setArguments(bundle);
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.rootLayoutTransaction, fragment,"PdfDetail");
            fragmentTransaction.addToBackStack("BooksHolderPage");
            fragmentTransaction.commit();

    }

    /**
     * Expects a JSON object whose "Data" array holds the notices. The shared list is cleared only
     * once a response arrives, then refilled, sorted, pushed to an open NotificationFrags and
     * compared with the stored count. On a network error the listener does nothing, so the old
     * list and icon stay as they are.
     */
    private void readPublicNotification(String requestURL) {
        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.GET, requestURL, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response){
                        try
                        {
                            if (CommonVariables.publicNotifications.size() > 0) {
                                CommonVariables.publicNotifications.clear();
                            }
                            // Every item must carry notificationDate, notificationDescription and
                            // timestamp; a missing key raises JSONException, which is printed and
                            // ends the refill there.
                            JSONArray array = response.getJSONArray("Data");
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject item = array.getJSONObject(i);
                                PublicNotification notification = new PublicNotification(
                                        item.getString("notificationDate"),
                                        item.getString("notificationDescription"),
                                        item.getLong("timestamp")
                                        );
                                CommonVariables.publicNotifications.add(notification);
                            }

                            // Orders the refilled list by its timestamp field through the shared
                            // helper before any screen reads it.
                            CommonMehthod.sortPublicNotificationsByTimestamp(CommonVariables.publicNotifications);

                            // The lookup only finds the fragment while it is attached under the
                            // "NotificationFrags" tag that the bottom bar uses. If no such
                            // fragment is attached, only the list and the icon change.
                            NotificationFrags fragment = (NotificationFrags) fragmentManager.findFragmentByTag("NotificationFrags");
                            if (fragment != null) {
                                fragment.updateData();
                            }
                            // The stored count comes from the "UserTotalPublicNotifications"
                            // preference. For example, a stored 3 against 5 received notices
                            // switches the notification tab to the new-notification icon, while 5
                            // against 5 leaves the icon alone.
                            if (CommonVariables.totalPublicNotifications < CommonVariables.publicNotifications.size()) {
                                bottomNavigationView.getMenu().findItem(R.id.notification_frag).setIcon(R.drawable.ic_new_notification);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                });
        // Creates a fresh Volley request queue for each call instead of sharing one.
        Volley.newRequestQueue((this)).add(jsonRequest);
    }

    /**
     * Restores the normal notification icon that readPublicNotification swaps out when new notices
     * exist.
     */
    public void changeIconToNormal() {
        bottomNavigationView.getMenu().findItem(R.id.notification_frag).setIcon(R.drawable.bottom_nav_bg_notification_changer);
    }

    /**
     * The default item is selected before the listener is attached, so this first selection opens
     * no screen. A null tint list makes the icons show their own drawable colours.
     */
    private void bottomNavViewManager() {
        bottomNavigationView = findViewById(R.id.bottomNavigationView);
        bottomNavigationView.setSelectedItemId(R.id.home_fragment);
        bottomNavigationView.setItemIconTintList(null);
        bottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                // Home runs updateUiIfNeeded, which may restart the app, then pops every
                // back-stack entry. The null name with POP_BACK_STACK_INCLUSIVE empties the whole
                // stack, leaving only the pager.
                if (item.getItemId() == R.id.home_fragment) {
                    updateUiIfNeeded();
                    fragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);

                } else if (item.getItemId() == R.id.my_account_frag) {
                    MyAccountFrag fragment_myAccount = new MyAccountFrag();
                    changeFragment(fragment_myAccount, "MyAccountFrag");

                } else if (item.getItemId() == R.id.prime_frag) {

                    Fragment fragment_prime = new PrimeFrags();
                    Bundle bundle = new Bundle();
                    // The prime screen receives the raw premimumClass string under "primeClasses".
                    String ValidityType = CommonVariables.premimumClass;
                    bundle.putString("primeClasses", ValidityType);
                    fragment_prime.setArguments(bundle);
                    changeFragment(fragment_prime, "primeFrag");
                } else if (item.getItemId() == R.id.notification_frag) {
                    NotificationFrags notificationFrags = new NotificationFrags();
                    changeFragment(notificationFrags,"NotificationFrags");
                } else if (item.getItemId() == R.id.pdf_frags) {
                    // Unlike the other tabs, the PDF tab replaces the container's fragment and
                    // uses the tag "fragTag".
                    PdfFrags pdfFrags = new PdfFrags();
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.rootLayoutTransaction, pdfFrags, "fragTag");
                    transaction.addToBackStack("BooksHolderPage");
                    transaction.commit();
                }
                // Returning true makes the tapped item show as selected.
                return true;
            }
        });
    }

    private void updateUiIfNeeded() {
        // Compares the stored "SPUserCLass" with the class string this screen was built from. The
        // same value, or no stored class, changes nothing. For example, a stored "Class - X"
        // against a received "Class - IX:Class - X" restarts at SplashScreen with NEW_TASK and
        // CLEAR_TOP and finishes this activity.
        String classToNav = CommonVariables.userDetailsPrefs.getString("SPUserCLass", "AsNotPremium");
        if (classToNav.equals(receivedClass)) {

        } else if (classToNav.equals("AsNotPremium")) {

        } else {
            Intent intent = new Intent(BooksHolderPage.this, SplashScreen.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }

    //ATTENTION Header file based json config file update system
    private void inventoryManagement() {

        // There are three paths. With no stored location, the bundled config is copied out. With a
        // stored file that still exists, that file is loaded, the snackbar may be offered and a
        // newer bundled copy may replace it. With a stored file that is gone, the bundled config
        // is copied out again.
        if (jsonFileUriString == null) {
            jsonFileUriString = InventoryManager.readFromAssetAndWriteToDirectory(this, CommonVariables.userDetailsPrefs);
        } else {
            //check if the stored file still exists
            if (InventoryManager.isFileExists(jsonFileUriString)) {
                CommonMehthod.readPrepareJson(Uri.parse(jsonFileUriString), this);
                // parentJsonObject is a Gson JsonObject filled by readPrepareJson. Its integer
                // "Version" is the version of the stored copy.
                CommonVariables.currentFileVersion = CommonVariables.parentJsonObject.get("Version").getAsInt();

                getUpdatedVersion = CommonVariables.userDetailsPrefs.getInt("SelvoToNewInventoryVersion", 0);
                // For example, a recorded version of 5 against a loaded version of 4 shows an
                // indefinite snackbar whose Update action opens UpdateAssetFrag. Equal or lower
                // values show nothing.
                if (getUpdatedVersion > CommonVariables.currentFileVersion)  {

                    Snackbar snackbar = Snackbar.make(findViewById(R.id.rootLayoutTransaction),"You have an asset update for new books!", Snackbar.LENGTH_INDEFINITE);
                    snackbar.setAction("Update", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            UpdateAssetFrag updateAssetFrag = new UpdateAssetFrag();
                            changeFragment(updateAssetFrag, "AssetUpdate");
                        }
                    });
                    View snackbarView = snackbar.getView();
                    // Find the action button in the Snackbar layout
                    TextView actionButton = snackbarView.findViewById(com.google.android.material.R.id.snackbar_action);
                    // Keeps the action label as written instead of the snackbar's default all-caps
                    // style.
                    actionButton.setAllCaps(false);
                    snackbarView.setBackgroundColor(getResources().getColor(R.color.userInputTextcolorValue));
                    snackbar.setActionTextColor(Color.parseColor("#FFE3AF"));
                    snackbar.show();
                }

                // check for asset file
                int assetFileVersion = CommonMehthod.getAssetFileVersion(this, "config.json");
                // The bundled config is compared with the stored copy after the snackbar check, so
                // the snackbar always judged the stored version. For example, asset 6 against
                // stored 4 copies the asset out again and updates jsonFileUriString.
                if (assetFileVersion > CommonVariables.currentFileVersion) {
                    jsonFileUriString = InventoryManager.readFromAssetAndWriteToDirectory(this, CommonVariables.userDetailsPrefs);
                }
            } else {
                jsonFileUriString = InventoryManager.readFromAssetAndWriteToDirectory(this, CommonVariables.userDetailsPrefs);
            }

        }
        // Each branch loads a config; the asset update check posts the version of the one in use.
        CommonVariables.currentFileVersion = CommonVariables.parentJsonObject.get("Version").getAsInt();


    }


    /**
     * Every topic in subscriptionList is unsubscribed except the one equal to Required_to_Remain,
     * which is subscribed. For example, with a list of Gen_Class_IX and Gen_Class_X and a required
     * Gen_Class_X, only Gen_Class_X stays. If the required topic is not in the list, every listed
     * topic is unsubscribed and nothing is subscribed.
     */
    private void prepareSubscription(String Required_to_Remain) {
        boolean isPresent;
        for (int s = 0; s < subscriptionList.size(); s++) {
            isPresent = false;
            String isEqual = subscriptionList.get(s);
            if (isEqual.equals(Required_to_Remain)) {
                isPresent = true;
            }

            if (isPresent) {
                messageService.subscribeToTopic(Required_to_Remain);
            } else {
                messageService.unsubscribeFromTopic(isEqual);
            }
        }
    }

    //FCM
    private void subscribeToNotification(String className) {
        // The class name becomes a topic suffix: "+", "-" and ":" turn into "_" and spaces are
        // removed. For example, "Class - IX" becomes "Class_IX", and then "Gen_Class_IX" or
        // "Prime_Class_IX".
        subscriptionList = CommonMehthod.prepareSubscriptionList();
        String subscriptionTopic = className;
        subscriptionTopic = subscriptionTopic.replace("+", "_");
        subscriptionTopic = subscriptionTopic.replace("-", "_");
        subscriptionTopic = subscriptionTopic.replace(":", "_");
        subscriptionTopic = subscriptionTopic.replace(" ", "");

        // A validity equal to the "AsNotPremium" default counts as non-premium. It joins "general"
        // and leaves "premium", and any other value does the reverse. Exactly one of each pair of
        // topics stays subscribed.
        if (CommonVariables.CommonPremiumValidity.equals("AsNotPremium")) {
            messageService.subscribeToTopic("general");
            messageService.unsubscribeFromTopic("premium");
            String Required_to_remain = "Gen_" + subscriptionTopic;

            prepareSubscription(Required_to_remain);

        } else {
            messageService.subscribeToTopic("premium");
            messageService.unsubscribeFromTopic("general");

            String Required_to_remain = "Prime_" + subscriptionTopic;

            prepareSubscription(Required_to_remain);

        }
        // ATTENTION: SubscribeTo notification

        if (CommonVariables.USER_TEMPORARY_ACCOUNT_TYPE_SPLASH) {
            // A true temporary account-type flag selects the student topic and drops the teacher
            // topic, and false does the opposite.
            messageService.subscribeToTopic("studentAccount");
            messageService.unsubscribeFromTopic("teacherAccount");
        }else {
            messageService.subscribeToTopic("teacherAccount");
            messageService.unsubscribeFromTopic("studentAccount");
        }
    }

    /**
     * Both static lists are emptied first so that a re-created activity does not append to the
     * previous instance's pages. For example, "Class - X:Class - VI" splits into two names, which
     * sort to VI then X before the pager is built.
     */
    private void clearAndBuildList() {
        if (mClassList.size() > 0) {
            mClassList.clear();
        }
        if (CommonVariables.mathItemsList.size() > 0) {
            CommonVariables.mathItemsList.clear();
        }

        classList = receivedClass.split(":");
        prePareClassList(classList);
        buildViewPager();
    }


    /**
     * The listener shows the restart snackbar once a download reaches DOWNLOADED. The info query
     * asks for an immediate update when one is available and allowed. When an update started
     * earlier is still in progress, the snackbar is shown straight away.
     */
    private void updateApi() {
        installStateListener = new InstallStateUpdatedListener() {
            @Override
            public void onStateUpdate(InstallState state) {
                // Check if the download is complete
                if (state.installStatus() == InstallStatus.DOWNLOADED) {
                    notifyUserAboutAppUpdate();
                }
            }
        };
        appUpdateManager = AppUpdateManagerFactory.create(this);

        // Register the listener
        appUpdateManager.registerListener(installStateListener);

        // Query the current update information.
        Task<AppUpdateInfo> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();

        // Checks that the platform will allow the specified type of update.
        appUpdateInfoTask.addOnSuccessListener(new OnSuccessListener<AppUpdateInfo>() {
            @Override
            public void onSuccess(AppUpdateInfo appUpdateInfo) {
                appUpdateInfo.packageName();
                appUpdateInfo.availableVersionCode();
                appUpdateInfo.updateAvailability();
                appUpdateInfo.installStatus();
                if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                        && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                    requestUpdate(appUpdateInfo);

                } else if (appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                    notifyUserAboutAppUpdate();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Unregistering stops Play Core from calling back into this activity after it is
        // destroyed.
        super.onDestroy();
        try {
            appUpdateManager.unregisterListener(installStateListener);
        }catch (RuntimeException exception) {
            // Ignore if the listener was never registered
        }
    }

    // Request an update
    private void requestUpdate(AppUpdateInfo appUpdateInfo) {
        try {
            // Starts the full-screen immediate update flow. It then queries the update state once
            // more and shows the restart snackbar if a download has already finished.
            appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.IMMEDIATE, this, MY_APP_UPDATE_REQUEST_CODE);
            appUpdateManager.getAppUpdateInfo().addOnSuccessListener(new OnSuccessListener<AppUpdateInfo>() {
                @Override
                public void onSuccess(AppUpdateInfo appUpdateInfo) {
                    if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
                        notifyUserAboutAppUpdate();
                    }
                }
            });

        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
        }
    }

    // Notify the user that the update is ready and restart the app
    private void notifyUserAboutAppUpdate() {
        // The snackbar stays until acted on or dismissed. Its Restart action calls completeUpdate,
        // which installs the downloaded update and restarts the app.
        Snackbar snackbar = Snackbar.make(findViewById(R.id.rootLayoutTransaction), "An update has just been downloaded.", Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction("Restart", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                appUpdateManager.completeUpdate();
            }
        });
        snackbar.setActionTextColor(getResources().getColor(R.color.colorAccent));
        snackbar.show();

    }

    /**
     * Adds one MathItems page per sorted class, each carrying its class name, then binds the
     * adapter and lets the tab layout build its tabs from it. Page 0 is the class with the lowest
     * serial number.
     */
    private void buildViewPager() {
        for (int s = 0; s < mClassList.size(); s++) {
            Bundle bundle = new Bundle();
            bundle.putString("classToNav", mClassList.get(s).getClassName());

            MathItems mathItems = new MathItems();
            mathItems.setArguments(bundle);
            CommonVariables.mathItemsList.add(mathItems);
        }

        questionFragmentAdapter = new ItemFragmentAdapter(getSupportFragmentManager(), this, CommonVariables.mathItemsList);
        viewPager.setAdapter(questionFragmentAdapter);
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setCurrentItem(0);
    }

    private void initViews() {
        // Everything set here is read by later steps in onCreate, so this method has to run first.
        fragmentManager = getSupportFragmentManager();
        classDisplay = findViewById(R.id.mathGuideTextViewBookHolder);
        drawerIcon = findViewById(R.id.drawerIconBookHolder);
        no_internet = findViewById(R.id.no_internet);
        shareApp = findViewById(R.id.shareApp);
        drawer = findViewById(R.id.landingPageDrawer);
        viewPager = findViewById(R.id.vpPager);
        tabLayout = findViewById(R.id.tablayout);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // The "userDetails" preferences are published through CommonVariables so that other
        // classes read the same instance. Every preference read below falls back to a fixed
        // default when its key is missing.
        CommonVariables.userDetailsPrefs = getSharedPreferences("userDetails", MODE_PRIVATE);
        CommonVariables.CommonPremiumValidity = CommonVariables.userDetailsPrefs.getString("UserPremiumValidity", "AsNotPremium");
        CommonVariables.premimumClass = CommonVariables.userDetailsPrefs.getString("UserPremiumClass", "No Class");
        getValidity = CommonVariables.userDetailsPrefs.getString("UserPremiumValidity", "AsNotPremium");
        displayClass = CommonVariables.userDetailsPrefs.getString("UserRegisteredDisplayedClass", "AsNotPremium");
        accountId = CommonVariables.userDetailsPrefs.getString("SPUserPhoneNumber", "AsNotPremium");

        jsonFileUriString = CommonVariables.userDetailsPrefs.getString("json_file_uri", null);

        // Baseline notification count that readPublicNotification compares with the number of
        // notices received.
        CommonVariables.totalPublicNotifications = CommonVariables.userDetailsPrefs.getInt("UserTotalPublicNotifications", 0);

        classDisplay.setText("ছাত্র মিত্র");
        // The top-bar share button sends a fixed message ending in the store link through
        // sendInvitation.
        shareApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendInvitation("Class 6 থেকে Class 12 এর সমস্ত অঙ্কের সমাধান পেতে নীচের লিঙ্কে ক্লিক করে ছাত্র-মিত্র অ্যাপটি ইনস্টল করো \uD83D\uDC47\uD83D\uDC47\n" + "https://play.google.com/store/apps/details?id=com.selvoto.math");
            }
        });

    }

    /**
     * Sends the given text, with a fixed subject, as a plain-text ACTION_SEND intent.
     */
    public void sendInvitation(String link) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, link);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Share ছাত্র মিত্র");
        startActivity(shareIntent);
    }

    /**
     * Known class names map to serial numbers 1 to 8, and anything else maps to 0, so unknown
     * names sort first. Collections.sort is stable, so equal serials keep their input order and
     * duplicates are kept. For example, "JEE:Class - VII:Other" becomes Other(0), Class - VII(2),
     * JEE(8). The subtraction cannot overflow because the values stay between 0 and 8.
     */
    private void prePareClassList(String[] classList) {
        if (mClassList.size() > 0) {
            mClassList.clear();
        }

        int showSerialNo;

        for (int pos = 0; pos < classList.length; pos++) {
            String item = classList[pos];
            switch (item) {
                case "Class - VI":
                    showSerialNo = 1;
                    break;
                case "Class - VII":
                    showSerialNo = 2;
                    break;
                case "Class - VIII":
                    showSerialNo = 3;
                    break;
                case "Class - IX":
                    showSerialNo = 4;
                    break;
                case "Class - X":
                    showSerialNo = 5;
                    break;
                case "Class - XI":
                    showSerialNo = 6;
                    break;
                case "Class - XII":
                    showSerialNo = 7;
                    break;
                case "JEE":
                    showSerialNo = 8;
                    break;
                default:
                    showSerialNo = 0;
                    break;
            }
            mClassList.add(new BookHolderModel(item, showSerialNo));
        }

        Collections.sort(mClassList, new Comparator<BookHolderModel>() {
            @Override
            public int compare(BookHolderModel o1, BookHolderModel o2) {
                return o1.getIntPos() - o2.getIntPos();
            }
        });


    }

    private void drawerSetup() {
        // Registers this activity as the drawer's item listener, so onNavigationItemSelected
        // handles the menu.
        navigationView = (NavigationView) findViewById(R.id.nav_view_main_page);
        navigationView.setNavigationItemSelectedListener(this);
        String userName = CommonVariables.userDetailsPrefs.getString("SPUserName", "No Name");

        if (userName.contains(" ")) {
            int indexOf = userName.indexOf(' ');
            userName = userName.substring(0, indexOf);
        }
        // The drawer icon toggles the start-side drawer: it closes an open drawer and opens a
        // closed one.
        drawerIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (drawer.isDrawerOpen(GravityCompat.START)) {
                    drawer.closeDrawer(GravityCompat.START);
                } else {
                    drawer.openDrawer(GravityCompat.START);
                }
            }
        });

    }

    /**
     * Before dispatching, it writes the chapter key and book type into the shared serverValues.
     * The item's navigation string then picks the fragment, and an unmatched value opens nothing.
     * The test-paper screen gets "displayBook" and "bookKey" instead of "WhichBook".
     */
    public void openSelectedClassPosition(BookHolder item, String whichClass) {
        Bundle bundle = new Bundle();
        CommonVariables.serverValues.setBookName(item.getChapterKey());
        CommonVariables.serverValues.setBookType(item.getBookType());
        String activityToOpen = item.getNavigation();
        String chapterKey = item.getChapterKey();
        String displayBook = item.getBookName();
        if (activityToOpen.equals("QuestionBank")) {

            QuestionBank questionBank = new QuestionBank();
            bundle.putString("WhichClass", whichClass);
            bundle.putString("WhichBook", chapterKey);
            questionBank.setArguments(bundle);
            changeFragment(questionBank,"QuestionBank");
        } else if (activityToOpen.equals("FragmentMathChapter")) {
            FragmentMathChapter fragmentMathChapter = new FragmentMathChapter();
            bundle.putString("WhichClass", whichClass);
            bundle.putString("WhichBook", chapterKey);
            fragmentMathChapter.setArguments(bundle);
            changeFragment(fragmentMathChapter, "FragmentMathChapter");

        } else if (activityToOpen.equals("TestPaperChapterPage")) {
            TestPaperFragment testPaperFragment = new TestPaperFragment();
            bundle.putString("WhichClass", whichClass);
            bundle.putString("displayBook", displayBook);
            bundle.putString("bookKey", chapterKey);
            testPaperFragment.setArguments(bundle);
            changeFragment(testPaperFragment, "TestPaperFragment");
        }

    }

    /**
     * Uses add, not replace, so the previous fragment stays underneath and is shown again when
     * this entry is popped. The tag lets later lookups such as findFragmentByTag find it.
     */
    public void changeFragment(Fragment fragment, String tag) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.rootLayoutTransaction, fragment, tag);
        transaction.addToBackStack("BooksHolderPage");
        transaction.commit();
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // The drawer starts closing at once while the chosen action waits 200 ms. Returning true
        // marks the item as handled, and an id with no branch only closes the drawer.
        Handler handler = new Handler();
        // Run the selected action after the drawer starts closing
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                int id = item.getItemId();
                if (id == R.id.nav_request_a_book) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://app-site.example/book-request/"));
                    startActivity(intent);
                } else if (id == R.id.nav_share) {
                    String link = AppLink;
                    startInvitation(link);

                } else if (id == R.id.nav_send_feedback) {
                    Intent intent = new Intent(BooksHolderPage.this, FeedbackPage.class);
                    startActivity(intent);
                } else if (id == R.id.nav_privacy_policy) {
                    Intent pricacyIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://app-site.example/ReActivation/MainAppService/privacy_policies/privacy_policy.html"));
                    startActivity(pricacyIntent);
                } else if (id == R.id.nav_go_premimum) {
                    Intent payIntent = new Intent(BooksHolderPage.this, PurchaseAppPage.class);
                    CommonVariables.IS_PROFILE_EDIT = true;
                    startActivity(payIntent);
                } else if (id == R.id.nav_show_pricing) {
                    Intent intent = new Intent(BooksHolderPage.this, ShowPricingWebView.class);
                    startActivity(intent);
                } else if (id == R.id.nav_official_website) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://app-site.example"));
                    startActivity(intent);
                } else if (id == R.id.nav_update_asset) {
                    UpdateAssetFrag updateAssetFrag = new UpdateAssetFrag();
                    changeFragment(updateAssetFrag, "AssetUpdate");
                }
            }
        }, 200);

        drawer.closeDrawer(GravityCompat.START);
        return true;
    }


    /**
     * Builds a fixed invitation message ending in the given link and shares it as plain text with
     * the same subject as sendInvitation.
     */
    private void startInvitation(String link) {
        String inviteLink = link;
        String inviteMsg = "Class 6 থেকে Class 12 -এর সমস্ত অঙ্কের সমস্ত সমাধান পেতে নীচের লিঙ্কে ক্লিক করে এখনই install করো ছাত্র মিত্র app.\n" + inviteLink;

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, inviteMsg);
        intent.putExtra(Intent.EXTRA_SUBJECT, "Share ছাত্র মিত্র");
        startActivity(intent);
    }


    @Override
    public void onBackPressed() {
        // With entries on the stack, the bottom bar is set back to home unless the shared
        // detail-page flag is set. That selection goes through the bottom bar's listener, so its
        // home branch also runs before this single pop. Only an empty stack falls through to
        // closing the drawer or the exit check.
        if (fragmentManager.getBackStackEntryCount() > 0) {

            if (CommonVariables.isDetailPageOpened) {

            }else {
                bottomNavigationView.setSelectedItemId(R.id.home_fragment);
            }
            fragmentManager.popBackStackImmediate();
        } else if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            backPressClose();
        }
    }

    /**
     * For example, a first press at the root shows the toast and arms the flag. A second press
     * within 2000 ms calls finishAffinity, and a later one starts the cycle over.
     */
    private void backPressClose() {
        if (doubleBackToExitPressedOnce) {
            finishAffinity();
        } else {
            doubleBackToExitPressedOnce = true;
            Toast.makeText(this, "Please press back again to exit", Toast.LENGTH_SHORT).show();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;
                }
            }, 2000);
        }
    }

    // Handle the result of the permission request
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request code 1 matches the POST_NOTIFICATIONS request made in onCreate. Neither outcome
        // changes anything in this class.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission granted
            } else {

            }
        }
    }


}
