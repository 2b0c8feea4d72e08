/*
 * Builds one clickable icon cell and one title row per menu entry, starts them transparent, and
 * fades them in or out on each menuToggle call. Clicks and long clicks on either view go to the
 * listeners set here without a null check, so both listeners must be set before the rows can be
 * touched. The animation duration stays 0 until setAnimationDuration is called.
 */
package com.quadabex.music.player.customview.contextmenu;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.TextViewCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadabex.music.player.customview.contextmenu.interfaces.OnItemClickListener;
import com.quadabex.music.player.customview.contextmenu.interfaces.OnItemLongClickListener;

import java.util.List;

/**
 * Fills the menu's two columns, one row per MenuObject: icon cells in the buttons column and the
 * titles beside them in the text column. A row's index in its column is its position.
 */
public class MenuAdapter implements View.OnClickListener, View.OnLongClickListener {

    private LinearLayout wrapperButtons;
    private LinearLayout wrapperText;
    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;
    private int animationDuration;
    private boolean shown;

    /**
     * actionBarSize is used in pixels as each row's height and as the icon cell's width.
     */
    public MenuAdapter(Context context, LinearLayout wrapperButtons, LinearLayout wrapperText, List<MenuObject> menuObjects, int actionBarSize) {
        this.wrapperButtons = wrapperButtons;
        this.wrapperText = wrapperText;
        for (MenuObject menuObject : menuObjects) {
            LinearLayout cell = new LinearLayout(context);
            cell.setOrientation(LinearLayout.VERTICAL);
            ImageView image = new ImageView(context);
            image.setImageResource(menuObject.resource);
            image.setScaleType(menuObject.scaleType);
            // The image is one pixel shorter than the row, so the 1-pixel divider below it brings
            // the cell to exactly actionBarSize and it stays level with its title row; e.g. 56
            // gives a 55-pixel image plus the divider.
            cell.addView(image, new LinearLayout.LayoutParams(actionBarSize, actionBarSize - 1));
            View divider = new View(context);
            cell.addView(divider, new LinearLayout.LayoutParams(actionBarSize, 1));
            // 0 means unset; any other value is resolved as a color resource id, not used as a
            // color value.
            if (menuObject.bgColor != 0) {
                cell.setBackgroundColor(ContextCompat.getColor(context, menuObject.bgColor));
            }
            if (menuObject.dividerColor != 0) {
                divider.setBackgroundColor(ContextCompat.getColor(context, menuObject.dividerColor));
            }
            TextView text = new TextView(context);
            text.setText(menuObject.title);
            if (menuObject.menuTextAppearanceStyle != 0) {
                TextViewCompat.setTextAppearance(text, menuObject.menuTextAppearanceStyle);
            }
            text.setGravity(Gravity.CENTER_VERTICAL | Gravity.END);
            // Side padding is a quarter of the row size, e.g. 14 pixels for 56.
            text.setPadding(actionBarSize / 4, 0, actionBarSize / 4, 0);
            // Both columns receive one child per object in the same order, so index i matches
            // across columns, which menuToggle relies on.
            wrapperButtons.addView(cell);
            wrapperText.addView(text, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, actionBarSize));
            for (View row : new View[]{cell, text}) {
                row.setOnClickListener(this);
                row.setOnLongClickListener(this);
                // Hidden until menuToggle shows the rows.
                row.setAlpha(0f);
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }

    public void setAnimationDuration(int animationDuration) {
        this.animationDuration = animationDuration;
    }

    /**
     * Fades the rows in, or out again, one after another from the top.
     */
    public void menuToggle() {
        // Each call flips the state, so the first call fades the rows in and the next one fades
        // them out.
        shown = !shown;
        for (int i = 0; i < wrapperButtons.getChildCount(); i++) {
            for (View row : new View[]{wrapperButtons.getChildAt(i), wrapperText.getChildAt(i)}) {
                // Row i waits i * duration / 2 ms; with 300 ms, row 0 starts at once, row 1 after
                // 150 ms and row 2 after 300 ms.
                row.animate().alpha(shown ? 1f : 0f).setDuration(animationDuration).setStartDelay(i * animationDuration / 2);
            }
        }
    }

    @Override
    public void onClick(View view) {
        onItemClickListener.onClick(view);
    }

    @Override
    public boolean onLongClick(View view) {
        onItemLongClickListener.onLongClick(view);
        // Returning true marks the long click as handled, so no ordinary click follows it.
        return true;
    }
}
