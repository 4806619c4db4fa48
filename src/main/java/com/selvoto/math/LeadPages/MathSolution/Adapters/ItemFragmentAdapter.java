package com.selvoto.math.LeadPages.MathSolution.Adapters;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Home tabs: one page per class fragment of the list, titled with the fragment's "classToNav"
 * argument (the class name).
 */
public class ItemFragmentAdapter extends FragmentPagerAdapter {

    private final List<? extends Fragment> fragments;

    public ItemFragmentAdapter(FragmentManager fm, Context context, List<? extends Fragment> fragments) {
        // Only the page on screen is resumed. Neighbouring pages stop at started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.fragments = fragments;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // Returns the list's own fragment, not a new one, so its arguments decide what the page
        // shows.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    /**
     * The "classToNav" argument of the class page, or "" when it has none.
     */
    @Override
    public CharSequence getPageTitle(int position) {
        Bundle args = fragments.get(position).getArguments();
        // The "" default covers a missing key as well as a missing bundle. The class pages must be
        // given their name under this same key.
        return args == null ? "" : args.getString("classToNav", "");
    }
}
