package com.selvoto.math.Adapter.MathAdapters;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * ExpandableListView whose groups can open and close with an animation: on expand the group opens
 * at once and its child rows slide and fade in one after another as they are laid out; on collapse
 * the visible child rows slide and fade out first and the group closes when they are gone. The
 * adapter must extend {@link AnimatedExpandableListAdapter} for the rows to animate; with any other
 * adapter the calls fall back to plain expand / collapse.
 */
public class AnimatedExpandableListView extends ExpandableListView {

    /**
     * Length of one row's slide and fade, in milliseconds.
     */
    private static final long ANIMATION_DURATION = 250;
    // Each further child row starts this much later, up to MAX_STAGGER rows.
    private static final long ROW_DELAY = 30;
    /**
     * Stagger cap: from the ninth row on, rows start together at 8 × 30 = 240 ms, so even a long
     * group ends within 250 + 240 = 490 ms.
     */
    private static final int MAX_STAGGER = 8;

    private AnimatedExpandableListAdapter adapter;
    // Groups whose collapse animation is running; the group closes when it ends.
    private final Set<Integer> collapsing = new HashSet<>();

    public AnimatedExpandableListView(Context context) {
        super(context);
    }

    public AnimatedExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimatedExpandableListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        super.setAdapter(adapter);
        // Any other adapter leaves this null, which turns every animated call into a plain expand
        // or collapse.
        this.adapter = adapter instanceof AnimatedExpandableListAdapter ? (AnimatedExpandableListAdapter) adapter : null;
        // Pending collapses name group positions of the old adapter; once cleared, their delayed
        // runnables find nothing and skip collapseGroup.
        collapsing.clear();
    }

    /**
     * Expands the group; returns false when there is no such group or it was already expanded.
     */
    public boolean expandGroupWithAnimation(int groupPos) {
        ExpandableListAdapter current = getExpandableListAdapter();
        if (current == null || groupPos < 0 || groupPos >= current.getGroupCount()) return false;
        // An expand cancels a pending animated collapse of the same group.
        collapsing.remove(groupPos);
        // Only a group that is really opening is marked, so an already open group's rows do not
        // replay the animation on the next layout.
        if (adapter != null && !isGroupExpanded(groupPos)) adapter.expanding.add(groupPos);
        return expandGroup(groupPos);
    }

    /**
     * Collapses the group after its visible child rows have animated out; returns false when the
     * group was not expanded.
     */
    public boolean collapseGroupWithAnimation(final int groupPos) {
        if (!isGroupExpanded(groupPos)) return false;
        // A second call while the rows are still leaving reports success without restarting
        // anything.
        if (collapsing.contains(groupPos)) return true;

        final List<View> rows = new ArrayList<>();
        int first = getFirstVisiblePosition();
        for (int i = 0; i < getChildCount(); i++) {
            // getChildAt counts from the first visible row, so the list position is first + i;
            // only rows on screen are collected.
            long packed = getExpandableListPosition(first + i);
            if (getPackedPositionType(packed) == PACKED_POSITION_TYPE_CHILD
                    && getPackedPositionGroup(packed) == groupPos) {
                rows.add(getChildAt(i));
            }
        }
        // No child row is on screen, so there is nothing to animate and the group closes at once.
        if (rows.isEmpty()) return collapseGroup(groupPos);

        collapsing.add(groupPos);
        // The last row leaves first.
        for (int i = 0; i < rows.size(); i++) {
            rows.get(i).startAnimation(rowAnimation(false, rows.size() - 1 - i));
        }
        // Waits for the slowest row: with 4 rows, 250 + 3 × 30 = 340 ms.
        long total = ANIMATION_DURATION + Math.min(rows.size() - 1, MAX_STAGGER) * ROW_DELAY;
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // Drops the fill-after state, so recycled row views are visible again once the
                // group has closed.
                for (View row : rows) row.clearAnimation();
                // remove is false when an expand or setAdapter cancelled this collapse meanwhile;
                // the group then stays open.
                if (collapsing.remove(groupPos)) collapseGroup(groupPos);
            }
        }, total);
        return true;
    }

    @Override
    protected void layoutChildren() {
        // super binds the child rows through getChildView while expanding still holds the group,
        // so clearing must come after it.
        super.layoutChildren();
        // The child rows of a just expanded group got their animation in this pass; rows bound
        // later (by scrolling) appear without one.
        if (adapter != null) adapter.expanding.clear();
    }

    /**
     * in is true for appearing and false for leaving; order is the row's place in the stagger.
     */
    private static Animation rowAnimation(boolean in, int order) {
        // true makes the fade and the slide share one interpolator.
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(new AlphaAnimation(in ? 0f : 1f, in ? 1f : 0f));
        // An incoming row drops from half its own height above into place; an outgoing row rises
        // by half its height.
        set.addAnimation(new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, in ? -0.5f : 0f, Animation.RELATIVE_TO_SELF, in ? 0f : -0.5f));
        set.setDuration(ANIMATION_DURATION);
        set.setStartOffset(Math.min(order, MAX_STAGGER) * ROW_DELAY);
        // An outgoing row stays hidden until its group closes.
        set.setFillAfter(!in);
        return set;
    }

    /**
     * Adapter base for this list: subclasses give their child rows through getRealChildView, and
     * the base starts the row animation when the row's group is being expanded.
     */
    public static abstract class AnimatedExpandableListAdapter extends BaseExpandableListAdapter {

        /**
         * Group positions whose rows animate in on the next layout pass; the list fills this set
         * and clears it after each layout.
         */
        private final Set<Integer> expanding = new HashSet<>();

        @Override
        public final View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                                       View convertView, ViewGroup parent) {
            // The returned row is used directly, so subclasses must never return null.
            View row = getRealChildView(groupPosition, childPosition, isLastChild, convertView, parent);
            if (expanding.contains(groupPosition)) {
                row.startAnimation(rowAnimation(true, childPosition));
            } else {
                // A recycled row may still carry an earlier animation.
                row.clearAnimation();
            }
            return row;
        }

        public abstract View getRealChildView(int groupPosition, int childPosition, boolean isLastChild,
                                              View convertView, ViewGroup parent);
    }
}
