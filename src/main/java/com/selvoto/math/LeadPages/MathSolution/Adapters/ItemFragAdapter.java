package com.selvoto.math.LeadPages.MathSolution.Adapters;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.selvoto.math.LeadPages.MathSolution.MathViewers.ShowMathDetails;

import java.util.List;

/**
 * Solution pager: page i is the i-th solution fragment of the list (the same index as the
 * question list). The list's fragments are shared by every pager built on it; pages off screen are
 * removed, so a fragment can be added again to a later pager.
 */
public class ItemFragAdapter extends FragmentStatePagerAdapter {

    /**
     * Holds the caller's list. The page count follows its current size.
     */
    private final List<ShowMathDetails> pages;

    public ItemFragAdapter(FragmentManager fm, Context context, List<ShowMathDetails> pages) {
        // Only the page on screen is resumed. Neighbouring pages stop at started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.pages = pages;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        ShowMathDetails page = pages.get(position);
        if (page.isAdded()) {
            // Still held by an earlier pager (a solution screen kept on the back stack): show an
            // equal page instead of adding the same fragment twice.
            ShowMathDetails copy = new ShowMathDetails();
            // The copy is rebuilt only from the arguments. Any state set on the original in other
            // ways is not carried over.
            copy.setArguments(page.getArguments());
            return copy;
        }
        return page;
    }

    @Override
    public int getCount() {
        return pages.size();
    }
}
