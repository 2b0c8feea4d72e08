/*
 * Handles taps on a checkable alert list. It copies the tapped row's new checked state from the
 * list view into the params' checked-items array, when that array exists, and then reports the
 * position and that state, with the dialog, to the params' click callback.
 */
package com.quadabex.propack;

import android.support.v7.app.AlertController;
import android.view.View;
import android.widget.AdapterView;

public class AlertItemClickListener implements AdapterView.OnItemClickListener
    {
        public final AlertController mDialog;
        public final AlertController.RecycleListView mListView;
        public final AlertController.AlertParams mAlertParams;

        public AlertItemClickListener(AlertController.AlertParams params, AlertController.RecycleListView listView, AlertController dialog)
        {
            mAlertParams = params;
            mListView = listView;
            mDialog = dialog;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id)
        {
            boolean[] checkedItems = mAlertParams.tB;
            // Without an array, only the callback runs.
            if (checkedItems != null)
            {
                checkedItems[position] = mListView.isItemChecked(position);
            }
            mAlertParams.xB.onClick(mDialog.mDialog, position, mListView.isItemChecked(position));
        }
    }
