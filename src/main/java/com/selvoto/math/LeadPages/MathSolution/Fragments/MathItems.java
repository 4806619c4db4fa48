/*
 * Shows a two-column grid of books for one class, in which header rows span both columns. The
 * class key arrives as the "classToNav" argument and is published to
 * BooksHolderPage.selectedClass. It is also passed to CommonMehthod.changeListFromJson to build
 * mItemList. After a short background delay, the grid is built on the main thread and the
 * placeholder image is hidden. Tapping a non-header item hands that item and the class key to the
 * host BooksHolderPage activity.
 */
package com.selvoto.math.LeadPages.MathSolution.Fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selvoto.math.Adapter.BooksHolderAdapterWithHeader;
import com.selvoto.math.Common.CommonMehthod;
import com.selvoto.math.LeadPages.MathSolution.EntryPages.BooksHolderPage;
import com.selvoto.math.LeadPages.MathSolution.Utilities.CommonItemSpaceDecoration;
import com.selvoto.math.Models.Others.BookHolder;
import com.selvoto.math.R;

import java.util.ArrayList;
import java.util.List;

public class MathItems extends Fragment{
    private static final String ARG_PARAM1 = "classToNav";
    private static final String TAG = "MathItems";

    public MathItems(){}

    private String mParam1;

    private BooksHolderAdapterWithHeader mAdapter;
    ArrayList<BookHolder> mItemList = new ArrayList<>();
    ImageView imageView;

    RecyclerView mRecyclerView;
    String premimumClass, getValidity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_math_items, container, false);

        mRecyclerView = view.findViewById(R.id.booksHolder);
        imageView = view.findViewById(R.id.myImageHolder);

        try {
            // The class key is read again here. If the arguments are null, getString throws and
            // the catch prints the error, so the view is returned with no grid and the placeholder
            // still showing.
            mParam1 = getArguments().getString(ARG_PARAM1);
            BooksHolderPage.selectedClass = mParam1;
            if(mItemList.size() > 0)
                mItemList.clear();

            // The parsed list replaces the field, and buildRecyclerView later reads this field
            // rather than the task's result.
            mItemList = CommonMehthod.changeListFromJson(mParam1, requireContext());
            loadDataAsync();
        }catch (Exception e){
            e.printStackTrace();
        }
        return view;
    }

    private void loadDataAsync() {
        new AsyncTask<Void, Void, List<BookHolder>>(){

            @Override
            protected List<BookHolder> doInBackground(Void... voids) {
                try {
                    Thread.sleep(350);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                return mItemList;
            }

            @Override
            protected void onPostExecute(List<BookHolder> result) {
                // Runs on the main thread, and it may run after the fragment has detached, when
                // getActivity() returns null; then there is no grid to build.
                if (getActivity() == null) return;
                buildRecyclerView();
                imageView.setVisibility(View.GONE);
            }
        }.execute();
    }

    public void buildRecyclerView() {
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("userDetails", Context.MODE_PRIVATE);
        // When the keys are absent, the defaults "No Class" and "AsNotPremium" are returned.
        premimumClass = sharedPreferences.getString("UserPremiumClass", "No Class");
        getValidity = sharedPreferences.getString("UserPremiumValidity", "AsNotPremium");

        mAdapter = new BooksHolderAdapterWithHeader(mItemList, getActivity());

        GridLayoutManager manager = new GridLayoutManager(getActivity(), 2);

        // Example: with two spans, a header at position 0 takes both columns, and books at
        // positions 1 and 2 share the next row.
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // View type 1 spans the full row
                if (mAdapter.getItemViewType(position) != 1) {
                    return 1;
                }
                return 2;
            }
        });

        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.addItemDecoration(new CommonItemSpaceDecoration(2));
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setHasFixedSize(true);

        mAdapter.setOnItemClickListener(new BooksHolderAdapterWithHeader.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Header rows ignore taps. Other items go to the host, which must be
                // BooksHolderPage or the cast throws.
                if (!mItemList.get(position).isHeader())
                    ((BooksHolderPage)getActivity()).openSelectedClassPosition(mItemList.get(position), mParam1);

            }
        });
    }
}
