/*
 * Shows an expandable list of chapters. setData swaps in the whole group list and asks for a
 * redraw. getGroupCount, getChildrenCount, getGroup and getChild all index that same list, so
 * counts and rows stay in step. Group rows show the title and, when present, the heading. Child
 * rows show the exercise name, and a tap on the row's container passes the exercise id to
 * FragmentMathChapter.JumpToWebviewer.
 */
package com.selvoto.math.LeadPages.MathSolution.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvoto.math.Adapter.MathAdapters.AnimatedExpandableListView;
import com.selvoto.math.LeadPages.MathSolution.Fragments.ChapterViewer.FragmentMathChapter;
import com.selvoto.math.Models.Math.KoseDekhiModel;
import com.selvoto.math.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Chapters as groups (title and an optional heading line) with their exercises as children; a
 * tap on an exercise opens its solutions.
 */
public class ExampleAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {

    private final LayoutInflater inflater;
    /**
     * Starts empty, so every count is zero until setData is called.
     */
    private List<GroupItem> items = new ArrayList<>();

    public static class GroupItem {
        public String title;
        public String heading;
        public List<ChildItem> childItems = new ArrayList<>();
    }

    public static class ChildItem {
        public KoseDekhiModel title;
    }

    public ExampleAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setData(List<GroupItem> items) {
        // Keeps the caller's list itself rather than a copy, so later edits by the caller show
        // only after another notifyDataSetChanged.
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Reuses a recycled row when one is given. A new row is inflated against the parent for
        // its layout params but not attached, since the list adds it itself.
        View row = convertView != null ? convertView : inflater.inflate(R.layout.group_item, parent, false);
        GroupItem item = getGroup(groupPosition);
        ((TextView) row.findViewById(R.id.textTitle)).setText(item.title);

        // Books without a heading line get no empty gap under the title.
        TextView heading = row.findViewById(R.id.headingData);
        // A null or whitespace-only heading counts as absent, so "  " hides the line just as null
        // does.
        boolean hasHeading = item.heading != null && !item.heading.trim().isEmpty();
        // The text is reset as well, so a recycled row never keeps the heading of the group it
        // showed before.
        heading.setText(hasHeading ? item.heading : "");
        heading.setVisibility(hasHeading ? View.VISIBLE : View.GONE);
        return row;
    }

    @Override
    public View getRealChildView(int groupPosition, int childPosition, boolean isLastChild,
                                 View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView : inflater.inflate(R.layout.list_item, parent, false);
        // Final so the click listener below captures the exercise of this bind.
        final KoseDekhiModel exercise = getChild(groupPosition, childPosition).title;
        ((TextView) row.findViewById(R.id.textTitleitem)).setText(exercise.getName());
        // A new listener is set on every bind, replacing the one a recycled row held for its
        // previous exercise.
        row.findViewById(R.id.koseDekhiContainer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentMathChapter.JumpToWebviewer(exercise.getId());
            }
        });
        return row;
    }

    @Override
    public int getGroupCount() {
        return items.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A bad groupPosition throws. childItems starts as an empty list, so a group without
        // exercises gives zero.
        return items.get(groupPosition).childItems.size();
    }

    @Override
    public GroupItem getGroup(int groupPosition) {
        return items.get(groupPosition);
    }

    @Override
    public ChildItem getChild(int groupPosition, int childPosition) {
        return items.get(groupPosition).childItems.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Children of different groups share ids (position 0 in each group is 0); with
        // hasStableIds false the list does not depend on them.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
