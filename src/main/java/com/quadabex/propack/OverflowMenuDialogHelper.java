/*
 * Shows a menu as an alert dialog list and keeps the menu, dialog, presenter and optional parent
 * callback in step. Item clicks run the matching menu item, dismissing the dialog tells the
 * presenter the menu closed, and menu close or submenu events pass on to parentCallback. mDialog
 * and mPresenter are set outside the constructor and must be present before key or click events
 * arrive.
 */
package com.quadabex.propack;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.menu.ListMenuPresenter;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.view.menu.MenuItemImpl;
import android.support.v7.view.menu.MenuPresenter;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

public class OverflowMenuDialogHelper implements DialogInterface.OnKeyListener,DialogInterface.OnClickListener,DialogInterface.OnDismissListener,MenuPresenter.Callback {
    public MenuBuilder mMenu;
    public AlertDialog mDialog;
    public ListMenuPresenter mPresenter;
    public MenuPresenter.Callback parentCallback;

    public OverflowMenuDialogHelper (MenuBuilder paramMenuBuilder) {
        mMenu = paramMenuBuilder;
    }

    @Override
    public void onCloseMenu (MenuBuilder paramMenuBuilder,boolean paramBoolean) {
        // The dialog is dismissed when all menus are closing or when the closed menu is this one,
        // but the parent is told in every case.
        if ((paramBoolean) || (paramMenuBuilder == this.mMenu)) {
            Dialog dialog = this.mDialog;
            if (dialog != null)
                dialog.dismiss();
        }
        MenuPresenter.Callback callback = this.parentCallback;
        if (callback != null)
            callback.onCloseMenu(paramMenuBuilder,paramBoolean);
    }

    @Override
    public boolean onOpenSubMenu (MenuBuilder paramMenuBuilder) {
        MenuPresenter.Callback callback = this.parentCallback;
        if (callback != null) {
            boolean handled = callback.onOpenSubMenu(paramMenuBuilder);
            return handled;
        }
        // Without a parent callback, no submenu is opened.
        return false;
    }

    @Override
    public void onClick (DialogInterface paramDialogInterface,int paramInt) {
        // The clicked position indexes the presenter's adapter, so the adapter and the dialog list
        // must hold the same items.
        this.mMenu.performItemAction((MenuItemImpl)this.mPresenter.getAdapter().getItem(paramInt),0);
    }

    @Override
    public void onDismiss (DialogInterface paramDialogInterface) {
        // The true argument reports that all menus are closing.
        this.mPresenter.onCloseMenu(this.mMenu,true);
    }

    @Override
    public boolean onKey (DialogInterface paramDialogInterface,int paramInt,KeyEvent paramKeyEvent) {
        // Only key codes 82 and 4 are intercepted. The else below pairs with the inner check, so
        // it also applies only to those keys.
        if ((paramInt == 82) || (paramInt == 4))
            if ((paramKeyEvent.getAction() == 0) && (paramKeyEvent.getRepeatCount() == 0)) {
                Window localWindow = this.mDialog.getWindow();
                if (localWindow != null) {
                    View localView2 = localWindow.getDecorView();
                    if (localView2 != null) {
                        KeyEvent.DispatcherState localDispatcherState = localView2.getKeyDispatcherState();
                        if (localDispatcherState != null) {
                            localDispatcherState.startTracking(paramKeyEvent,this);
                            return true;
                        }
                    }
                }
            } else if ((paramKeyEvent.getAction() == 1) && (!paramKeyEvent.isCanceled())) {
                Window localWindow1 = this.mDialog.getWindow();
                if (localWindow1 != null) {
                    View localView1 = localWindow1.getDecorView();
                    if (localView1 != null) {
                        KeyEvent.DispatcherState localDispatcherState1 = localView1.getKeyDispatcherState();
                        if ((localDispatcherState1 != null) && (localDispatcherState1.isTracking(paramKeyEvent))) {
                            this.mMenu.close(true);
                            paramDialogInterface.dismiss();
                            return true;
                        }
                    }
                }
            }
        // Any key not consumed above is tried as a menu shortcut.
        return this.mMenu.performShortcut(paramInt,paramKeyEvent,0);
    }
}
