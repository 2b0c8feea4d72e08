/*
 * Declares an empty class with no fields or methods.
 */
package com.quadabex.music.player.customview.contextmenu;

public class Utils {
}
