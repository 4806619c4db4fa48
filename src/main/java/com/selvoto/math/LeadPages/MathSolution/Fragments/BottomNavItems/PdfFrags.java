/*
 * Builds a tabbed pager of per-class PDF product pages, fills the shared per-class product lists
 * from a server JSON response, and turns the user's selection into a cart dialog that starts a
 * purchase. onCreate creates one PdfItemDisplayer page for each class in
 * BooksHolderPage.mClassList except "JEE". onCreateView then builds and publishes the pager
 * adapter and starts a Volley GET. Only the response attaches the adapter to the ViewPager, so
 * pages appear after the lists are filled. PdfItemDisplayer shares the static itemsToBuy and
 * totalPrice with this class, and showCart sends the selected product codes and
 * PdfItemDisplayer.totalPriceCount to CommonMehthod.purchasePDF.
 */
package com.selvoto.math.LeadPages.MathSolution.Fragments.BottomNavItems;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.selvoto.math.Common.CommonMehthod;
import com.selvoto.math.Common.CommonVariables;
import com.selvoto.math.LeadPages.MathSolution.Adapters.PdfFragmentAdapter;
import com.selvoto.math.LeadPages.MathSolution.EntryPages.BooksHolderPage;
import com.selvoto.math.Models.Others.Product;
import com.selvoto.math.R;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PdfFrags extends Fragment {

    FirebaseDatabase database = FirebaseDatabase.getInstance();
    DatabaseReference myRef = database.getReference("PDFHOUSE"); // from firebase
    ArrayList<Product> pdfItems = new ArrayList<>();

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String TAG = "PdfFrags";
    /**
     * Starts as "Old" and becomes "Modern" in showCart on API level R (30) or higher; it is sent
     * as "deviceState" in the purchase JSON.
     */
    String deviceState = "Old";
    ViewPager viewPager;
    TabLayout tabLayout;
    /**
     * Static cart shared with PdfItemDisplayer, which adds and removes products on tap; it is
     * emptied when a new view is built and on every server response.
     */
    public static List<Product> itemsToBuy = new ArrayList<>();
    /**
     * Static so that PdfItemDisplayer can write the running total into this view after each
     * selection change.
     */
    public static TextView totalPrice;
    Button buy_now_pdf_btn;

    private static PdfFragmentAdapter pdfFragmentPagerAdapter;
    private String mParam1;
    private String mParam2;

    /**
     * Read from preferences in onCreate, falling back to "AsNotPremium" when the key is absent.
     */
    public static String userAccountId;
    public static String userIdentificationNumber;
    /**
     * Refilled by getPurchaserItem each time the cart is shown and sent as "productId", so it
     * always matches the list shown in the last cart dialog.
     */
    List<String> productCodes = new ArrayList<>();
    /**
     * Created in readPdfHouse and stopped in onDestroyView.
     */
    RequestQueue queue;

    public PdfFrags() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment pdf_frags.
     */
    public static PdfFrags newInstance(String param1, String param2) {
        // The arguments end up in mParam1 and mParam2 when onCreate runs.
        PdfFrags fragment = new PdfFrags();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

        // Clears the shared page list first so that re-creating this fragment does not add a
        // second set of class pages.
        CommonVariables.pdfItemsList.clear(); // rebuild the class pages

        for (int i = 0; i < BooksHolderPage.mClassList.size(); i++) {
            Bundle bundle = new Bundle();
            String className = BooksHolderPage.mClassList.get(i).getClassName();

            // Classes named "JEE" get no PDF page; every other class gets exactly one.
            if (!className.equals("JEE")) {

                // The returned value travels to the page as "activePrime". PdfItemDisplayer treats
                // "AsNotPremium" as no access and anything else as a date to check for expiry.
                String meValidity = CommonMehthod.getMeValidity(CommonVariables.premimumClass, BooksHolderPage.mClassList.get(i).getClassName());
                bundle.putString("classToNav", className);
                bundle.putString("activePrime", meValidity);

                PdfItemDisplayer fragNotes = new PdfItemDisplayer();
                fragNotes.setArguments(bundle);
                CommonVariables.pdfItemsList.add(fragNotes);
            }
        }

        userIdentificationNumber = CommonVariables.userDetailsPrefs.getString("UserIdentificationPhoneNumber","AsNotPremium");
        userAccountId = CommonVariables.userDetailsPrefs.getString("SPUserPhoneNumber","AsNotPremium");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_pdf_frags, container, false);
        viewPager =  view.findViewById(R.id.vpPagerPDF);
        tabLayout = view.findViewById(R.id.tablayoutPDF);
        totalPrice = view.findViewById(R.id.totalPrice);
        buy_now_pdf_btn = view.findViewById(R.id.buy_now_pdf_btn);

        // Drops product codes left over from an earlier view of this fragment.
        if (productCodes.size() > 0) {
            productCodes.clear();
        }

        // The child fragment manager is used because the class pages live inside this fragment.
        // Publishing the adapter in CommonVariables lets each PdfItemDisplayer call
        // notifyDataSetChanged on it.
        pdfFragmentPagerAdapter = new PdfFragmentAdapter(getChildFragmentManager(), getContext(), CommonVariables.pdfItemsList);
        CommonVariables.pdfFragmentPagerAdapter = pdfFragmentPagerAdapter;

        // Resets the cart and the total so that a rebuilt view starts with nothing selected.
        if (itemsToBuy.size() > 0){
            itemsToBuy.clear();
            PdfItemDisplayer.totalPriceCount = 0;
        }

        buy_now_pdf_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cart dialog opens only when at least one product is selected; otherwise a
                // toast is shown.
                if (itemsToBuy.size() > 0){
                    showCart(getContext());
                }
                else{
                    Toast.makeText(getContext(), "Select an item to buy !", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // The endpoint comes from CommonMehthod.getTargetPoint, and the request runs
        // asynchronously, so this method returns before any data arrives.
        String collectPDFItemsFromURL = CommonMehthod.getTargetPoint("getPDFHouse"); // collects all PDF Items from server
        readPdfHouse(collectPDFItemsFromURL);

        return view;
    }

    private void readPdfHouse(String url) {
        // A new queue is made for each call; onDestroyView stops the last one.
        queue= Volley.newRequestQueue(getContext());

        // here api call
        JsonObjectRequest stringRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        // Everything is cleared before parsing so that repeated responses replace
                        // the data instead of duplicating it; clearAllLists also empties the cart
                        // and the total.
                        if (pdfItems.size() > 0) {
                            pdfItems.clear();
                        }

                        clearAllLists();

                        try {
                            // get all PDF root properties
                            JSONObject getPdfHouse = response.getJSONObject("PDFHOUSE");

                            Iterator<String> keys = getPdfHouse.keys();

                            while (keys.hasNext()) {
                                String keyClassValue = keys.next(); // keyClassValue is key - [{},{},{}]

                                // Extract PDF array based on class key
                                JSONArray classPdfArray = getPdfHouse.getJSONArray(keyClassValue);

                                for (int j = 0; j < classPdfArray.length(); j++) {
                                    JSONObject item = classPdfArray.getJSONObject(j);
                                    Product product = Product.fromObject(item, keyClassValue); // from Json extract
                                    // Each product is routed by its class key, so "Class - IX"
                                    // fills pdfItems_c9. Keys other than the seven labels are
                                    // parsed by Product.fromObject but not stored anywhere.
                                    if (keyClassValue.equals("Class - VI")) {
                                        CommonVariables.pdfItems_c6.add(product);
                                    }
                                    else if (keyClassValue.equals("Class - VII")) {
                                        CommonVariables.pdfItems_c7.add(product);
                                    }
                                    else if (keyClassValue.equals("Class - VIII")) {
                                        CommonVariables.pdfItems_c8.add(product);
                                    }
                                    else if (keyClassValue.equals("Class - IX")) {
                                        CommonVariables.pdfItems_c9.add(product);
                                    }
                                    else if (keyClassValue.equals("Class - X")) {
                                        CommonVariables.pdfItems_c10.add(product);
                                    }
                                    else if (keyClassValue.equals("Class - XI")) {
                                        CommonVariables.pdfItems_c11.add(product);
                                    }
                                    else if (keyClassValue.equals("Class - XII")) {
                                        CommonVariables.pdfItems_c12.add(product);
                                    }
                                }

                            }

                            // Necessary for Load
                            viewPager.setAdapter(pdfFragmentPagerAdapter);
                            // This runs only after all lists are filled, so the pages read
                            // complete data. The tabs take their titles from the pager adapter,
                            // and page 0 is selected.
                            tabLayout.setupWithViewPager(viewPager);
                            viewPager.setCurrentItem(0);
                            pdfFragmentPagerAdapter.notifyDataSetChanged();

                        } catch (JSONException e) {
                            // A JSONException, such as a missing "PDFHOUSE" object or a class
                            // value that is not an array, is rethrown as an unchecked exception.
                            throw new RuntimeException(e);
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });

        // Volley runs the request on its own threads and delivers onResponse on the main thread,
        // where the views above can be touched.
        queue.add(stringRequest);
    }

    // remove old lists data
    private void clearAllLists() {
        // Empties all seven shared class lists, which the displayer pages hold by reference, along
        // with the cart and its total.
        CommonVariables.pdfItems_c6.clear();
        CommonVariables.pdfItems_c7.clear();
        CommonVariables.pdfItems_c8.clear();
        CommonVariables.pdfItems_c9.clear();
        CommonVariables.pdfItems_c10.clear();
        CommonVariables.pdfItems_c11.clear();
        CommonVariables.pdfItems_c12.clear();
        itemsToBuy.clear();
        PdfItemDisplayer.totalPriceCount = 0;
    }

    /**
     * Builds one HTML line per product in the form "class : title<br>", and refills productCodes
     * in the same order as a side effect. For example, two selected products give two lines and
     * two codes. The payNow handler relies on this call having run first.
     */
    private String getPurchaserItem(List<Product> purchaseItem){
        String getPurchaseProducts = "";

        if (productCodes.size() > 0){
            productCodes.clear();
        }

        for(Product t : purchaseItem){
            getPurchaseProducts += "<font color='#000000'>" + t.getBookOfClass() + " : </font>"+ "<font color='#F8195E'>" + t.getTitle() + "</font>" + "<br>";
            productCodes.add(t.getProductCode());
        }
        return getPurchaseProducts;
    }


    // Shows the cart dialog with the selected PDFs
    public void showCart(Context context) {

        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context);
        View view = getActivity().getLayoutInflater().inflate(R.layout.selling_items, null);
        builder.setView(view);

        Button payNow = (Button) view.findViewById(R.id.payNow);
        ImageView cancel_action_button = (ImageView) view.findViewById(R.id.cancel_action_button);

        TextView disclaimer = (TextView) view.findViewById(R.id.disclaimer);
        TextView instructionHowTo = (TextView) view.findViewById(R.id.instructionHowTo);
        // The total from PdfItemDisplayer.totalPriceCount comes before the list of items, and
        // calling getPurchaserItem here is what fills productCodes for payment.
        disclaimer.setText(Html.fromHtml(PdfItemDisplayer.totalPriceCount +" \u099f\u09be\u0995\u09be\u09b0 \u09ac\u09bf\u09a8\u09bf\u09ae\u09df\u09c7 \u0986\u09aa\u09a8\u09bf \u09a8\u09c0\u099a\u09c7\u09b0 \u09ac\u0987\u0997\u09c1\u09b2\u09bf \u09aa\u09be\u09ac\u09c7\u09a8 - <br>" + getPurchaserItem(itemsToBuy)));
        instructionHowTo.setText("Payment \u09b8\u09ae\u09cd\u09aa\u09c2\u09b0\u09cd\u09a3 \u09b9\u09ac\u09be\u09b0 24 \u0998\u09a3\u09cd\u099f\u09be\u09b0 \u09ae\u09a7\u09cd\u09af\u09c7 \u0986\u09ae\u09b0\u09be \u0986\u09aa\u09a8\u09be\u09b0 *Whatsapp -\u098f \u0989\u09aa\u09b0\u09cb\u0995\u09cd\u09a4 \u09ac\u0987\u0997\u09c1\u09b2\u09bf \u09aa\u09be\u09a0\u09bf\u09df\u09c7 \u09a6\u09c7\u09ac\u0964\n**PDF \u0997\u09c1\u09b2\u09bf \u0986\u09aa\u09a8\u09be\u0995\u09c7 24 \u0998\u09a3\u09cd\u099f\u09be\u09b0 \u09ae\u09a7\u09cd\u09af\u09c7 download \u0995\u09b0\u09c7 \u09a8\u09bf\u09a4\u09c7 \u09b9\u09ac\u09c7 \u0964");

        // VERSION_CODES.R is API level 30.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            deviceState = "Modern";
        }

        final androidx.appcompat.app.AlertDialog dialog = builder.create();
        // The window background is made transparent so that only the inflated layout's own
        // background shows.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();


        // Dismisses the dialog, then builds the purchase JSON. "productId" holds productCodes
        // serialized as a JSON array string, so two codes become one string containing a
        // two-element array, and the amount is PdfItemDisplayer.totalPriceCount.
        payNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Payment Gateway Logic
                dialog.dismiss();

                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("accountId", CommonVariables.CommonUserIdTemporary + "@gmail.com"); // account ID
                    jsonObject.put("appVersion", "1.79");
                    jsonObject.put("productId", new JSONArray(productCodes).toString()); // Collect List which is checked
                    jsonObject.put("purchaseType", "Multiple Product");
                    jsonObject.put("deviceState",deviceState);
                    CommonMehthod.purchasePDF(getActivity(), PdfItemDisplayer.totalPriceCount, jsonObject);

                } catch (JSONException e) {
                    // When building the JSON fails, only the stack trace is printed and
                    // purchasePDF is not called.
                    e.printStackTrace();
                }
            }
        });

        cancel_action_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // This runs after show(), once the dialog window exists.
        CommonMehthod.setParameters(dialog, 0.3f, 0.9f, getActivity());
    }



    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Each view makes its own queue; its worker threads end with the view.
        queue.stop();
    }
}
