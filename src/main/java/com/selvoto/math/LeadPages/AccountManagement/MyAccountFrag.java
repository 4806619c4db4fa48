/*
 * Shows the signed-in user's profile from the "userDetails" prefs and lets the user edit name,
 * class and account type, refresh the prefs from the Firestore Users document, or log out.
 * onCreateView binds the views, wires the buttons and opens in read mode. Edit copies the stored
 * account type and class into pendingStudent and pendingClass, and the two chooser dialogs change
 * only those pending fields. Save writes them to Firestore first and to the prefs only after the
 * update succeeds. Refresh copies server fields back into the prefs, and both Save and Refresh end
 * by redrawing the page through showDetails.
 */
package com.selvoto.math.LeadPages.AccountManagement;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.selvoto.math.Common.CommonMehthod;
import com.selvoto.math.LeadPages.OtherHelpers.SplashScreen;
import com.selvoto.math.R;

import java.util.Map;

/**
 * The profile page of the bottom bar. It shows the "userDetails" prefs, edits name, class and
 * account type (prefs and the Users doc), refreshes them from the Users doc and logs out.
 */
public class MyAccountFrag extends Fragment {
    TextView fullNameTv, classNameTv, accountTypeTv, contactTv, deviceIdTv, premiumClassTv, premiumValidityTv;
    TextView selectClassTv, selectAccountTypeTv;
    EditText nameEdit;
    TextView editButton;
    View editLayout;
    SharedPreferences sp;
    Context appContext;
    /**
     * editing tells the shared Edit/Save button which action to run; pendingStudent and
     * pendingClass hold the dialog choices until Save, so Cancel just drops them.
     */
    boolean editing, pendingStudent;
    String pendingClass;

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public MyAccountFrag() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_account, container, false);
        // Added over the home pager: the root must hide it and keep its taps
        view.setClickable(true);
        // A layout with no background of its own gets white, so the pager underneath does not show
        // through.
        if (view.getBackground() == null) {
            view.setBackgroundColor(Color.WHITE);
        }
        // The application context is kept for toasts and prefs because the Firestore callbacks can
        // run after the fragment is detached, when requireContext would throw.
        appContext = requireContext().getApplicationContext();
        sp = appContext.getSharedPreferences("userDetails", Context.MODE_PRIVATE);

        fullNameTv = view.findViewById(R.id.myAccountFullNameTextView);
        classNameTv = view.findViewById(R.id.myAccountClassNameTextView);
        accountTypeTv = view.findViewById(R.id.myAccountType);
        contactTv = view.findViewById(R.id.myAccountcontactNumber);
        deviceIdTv = view.findViewById(R.id.myDeviceIdDisplay);
        premiumClassTv = view.findViewById(R.id.myPremimumClassDisplay);
        premiumValidityTv = view.findViewById(R.id.myPremimumValidityDisplay);
        editLayout = view.findViewById(R.id.namLayout);
        nameEdit = view.findViewById(R.id.userFullNameMyAccount);
        selectClassTv = view.findViewById(R.id.selectUserClassMyAccount);
        selectAccountTypeTv = view.findViewById(R.id.AccountTypeMyAccount);
        editButton = view.findViewById(R.id.profileEditButton);

        // One button serves both modes: in read mode it opens the form, in edit mode it saves it.
        editButton.setOnClickListener(v -> {
            if (editing) saveProfile();
            else startEditing();
        });
        // Cancel only hides the form; startEditing reseeds the pending fields from the prefs next
        // time.
        view.findViewById(R.id.profileCancelButton).setOnClickListener(v -> setEditing(false));
        selectClassTv.setOnClickListener(v -> showClassSelection());
        selectAccountTypeTv.setOnClickListener(v -> showAccountTypeSelection());
        view.findViewById(R.id.accountRefresh).setOnClickListener(v -> refreshFromServer());
        view.findViewById(R.id.myAccountLogOut).setOnClickListener(v -> logOut());

        // showDetails fills the read-only fields, then setEditing(false) hides the form and labels
        // the button, so the page always opens in read mode.
        showDetails();
        setEditing(false);
        return view;
    }

    /**
     * Prefers the class label saved at registration or by Save; while that is still the "No Class"
     * default, the internal class in SPUserCLass is shown instead.
     */
    private String displayedClass() {
        String displayed = sp.getString("UserRegisteredDisplayedClass", "No Class");
        return displayed.equals("No Class") ? sp.getString("SPUserCLass", "No Class") : displayed;
    }

    private static String accountTypeName(boolean isStudent) {
        return isStudent ? "Student" : "Teacher";
    }

    private void showDetails() {
        // Each pref has a default, so cleared or missing values show placeholders rather than
        // blank fields.
        fullNameTv.setText(sp.getString("SPUserName", "No Name"));
        classNameTv.setText(displayedClass());
        accountTypeTv.setText(accountTypeName(sp.getBoolean("SPUserAccountType", true)));
        contactTv.setText(sp.getString("UserIdentificationPhoneNumber", "Not Given"));
        deviceIdTv.setText(sp.getString("UserRegisteredDeviceId", "Not Given"));
        // "Class - IX:Class - X:" becomes "Class - IX, Class - X"
        String primeClasses = CommonMehthod.getClassFromObject(sp.getString("UserPremiumClass", "No Class"));
        primeClasses = primeClasses.replaceAll(":$", "").replace(":", ", ");
        // An empty result, or one still starting with "{" as raw JSON would, is shown as "No Prime
        // Class".
        premiumClassTv.setText(primeClasses.isEmpty() || primeClasses.startsWith("{") ? "No Prime Class" : primeClasses);
        String validity = sp.getString("UserPremiumValidity", "AsNotPremium");
        // "AsNotPremium" is the stored sentinel for no premium, shown as plain text to the user.
        premiumValidityTv.setText(validity.equals("AsNotPremium") ? "Not a Prime Member" : validity);
    }

    private void startEditing() {
        // Seeds the pending fields from the prefs, so a Save that touches neither dialog writes
        // the stored choices back. pendingClass comes only from the displayed label, so "No Class"
        // there shows "Select Class".
        pendingStudent = sp.getBoolean("SPUserAccountType", true);
        pendingClass = sp.getString("UserRegisteredDisplayedClass", "No Class");
        nameEdit.setText(sp.getString("SPUserName", ""));
        selectClassTv.setText(pendingClass.equals("No Class") ? "Select Class" : pendingClass);
        selectAccountTypeTv.setText(accountTypeName(pendingStudent));
        setEditing(true);
    }

    private void setEditing(boolean editing) {
        this.editing = editing;
        editLayout.setVisibility(editing ? View.VISIBLE : View.GONE);
        editButton.setText(editing ? "Save" : "Edit Profile");
    }

    /**
     * Both dialog layouts need doneButton and a radioGroup whose RadioButtons carry the class
     * labels codeToInternalClass knows.
     */
    private void showClassSelection() {
        // The student and teacher layouts list different class labels, so the one matching the
        // pending account type is inflated.
        View dialogView = getLayoutInflater().inflate(pendingStudent ? R.layout.student_class_choser : R.layout.teacher_class_choser, null);
        // A one-element array lets the listener change the pick from inside the lambda; it starts
        // at the current pending class, so Done without a tap keeps it.
        final String[] picked = {pendingClass};
        RadioGroup radioGroup = dialogView.findViewById(R.id.radioGroup);
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            RadioButton radioButton = dialogView.findViewById(checkedId);
            // When the group is cleared, checkedId is -1, findViewById returns null and the
            // earlier pick is kept.
            if (radioButton != null) picked[0] = radioButton.getText().toString();
        });
        AlertDialog dialog = new AlertDialog.Builder(requireContext()).setView(dialogView).create();
        // Only Done commits the pick to pendingClass; closing the dialog any other way leaves the
        // earlier choice.
        dialogView.findViewById(R.id.doneButton).setOnClickListener(v -> {
            pendingClass = picked[0];
            selectClassTv.setText(pendingClass);
            dialog.dismiss();
        });
        dialog.show();
    }

    private void showAccountTypeSelection() {
        View dialogView = getLayoutInflater().inflate(R.layout.select_account_type, null);
        CompoundButton student = dialogView.findViewById(R.id.studentAccountCheckBox);
        CompoundButton teacher = dialogView.findViewById(R.id.teacherAccountCheckBox);
        student.setChecked(pendingStudent);
        teacher.setChecked(!pendingStudent);
        // Each box unchecks the other, so the two act as one choice; setChecked fires no listener
        // when the state is unchanged, which stops the two listeners from calling each other
        // forever.
        student.setOnCheckedChangeListener((b, checked) -> teacher.setChecked(!checked));
        teacher.setOnCheckedChangeListener((b, checked) -> student.setChecked(!checked));
        AlertDialog dialog = new AlertDialog.Builder(requireContext()).setView(dialogView).create();
        dialogView.findViewById(R.id.applyAccountType).setOnClickListener(v -> {
            dialog.dismiss();
            if (student.isChecked() != pendingStudent) {
                // The class labels differ between the two account types: choose again
                pendingStudent = student.isChecked();
                // The old label is cleared, so a Save that skips the new class dialog fails the
                // class check.
                pendingClass = "No Class";
                selectAccountTypeTv.setText(accountTypeName(pendingStudent));
                selectClassTv.setText("Select Class");
                showClassSelection();
            }
        });
        dialog.show();
    }

    /**
     * The Users document is keyed by the SPUserPhoneNumber pref; when that pref is missing, the
     * path becomes Users/NoNumber.
     */
    private DocumentReference userDoc() {
        return FirebaseFirestore.getInstance().document("Users/" + sp.getString("SPUserPhoneNumber", "NoNumber"));
    }

    private void saveProfile() {
        String name = nameEdit.getText().toString().trim();
        // codeToInternalClass maps the chosen label to the stored class code; an empty result
        // means there is no usable choice yet.
        String userClass = CommonMehthod.codeToInternalClass(pendingClass);
        if (name.isEmpty()) {
            nameEdit.setError("Please enter your name");
            return;
        }
        if (userClass.isEmpty()) {
            Toast.makeText(appContext, "Please select your class", Toast.LENGTH_SHORT).show();
            // Reopens the class dialog so the user can fix the choice at once; the form stays in
            // edit mode.
            showClassSelection();
            return;
        }
        // Copied into locals so the success callback writes exactly what was sent, even if the
        // pending fields change while the update is in flight.
        String displayed = pendingClass;
        boolean isStudent = pendingStudent;
        userDoc().update("studentName", name, "studentClass", userClass, "displayedClasses", displayed, "studentAccount", isStudent)
                .addOnSuccessListener(unused -> {
                    // The prefs are written only after the server accepts the update, so a failed
                    // update leaves both the prefs and the open form as they were. commit is
                    // synchronous, so showDetails then reads the new values.
                    sp.edit().putString("SPUserName", name)
                            .putString("SPUserCLass", userClass)
                            .putString("UserRegisteredDisplayedClass", displayed)
                            .putBoolean("SPUserAccountType", isStudent)
                            .commit();
                    showDetails();
                    setEditing(false);
                    Toast.makeText(appContext, "Profile updated", Toast.LENGTH_SHORT).show();
                })
                .addOnFailureListener(e -> Toast.makeText(appContext, "Could not update the profile, try again", Toast.LENGTH_SHORT).show());
    }

    private void refreshFromServer() {
        userDoc().get().addOnSuccessListener(snapshot -> {
            Map<String, Object> data = snapshot.getData();
            // getData returns null when the document does not exist.
            if (data == null) {
                Toast.makeText(appContext, "Account not found", Toast.LENGTH_SHORT).show();
                return;
            }
            SharedPreferences.Editor editor = sp.edit();
            // Pairs of Users document field and the pref key it fills.
            String[][] fields = {{"studentName", "SPUserName"}, {"studentClass", "SPUserCLass"},
                    {"displayedClasses", "UserRegisteredDisplayedClass"}, {"premimum_class", "UserPremiumClass"},
                    {"validity", "UserPremiumValidity"}, {"userIdentificationPhoneNumber", "UserIdentificationPhoneNumber"}};
            for (String[] field : fields) {
                // A field is copied only when it is present as a String; missing or differently
                // typed fields keep the local pref value.
                if (data.get(field[0]) instanceof String) {
                    editor.putString(field[1], (String) data.get(field[0]));
                }
            }
            if (data.get("studentAccount") instanceof Boolean) {
                editor.putBoolean("SPUserAccountType", (Boolean) data.get("studentAccount"));
            }
            // Committed before showDetails reads the prefs back.
            editor.commit();
            showDetails();
            Toast.makeText(appContext, "Account refreshed", Toast.LENGTH_SHORT).show();
        }).addOnFailureListener(e -> Toast.makeText(appContext, "Could not refresh, try again", Toast.LENGTH_SHORT).show());
    }

    private void logOut() {
        // Signs out of both Firebase and the Google client, which is built with the default
        // sign-in options plus email.
        FirebaseAuth.getInstance().signOut();
        GoogleSignIn.getClient(requireActivity(), new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().build()).signOut();
        // Clears every "userDetails" pref and sets firstStart in MySharedPrefs to true before
        // leaving.
        sp.edit().clear().commit();
        appContext.getSharedPreferences("MySharedPrefs", Context.MODE_PRIVATE).edit().putBoolean("firstStart", true).commit();
        Intent intent = new Intent(appContext, SplashScreen.class);
        // SplashScreen starts in a new task and the old task is cleared, so Back cannot return to
        // pages of the signed-out account.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        requireActivity().finish();
    }
}
