// Stand-in for OnCompleteListener of Google Play services tasks (not served).
package com.google.android.gms.tasks;

public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
