/*
 * Works like the common space decoration but has no bottom inset. getItemOffsets puts the space,
 * converted from dp to pixels with CommonMehthod.dp2px, on the left, top and right only.
 */
package com.selvoto.math.LeadPages.MathSolution.Utilities;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.selvoto.math.Common.CommonMehthod;

public class CommonItemSpaceDecorationPDFFrag extends RecyclerView.ItemDecoration {

    private int mSpace;
    private boolean mVerticalOrientation = true;

    public CommonItemSpaceDecorationPDFFrag(int space) {
        this.mSpace = space;
    }

    public CommonItemSpaceDecorationPDFFrag(int space, boolean verticalOrientation) {
        this.mSpace = space;
        this.mVerticalOrientation = verticalOrientation;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view,
                               RecyclerView parent, RecyclerView.State state) {
        // In a vertical list with a space of 10, the gap between stacked items is just the lower
        // item's 10 dp top inset, and the last item has no space below it.
        outRect.set(
                CommonMehthod.dp2px(view.getContext(), mSpace),
                CommonMehthod.dp2px(view.getContext(), mSpace),
                CommonMehthod.dp2px(view.getContext(), mSpace),
                0);
    }
}
