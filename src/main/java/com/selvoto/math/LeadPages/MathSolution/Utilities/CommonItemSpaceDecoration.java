/*
 * Adds an equal gap around every RecyclerView item. getItemOffsets converts the space from dp to
 * pixels with CommonMehthod.dp2px and applies it to all four sides.
 */
package com.selvoto.math.LeadPages.MathSolution.Utilities;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.selvoto.math.Common.CommonMehthod;

public class CommonItemSpaceDecoration extends RecyclerView.ItemDecoration {

    private int mSpace;
    private boolean mVerticalOrientation = true;

    public CommonItemSpaceDecoration(int space) {
        this.mSpace = space;
    }

    public CommonItemSpaceDecoration(int space, boolean verticalOrientation) {
        this.mSpace = space;
        this.mVerticalOrientation = verticalOrientation;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view,
                               RecyclerView parent, RecyclerView.State state) {
        // With a space of 10, each item gets 10 dp on every side, so two neighbouring items end up
        // 20 dp apart while the list edges get 10 dp.
        outRect.set(
                CommonMehthod.dp2px(view.getContext(), mSpace),
                CommonMehthod.dp2px(view.getContext(), mSpace),
                CommonMehthod.dp2px(view.getContext(), mSpace),
                CommonMehthod.dp2px(view.getContext(), mSpace));
    }
}
