/*
 * Binds each PublicNotification to a row holding its date and its description, in the list's own
 * order. The adapter sorts nothing itself, so any ordering comes from whoever fills the list. Rows
 * have no click handling.
 */
package com.selvoto.math.LeadPages.MathSolution.Adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selvoto.math.Models.Others.PublicNotification;
import com.selvoto.math.R;

import java.util.List;

/**
 * Public notices, newest first as the list is sorted: the date and the text of each.
 */
public class PublicNotificationAdapter extends RecyclerView.Adapter<PublicNotificationAdapter.ExampleViewHolder> {

    /**
     * The caller's list, kept by reference; changes to it show only after the caller notifies the
     * adapter.
     */
    private final List<PublicNotification> mExampleList;

    /**
     * Static, because the holder needs nothing from the adapter: it only keeps the two text views
     * found once per inflated row.
     */
    public static class ExampleViewHolder extends RecyclerView.ViewHolder {
        TextView notificationDate;
        TextView notificationDescription;

        public ExampleViewHolder(View itemView) {
            super(itemView);
            notificationDate = itemView.findViewById(R.id.notificationDate);
            notificationDescription = itemView.findViewById(R.id.notificationDescription);
        }
    }

    public PublicNotificationAdapter(List<PublicNotification> exampleList) {
        mExampleList = exampleList;
    }

    @NonNull
    @Override
    public ExampleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.public_notification_holder, parent, false);
        return new ExampleViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ExampleViewHolder holder, int position) {
        PublicNotification currentItem = mExampleList.get(position);
        holder.notificationDate.setText(currentItem.getNotificationDate());
        holder.notificationDescription.setText(currentItem.getNotificationDescription());
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mExampleList == null ? 0 : mExampleList.size();
    }
}
