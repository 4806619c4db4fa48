package com.selvoto.math.LeadPages.MathSolution.Adapters;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.List;

/**
 * PDF shop tabs: one page per class fragment of the list, titled as the home tabs are, with the
 * fragment's "classToNav" argument (the list skips some classes, so titles cannot come from the
 * class list by index). Pages keep their position on notifyDataSetChanged: they refresh their own
 * lists.
 */
public class PdfFragmentAdapter extends ItemFragmentAdapter {

    /**
     * Adds nothing. The inherited getItemPosition keeps every page in place, so
     * notifyDataSetChanged does not rebuild pages.
     */
    public PdfFragmentAdapter(FragmentManager fm, Context context, List<? extends Fragment> fragments) {
        super(fm, context, fragments);
    }
}
