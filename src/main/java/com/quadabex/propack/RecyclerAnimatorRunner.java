/*
 * Starts the RecyclerView's pending item animations if it has an item animator, then clears its
 * posted-runner flag whether or not an animator exists.
 */
package com.quadabex.propack;

import android.support.v7.widget.RecyclerView;

public class RecyclerAnimatorRunner implements Runnable
{
    public final RecyclerView recyclerView;

    public RecyclerAnimatorRunner(RecyclerView recyclerView)
    {
        this.recyclerView = recyclerView;
    }

    @Override
    public void run()
    {
        RecyclerView.ItemAnimator mItemAnimator = recyclerView.mItemAnimator;
        if (mItemAnimator != null)
        {
            mItemAnimator.runPendingAnimations();
        }
        recyclerView.mPostedAnimatorRunner = false;
    }
}
