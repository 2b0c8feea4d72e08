/*
 * Groups one nested marker type with no fields, whose no-argument constructor stores nothing.
 */
package com.quadabex.music.player.eventbus;

public class EqualizerAction {
	public static class ResetDefaultEqualizer{
		public ResetDefaultEqualizer(){}
	}
}
