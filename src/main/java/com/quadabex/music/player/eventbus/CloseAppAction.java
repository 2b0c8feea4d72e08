/*
 * Marker class with no fields or methods; instances carry meaning only by their type.
 */
package com.quadabex.music.player.eventbus;

public class CloseAppAction {
}
