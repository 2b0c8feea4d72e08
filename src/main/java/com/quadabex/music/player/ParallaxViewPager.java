/*
 * Extends ViewPager so that registered HorizontalScrollView layers scroll in proportion to the
 * pager's position. On each scroll event the pager works out what fraction of its total travel has
 * been covered. Each layer is then scrolled by that fraction of its own overflow width. Layers
 * must be added with addLayer before they move.
 */
package com.quadabex.music.player;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

import java.util.ArrayList;
import java.util.List;

public class ParallaxViewPager extends ViewPager {

    private List<HorizontalScrollView> layers;
    public ParallaxViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    public ParallaxViewPager(Context paramContext) {
        super(paramContext);
        init();
    }

    private void init()
    {
        this.layers = new ArrayList<HorizontalScrollView>();
    }

    public void addLayer(HorizontalScrollView scrollView)
    {
        this.layers.add(scrollView);
    }

    @Override
    // this gets called on every scroll event
    public void onPageScrolled(int pagerPosition, float positionOffset, int positionOffsetPixels)
    {
        super.onPageScrolled(pagerPosition, positionOffset, positionOffsetPixels);

        int pagerWidth = this.getWidth();
        // Absolute scroll in pixels. For example, width 1000, page 1 and offset 500 give 1500.
        double scrollPosition = pagerPosition * pagerWidth + positionOffsetPixels;
        // get our current scroll position percentage across all items
        final int endValueOffset = (this.getAdapter().getCount() - 1) * pagerWidth;
        // Fraction of the total travel. With 3 pages the end is 2000, so 1500 gives 0.75. With a
        // single page the divisor is 0, the result is NaN, and the int cast in applyParallax turns
        // that into 0.
        final double scrollPositionWithOffset =  scrollPosition / endValueOffset;

        for(HorizontalScrollView layer : this.layers)
        {
            this.applyParallax(layer, scrollPositionWithOffset);
        }
    }

    private void applyParallax(HorizontalScrollView viewParallax, double scrollPositionOffsetPixels)
    {
        int viewWidth = viewParallax.getWidth();
        // scroll the layer's content over its overflow proportionally to the pager position
        int mediaOverflowSpace = viewParallax.getChildAt(0).getWidth() - viewWidth;
        // For example, a 1500px child in a 1000px layer has 500px of overflow; at 0.75 it scrolls
        // to 375.
        int translateDiff = (int) ((double) mediaOverflowSpace * scrollPositionOffsetPixels);
        viewParallax.scrollTo(translateDiff, 0);
    }
}
