/*
 * Holds the settings for showing a context menu (animation type, delay and duration, the menu
 * entries, and the dismiss-on-click, enabled and blur flags) and carries them across an Android
 * Parcel. writeToParcel writes the fields in a fixed order, and the Parcel constructor reads them
 * back in that same order, so the two must always change together. CREATOR is the Parcelable
 * creator field for this type. Public fields, getters and setters all reach the same state.
 */
package com.quadabex.music.player.customview.contextmenu;

import android.os.Parcel;
import android.os.Parcelable;

import com.quadabex.propack.MenuParamsCreator;

import java.util.List;

/**
 * Parcelable parameters used when showing the context menu.
 */
public class MenuParams implements Parcelable {

    public int animationType = 0;

    public List<MenuObject> menuObjects;

    public int animationDelay = 0;

    public int animationDuration = 100;

    public boolean dismissOnClick = false;

    public boolean enabled = true;

    public boolean blurBackground = false;

    public MenuParams(Parcel in, MenuParamsCreator creator) {
        // read
        animationType = in.readInt();
        // The list is rebuilt with MenuObject.CREATOR, so it must have been written with
        // writeTypedList at this same position, after the animation type and before the delay.
        menuObjects = in.createTypedArrayList(MenuObject.CREATOR);
        animationDelay = in.readInt();
        animationDuration = in.readInt();
        // Each boolean travels as one byte: 1 or 0 on write, and any non-zero byte reads back as
        // true.
        dismissOnClick = in.readByte() != 0;
        enabled = in.readByte() != 0;
        blurBackground = in.readByte() != 0;
    }

    public MenuParams() {
        // do nothing
    }

    public int getAnimationType() {
        return animationType;
    }

    public List<MenuObject> getMenuObjects() {
        return menuObjects;
    }

    public int getAnimationDelay() {
        return animationDelay;
    }

    public int getAnimationDuration() {
        return animationDuration;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isBlurBackground() {
        return blurBackground;
    }

    public boolean isDismissOnClick() {
        return dismissOnClick;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void setMenuObjects(List<MenuObject> menuObjects) {
        this.menuObjects = menuObjects;
    }

    public void setBlurBackground(boolean blurBackground) {
        this.blurBackground = blurBackground;
    }

    public void setAnimationType(int animationType) {
        this.animationType = animationType;
    }

    public void setDismissOnClick(boolean dismissOnClick) {
        this.dismissOnClick = dismissOnClick;
    }

    public void setAnimationDelay(int animationDelay) {
        this.animationDelay = animationDelay;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // write
        dest.writeInt(animationType);
        dest.writeTypedList(menuObjects);
        dest.writeInt(animationDelay);
        dest.writeInt(animationDuration);
        dest.writeByte((byte) (dismissOnClick ? 1 : 0));
        dest.writeByte((byte) (enabled ? 1 : 0));
        dest.writeByte((byte) (blurBackground ? 1 : 0));
    }

    public static final Creator<MenuParams> CREATOR = new MenuParamsCreator();
}
