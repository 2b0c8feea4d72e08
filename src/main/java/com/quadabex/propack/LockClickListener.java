/*
 * Click handler for the locked layout choices on SelectNowScreenActivity. When
 * PlaybackService.purchasedState is 0, it inflates the purchase-alert layout into a full-width,
 * focusable popup, stores the popup through the activity's static setter, shows it centred over
 * the tapped view 200 ms later, and closes it from its dismiss button. For any other state the tap
 * does nothing.
 */
package com.quadabex.propack;

import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.quadabex.music.player.R;
import com.quadabex.music.player.activities.SelectNowScreenActivity;
import com.quadabex.music.player.services.PlaybackService;

/**
 * The lock over the Pro layouts: for unpaid users it shows the purchase alert.
 */
public class LockClickListener implements View.OnClickListener {
    public final SelectNowScreenActivity activity;

    public LockClickListener(SelectNowScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View view) {
        if (PlaybackService.purchasedState == 0) {
            ViewGroup container = (ViewGroup) LayoutInflater.from(view.getContext()).inflate(R.layout.popup_window_purchase_alert, null);
            final PopupWindow popupWindow = SelectNowScreenActivity.setPopupWindow(activity, new PopupWindow(container,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) activity.getResources().getDimension(R.dimen.popup_window_sleeptimer_size), true));
            new Handler().postDelayed(() -> popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0), 200L);
            // The dismiss lambda captures this tap's popup, so it closes the one just created.
            container.findViewById(R.id.button_dismiss).setOnClickListener(v -> popupWindow.dismiss());
        }
    }
}
