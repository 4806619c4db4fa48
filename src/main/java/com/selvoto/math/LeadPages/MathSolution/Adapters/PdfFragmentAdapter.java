package com.selvoto.math.LeadPages.MathSolution.Adapters;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * PDF shop tabs: one page per class fragment of the list, titled with the fragment's "classToNav"
 * argument (the list skips some classes, so titles cannot come from the class list by index).
 * Pages keep their position on notifyDataSetChanged: they refresh their own lists.
 */
public class PdfFragmentAdapter extends FragmentPagerAdapter {

    private final List<? extends Fragment> fragments;

    public PdfFragmentAdapter(FragmentManager fm, Context context, List<? extends Fragment> fragments) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.fragments = fragments;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return classTitle(fragments.get(position));
    }

    /**
     * The "classToNav" argument of a class page, or "" when it has none.
     */
    static String classTitle(Fragment fragment) {
        Bundle args = fragment.getArguments();
        return args == null ? "" : args.getString("classToNav", "");
    }
}
