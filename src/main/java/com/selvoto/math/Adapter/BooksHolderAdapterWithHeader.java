/*
 * Shows a list of BookHolder items in a RecyclerView, where some entries are section headers and
 * the rest are book cards. Every row inflates the same book_holder layout, and onBindViewHolder
 * decides per position which views to show. Taps go through the listener handed to each holder
 * when it is created, and that listener gets the tapped adapter position. The list passed to the
 * constructor is stored as is and read on every count, type and bind call.
 */
package com.selvoto.math.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.selvoto.math.Models.Others.BookHolder;
import com.selvoto.math.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class BooksHolderAdapterWithHeader extends RecyclerView.Adapter<BooksHolderAdapterWithHeader.ExampleViewHolder> {
    private static final String TAG = "BooksHolderAdapterWithH";
    private ArrayList<BookHolder> mExampleList;

    Context mcontext;

    public static class ExampleViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView1;
        TextView classIndicatorTeacherPage, primeFreeTextView, titleTextView;
        RelativeLayout totalItemView, bookPresentationBG;


        /**
         * The listener is captured here, so setOnItemClickListener must be called before holders
         * are created; a holder made earlier keeps whatever listener was set then, possibly null.
         */
        public ExampleViewHolder(View itemView, final OnItemClickListener listener) {
            super(itemView);
            imageView1 = itemView.findViewById(R.id.mathImageText);
            classIndicatorTeacherPage = itemView.findViewById(R.id.classIndicatorTeacherPage);
            primeFreeTextView = itemView.findViewById(R.id.primeFreeTextView);
            totalItemView = itemView.findViewById(R.id.cardLayout);
            bookPresentationBG = itemView.findViewById(R.id.bookPresentationBG);
            titleTextView = itemView.findViewById(R.id.headerTitle);


            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // getAdapterPosition returns NO_POSITION when the holder's item was
                        // removed or the data set changed since the last layout, so such taps are
                        // dropped instead of reporting -1.
                        int position = getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION) {
                            listener.onItemClick(position);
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
    public BooksHolderAdapterWithHeader.ExampleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        v = LayoutInflater.from(parent.getContext()).inflate(R.layout.book_holder, parent, false);
        return new BooksHolderAdapterWithHeader.ExampleViewHolder(v, mListener);
    }

    @Override
    public void onBindViewHolder(BooksHolderAdapterWithHeader.ExampleViewHolder holder, int position) {

        // Headers and books share one layout, so each branch hides the views that belong to the
        // other kind of row.
        if (!mExampleList.get(position).isHeader()) {// books list
            holder.titleTextView.setVisibility(View.GONE);
            BookHolder currentItem = mExampleList.get(position);

            if (currentItem.getBookName() != null) {
                holder.totalItemView.setVisibility(View.VISIBLE);
                holder.classIndicatorTeacherPage.setVisibility(View.VISIBLE);
                holder.classIndicatorTeacherPage.setText(currentItem.getBookName());
                // A named book must also have a chapter key, since equals is called on it without
                // a null check; "GB" marks a free book and any other key is labelled Prime.
                if (currentItem.getChapterKey().equals("GB")) {// priming and free set
                    holder.primeFreeTextView.setText("Free");
                    holder.primeFreeTextView.setTextColor(Color.parseColor("#32A749"));
                } else {
                    holder.primeFreeTextView.setText("Prime");
                    holder.primeFreeTextView.setTextColor(Color.parseColor("#0F4679"));
                }
            } else {
                holder.classIndicatorTeacherPage.setVisibility(View.GONE);
            }

            int imageResource = currentItem.getImageId();
            // Positive values are drawable resource ids; zero or less, e.g. imageId 0, loads from
            // the item's URI instead. fit() scales to the ImageView's measured size, and the
            // placeholder shows until loading ends.
            if (imageResource > 0)// get image from drawable folder
                Picasso.get().load(imageResource).fit().placeholder(R.drawable.notification_app_icon).into(holder.imageView1);
            else {// get image from server
                String imgUri = currentItem.getImageUri();
                Log.e(TAG, "onBindViewHolder: " + imgUri);
                Picasso.get().load(imgUri).fit().placeholder(R.drawable.notification_app_icon).into(holder.imageView1);
            }

            // set color to the book presentation image; mutate() gives this row's drawable its own
            // state, so its tint does not recolour the other rows
            Drawable unwrappedDrawable = AppCompatResources.
                    getDrawable(mcontext, R.drawable.book_presentation).mutate();
            Drawable wrappedDrawable = DrawableCompat.wrap(unwrappedDrawable);
            // The presentation colour must be a string Color.parseColor accepts, such as
            // "#RRGGBB"; any other text throws IllegalArgumentException while the row is bound.
            DrawableCompat.setTint(wrappedDrawable, Color.parseColor(currentItem.getPresentationColor()));
            holder.bookPresentationBG.setBackground(unwrappedDrawable);
        } else {// title holder
            holder.totalItemView.setVisibility(View.GONE);
            holder.imageView1.setVisibility(View.GONE);
            holder.classIndicatorTeacherPage.setVisibility(View.GONE);
            holder.titleTextView.setVisibility(View.VISIBLE);
            // A header row shows its section title through the book name field.
            holder.titleTextView.setText(mExampleList.get(position).getBookName());
        }
    }

    @Override
    public int getItemCount() {

        return mExampleList.size();
    }


    public BooksHolderAdapterWithHeader(ArrayList<BookHolder> exampleList,
                                        Context context) {
        mExampleList = exampleList;
        mcontext = context;
    }

    @Override
    public int getItemViewType(int position) {
        // Headers report view type 1 and books the default type. onCreateViewHolder ignores the
        // type, but RecyclerView pools holders by type, so a holder is only rebound to rows of the
        // kind it was created for.
        boolean isHeader = mExampleList.get(position).isHeader();
        if (isHeader)
            return 1;
        return super.getItemViewType(position);
    }
}
