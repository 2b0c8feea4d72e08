/*
 * Runnable whose run does nothing; the item holder given to the constructor is ignored.
 */
package com.quadabex.propack;

import com.quadabex.music.player.fragments.folderfragment.FolderAdapter;

public class EmptyHolderRunnable implements Runnable {

    public EmptyHolderRunnable(FolderAdapter.ItemHolder itemHolder) {}

    @Override
    public void run() {

    }
}
