package com.selvoto.math.LeadPages.MathSolution.Fragments;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selvoto.math.Common.CommonMehthod;
import com.selvoto.math.Common.CommonVariables;
import com.selvoto.math.R;
import com.squareup.picasso.Picasso;

import org.json.JSONException;
import org.json.JSONObject;

public class PDFDetailsPage extends Fragment {

    String mParam1;

    String coloredText, getPrice, getDescription, getImageUrl, getProductCode;

    TextView classIndicator, bookNameIndicator, description, purchase_price;
    ImageView bookDisplay;
    /**
     * Stays "Old" unless the device runs API level 30 (VERSION_CODES.R) or newer. The value is
     * sent in the purchase request.
     */
    String deviceState = "Old";

    Button buy_now_pdf_btn;

    public PDFDetailsPage(){}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString("mParam1");
            coloredText = getArguments().getString("coloredText");
            getPrice = getArguments().getString("getPrice");
            getDescription = getArguments().getString("getDescription");
            getImageUrl = getArguments().getString("getUrl");
            getProductCode = getArguments().getString("getProductCode");
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_p_d_f_details_page, container, false);

        CommonVariables.isDetailPageOpened = true;

        classIndicator = v.findViewById(R.id.classIndicator);
         bookNameIndicator = v.findViewById(R.id.bookNameIndicator);
         description = v.findViewById(R.id.description);
         bookDisplay = v.findViewById(R.id.bookDisplay);
         purchase_price = v.findViewById(R.id.purchase_price);
         buy_now_pdf_btn = v.findViewById(R.id.buy_now_pdf_btn);

        classIndicator.setText(mParam1);
        // Html.fromHtml turns the markup in coloredText into styled text, so tags are rendered
        // rather than shown as characters.
        bookNameIndicator.setText(Html.fromHtml(coloredText));
        description.setText(getDescription);
        purchase_price.setText(getPrice);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
            deviceState = "Modern";
        }

        if(!getImageUrl.startsWith("https://")){
            // getIdentifier returns 0 when no drawable has that name, and then the ImageView keeps
            // its layout default.
            int resourceId = getContext().getResources().getIdentifier(getImageUrl, "drawable",  getContext().getPackageName());
            if (resourceId != 0) {
                bookDisplay.setImageResource(resourceId);
            }
        }else {
            // Picasso loads the image off the main thread and fills bookDisplay when the download
            // finishes.
            Picasso.get().load(getImageUrl).into(bookDisplay);
        }

        buy_now_pdf_btn.setVisibility(View.GONE);

        buy_now_pdf_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    JSONObject joRequest = new JSONObject();
                    // accountId is the shared temporary user id with a fixed mail domain appended.
                    joRequest.put("accountId", CommonVariables.CommonUserIdTemporary +"@gmail.com");
                    joRequest.put("appVersion", "1.79");
                    joRequest.put("productId", getProductCode);
                    joRequest.put("purchaseType", "Single Product");
                    joRequest.put("deviceState", deviceState);

                    // The price text is expected to be digits with an optional "/-" suffix. For
                    // example, "120/-" becomes "120" and then 120.
                    int priceTemp = Integer.parseInt(getPrice.replace("/-", ""));

                    CommonMehthod.purchasePDF(getActivity(), priceTemp, joRequest);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set again on a return to the page, since onPause cleared it.
        CommonVariables.isDetailPageOpened = true;
    }

    @Override
    public void onPause() {
        CommonVariables.isDetailPageOpened = false;
        super.onPause();
    }
}
