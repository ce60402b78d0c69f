/*
 * Stand-in for the PageIndicatorView widget (com.rd): a small working replacement. It draws one dot
 * per page of the ViewPager it is bound to, the current page's dot highlighted, and follows the
 * pager as pages are selected or the adapter changes. It has no custom attributes.
 */
package com.rd;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class PageIndicatorView extends View implements ViewPager.OnPageChangeListener,
        ViewPager.OnAdapterChangeListener {

    private static final int SELECTED_COLOR = 0xFF1E88E5;
    private static final int UNSELECTED_COLOR = 0xFFBDBDBD;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private final float spacing;
    private int count;
    private int selection;
    private ViewPager viewPager;
    private PagerAdapter observedAdapter;

    private final DataSetObserver adapterObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            if (viewPager != null) {
                update(viewPager.getAdapter(), viewPager.getCurrentItem());
            }
        }
    };

    public PageIndicatorView(Context context) {
        this(context, null);
    }

    public PageIndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PageIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        radius = 4 * density;
        spacing = 8 * density;
    }

    public void setViewPager(ViewPager pager) {
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
            viewPager.removeOnAdapterChangeListener(this);
        }
        viewPager = pager;
        if (pager == null) {
            update(null, 0);
            return;
        }
        pager.addOnPageChangeListener(this);
        pager.addOnAdapterChangeListener(this);
        update(pager.getAdapter(), pager.getCurrentItem());
    }

    private void update(PagerAdapter adapter, int current) {
        if (observedAdapter != adapter) {
            if (observedAdapter != null) {
                observedAdapter.unregisterDataSetObserver(adapterObserver);
            }
            if (adapter != null) {
                adapter.registerDataSetObserver(adapterObserver);
            }
            observedAdapter = adapter;
        }
        int newCount = adapter == null ? 0 : adapter.getCount();
        boolean resize = newCount != count;
        count = newCount;
        selection = Math.max(0, Math.min(current, count - 1));
        if (resize) {
            requestLayout();
        }
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        selection = position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onAdapterChanged(@NonNull ViewPager pager, @Nullable PagerAdapter oldAdapter,
                                 @Nullable PagerAdapter newAdapter) {
        update(newAdapter, pager.getCurrentItem());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getPaddingLeft() + getPaddingRight()
                + (count == 0 ? 0 : (int) Math.ceil(count * 2 * radius + (count - 1) * spacing));
        int height = getPaddingTop() + getPaddingBottom() + (int) Math.ceil(2 * radius);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (count == 0) {
            return;
        }
        float contentWidth = count * 2 * radius + (count - 1) * spacing;
        float available = getWidth() - getPaddingLeft() - getPaddingRight();
        float x = getPaddingLeft() + Math.max(0, (available - contentWidth) / 2) + radius;
        float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == selection ? SELECTED_COLOR : UNSELECTED_COLOR);
            canvas.drawCircle(x, y, radius, paint);
            x += 2 * radius + spacing;
        }
    }
}
