/*
 * Holds the settings for one menu row and flattens them into a Parcel. writeToParcel and CREATOR
 * must handle the six fields in the same order.
 */
package com.quadabex.music.player.customview.contextmenu;

import android.os.Parcel;
import android.os.Parcelable;
import android.widget.ImageView;

/**
 * One context menu row: its title, icon and looks. Colors and the text style are resource ids;
 * 0 leaves the default.
 */
public class MenuObject implements Parcelable {

    public String title;

    public int resource;

    public int bgColor;

    public int dividerColor;

    public ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER_INSIDE;

    public int menuTextAppearanceStyle;

    /**
     * A row built without arguments gets an empty title rather than null.
     */
    public MenuObject() {
        this("");
    }

    public MenuObject(String title) {
        this.title = title;
    }

    public void setResource(int resource) {
        this.resource = resource;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    public void setDividerColor(int dividerColor) {
        this.dividerColor = dividerColor;
    }

    public void setScaleType(ImageView.ScaleType scaleType) {
        this.scaleType = scaleType;
    }

    public void setMenuTextAppearanceStyle(int menuTextAppearanceStyle) {
        this.menuTextAppearanceStyle = menuTextAppearanceStyle;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeInt(resource);
        dest.writeInt(bgColor);
        dest.writeInt(dividerColor);
        // The scale type is stored as its enum ordinal, so a null scaleType throws here, and
        // CREATOR depends on ScaleType.values() keeping the same order.
        dest.writeInt(scaleType.ordinal());
        dest.writeInt(menuTextAppearanceStyle);
    }

    public static final Creator<MenuObject> CREATOR = new Creator<MenuObject>() {
        @Override
        public MenuObject createFromParcel(Parcel in) {
            // Reads follow the exact write order; swapping two reads would silently put one int
            // field's value into another.
            MenuObject menuObject = new MenuObject(in.readString());
            menuObject.resource = in.readInt();
            menuObject.bgColor = in.readInt();
            menuObject.dividerColor = in.readInt();
            menuObject.scaleType = ImageView.ScaleType.values()[in.readInt()];
            menuObject.menuTextAppearanceStyle = in.readInt();
            return menuObject;
        }

        @Override
        public MenuObject[] newArray(int size) {
            return new MenuObject[size];
        }
    };
}
