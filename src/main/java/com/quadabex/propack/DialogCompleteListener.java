package com.quadabex.propack;

import android.os.Bundle;

import com.facebook.FacebookException;
import com.facebook.internal.FacebookDialogFragment;
import com.facebook.internal.WebDialog;

/**
 * Forwards the values of a completed WebDialog to the dialog fragment.
 * This is intended to be used as the onComplete callback to a WebDialog.
 */
public class DialogCompleteListener implements WebDialog.OnCompleteListener {
    public final FacebookDialogFragment dialogFragment;

    public DialogCompleteListener(FacebookDialogFragment fragment) {
        dialogFragment = fragment;
    }

    @Override
    public void onComplete(final Bundle values, final FacebookException error) {
        // The error argument is never forwarded; only the values bundle reaches the fragment.
        FacebookDialogFragment.a(dialogFragment, values);
    }
}
