/*
 * Lists the question-bank chapters for one class and book, taken from the shared parsed JSON in
 * CommonVariables.parentJsonObject. The path is Chapters, then QuestionBank, then the class name,
 * then an array named by the book. Gson turns that array into HigherClassModel items, which
 * HigherClassAdapter shows in a vertical RecyclerView. Tapping a row stores the book, chapter id
 * and math type in shared state and then opens ChapterWiseViewer.
 */
package com.selvoto.math.LeadPages.MathSolution.Fragments.ChapterViewer;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selvoto.math.Common.CommonMehthod;
import com.selvoto.math.Common.CommonVariables;
import com.selvoto.math.LeadPages.MathSolution.Adapters.HigherClassAdapter;
import com.selvoto.math.LeadPages.MathSolution.EntryPages.HigherClassModel;
import com.selvoto.math.LeadPages.MathSolution.MathViewers.ChapterWiseViewer;
import com.selvoto.math.R;
import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class QuestionBank extends Fragment {

    private static final String TAG = "QuestionBank";

    private RecyclerView mRecyclerView;

    private ArrayList<HigherClassModel> chapterNames;
    private HigherClassAdapter mAdapter;

    String receivedClass;
    String receivedBook;
    /**
     * The class code is computed once in onCreateView and then sent with every row tap as the
     * "RecClass" extra.
     */
    String classToBear;

    JsonArray bookArray;


    public QuestionBank() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            receivedClass = getArguments().getString("WhichClass");
            receivedBook = getArguments().getString("WhichBook");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_question_bank, container, false);

        // Needs receivedClass from the arguments, so it runs after onCreate.
        classToBear = CommonMehthod.classToCode(receivedClass);

        // Init must come first, because buildData ends by configuring mRecyclerView.
        Init(view);
        buildData();

        return view;
    }

    private void Init(View view) {
        mRecyclerView = view.findViewById(R.id.higherClassPageRecyclerView);
    }

    private void buildData(){

        chapterNames = new ArrayList<>();

        // Each level of Chapters, QuestionBank, class and book must be present in the shared JSON
        // for the next lookup to work.
        JsonObject chapterArray = CommonVariables.parentJsonObject.getAsJsonObject("Chapters");
        JsonObject chapterOfHigherClass = chapterArray.getAsJsonObject("QuestionBank");
        JsonObject classJsonObj = chapterOfHigherClass.getAsJsonObject(receivedClass);
        bookArray = classJsonObj.getAsJsonArray(receivedBook);

        Gson gson = new Gson();
        // The anonymous TypeToken subclass captures the generic type ArrayList<HigherClassModel>,
        // which a plain class literal cannot express.
        Type type = new TypeToken<ArrayList<HigherClassModel>>(){}.getType();
        chapterNames  = gson.fromJson(bookArray,type);

        buildRecyclerView();

    }

    private void buildRecyclerView(){
        // Tells RecyclerView that item changes do not resize the list itself, so it can skip
        // relayout when the content changes.
        mRecyclerView.setHasFixedSize(true);
        mAdapter = new HigherClassAdapter(chapterNames);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(new HigherClassAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                goFindMathChapter(position);
            }
        });
    }

    /**
     * Every shared value is set before startActivity so the viewer reads the tapped row's data:
     * the book name, the row's getHoldesData as MATH_ID, and "AllUnits" as the math type.
     */
    private void goFindMathChapter(int position) {
        Intent i = new Intent(getActivity(), ChapterWiseViewer.class);
        i.putExtra("RecClass",classToBear);
        CommonVariables.serverValues.setBookName(receivedBook);
        CommonVariables.MATH_ID = chapterNames.get(position).getHoldesData();
        CommonVariables.serverValues.setMathType("AllUnits");
        startActivity(i);
    }

}
