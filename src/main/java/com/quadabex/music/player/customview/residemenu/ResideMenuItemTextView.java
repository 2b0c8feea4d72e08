package com.quadabex.music.player.customview.residemenu;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One row of the reside menu: the icon with its title beside it.
 */
public class ResideMenuItemTextView extends LinearLayout {

    private TextView title;

    public ResideMenuItemTextView(Context context, int icon, String title) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        ImageView iconView = new ImageView(context);
        iconView.setImageResource(icon);
        addView(iconView);
        this.title = new TextView(context);
        this.title.setText(title);
        this.title.setTextColor(Color.WHITE);
        addView(this.title);
    }

    public void setTypeface(float size){
        // The single-argument setTextSize takes the value in sp.
        title.setTextSize(size);
        // Replaces the title's previous layout params with wrap-content in both directions.
        title.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
