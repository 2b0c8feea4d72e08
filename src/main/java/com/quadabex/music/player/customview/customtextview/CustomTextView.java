/*
 * Extends the AppCompat text view so that compound drawables on all four sides can be set from
 * custom XML attributes. The constructor passes the default text view style and then calls
 * applyAttributes. That method reads the CustomTextView styleable and hands the four drawables to
 * setCompoundDrawablesWithIntrinsicBounds.
 */
package com.quadabex.music.player.customview.customtextview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.content.res.AppCompatResources;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.quadabex.music.player.R;

public class CustomTextView extends AppCompatTextView {

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.textViewStyle );
        applyAttributes(context, attrs);
    }

    public void applyAttributes(Context context, AttributeSet attrs) {
        Drawable right, left, bottom, top;
        // With no attributes nothing is read, and the view keeps whatever compound drawables it
        // already has.
        if ( attrs != null ) {
            TypedArray array = context.obtainStyledAttributes( attrs, R.styleable.CustomTextView );
            // On API 21 and above the TypedArray loads the drawables itself. Below that, the code
            // reads resource ids and loads each one through AppCompatResources, which can also
            // inflate vector drawables on older platforms.
            if( Build.VERSION.SDK_INT >= 21 ) {
                // The styleable indexes used here are 0 for bottom, 1 for left, 2 for right and 3
                // for top.
                left    = array.getDrawable(1);
                right   = array.getDrawable(2);
                bottom  = array.getDrawable(0);
                top     = array.getDrawable(3);
            } else {
                left    = null; right = null;
                bottom  = null; top   = null;
                // A value of -1 marks an absent attribute, so an unset side stays null and shows
                // no drawable.
                int drawableLeftId  = array.getResourceId( 1, -1 );
                int drawableRightId = array.getResourceId( 2, -1 );
                int drawableBottomId= array.getResourceId( 0, -1 );
                int drawableTopId   = array.getResourceId( 3, -1 );
                if (drawableLeftId  != -1) left     = AppCompatResources.getDrawable( context, drawableLeftId   );
                if (drawableRightId != -1) right    = AppCompatResources.getDrawable( context, drawableRightId  );
                if (drawableBottomId!= -1) bottom   = AppCompatResources.getDrawable( context, drawableBottomId );
                if (drawableTopId   != -1) top      = AppCompatResources.getDrawable( context, drawableTopId    );
            }
            this.setCompoundDrawablesWithIntrinsicBounds( left, top, right, bottom );
            // Recycling comes after the last read, because the TypedArray must not be used once it
            // is recycled.
            array.recycle();
        }
    }
}
