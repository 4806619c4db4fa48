/*
 * Shows question-bank chapters in a RecyclerView, one row per HigherClassModel of the list given
 * at construction, held by reference and not copied. Each holder gets one click listener when it
 * is created. The listener reads the holder's adapter position at tap time, so a recycled holder
 * reports the row it shows now.
 */
package com.selvoto.math.LeadPages.MathSolution.Adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selvoto.math.LeadPages.MathSolution.EntryPages.HigherClassModel;
import com.selvoto.math.R;

import java.util.List;

/**
 * Question-bank chapters: chapter name and unit name per row; a tap reports the row position.
 */
public class HigherClassAdapter extends RecyclerView.Adapter<HigherClassAdapter.ExampleViewHolder> {

    private final List<HigherClassModel> mExampleList;
    /**
     * May be set or replaced at any time; while it is null, taps are ignored.
     */
    private OnItemClickListener mListener;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public class ExampleViewHolder extends RecyclerView.ViewHolder {
        TextView chapterName;
        TextView unitName;

        public ExampleViewHolder(View itemView) {
            super(itemView);
            chapterName = itemView.findViewById(R.id.chapterName);
            unitName = itemView.findViewById(R.id.unitName);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Read at tap time rather than captured at bind. It is NO_POSITION while the
                    // row is being removed or not yet laid out, and such taps are dropped.
                    int position = getAdapterPosition();
                    if (mListener != null && position != RecyclerView.NO_POSITION) {
                        mListener.onItemClick(position);
                    }
                }
            });
        }
    }

    public HigherClassAdapter(List<HigherClassModel> exampleList) {
        mExampleList = exampleList;
    }

    @NonNull
    @Override
    public ExampleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.higher_page_holder, parent, false);
        return new ExampleViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ExampleViewHolder holder, int position) {
        // Only fills the texts, so a recycled holder keeps its listener and just shows the new
        // row's names.
        HigherClassModel currentItem = mExampleList.get(position);
        holder.chapterName.setText(currentItem.getChapterName());
        holder.unitName.setText(currentItem.getUnitName());
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so onBindViewHolder is never reached with it.
        return mExampleList == null ? 0 : mExampleList.size();
    }
}
