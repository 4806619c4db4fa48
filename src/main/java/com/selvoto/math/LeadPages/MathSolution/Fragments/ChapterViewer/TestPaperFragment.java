/*
 * Lists the test papers stored for one book in Firebase and opens the chosen paper in
 * ChapterWiseViewer. newInstance packs the book key, class label and display name into arguments,
 * and onCreate reads them back. onCreateView shows a loading animation, builds the list, then
 * attaches a live listener on TestPapers/<bookName> that refills the shared list and hides the
 * loader. onDestroyView detaches that listener. A tap writes the paper's details into the static
 * CommonVariables before the viewer starts.
 */
package com.selvoto.math.LeadPages.MathSolution.Fragments.ChapterViewer;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.selvoto.math.Common.CommonMehthod;
import com.selvoto.math.Common.CommonVariables;
import com.selvoto.math.LeadPages.MathSolution.Adapters.TestPaperAdapter;
import com.selvoto.math.LeadPages.MathSolution.MathViewers.ChapterWiseViewer;
import com.selvoto.math.LeadPages.MathSolution.Utilities.CommonItemSpaceDecoration;
import com.selvoto.math.Models.Others.TestPaperDataModel;
import com.selvoto.math.R;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

public class TestPaperFragment extends Fragment {

    /**
     * These keys must match between newInstance, which writes the arguments, and onCreate, which
     * reads them back.
     */
    private static final String ARG_PARAM1 = "bookKey";
    private static final String ARG_PARAM2 = "WhichClass";
    private static final String ARG_PARAM3 = "displayBook";
    private static final String TAG = "TestPaperChapterPage";
    RecyclerView mRecyclerView;
    String bookName;
    String selectedClass;
    String bookNamePreview;
    LottieAnimationView testPaperPageLottie;

    FirebaseDatabase database;
    DatabaseReference myRef;
    ValueEventListener papersListener;

    /**
     * The reference is fixed to the "TestPapers" root when the fragment is constructed; each
     * book's papers are read from the child named by bookName.
     */
    public TestPaperFragment() {
        database = FirebaseDatabase.getInstance();
        myRef = database.getReference("TestPapers");
    }

    /**
     * The adapter is given this same list object, so it is cleared and refilled in place rather
     * than replaced; assigning a new list here would leave the adapter showing the old one.
     */
    ArrayList<TestPaperDataModel> mExampleList = new ArrayList<>();
    private TestPaperAdapter mAdapter;

    public static TestPaperFragment newInstance(String param1, String param2, String param3) {
        TestPaperFragment fragment = new TestPaperFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        args.putString(ARG_PARAM3, param3);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // bookName must end up non-null: onCreateView, onDestroyView and buildRecyclerView all
        // call methods on it.
        if (getArguments() != null) {
            bookName = getArguments().getString(ARG_PARAM1);
            selectedClass = getArguments().getString(ARG_PARAM2);
            bookNamePreview = getArguments().getString(ARG_PARAM3);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_test_paper, container, false);
        mRecyclerView = view.findViewById(R.id.recylerViewTestPaper);
        testPaperPageLottie = view.findViewById(R.id.animationViewLoadingTestPaperPage);
        testPaperPageLottie.setAnimation(R.raw.loading_black);
        testPaperPageLottie.playAnimation();
        testPaperPageLottie.setVisibility(View.VISIBLE);
        // This has to run before the listener is attached, because onDataChange calls
        // mAdapter.notifyDataSetChanged.
        buildRecyclerView();
        // addValueEventListener keeps firing on every change under the book node, not just once,
        // so the list is rebuilt each time the data changes, until onDestroyView removes it.
        papersListener = myRef.child(bookName).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // Clearing first makes each snapshot replace the list instead of adding to it, so
                // repeated change events don't duplicate papers.
                if (mExampleList.size() > 0) mExampleList.clear();
                for (DataSnapshot dataSnapshot : snapshot.getChildren()) {
                    // Each child under the book node becomes one TestPaperDataModel, added in the
                    // snapshot's child order.
                    TestPaperDataModel value = dataSnapshot.getValue(TestPaperDataModel.class);
                    mExampleList.add(value);
                }
                mAdapter.notifyDataSetChanged();
                // The loader is hidden here on success, and in onCancelled on a failed read.
                testPaperPageLottie.pauseAnimation();
                testPaperPageLottie.setVisibility(View.GONE);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                testPaperPageLottie.pauseAnimation();
                testPaperPageLottie.setVisibility(View.GONE);
            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removing with the same child path and the same listener object stops later changes from
        // reaching views that have been destroyed.
        myRef.child(bookName).removeEventListener(papersListener);
    }

    public void buildRecyclerView() {
        mAdapter = new TestPaperAdapter(mExampleList);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setHasFixedSize(true);

        // Books whose key contains "ABTA", or equals one of the two other keys, get a grid; every
        // other book gets a single-column list.
        if (bookName.contains("ABTA") || bookName.equals("Chaya")
                || bookName.equals("WBTA_2023")) {

            // ydpi is the screen's vertical pixel density, not its height: for example, 320 dpi
            // gives 2 columns and 400 dpi gives 3.
            float height = getResources().getDisplayMetrics().ydpi;
            if (height <= 350) {
                mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
            } else {
                mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
            }
        } else {
            mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        }


        // Each item gets 10 dp on every side.
        mRecyclerView.addItemDecoration(new CommonItemSpaceDecoration(10));

        mAdapter.setOnItemClickListener(new TestPaperAdapter.OnItemClickListner() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(getActivity(), ChapterWiseViewer.class);
                // The viewer reads this shared static state from CommonVariables, so it must be
                // set before startActivity. The chapter id is the paper's display name, which is
                // also sent as an extra along with the class code.
                CommonVariables.serverValues.setMathType("AllUnits");
                CommonVariables.serverValues.setBookType("Q");
                CommonVariables.serverValues.setBookName(bookName);
                CommonVariables.MATH_ID = mExampleList.get(position).getDisplayName();
                intent.putExtra("RecClass", CommonMehthod.classToCode(selectedClass));
                intent.putExtra("displayName", mExampleList.get(position).getDisplayName());
                startActivity(intent);
            }
        });

    }
}
