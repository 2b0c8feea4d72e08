/*
 * Turns a font key string into a Typeface loaded from the app's bundled font assets, creating a
 * new Typeface on every call with no caching here.
 */
package com.quadabex.music.player.utils;

import android.content.Context;
import android.graphics.Typeface;

public class CustomFont
{
    //maps a font key to its Lato asset, regular by default
    public static Typeface loadFont(Context context, String font) {
        Typeface typefaceFont = null;
        // A switch on a String throws NullPointerException when font is null, so callers must pass
        // a key.
        switch(font)
        {
            case "LATO_BLACK":
                typefaceFont = Typeface.createFromAsset(context.getAssets(), "fonts/Lato-Black.ttf");
                break;

            case "LATO_REGULAR":
                typefaceFont = Typeface.createFromAsset(context.getAssets(), "fonts/Lato-Regular.ttf");
                break;

            case "LATO_BOLD":
                typefaceFont = Typeface.createFromAsset(context.getAssets(), "fonts/Lato-Bold.ttf");
                break;

            case "LATO_LIGHT":
                typefaceFont = Typeface.createFromAsset(context.getAssets(), "fonts/Lato-Light.ttf");
                break;

            case "LATO_SEMIBOLD":
                typefaceFont = Typeface.createFromAsset(context.getAssets(), "fonts/Lato-Semibold.ttf");
                break;

            // This is the same asset as LATO_REGULAR, so a misspelled key such as "LATO_THIN"
            // silently renders in regular weight.
            default:
                typefaceFont = Typeface.createFromAsset(context.getAssets(), "fonts/Lato-Regular.ttf");
                break;
        }
        return typefaceFont;
    }
}
