/*
 * Changes a ResideMenuItem's title text size by reading the parent's private title view through
 * reflection.
 */
package com.quadabex.music.player.customview.residemenu;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadabex.music.player.customview.residemenu.ResideMenu.ResideMenuItem;

import java.lang.reflect.Field;

public class ResideMenuItemTextView extends ResideMenuItem {

    public ResideMenuItemTextView(Context context, int icon, String title) {
        super(context, icon, title);
    }

    /**
     * The size goes to setTextSize, which treats it as scaled pixels. The title is then reset to
     * wrap its content. If the field is missing or inaccessible, the error is logged and the title
     * is left unchanged.
     */
    public void setTypeface(float size){
        try {
            // the title TextView is a private field of ResideMenuItem, read via reflection
            Field privateStringField = ResideMenuItem.class.getDeclaredField("title");
            privateStringField.setAccessible(true);
            TextView tv = (TextView) privateStringField.get(this);
            tv.setTextSize(size);
            tv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }
}
