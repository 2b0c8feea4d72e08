/*
 * Collapses the toolbar's expanded action view when the bound view is clicked.
 */
package com.quadabex.propack;

import android.support.v7.widget.Toolbar;
import android.view.View;

public class ToolbarCollapseListener implements View.OnClickListener {
  public final Toolbar toolbar;

  public ToolbarCollapseListener(Toolbar toolbar) {
    this.toolbar = toolbar;
  }

  @Override
  public void onClick(View view) {
    toolbar.collapseActionView();
  }
}
