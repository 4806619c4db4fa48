/*
 * Supplies a pager with a fixed number of chapter pages, set when the adapter is built.
 */
package com.selvoto.math.Adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.selvoto.math.LeadPages.MathSolution.Fragments.ChapterViewer.FragmentMathChapter;

public class TabAdapter extends FragmentPagerAdapter {

    private Context myContext;
    int totalTabs;

    public TabAdapter(Context context, FragmentManager fm, int totalTabs) {
        super(fm);
        myContext = context;
        this.totalTabs = totalTabs;
    }

    // this is for fragment tabs
    @Override
    public Fragment getItem(int position) {
        // Every position gets a new FragmentMathChapter without arguments, so all tabs start out
        // alike.
        return new FragmentMathChapter();
    }
    @Override
    public int getCount() {
        return totalTabs;
    }
}
