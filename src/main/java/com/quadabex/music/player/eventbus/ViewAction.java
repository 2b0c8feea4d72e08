/*
 * Wraps one boolean flag in a nested type, set at construction and read back by getOpen.
 */
package com.quadabex.music.player.eventbus;

public class ViewAction {
	public static class ResideMenuOpen{
		public boolean open;

		public ResideMenuOpen(boolean open) {
			this.open = open;
		}

		public boolean getOpen(){
			return this.open;
		}
	}
}
