package com.selvoto.math.LeadPages.MathSolution.MathViewers;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import com.selvoto.math.Common.CommonVariables;
import com.selvoto.math.Common.Script;
import com.selvoto.math.LeadPages.AccountManagement.ProManagement.PurchaseAppPage;
import com.selvoto.math.Models.Others.QModel;
import com.selvoto.math.R;

public class ShowMathDetails extends Fragment {

    private static final String TAG = "ShowMathDetails";
    /**
     * The WebView and the index are static, so they are shared by all instances; the most recently
     * created view overwrites them. The WebView is let go when a view is destroyed.
     */
    public static WebView webView;
    @SuppressLint("StaticFieldLeak")

    public static int index;

    public ShowMathDetails() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Without arguments, the static index keeps whatever an earlier instance stored.
            index = getArguments().getInt("index");
        }
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Android requires this call before any WebView is created, which is why it comes before
        // inflating the layout. It lets the whole page be drawn, not only its visible part.
        WebView.enableSlowWholeDocumentDraw();
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_show_math_details, container, false);
        initViews(rootView);
        webViewSettings();
        // Any failure while building the page is printed, and the view is still returned with an
        // empty WebView. Examples are an index outside the list or an Id with fewer than three
        // underscore parts.
        try {
            prepareAndLoadData(index);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        webView = null;
    }

    private void initViews(View rootView) {
        webView = rootView.findViewById(R.id.showMathWebView);
    }


    private void webViewSettings() {
        webView.getSettings().setUseWideViewPort(true);
        webView.setVerticalScrollBarEnabled(false);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        // The vertical scrollbar is set twice; this later call leaves it enabled.
        webView.setVerticalScrollBarEnabled(true);
        // Pinch zoom works through the built-in zoom support while the on-screen zoom buttons stay
        // hidden.
        webView.getSettings().setDisplayZoomControls(false);
        webView.setHorizontalScrollBarEnabled(true);
        // Scripts in the loaded page, including any from Script.singleMathHeader, can run only
        // because JavaScript is enabled here.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("https://buy")) {
                    Intent intent = new Intent(getActivity(), PurchaseAppPage.class);
                    getActivity().startActivity(intent);
                }
                // Returning true for every URL keeps the WebView on the loaded page, whether or
                // not the purchase screen was opened.
                return true;
            }
        });

    }

    private void prepareAndLoadData(int i) {
        QModel currentData = CommonVariables.questionDetailsList.get(i);
        String ansPart = currentData.getAnswer();
        String Id = currentData.getId();
        String currentQuestionPart = currentData.getQuestion();
        String randomMathScript = "<div style=\"font-size: 16px; color :#1675B6; padding: 10px 20px;  background-color: #eaf4f8;  border-radius: 10px;\" ><span style=\"color: #1675B6; margin-top: 0px;text-decoration: none;\">" +
                currentData.getQuestion().trim() + "</span></div>" +
                "<div id=\"main\" style=\"margin-top: 15px;margin-bottom: 5px;\">\n" +
                "<span style=\"line-height: 10px; font-size: 20px; \"> সমাধানঃ </span>\n" +
                "</div>\n";


        if (CommonVariables.serverValues.getBookName().equals("WBJEE_PYQ_CW")) {
            // The year badge uses the third underscore-separated part of the question Id; for
            // example, "a_b_2019" gives "WB JEE: 2019". This variant also labels the answer "Ans."
            // and does not trim the question.
            String year = Id.split("_")[2];
            String displayYear = "WB JEE: " + year;
            randomMathScript =
                    "<div style=\"font-size: 16px; color :#1675B6; padding: 10px 20px;  background-color: #eaf4f8;  border-radius: 10px;\" ><span style=\"color: #1675B6; margin-top: 0px;text-decoration: none;\">" +
                    currentData.getQuestion() + "</div></p>" +
                    "<div id=\"main\" style=\"margin-top: 15px;margin-bottom: 10px;\">\n" +
                    "<div>\n" +
                    "<span style=\"line-height: 10px; font-size: 20px; \"> Ans. </span>\n" +
                    "</div>\n" +
                        "<div><span id=\"yearIndicator\" style=\"\n" +
                        "float: right;\n" +
                        "font-size: 15px;\n" +
                        "background-color: #f8507ae9;\n" +
                        "    color: #ffffff;" +
                        "            border-radius: 7px;\n" +
                        "            padding: 5px 20px 5px 20px;\n" +
                        "            \">" + displayYear  + "</span></div>\n" +

                    "    </div>";
        }

        // Every div opening with exactly this card-body text gets a left margin and 75 px of
        // bottom padding.
        ansPart = ansPart.replace("<div class=\"card-body\"", "<div class=\"card-body\" style=\" margin-left: 7px; padding-bottom: 75px;\"");
        String systemSettings = "</body>\n" +
                "</html>";
        String finalContent = Script.singleMathHeader + randomMathScript + ansPart + systemSettings;

        // With a null base URL, relative links in the page have nothing to resolve against; the
        // content is declared as UTF-8 HTML.
        webView.loadDataWithBaseURL(null, finalContent, "text/html", "UTF-8", null);
    }


}
