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
     * The holders this adapter has created, so they live only as long as the adapter; each created
     * holder is added and none is ever removed.
     */
    public List<ExampleViewHolder> itemViewList = new ArrayList<>();

    Context mcontext;
    ExampleViewHolder lastViewHolder;
    // The tapped position, whose style each bind restores; none until the first tap.
    int selectedPosition = RecyclerView.NO_POSITION;

    public class ExampleViewHolder extends RecyclerView.ViewHolder {
        TextView teacherClassDisplay;
        RelativeLayout bgTv;
        // The left margin the layout gives, which a holder bound at a later position gets back.
        int leftMargin;


        public ExampleViewHolder(View itemView, final OnItemClickListener listener) {
            super(itemView);
            leftMargin = ((ViewGroup.MarginLayoutParams) itemView.getLayoutParams()).leftMargin;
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
                            selectedPosition = clickedPosition;
                            for (ExampleViewHolder holder: itemViewList) {
                                TextView classDisplay =  holder.itemView.findViewById(R.id.classTeacherDisplay);
                                RelativeLayout relativeContainer = holder.itemView.findViewById(R.id.relativeContainer);
                                if (holder == ExampleViewHolder.this) {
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
        // Every holder is tracked, so the click handler repaints all of them.
        itemViewList.add(lastViewHolder);
        return lastViewHolder;
    }

    @Override
    public void onBindViewHolder( ExampleViewHolder holder, int position) {

        BookHolderModel currentItem = mExampleList.get(position);

        holder.teacherClassDisplay.setText(currentItem.getClassName());
        // Only the first item gets a 20px left margin; a holder recycled to another position gets
        // the layout's margin back.
        if (position == 0) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();
            layoutParams.leftMargin = 20;
        } else {
            ((ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams()).leftMargin = holder.leftMargin;
        }
        // A recycled holder takes the style of the position it now shows.
        if (selectedPosition != RecyclerView.NO_POSITION) {
            holder.bgTv.setBackgroundResource(position == selectedPosition ? R.drawable.expandable_listview_background : R.drawable.non_selected_item);
            holder.teacherClassDisplay.setTextColor(Color.parseColor(position == selectedPosition ? "#ED2062" : "#8E8E8E"));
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
