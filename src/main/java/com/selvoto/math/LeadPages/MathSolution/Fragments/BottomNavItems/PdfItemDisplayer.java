/*
 * One pager page that lists the PDF products of a single class, where a tap toggles a product in
 * PdfFrags.itemsToBuy for users whose "activePrime" argument is an unexpired value. onCreate picks
 * the shared CommonVariables list that matches the "classToNav" label by reference, so products
 * that PdfFrags adds later appear here. onCreateView downgrades an expired date to "AsNotPremium"
 * and sets up the RecyclerView, and loadDataAsync attaches the adapter after a short background
 * delay. After each toggle, the static totalPriceCount is recomputed from the whole cart, and
 * PdfFrags reads it for the cart dialog and the payment.
 */
package com.selvoto.math.LeadPages.MathSolution.Fragments.BottomNavItems;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selvoto.math.Common.CommonMehthod;
import com.selvoto.math.Common.CommonVariables;
import com.selvoto.math.LeadPages.MathSolution.Adapters.PDFDisplayClassAdapter;
import com.selvoto.math.LeadPages.MathSolution.EntryPages.BooksHolderPage;
import com.selvoto.math.LeadPages.MathSolution.Utilities.CommonItemSpaceDecorationPDFFrag;
import com.selvoto.math.Models.Others.BookHolder;
import com.selvoto.math.Models.Others.Product;
import com.selvoto.math.R;

import java.util.ArrayList;
import java.util.List;

public class PdfItemDisplayer extends Fragment {

    /**
     * Replaced in onCreate by a reference to one shared class list; for a label outside the seven
     * known ones, it stays this empty list.
     */
    ArrayList<Product> pdfItems = new ArrayList<>();

    RecyclerView sellPDFItemDisplay;
    PDFDisplayClassAdapter mAdapter;

    /**
     * These keys match the ones PdfFrags.onCreate puts in each page's bundle.
     */
    private static final String ARG_PARAM1 = "classToNav";
    private static final String ARG_PARAM2 = "activePrime";
    private static final String TAG = "PdfItemDisplayer";

    /**
     * Static cart sum in whole units, rebuilt from PdfFrags.itemsToBuy on every toggle; PdfFrags
     * resets it to 0 when it clears the cart.
     */
    public static int totalPriceCount;
    ImageView imageView;


    private String mParam1;
    private String mParam2;

    public PdfItemDisplayer() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

        // Assigns the shared list itself rather than a copy. For example, "Class - X" makes
        // pdfItems the same object as CommonVariables.pdfItems_c10.
        if (mParam1.equals("Class - VI")){
            pdfItems = CommonVariables.pdfItems_c6;
        }
        else if (mParam1.equals("Class - VII")){
            pdfItems = CommonVariables.pdfItems_c7;
        }
        else if (mParam1.equals("Class - VIII")){
            pdfItems = CommonVariables.pdfItems_c8;
        }
        else if (mParam1.equals("Class - IX")){
            pdfItems = CommonVariables.pdfItems_c9;
        }
        else if (mParam1.equals("Class - X")){
            pdfItems = CommonVariables.pdfItems_c10;
        }
        else if (mParam1.equals("Class - XI")){
            pdfItems = CommonVariables.pdfItems_c11;
        } else if (mParam1.equals("Class - XII")) {
            pdfItems = CommonVariables.pdfItems_c12;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pdf_item_displayer, container, false);

        // When the value is not "AsNotPremium", it is a date string, and once that date has passed
        // the user is handled as not premium, so every tap shows the dialog instead.
        if (!mParam2.equals("AsNotPremium")){ // only Prime users carry an expiry date
            boolean isExpired = CommonMehthod.isDateExpired(mParam2); // date
            if (isExpired){ // after expiration date
                mParam2 = "AsNotPremium"; // access not give anymore
            }
        }

        sellPDFItemDisplay = view.findViewById(R.id.sellPDFItemDisplay);
        imageView = view.findViewById(R.id.myImageHolder);
        sellPDFItemDisplay.setHasFixedSize(true);
        sellPDFItemDisplay.setLayoutManager(new LinearLayoutManager(getActivity()));
        sellPDFItemDisplay.addItemDecoration(new CommonItemSpaceDecorationPDFFrag(10));
        loadDataAsync();

        // Tells the published pager adapter to refresh after this page's view is built.
        if (CommonVariables.pdfFragmentPagerAdapter != null){
            CommonVariables.pdfFragmentPagerAdapter.notifyDataSetChanged();
        }

