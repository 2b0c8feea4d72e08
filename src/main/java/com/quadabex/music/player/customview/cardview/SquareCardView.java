/*
 * Card view kept square: measurement uses the width spec for both dimensions.
 */
package com.quadabex.music.player.customview.cardview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;

import com.quadabex.music.player.R;

public class SquareCardView extends CardView {

    public SquareCardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, R.attr.cardViewStyle);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Passing the width spec twice makes the height follow the width limit and ignores the
        // height the layout requested.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
