/*
 * Holds one nested type with no fields; its constructor takes a boolean but keeps no state.
 */
package com.quadabex.music.player.eventbus;

public class LayoutAction {
	public static class SwitchPlaybackMode {
		public SwitchPlaybackMode(boolean simpleFragment){}
	}
}
