// Stand-in for IndefinitePagerIndicator of com.rbrooks:indefinitepagerindicator (not served): one dot per page of the attached ViewPager, the current one brighter.
package com.rbrooks.indefinitepagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class IndefinitePagerIndicator extends View implements ViewPager.OnPageChangeListener {
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final float radius;
    public final float spacing;
    public ViewPager viewPager;
    public int selected;

    public IndefinitePagerIndicator(Context context) {
        this(context, null);
    }

    public IndefinitePagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        radius = 3 * density;
        spacing = 12 * density;
    }

    public void attachToViewPager(ViewPager pager) {
        if (viewPager != null) viewPager.removeOnPageChangeListener(this);
        viewPager = pager;
        pager.addOnPageChangeListener(this);
        selected = pager.getCurrentItem();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(Math.round(radius * 4), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
        float x = (getWidth() - (count - 1) * spacing) / 2;
        // Draws a dot for every page, unlike the library's indicator, which shows a fixed number
        // of dots and fades the outer ones.
        for (int i = 0; i < count; i++) {
            paint.setColor(i == selected ? Color.WHITE : 0x80FFFFFF);
            canvas.drawCircle(x + i * spacing, getHeight() / 2f, radius, paint);
        }
    }

    /**
     * Empty in this stub, unlike the library's indicator, which follows the scroll offset so its
     * dots glide between pages.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        selected = position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
