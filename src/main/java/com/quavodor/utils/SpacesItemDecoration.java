package com.quavodor.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Spacing after each item of a list: space after every item, lastItemSpace after the item at
 * lastPosition.
 */
public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

    private final int space;
    private final int lastItemSpace;
    private final int lastPosition;

    public SpacesItemDecoration(int space, int lastItemSpace, int lastPosition) {
        this.space = space;
        this.lastItemSpace = lastItemSpace;
        this.lastPosition = lastPosition;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        outRect.right = position == lastPosition ? lastItemSpace : space;
    }
}
