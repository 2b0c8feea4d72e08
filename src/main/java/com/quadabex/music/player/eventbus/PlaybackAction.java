/*
 * Nested types where only Play carries data, a path; Pause, Next and Prev hold none.
 */
package com.quadabex.music.player.eventbus;

public class PlaybackAction {
	public static class Play {
		public String path = "";

		public Play(String path) {
			this.path = path;
		}

		public String getPath(){
			return this.path;
		}
	}
	public static class Pause {
	}
	public static class Next{
	}
	public static class Prev{
	}
}
