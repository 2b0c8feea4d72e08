// Stand-in for TSnackbar of com.androidadvance:topsnackbar (not served): a snackbar shown at the top of the given view.
package com.androidadvance.topsnackbar;

import android.graphics.Color;
import android.support.design.R;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TSnackbar {
    public static final int LENGTH_INDEFINITE = -2;
    public static final int LENGTH_SHORT = -1;
    public static final int LENGTH_LONG = 0;

    public final ViewGroup parent;
    public final LinearLayout view;
    public final Button actionView;
    public final int duration;

    public TSnackbar(ViewGroup parent, CharSequence text, int duration) {
        this.parent = parent;
        this.duration = duration;
        view = new LinearLayout(parent.getContext());
        view.setBackgroundColor(0xFF323232);
        int pad = Math.round(12 * parent.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        TextView textView = new TextView(parent.getContext());
        textView.setId(R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);
        textView.setText(text);
        view.addView(textView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        // Nothing here sets an action, so the action button stays hidden; it still takes the action colour.
        actionView = new Button(parent.getContext());
        actionView.setId(R.id.snackbar_action);
        actionView.setVisibility(View.GONE);
        view.addView(actionView);
    }

    public static TSnackbar make(View view, CharSequence text, int duration) {
        return new TSnackbar(findParent(view), text, duration);
    }

    /** The window's content frame above the view, else the outermost FrameLayout around it. */
    public static ViewGroup findParent(View view) {
        ViewGroup frame = null;
        while (view != null) {
            if (view instanceof FrameLayout) {
                frame = (ViewGroup) view;
                if (view.getId() == android.R.id.content) break;
            }
            ViewParent parent = view.getParent();
            view = parent instanceof View ? (View) parent : null;
        }
        return frame;
    }

    public TSnackbar setActionTextColor(int color) {
        actionView.setTextColor(color);
        return this;
    }

    public View getView() {
        return view;
    }

    /** Adds the bar as the parent's last child at its top, and takes it away when its time is up. */
    public void show() {
        parent.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        if (duration != LENGTH_INDEFINITE) {
            view.postDelayed(() -> parent.removeView(view), duration == LENGTH_SHORT ? 1500 : duration == LENGTH_LONG ? 2750 : duration);
        }
    }
}
