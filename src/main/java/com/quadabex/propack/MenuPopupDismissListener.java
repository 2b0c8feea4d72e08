package com.quadabex.propack;

import android.support.v7.view.menu.MenuPopupHelper;
import android.widget.PopupWindow;

/** Listener for getting notified when the popup is dismissed.  */
public class MenuPopupDismissListener implements PopupWindow.OnDismissListener {

  public final MenuPopupHelper helper;

  public MenuPopupDismissListener(MenuPopupHelper helper) {
    this.helper = helper;
  }

  @Override
  public void onDismiss() {
    // Forwards dismissal from the PopupWindow to the helper's own onDismiss.
    helper.onDismiss();
  }
}
