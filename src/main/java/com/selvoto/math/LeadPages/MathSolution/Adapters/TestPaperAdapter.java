/*
 * Shows test papers in a RecyclerView, one display name per cell, from a list held by reference.
 * Each holder gets one click listener when it is created. The listener reads the current adapter
 * position at tap time and reports it only when a listener is set, the position is valid, and the
 * entry there is not null.
 */
package com.selvoto.math.LeadPages.MathSolution.Adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selvoto.math.Models.Others.TestPaperDataModel;
import com.selvoto.math.R;

import java.util.List;

/**
 * Test papers of a book, one display name per cell; a tap reports the position. The list may hold
 * null entries (children that did not map), shown as empty cells that ignore taps.
 */
public class TestPaperAdapter extends RecyclerView.Adapter<TestPaperAdapter.ExampleViewHolder> {

    private final List<TestPaperDataModel> mExampleList;
    /**
     * Null until setOnItemClickListener is called; taps before that do nothing.
     */
    private OnItemClickListner mListener;

    public interface OnItemClickListner {
        void onItemClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListner listener) {
        mListener = listener;
    }

    public class ExampleViewHolder extends RecyclerView.ViewHolder {
        TextView displayName;

        public ExampleViewHolder(View itemView) {
            super(itemView);
            displayName = itemView.findViewById(R.id.testPaperDataHolderTV);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    // The list is read at tap time, so a null entry ignores taps even if it became
                    // null after the row was bound. For example, for [paperA, null], a tap on cell
                    // 1 is dropped while a tap on cell 0 reports 0.
                    if (mListener != null && position != RecyclerView.NO_POSITION
                            && mExampleList.get(position) != null) {
                        mListener.onItemClick(position);
                    }
                }
            });
        }
    }

    public TestPaperAdapter(List<TestPaperDataModel> exampleList) {
        mExampleList = exampleList;
    }

    @NonNull
    @Override
    public ExampleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.test_paper_data_holder, parent, false);
        return new ExampleViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ExampleViewHolder holder, int position) {
        TestPaperDataModel currentItem = mExampleList.get(position);
        // A null entry shows "" instead of throwing, so the cell stays in the grid but is blank.
        holder.displayName.setText(currentItem == null ? "" : currentItem.getDisplayName());
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no cell is bound from it.
        return mExampleList == null ? 0 : mExampleList.size();
    }
}
