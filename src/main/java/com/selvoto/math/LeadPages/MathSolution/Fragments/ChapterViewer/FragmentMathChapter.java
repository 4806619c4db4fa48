/*
 * Shows the chapters of one class and book as an animated expandable list, with each group a
 * chapter and its children the entries under it. onCreate reads "WhichClass" and "WhichBook".
 * onCreateView then runs Init, prepareListData and additionalListHandler in that order, because
 * each step depends on the one before. After ShowChapterName is created, additionalListHandler
 * reads the static listDataHeader and the static chapter1 to chapter48 lists to build the adapter
 * items. A group tap either expands that group, collapsing the one opened before, or, for headers
 * marked to open directly, starts ChapterWiseViewer through the static JumpToWebviewer. That
 * method shares receivedClass, mContext and CommonVariables with the rest of the code.
 */
package com.selvoto.math.LeadPages.MathSolution.Fragments.ChapterViewer;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.selvoto.math.Adapter.MathAdapters.AnimatedExpandableListView;
import com.selvoto.math.Common.CommonMehthod;
import com.selvoto.math.Common.CommonVariables;
import com.selvoto.math.LeadPages.MathSolution.Adapters.ExampleAdapter;
import com.selvoto.math.LeadPages.MathSolution.MathViewers.ChapterWiseViewer;
import com.selvoto.math.LeadPages.MathSolution.Utilities.ShowChapterName;
import com.selvoto.math.Models.Math.KoseDekhiModel;
import com.selvoto.math.Models.Others.ListHeaderModel;
import com.selvoto.math.R;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FragmentMathChapter extends Fragment {

    HashMap<String, List<KoseDekhiModel>> listDataChild;
    /**
     * Static and replaced in each prepareListData; the click and expand listeners index it by
     * group position, so it must stay in step with the items given to the adapter.
     */
    public static List<ListHeaderModel> listDataHeader;

    /**
     * Static so the static JumpToWebviewer can start an activity; Init sets it to the current
     * activity each time the view is created.
     */
    private static Context mContext;
    SharedPreferences sharedPreferences;
    private static final String TAG = "MathChapter";
    /**
     * Static so JumpToWebviewer can turn it into a class code; when several instances exist, the
     * one created last sets the value.
     */
    public static String receivedClass;
    LinearLayout mathChapterHolder;
    FrameLayout mathGuideLayoutToReplace;


    String whichBook;

    private AnimatedExpandableListView listView;
    private ExampleAdapter adapter;

    /**
     * Header index i takes its children from chapter(i+1), for example index 2 uses chapter3;
     * headers past index 47 get a group with no children.
     */
    public static List<KoseDekhiModel> chapter1 = new ArrayList<>();
    public static List<KoseDekhiModel> chapter2 = new ArrayList<>();
    public static List<KoseDekhiModel> chapter3 = new ArrayList<>();
    public static List<KoseDekhiModel> chapter4 = new ArrayList<>();
    public static List<KoseDekhiModel> chapter5 = new ArrayList<>();
    public static List<KoseDekhiModel> chapter6 = new ArrayList<>();
    public static List<KoseDekhiModel> chapter7 = new ArrayList<>();
    public static List<KoseDekhiModel> chapter8 = new ArrayList<>();
    public static List<KoseDekhiModel> chapter9 = new ArrayList<>();
    public static List<KoseDekhiModel> chapter10 = new ArrayList<>();
    public static List<KoseDekhiModel> chapter11 = new ArrayList<>();
    public static List<KoseDekhiModel> chapter12 = new ArrayList<>();
    public static List<KoseDekhiModel> chapter13 = new ArrayList<>();
    public static List<KoseDekhiModel> chapter14 = new ArrayList<>();
    public static List<KoseDekhiModel> chapter15 = new ArrayList<>();
    public static List<KoseDekhiModel> chapter16 = new ArrayList<>();
    public static List<KoseDekhiModel> chapter17 = new ArrayList<>();
    public static List<KoseDekhiModel> chapter18 = new ArrayList<>();
    public static List<KoseDekhiModel> chapter19 = new ArrayList<>();
    public static List<KoseDekhiModel> chapter20 = new ArrayList<>();
    public static List<KoseDekhiModel> chapter21 = new ArrayList<>();
    public static List<KoseDekhiModel> chapter22 = new ArrayList<>();
    public static List<KoseDekhiModel> chapter23 = new ArrayList<>();
    public static List<KoseDekhiModel> chapter24 = new ArrayList<>();
    public static List<KoseDekhiModel> chapter25 = new ArrayList<>();
    public static List<KoseDekhiModel> chapter26 = new ArrayList<>();
    public static List<KoseDekhiModel> chapter27 = new ArrayList<>();
    public static List<KoseDekhiModel> chapter28 = new ArrayList<>();
    public static List<KoseDekhiModel> chapter29 = new ArrayList<>();
    public static List<KoseDekhiModel> chapter30 = new ArrayList<>();
    public static List<KoseDekhiModel> chapter31 = new ArrayList<>();
    public static List<KoseDekhiModel> chapter32 = new ArrayList<>();
    public static List<KoseDekhiModel> chapter33 = new ArrayList<>();
    public static List<KoseDekhiModel> chapter34 = new ArrayList<>();
    public static List<KoseDekhiModel> chapter35 = new ArrayList<>();
    public static List<KoseDekhiModel> chapter36 = new ArrayList<>();
    public static List<KoseDekhiModel> chapter37 = new ArrayList<>();
    public static List<KoseDekhiModel> chapter38 = new ArrayList<>();
    public static List<KoseDekhiModel> chapter39 = new ArrayList<>();
    public static List<KoseDekhiModel> chapter40 = new ArrayList<>();
    public static List<KoseDekhiModel> chapter41 = new ArrayList<>();
    public static List<KoseDekhiModel> chapter42 = new ArrayList<>();
    public static List<KoseDekhiModel> chapter43 = new ArrayList<>();
    public static List<KoseDekhiModel> chapter44 = new ArrayList<>();
    public static List<KoseDekhiModel> chapter45 = new ArrayList<>();
    public static List<KoseDekhiModel> chapter46 = new ArrayList<>();
    public static List<KoseDekhiModel> chapter47 = new ArrayList<>();
    public static List<KoseDekhiModel> chapter48 = new ArrayList<>();


    public FragmentMathChapter() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            receivedClass = getArguments().getString("WhichClass");
            whichBook = getArguments().getString("WhichBook");

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_math_chapter, container, false);

        // Init must run first because it sets listView and mContext, and prepareListData must come
        // before additionalListHandler, which reads listDataHeader.
        Init(view);
        prepareListData(receivedClass);
        additionalListHandler();

        // Tags crash reports with the shared temporary user id and logs class and book joined by
        // "_", for example receivedClass "Class - X" with its book code.
        FirebaseCrashlytics firebaseCrash = FirebaseCrashlytics.getInstance();
        firebaseCrash.setUserId(CommonVariables.CommonUserIdTemporary);
        firebaseCrash.log(receivedClass+"_"+whichBook);


        return view;
    }

    private void Init(View view) {

        // Records the current class on the shared serverValues object before any chapter is
        // opened.
        CommonVariables.serverValues.setBookClass(receivedClass);

        mContext = getActivity();
        mathChapterHolder = view.findViewById(R.id.mainmathListHolderLayout);
        mathGuideLayoutToReplace = view.findViewById(R.id.mathGuideLayoutToReplace);

        listView = view.findViewById(R.id.listView);

        sharedPreferences = getActivity().getSharedPreferences("userDetails", Context.MODE_PRIVATE);
        if(!sharedPreferences.getBoolean("NoticeVersionThree",false)){

            if(CommonVariables.CommonPremiumValidity != null){
                if(CommonVariables.CommonPremiumValidity.equals("AsNotPremium")){
                }
            }
        }

        // Classes XI and XII, and class V with book "C5_BG", lose the default group arrow
        // indicator.
        if(receivedClass.equals("Class - XII") | receivedClass.equals("Class - XI"))
            listView.setGroupIndicator(null);
        else if(receivedClass.equals("Class - V") && whichBook.equals("C5_BG"))
            listView.setGroupIndicator(null);

    }

    /**
     * The parameter has the same name as the static field, and onCreateView passes that field in,
     * so both hold the same value here.
     */
    private void prepareListData(String receivedClass) {
        listDataHeader = new ArrayList<ListHeaderModel>();
        listDataChild = new HashMap<String, List<KoseDekhiModel>>();

        ShowChapterName chapterName;

        // ShowChapterName receives the class here and the book in the next call;
        // additionalListHandler reads listDataHeader and the chapter lists only after this
        // returns.
        chapterName = new ShowChapterName(receivedClass);
        chapterName.addChaptersAndKoseDekho(whichBook);
    }

    private void additionalListHandler() {
        final ArrayList<ExampleAdapter.GroupItem> items = new ArrayList();
        // Builds one GroupItem per header, in header order, with the header's name and heading,
        // then adds the matching chapter list as children through the switch.
        for (int i = 0; i < listDataHeader.size(); i++) {
            // Add Chapter names
            ExampleAdapter.GroupItem item = new ExampleAdapter.GroupItem();

            item.title = listDataHeader.get(i).getHeaderName();
            item.heading = listDataHeader.get(i).getHeading();

            // Add koseDekho under each Chapter name
            switch (i){
                case 0: addItems(item,chapter1);
                    break;
                case 1: addItems(item,chapter2);
                    break;
                case 2: addItems(item,chapter3);
                    break;
                case 3: addItems(item,chapter4);
                    break;
                case 4: addItems(item,chapter5);
                    break;
                case 5: addItems(item,chapter6);
                    break;
                case 6: addItems(item,chapter7);
                    break;
                case 7: addItems(item,chapter8);
                    break;
                case 8: addItems(item,chapter9);
                    break;
                case 9: addItems(item,chapter10);
                    break;
                case 10: addItems(item,chapter11);
                    break;
                case 11: addItems(item,chapter12);
                    break;
                case 12: addItems(item,chapter13);
                    break;
                case 13: addItems(item,chapter14);
                    break;
                case 14: addItems(item,chapter15);
                    break;
                case 15: addItems(item,chapter16);
                    break;
                case 16: addItems(item,chapter17);
                    break;
                case 17: addItems(item,chapter18);
                    break;
                case 18: addItems(item,chapter19);
                    break;
                case 19: addItems(item,chapter20);
                    break;
                case 20: addItems(item,chapter21);
                    break;
                case 21: addItems(item,chapter22);
                    break;
                case 22: addItems(item,chapter23);
                    break;
                case 23: addItems(item,chapter24);
                    break;
                case 24: addItems(item,chapter25);
                    break;
                case 25: addItems(item,chapter26);
                    break;
                case 26: addItems(item,chapter27);
                    break;
                case 27: addItems(item,chapter28);
                    break;
                case 28: addItems(item,chapter29);
                    break;
                case 29: addItems(item,chapter30);
                    break;
                case 30: addItems(item,chapter31);
                    break;
                case 31: addItems(item,chapter32);
                    break;
                case 32: addItems(item,chapter33);
                    break;
                case 33: addItems(item,chapter34);
                    break;
                case 34: addItems(item,chapter35);
                    break;
                case 35: addItems(item,chapter36);
                    break;
                case 36: addItems(item,chapter37);
                    break;
                case 37: addItems(item,chapter38);
                    break;
                case 38: addItems(item,chapter39);
                    break;
                case 39: addItems(item,chapter40);
                    break;
                case 40: addItems(item,chapter41);
                    break;
                case 41: addItems(item,chapter42);
                    break;
                case 42: addItems(item,chapter43);
                    break;
                case 43: addItems(item,chapter44);
                    break;
                case 44: addItems(item,chapter45);
                    break;
                case 45: addItems(item,chapter46);
                    break;
                case 46: addItems(item,chapter47);
                    break;
                case 47: addItems(item,chapter48);
                    break;
            }

            // Every header becomes a group, even when its chapter list is empty.
            items.add(item);

        }

        adapter = new ExampleAdapter(getActivity());
        adapter.setData(items);
        listView.setAdapter(adapter);
        listView.setDivider(null);
        // Removes the divider drawable and keeps a 24-pixel gap between rows.
        listView.setDividerHeight(24);


        // In order to show animations, we need to use a custom click handler
        // for our ExpandableListView.
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            // Holds the position of the last group this listener expanded or opened; -1 means none
            // yet, and it lives as long as the listener.
            int previousItem = -1;

            @Override
            public boolean onGroupClick(ExpandableListView parent, View view, int groupPosition, long id) {
                // We call collapseGroupWithAnimation(int) and
                // expandGroupWithAnimation(int) to animate group
                // expansion/collapse.

                ListHeaderModel listHeaderModel = listDataHeader.get(groupPosition);
                // The category is stored before expanding or opening, so a viewer started from a
                // child or directly sees the tapped chapter's type.
                if(listHeaderModel !=null) CommonVariables.serverValues.setMathType(listHeaderModel.getCategory());

                if (listView.isGroupExpanded(groupPosition)) {
                    listView.collapseGroupWithAnimation(groupPosition);
                }
                else {
                    boolean ifDirectOpen = listHeaderModel.isIfDirectOpen();

                    // Collapses the previously tapped group so that only one chapter is open at a
                    // time.
                    if (groupPosition != previousItem)
                        listView.collapseGroup(previousItem);

                    previousItem = groupPosition;

                    // Headers marked for direct open launch the viewer with their category instead
                    // of expanding, but previousItem is still updated.
                    if(ifDirectOpen){
                        JumpToWebviewer(listHeaderModel.getCategory());
                    } else {
                        listView.expandGroupWithAnimation(groupPosition);
                    }
                }

                // Returning true consumes the tap, so the list's own expand or collapse does not
                // run on top of the animated one.
                return true;
            }

        });

        // Also fires for the initial expandGroupWithAnimation(0) and for expansions started by
        // taps; it keeps its own previousItem, separate from the click listener's.
        listView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            int previousItem = -1;
            @Override

            public void onGroupExpand(int groupPosition) {
                try {
                    // The lookup is wrapped in try so that a position outside listDataHeader only
                    // prints a trace and does not stop the collapse logic below.
                    ListHeaderModel listHeaderModel = listDataHeader.get(groupPosition);
                    if(listHeaderModel !=null) CommonVariables.serverValues.setMathType(listHeaderModel.getCategory());
                }catch (Exception e){
                    e.printStackTrace();
                }

                if (groupPosition != previousItem) {
                    listView.collapseGroup(previousItem);
                }

                previousItem = groupPosition;

            }
        });

       // The first chapter opens automatically for every book except "C5_BG".
       if(!whichBook.equals("C5_BG")) listView.expandGroupWithAnimation(0);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Toast.makeText(getActivity(), "", Toast.LENGTH_SHORT).show();

            }
        });
    }

    /**
     * Wraps each model as a ChildItem title and appends it in list order; an empty list adds
     * nothing.
     */
    private void addItems(ExampleAdapter.GroupItem item , List<KoseDekhiModel> koseDekhiModels){
        for (int i = 0 ; i < koseDekhiModels.size() ; i++) {
            ExampleAdapter.ChildItem child = new ExampleAdapter.ChildItem();
            child.title = koseDekhiModels.get(i);
            item.childItems.add(child);
        }
    }

    /**
     * Static so it can be called without a fragment instance; it relies on mContext and
     * receivedClass set by the most recent Init and onCreate.
     */
    public static void JumpToWebviewer(String CHAPTERID){
        Intent chapterWithNo_Intent = new Intent(mContext, ChapterWiseViewer.class);
        // The viewer reads the chapter id from the shared MATH_ID, so it is set before the intent
        // is started, while the class goes as the "RecClass" extra.
        CommonVariables.MATH_ID = CHAPTERID;
        chapterWithNo_Intent.putExtra("RecClass", CommonMehthod.classToCode(receivedClass));

        mContext.startActivity(chapterWithNo_Intent);
    }

}