        return view;
    }

    private void loadDataAsync() {
        AsyncTask<Void, Void, List<BookHolder>> task = new AsyncTask<Void, Void, List<BookHolder>>() {

            // do background is used for background operation
            @Override
            protected List<BookHolder> doInBackground(Void... params) {
                try {
                    // Sleeps 350 ms off the main thread and returns an empty list, which
                    // onPostExecute ignores. Its only effect is that the adapter is attached on
                    // the main thread after the delay.
                    Thread.sleep(350);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                return new ArrayList<>();
            }

            // run after do in Background
            @Override
            protected void onPostExecute(List<BookHolder> data) {
                // Initialize the Adapter
                mAdapter = new PDFDisplayClassAdapter(pdfItems, getContext(), mParam2);
                // Set the Adapter on the RecyclerView
                sellPDFItemDisplay.setAdapter(mAdapter);
                mAdapter.setOnItemClickListener(new PDFDisplayClassAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        // position indexes the shared class list, which the adapter also displays.
                        int customPosition= position;
                        Product currentItem = pdfItems.get(position);

                        // check prime user / not prime user
                        if (mParam2.equals("AsNotPremium")) {
                            // A user without access gets a dialog naming the class, and the cart
                            // is left unchanged.
                            CommonMehthod.showSimpleDialog(getContext(), "PDF \u09b6\u09c1\u09a7\u09c1\u09ae\u09be\u09a4\u09cd\u09b0 Prime User \u09a6\u09c7\u09b0 \u099c\u09a8\u09cd\u09af !", "\u0986\u09aa\u09a8\u09be\u09b0 <b>" + mParam1 + "</b> -\u098f\u09b0 Prime \u09a8\u09c7\u0987,\u09a4\u09be\u0987 \u0986\u09aa\u09a8\u09bf <b>"+mParam1+"</b> -\u098f\u09b0 \u098f\u0987 PDF \u0997\u09c1\u09b2\u09bf \u0995\u09bf\u09a8\u09a4\u09c7 \u09aa\u09be\u09b0\u09ac\u09c7\u09a8 \u09a8\u09be \u0964", getActivity());
                        }
                        else {
                            // scan currentItem.isSelected(true/false)
                            if (!currentItem.isSelected()) {
                                // Marks the product as selected and tags it with this page's class
                                // label, which getPurchaserItem prints in the cart dialog, then
                                // adds it to the cart.
                                changeState(customPosition, true);
                                pdfItems.get(customPosition).setSelected(true);
                                currentItem.setBookOfClass(mParam1);
                                PdfFrags.itemsToBuy.add(currentItem); // add to List
                            }
                            else {
                                // remove from List
                                changeState(customPosition, false);
                                pdfItems.get(customPosition).setSelected(false);
                                // Deselection removes the product by its product code, not by
                                // identity.
                                PdfFrags.itemsToBuy = CommonMehthod.removeItemByProductCode(PdfFrags.itemsToBuy, currentItem.getProductCode());
                            }
                            mAdapter.notifyDataSetChanged();
                            // Duplicates are removed before summing so that a product is counted
                            // once.
                            PdfFrags.itemsToBuy = CommonMehthod.removeDuplicates(PdfFrags.itemsToBuy);
                            totalPriceCount = 0;
                            for(Product t : PdfFrags.itemsToBuy){
                                // Prices have the form "120/-". For example, "120/-" and "80/-"
                                // give a total of 200, shown as "200/-". A price with other
                                // non-digit text makes parseInt throw NumberFormatException.
                                totalPriceCount += Integer.parseInt(t.getPrice().replace("/-",""));
                            }
                            PdfFrags.totalPrice.setText(totalPriceCount+"/-");
                        }
                    }

                    @Override
                    public void onMoreOptionClick(int position) {

                        // Builds a coloured HTML title from the book type and title, and passes it
                        // with the other product details to the host's openBookDetailPage; the
                        // host must be a BooksHolderPage.
                        Product currentItem = pdfItems.get(position);
                        String bookType = "<font color='#0D447F'>" + currentItem.getBookType() + "</font>";
                        String bookTitle = "<font color='#F9195F'>" + currentItem.getTitle() + "</font>";
                        String titleContent = bookType + " " + bookTitle;
                        String bookPrice = currentItem.getPrice();
                        String bookDescription = currentItem.getDescription();
                        String bookImage = currentItem.getImageUrl();
                        String bookCode = currentItem.getProductCode();
                        ((BooksHolderPage)getActivity()).openBookDetailPage(mParam1, titleContent,bookPrice,bookDescription,bookImage,bookCode);

                    }
                });
                // The placeholder image is hidden once the adapter is attached.
                imageView.setVisibility(View.GONE);
            }

        };

        task.execute();
    }

    /**
     * Sets the selected flag on the item at position in the shared list that matches mParam1; for
     * any other label, nothing changes.
     */
    private void changeState(int position, boolean isCheck){
        if (mParam1.equals("Class - VI")){
            CommonVariables.pdfItems_c6.get(position).setSelected(isCheck);
        }
        else if (mParam1.equals("Class - VII")){
            CommonVariables.pdfItems_c7.get(position).setSelected(isCheck);
        }
        else if (mParam1.equals("Class - VIII")){
            CommonVariables.pdfItems_c8.get(position).setSelected(isCheck);
        }
        else if (mParam1.equals("Class - IX")){
            CommonVariables.pdfItems_c9.get(position).setSelected(isCheck);
        }
        else if (mParam1.equals("Class - X")){
            CommonVariables.pdfItems_c10.get(position).setSelected(isCheck);
        }
        else if (mParam1.equals("Class - XI")){
            CommonVariables.pdfItems_c11.get(position).setSelected(isCheck);
        } else if (mParam1.equals("Class - XII")) {
            CommonVariables.pdfItems_c12.get(position).setSelected(isCheck);
        }
    }

}
