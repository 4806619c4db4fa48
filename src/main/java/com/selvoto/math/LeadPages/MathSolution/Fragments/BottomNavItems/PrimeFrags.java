/*
 * Shows a user's prime-class status from a JSON string passed in the fragment arguments under
 * "primeClasses". onCreate stores that string, and onCreateView inflates the layout and decides
 * which view to show. If the string contains "{", it is parsed as an object mapping class names to
 * validity dates, and the code builds two texts: every class with its date, and the still-valid
 * classes only. From those it picks the mark image, the status message and whether the buy button
 * is shown. Otherwise the general-user layout is shown instead; both buttons open PurchaseAppPage.
 */
package com.selvoto.math.LeadPages.MathSolution.Fragments.BottomNavItems;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selvoto.math.Common.CommonMehthod;
import com.selvoto.math.LeadPages.AccountManagement.ProManagement.PurchaseAppPage;
import com.selvoto.math.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrimeFrags extends Fragment {
    private static final String TAG = "PrimeFrags";

    TextView primeClasses,primeValidity,primeExpIndicator;
    Button primeBtn,primeBtn_GeneralUser;
    ImageView imageContainerMark;

    private String primeClassesString;
    LinearLayout primeLayout,generalLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // onCreateView calls contains on this value, so it has to be set here before the view
            // is built.
            primeClassesString = getArguments().getString("primeClasses");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View fragmentView = inflater.inflate(R.layout.fragment_prime_frags, container, false);

        primeClasses = fragmentView.findViewById(R.id.primeClasses);
        primeValidity = fragmentView.findViewById(R.id.primeClassesWithValidity);
        primeBtn = fragmentView.findViewById(R.id.primeBtn);
        primeBtn_GeneralUser = fragmentView.findViewById(R.id.primeBtn_GeneralUser);
        imageContainerMark = fragmentView.findViewById(R.id.imageContainerMark);
        primeExpIndicator = fragmentView.findViewById(R.id.prime_or_exp_indicator);
        primeLayout = fragmentView.findViewById(R.id.primeOrExpired);
        generalLayout = fragmentView.findViewById(R.id.nonPrimeView);


        // Starts false and becomes true as soon as any class date is reported expired; it then
        // stays true for the rest of the loop.
        boolean isExpired = false ;

        // Only a string containing "{" is treated as a JSON object of classes; any other value
        // shows the general-user layout.
        if(primeClassesString.contains("{")){
            primeLayout.setVisibility(View.VISIBLE);
            generalLayout.setVisibility(View.GONE);

            JSONObject primeClassesObject;
            JSONArray classes;
            String className,validDate;

            String validTillMsg = "",validTillMsgRev = "";

            try {

                primeClassesObject = new JSONObject(primeClassesString);
                classes= primeClassesObject.names();

                // Collect every class with its validity, and the still valid ones separately
                for (int i = 0; i< classes.length(); i++) {
                    className = classes.getString(i);
                    validDate = primeClassesObject.getString(className);
                    // validTillMsgRev gets every class with its date, one per line, whether or not
                    // it has expired.
                    validTillMsgRev+= className+": "+validDate+"\n";

                    if(!CommonMehthod.isDateExpired(validDate)){
                        // validTillMsg gets only classes for which isDateExpired returns false,
                        // each followed by ":" as a separator for the clean-up below.
                        validTillMsg+= className+":";
                    }

                    // The guard keeps a later valid date from resetting a true value found
                    // earlier.
                    if(!isExpired){
                        isExpired = CommonMehthod.isDateExpired(validDate);
                    }
                }

            } catch (JSONException e) {
                // On a parse error the loop stops, and both texts keep whatever was gathered
                // before the failure.
                e.printStackTrace();
            }

            // Example: valid keys "Class - IX" and "Class - X" give "Class - IX:Class - X:", which
            // becomes "IX:X:", then "IX, X, ", then "IX, X," after trim.
            validTillMsg = validTillMsg.replace("Class - ","");
            validTillMsg = validTillMsg.replace(":",", ").trim();

            // Drops the comma left by the last separator, so "IX, X," becomes "IX, X".
            if(validTillMsg.endsWith(",")){
                validTillMsg = validTillMsg.substring(0, validTillMsg.length() - 1);
            }

            if(isExpired){
                // The cast requires primeLayout to sit inside a RelativeLayout; the changed params
                // are set back so the zero top margin takes effect.
                RelativeLayout.LayoutParams layoutParams= (RelativeLayout.LayoutParams) primeLayout.getLayoutParams();
                layoutParams.topMargin = 0;
                primeLayout.setLayoutParams(layoutParams);

                imageContainerMark.setImageResource(R.drawable.expired_user_mark);
                primeExpIndicator.setText("Some of your prime classes have expired");
            } else
                imageContainerMark.setImageResource(R.drawable.prime_user_mark);

            // This runs after the expired branch on purpose: when no class is still valid, its
            // message replaces "Some of your prime classes have expired".
            if(validTillMsg.trim().equals("")){
                primeExpIndicator.setText("All of your prime classes have expired !");
                validTillMsg = "No Prime Class !";
            }

            primeValidity.setText(validTillMsgRev);
            primeClasses.setText(validTillMsg);

            // The buy button stays visible only when at least one class has expired.
            if(!isExpired)
                primeBtn.setVisibility(View.GONE);


        } else {
            primeLayout.setVisibility(View.GONE);
            generalLayout.setVisibility(View.VISIBLE);
        }

        primeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openBuyNowPage();
            }
        });

        primeBtn_GeneralUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openBuyNowPage();
            }
        });

        return fragmentView;
    }

    /**
     * Used by both button listeners, so prime and general users reach the same purchase screen.
     */
    private void openBuyNowPage() {
        startActivity(new Intent(getContext() , PurchaseAppPage.class));
    }
}
