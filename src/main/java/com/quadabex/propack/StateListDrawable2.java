/*
 * A stateful drawable container that picks one child by matching the current view state against a
 * list of state sets, one set per child, and retries with the wildcard set when nothing matches.
 * The StateListState holds those sets beside the children, and drawables built from it share the
 * array until mutate copies it. setConstantState keeps the typed stateListState field in step with
 * the container state. onStateChange forwards the new state to the shown drawable before it
 * chooses the child index.
 */
package com.quadabex.propack;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.StateSet;

public class StateListDrawable2 extends DrawableContainer {
    public StateListState stateListState;
    public boolean mMutated;

    /**
     * When state is null, no constant state is installed.
     */
    public StateListDrawable2(@Nullable StateListState state) {
        if (state != null) setConstantState(state);
    }

    /**
     * The given state is copied and bound to this drawable with res, then the current state is
     * applied so that a child is selected at once.
     */
    public StateListDrawable2(StateListState state, Resources res) {
        setConstantState(new StateListState(state, this, res));
        onStateChange(getState());
    }

    /**
     * Builds a state spec from a tag's attributes. Each attribute other than id and drawable
     * becomes its resource id when its boolean value is true, or the negated id when false, so
     * state_pressed=false yields -state_pressed. The array is sized for every attribute and
     * trimmed to the j entries actually written.
     */
    public int[] extractStateSet(AttributeSet attrs) {
        int j = 0;
        final int numAttrs = attrs.getAttributeCount();
        final int[] states = new int[numAttrs];
        for (int i = 0; i < numAttrs; i++) {
            final int attrResId = attrs.getAttributeNameResource(i);

                // Ignore attributes from unrelated namespaces.
                // Ignore attributes we know we don't care about.
                if (attrResId != 0
                        && attrResId != android.R.attr.id
                        && attrResId != android.R.attr.drawable) {

                    // A false value is stored as the negated attribute id.
                    states[j++] = attrs.getAttributeBooleanValue(i, false)
                            ? attrResId : -attrResId;
                }
        }
        return StateSet.trimStateSet(states, j);
    }

    @Override
    public void applyTheme(@NonNull Resources.Theme t) {
        // The theme goes to the shared container state, and the current state is then run through
        // onStateChange again to reselect a child.
        mDrawableContainerState.applyTheme(t);
        onStateChange(getState());
    }

    @Override
    @NonNull
    public Drawable mutate() {
        // The state sets are copied only when super.mutate() returns this, and mMutated makes
        // later calls skip the copy, so it happens at most once.
        if (!mMutated && super.mutate() == this) {
            stateListState.mutate();
            mMutated = true;
        }
        return this;
    }

    @Override
    public boolean onStateChange(int[] stateSet) {
        boolean changed = false;

        final Drawable current = mLastDrawable;
        if (current != null) {
            changed = current.setState(stateSet);
        } else if (mCurrDrawable != null) {
            changed = mCurrDrawable.setState(stateSet);
        }

        // If no set matches, a lookup with the empty wildcard set is tried; if that also fails, -1
        // reaches selectDrawable.
        int idx = stateListState.findStateIndex(stateSet);
        if (idx < 0) {
            idx = stateListState.findStateIndex(StateSet.WILD_CARD);
        }

        // True when either the selected child or the forwarded state changed, following the
        // Drawable contract that a changed appearance needs a redraw.
        if (selectDrawable(idx) || changed) {
            return true;
        }

        return false;
    }

    @Override
    public StateListState cloneConstantState() {
        // The clone shares this state's stateSets array until mutate is called on it.
        return new StateListState(stateListState, this, null);
    }

    @Override
    public void setConstantState(@NonNull DrawableContainerState state) {
        mDrawableContainerState = state;

        // The child at the current index is taken from the new state and prepared for display, and
        // mLastDrawable is cleared.
        int idx = mCurIndex;
        if (idx >= 0) {
            mCurrDrawable = state.getChild(idx);
            if (mCurrDrawable != null) initializeDrawableForDisplay(mCurrDrawable);
        }
        mLastDrawable = null;

        // stateListState is replaced only when the new state is a StateListState.
        if (state instanceof StateListState) {
            stateListState = (StateListState) state;
        }
    }

    @Override
    public boolean isStateful() {
        // Always reports stateful so that the framework delivers the state changes that drive
        // child selection.
        return true;
    }

    /*
     * The StateListState contains a list of stateSet (int[])
     * and there is a one-to-one mapping with the "children" Drawables
     * contained in the DrawableContainerState. <p>
     * {@link #findStateIndex} returns the index of the matching stateSet from an input stateSet.
     */
    public static class StateListState extends DrawableContainerState {
        public int[][] stateSets;

        public StateListState(StateListState orig, StateListDrawable2 owner, Resources res) {
            super(orig, owner, res);

            // A copy shares the original's stateSets array; a fresh state gets one empty slot for
            // each entry of the child array.
            if (orig != null) {
                stateSets = orig.stateSets;
            } else {
                stateSets = new int[mDrawables.length][];
            }
        }

        /**
         * Returns the first matching child in insertion order, so earlier entries win. Only the
         * first mNumChildren entries are checked, and -1 means no match.
         */
        public int findStateIndex(int[] stateSet) {
            final int[][] stateSets = this.stateSets;
            final int N = mNumChildren;
            for (int i = 0; i < N; i++) {
                if (StateSet.stateSetMatches(stateSets[i], stateSet)) {
                    return i;
                }
            }
            return -1;
        }

        @Override
		public void mutate() {
            // A deep copy in which every inner set is cloned, so later changes stay local to this
            // state; null slots remain null.
            final int[][] stateSets = new int[this.stateSets.length][];
            for (int i = this.stateSets.length - 1; i >= 0; i--) {
                stateSets[i] = this.stateSets[i] != null ? this.stateSets[i].clone() : null;
            }
            this.stateSets = stateSets;
        }

        @Override
        @NonNull
        public Drawable newDrawable() {
            // Each new drawable wraps this state in its own StateListState through the copying
            // constructor.
            return new StateListDrawable2(this, null);
        }

        @Override
        @NonNull
        public Drawable newDrawable(Resources res) {
            return new StateListDrawable2(this, res);
        }
    }
}
