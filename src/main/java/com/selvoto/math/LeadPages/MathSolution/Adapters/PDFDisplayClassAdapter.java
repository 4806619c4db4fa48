package com.selvoto.math.LeadPages.MathSolution.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selvoto.math.Models.Others.Product;
import com.selvoto.math.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * PDF books of one class: name, price, description and cover per row. A selected book (in the
 * cart) shows its price on the selected background. A tap on the row reports onItemClick, a tap on
 * the more-options button onMoreOptionClick. The list is the shared per-class list, refilled in
 * place by its owner.
 */
public class PDFDisplayClassAdapter extends RecyclerView.Adapter<PDFDisplayClassAdapter.ExampleViewHolder> {

    /**
     * This is the owner's list object, refilled in place. The owner must notify after a refill, or
     * onBindViewHolder may read positions that no longer exist.
     */
    private final ArrayList<Product> mExampleList;
    /**
     * Null until set. Taps before then are ignored.
     */
    private OnItemClickListener mListener;

    public interface OnItemClickListener {
        void onItemClick(int position);

        void onMoreOptionClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public class ExampleViewHolder extends RecyclerView.ViewHolder {
        TextView bookName;
        TextView bookPrice;
        TextView bookDescription;
        ImageView bookIcon;

        public ExampleViewHolder(View itemView) {
            super(itemView);
            bookName = itemView.findViewById(R.id.book_name);
            bookPrice = itemView.findViewById(R.id.book_price);
            bookDescription = itemView.findViewById(R.id.book_description);
            bookIcon = itemView.findViewById(R.id.book_icon);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    if (mListener != null && position != RecyclerView.NO_POSITION) {
                        mListener.onItemClick(position);
                    }
                }
            });
            // The button's own listener takes its taps, so the row's onItemClick does not also run
            // for them.
            itemView.findViewById(R.id.more_options).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    if (mListener != null && position != RecyclerView.NO_POSITION) {
                        mListener.onMoreOptionClick(position);
                    }
                }
            });
        }
    }

    /**
     * Images are resolved with each row's own context. activePrime ("AsNotPremium" or the validity
     * date) is checked by the caller on each tap; the rows look the same either way.
     */
    public PDFDisplayClassAdapter(ArrayList<Product> exampleList, Context context, String activePrime) {
        mExampleList = exampleList;
    }

    @NonNull
    @Override
    public ExampleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.pdf_display_item, parent, false);
        return new ExampleViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ExampleViewHolder holder, int position) {
        Product currentItem = mExampleList.get(position);
        holder.bookName.setText(currentItem.getTitle());
        holder.bookPrice.setText(currentItem.getPrice());
        holder.bookDescription.setText(currentItem.getDescription());
        // Both backgrounds are set explicitly, so a recycled row never keeps the previous book's
        // selected look.
        holder.bookPrice.setBackgroundResource(currentItem.isSelected()
                ? R.drawable.pdf_price_bg_selected : R.drawable.pdf_price_bg);

        // An https value is a web image; anything else names a drawable of the app.
        String image = currentItem.getImageUrl();
        if (image != null && image.startsWith("https://")) {
            // Loading into the same view replaces any earlier request for it.
            Picasso.get().load(image).into(holder.bookIcon);
        } else {
            // Cancels a web load started for this recycled row, which could otherwise finish later
            // and overwrite the drawable set below.
            Picasso.get().cancelRequest(holder.bookIcon);
            Context context = holder.itemView.getContext();
            // getIdentifier gives 0 when no drawable has that name. A null name skips the lookup.
            int resourceId = image == null ? 0
                    : context.getResources().getIdentifier(image, "drawable", context.getPackageName());
            if (resourceId != 0) {
                holder.bookIcon.setImageResource(resourceId);
            } else {
                // Cleared so a recycled row does not keep the previous book's cover.
                holder.bookIcon.setImageDrawable(null);
            }
        }
    }

    @Override
    public int getItemCount() {
        return mExampleList == null ? 0 : mExampleList.size();
    }
}
