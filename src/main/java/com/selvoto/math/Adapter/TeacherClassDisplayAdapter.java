package com.selvoto.math.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selvoto.math.Models.Others.BookHolderModel;
import com.selvoto.math.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for a horizontal row of class names where only the tapped item is highlighted.
 */
public class TeacherClassDisplayAdapter extends RecyclerView.Adapter<TeacherClassDisplayAdapter.ExampleViewHolder> {
    private static final String TAG = "TeacherClassDisplayAdap";
    private ArrayList<BookHolderModel> mExampleList;
    /**
     * Static list, so the holders it tracks outlive this adapter and are shared by every instance;
     * each created holder is added and none is ever removed.
     */
    public static List<ExampleViewHolder> itemViewList = new ArrayList<>();

    Context mcontext;
    ExampleViewHolder lastViewHolder;

    public static class ExampleViewHolder extends RecyclerView.ViewHolder {
        TextView teacherClassDisplay;
        RelativeLayout bgTv;


        public ExampleViewHolder(View itemView, final OnItemClickListener listener) {
            super(itemView);
            teacherClassDisplay = itemView.findViewById(R.id.classTeacherDisplay);
            bgTv = itemView.findViewById(R.id.relativeContainer);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        int clickedPosition = getAdapterPosition();
                        if (clickedPosition != RecyclerView.NO_POSITION) {
                            // Repaints every tracked holder: the tapped one is highlighted and all
                            // others are reset to the non-selected style.
                            for (ExampleViewHolder holder: itemViewList) {
                                TextView classDisplay =  holder.itemView.findViewById(R.id.classTeacherDisplay);
                                RelativeLayout relativeContainer = holder.itemView.findViewById(R.id.relativeContainer);
                                // This matches the tapped holder by its index in the
                                // creation-order list, which equals the adapter position only
                                // while holders are never recycled to other positions.
                                if (itemViewList.get(clickedPosition) == holder) {
                                    relativeContainer.setBackgroundResource(R.drawable.expandable_listview_background);
                                    classDisplay.setTextColor(Color.parseColor("#ED2062"));
                                } else {
                                    relativeContainer.setBackgroundResource(R.drawable.non_selected_item);
                                    classDisplay.setTextColor(Color.parseColor("#8E8E8E"));
                                }
                            }
                            listener.onItemClick(clickedPosition);
                        }
                    }
                }
            });
        }
    }


    private OnItemClickListener mListener;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }


    @Override
    public ExampleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        v = LayoutInflater.from(parent.getContext()).inflate(R.layout.teach_horizontal_class_selector, parent, false);
        lastViewHolder = new ExampleViewHolder(v, mListener);
        // Holders are added in the order they are created, which is the index the click handler
        // uses to look them up.
        itemViewList.add(lastViewHolder);
        return lastViewHolder;
    }

    @Override
    public void onBindViewHolder( ExampleViewHolder holder, int position) {

        BookHolderModel currentItem = mExampleList.get(position);

        holder.teacherClassDisplay.setText(currentItem.getClassName());
        // Only the first item gets a 20px left margin. A recycled holder keeps that margin if it
        // is later bound to another position, because nothing resets it.
        if (position == 0) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();
            layoutParams.leftMargin = 20;
        }

    }

    @Override
    public int getItemCount() {

        return mExampleList.size();
    }


    public TeacherClassDisplayAdapter(ArrayList<BookHolderModel> exampleList,
                                      Context context) {
        mExampleList = exampleList;
        mcontext = context;
    }

}
