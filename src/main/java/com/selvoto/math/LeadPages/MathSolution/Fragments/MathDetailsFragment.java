/*
 * Hosts a swipeable pager of math solution pages with two actions on the page in view: share it as
 * an image, or report it. When the view is built, the pager gets an adapter over
 * CommonVariables.mathFragList and opens at the static indexNumber. Its page listener keeps
 * CommonVariables.indexNumberViewPagerCurrent and currentMathId pointing at the visible page. The
 * share button looks up that index in mathFragList, captures the page's WebView as a bitmap and
 * sends it through a chooser. The pager, adapter, start index and current id are static, so every
 * instance shares them.
 */
package com.selvoto.math.LeadPages.MathSolution.Fragments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.selvoto.math.Common.CommonMehthod;
import com.selvoto.math.Common.CommonVariables;
import com.selvoto.math.LeadPages.MathSolution.Adapters.ItemFragAdapter;
import com.selvoto.math.LeadPages.MathSolution.MathViewers.ChapterWiseViewer;
import com.selvoto.math.LeadPages.MathSolution.MathViewers.ShowMathDetails;
import com.selvoto.math.R;

public class MathDetailsFragment extends Fragment{

    private static final String ARG_PARAM1 = "dataToEdit";
    private static final String TAG = "MathDetailsFragment";

    /**
     * Start page for the pager. It is read only while the view is built, so it must be set before
     * this fragment's view is created.
     */
    public static int indexNumber;
    private String mParam1;

    public static ViewPager viewPager;
    /**
     * Id of the question on the selected page, taken from CommonVariables.questionDetailsList at
     * the same position.
     */
    public static String currentMathId;
    public static ItemFragAdapter questionFragmentAdapter;

    public MathDetailsFragment(){}

    ImageView shareMath, reportMath;

    public static MathDetailsFragment newInstance(String param1, String param2) {
        MathDetailsFragment fragment = new MathDetailsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view=  inflater.inflate(R.layout.fragment_math_details, container, false);
        initViews(view);

        shareMath = view.findViewById(R.id.shareMath);
        reportMath = view.findViewById(R.id.reportMath);
        shareMath.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The index is the one the pager listener last wrote, so the share acts on the
                // page that listener last reported.
                ShowMathDetails currentPage = CommonVariables.mathFragList.get(CommonVariables.indexNumberViewPagerCurrent);
                if (currentPage != null){
                    // showMathWebView is looked up inside the page fragment's own view, and both
                    // failure branches show the same toast.
                    WebView page = currentPage.getView().findViewById(R.id.showMathWebView);
                    if (page != null){
                        shareMathWithLinkOnly(page);
                    }else {
                        Toast.makeText(getContext(), "Unable to share this math !", Toast.LENGTH_SHORT).show();
                    }
                }else {
                    Toast.makeText(getContext(), "Unable to share this math !", Toast.LENGTH_SHORT).show();
                }
            }
        });

        reportMath.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ChapterWiseViewer) getActivity()).showReportBox(getContext());
            }
        });

        return view;
    }

    /**
     * Draws the WebView to a bitmap, turns it into a Uri through CommonMehthod, and attaches it
     * with a fixed caption and subject.
     */
    private void shareMathWithLinkOnly(WebView page) {
        Intent intent = new Intent(Intent.ACTION_SEND);

        intent.setType("text/plain");

        Bitmap imageToShare = CommonMehthod.screenshot(page, 0.0f, getContext());

        Uri bmpUri = CommonMehthod.getLocalBitmapUri(imageToShare, getContext());

        String body = "Here is the solution from Chatra Mitra Mathematics !";
        intent.putExtra(Intent.EXTRA_TEXT, body);
        intent.putExtra(Intent.EXTRA_SUBJECT, "Share ছাত্র মিত্র");
        intent.putExtra(Intent.EXTRA_STREAM, bmpUri);

        // This second setType replaces text/plain, so the chooser lists apps that accept images,
        // and the caption travels as extra text.
        intent.setType("image/*");
        startActivity(Intent.createChooser(intent, "Share Using"));
    }

    private void buildViewPager(View view) {
        viewPager = view.findViewById(R.id.vpPager);
        // The child fragment manager is used because the page fragments are nested inside this
        // fragment.
        questionFragmentAdapter = new ItemFragAdapter(getChildFragmentManager(), getActivity(), CommonVariables.mathFragList);

        viewPager.setAdapter(questionFragmentAdapter);
        // Keep one page on each side in memory
        viewPager.setOffscreenPageLimit(1);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                // During a drag, i is the position of the leftmost visible page. When moving from
                // page 3 to page 4, the shared index stays 3 until onPageSelected reports 4.
                CommonVariables.indexNumberViewPagerCurrent = i;
            }

            @Override
            public void onPageSelected(int i) {
                CommonVariables.indexNumberViewPagerCurrent = i;
                // Adapter position i is matched to entry i of questionDetailsList, so that list
                // must share order and length with mathFragList.
                currentMathId = CommonVariables.questionDetailsList.get(i).getId();

            }

            @Override
            public void onPageScrollStateChanged(int i) { }
        });
        // If indexNumber is outside questionDetailsList, get throws; the catch logs it and
        // currentMathId keeps its earlier value.
        try {
            viewPager.setCurrentItem(indexNumber);
            currentMathId = CommonVariables.questionDetailsList.get(indexNumber).getId();
        }catch (Exception e){
            Log.e(TAG, "buildViewPager: "+e.getMessage());
        }
    }

    private void initViews(View view) {
        buildViewPager(view);
        // FLAG_SECURE applies to the whole activity window, not just this fragment, and Android
        // blocks screenshots and screen recording of that window.
        getActivity().getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
    }
}
