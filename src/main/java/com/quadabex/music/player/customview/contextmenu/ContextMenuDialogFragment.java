/*
 * Shows a frameless dialog whose menu comes from a MenuParams stored in the fragment arguments.
 * onCreateView inflates the layout and hands its two wrapper layouts and the menu items to a
 * MenuAdapter. After the params' delay, it asks the adapter to toggle the menu. The fragment is
 * the adapter's click and long-click listener: it forwards each event with the item's index to an
 * optional outside listener, then dismisses itself after the same delay.
 */
package com.quadabex.music.player.customview.contextmenu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.quadabex.music.player.R;
import com.quadabex.music.player.customview.contextmenu.interfaces.OnItemClickListener;
import com.quadabex.music.player.customview.contextmenu.interfaces.OnItemLongClickListener;
import com.quadabex.music.player.customview.contextmenu.interfaces.OnMenuItemClickListener;
import com.quadabex.music.player.customview.contextmenu.interfaces.OnMenuItemLongClickListener;

public class ContextMenuDialogFragment extends DialogFragment implements OnItemClickListener, OnItemLongClickListener {

    public static final String TAG = "ContextMenuDialogFragment";
    /**
     * Set only in onCreate from the arguments; every later step reads its delays, duration,
     * animation type and items from it.
     */
    private MenuParams menuParams;
    /**
     * Optional; when null, clicks still close the dialog but report nothing.
     */
    private OnMenuItemClickListener menuItemClickListener;
    private OnMenuItemLongClickListener menuItemLongClickListener;
    private MenuAdapter menuAdapter;

    private LinearLayout wrapperButtons;
    private LinearLayout wrapperText;


    /**
     * Params go into the arguments Bundle as a Parcelable, so they survive the fragment being
     * recreated.
     */
    public static ContextMenuDialogFragment newInstance(MenuParams menuParams) {
        ContextMenuDialogFragment contextMenuDialogFragment = new ContextMenuDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("BUNDLE_MENU_PARAMS", menuParams);
        contextMenuDialogFragment.setArguments(bundle);
        return contextMenuDialogFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.MenuFragmentStyle);
        if (getArguments() != null) {
            menuParams = getArguments().getParcelable("BUNDLE_MENU_PARAMS");
        }
    }

    @SuppressLint("NewApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_menu, container, false);
        // The cast assumes the root of fragment_menu is a ViewGroup. MenuParams holds
        // fitsSystemWindow as dismissOnClick, clipToPadding as enabled, closableOutside as
        // blurBackground and the action bar size as animationType.
        view.setFitsSystemWindows(menuParams.isDismissOnClick());
        ((ViewGroup) view).setClipToPadding(menuParams.isEnabled());
        // Must run before setUpAdapter, which passes the two wrappers to the adapter.
        initViews(view);

        // Clearing FLAG_DIM_BEHIND keeps the screen behind the menu undarkened.
        getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        Context context = getDialog().getContext();
        SharedPreferences sharedPreferences = context.getSharedPreferences("settingfile", Context.MODE_PRIVATE);
        // A missing setting defaults to 1, so the dialog goes fullscreen unless the stored value
        // is something other than 1.
        int isFullscreen = sharedPreferences.getInt("isFullscreen", 1);

        if(isFullscreen == 1){
            getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        setUpAdapter();
        // The Handler binds to the calling UI thread, so menuToggle runs there after
        // getAnimationDelay milliseconds, once onCreateView has returned.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                menuAdapter.menuToggle();
            }
        }, menuParams.getAnimationDelay());

        if (menuParams.isBlurBackground()) view.findViewById(R.id.root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skips dismiss when the fragment is no longer added, such as a tap arriving after
                // close has already run.
                if (isAdded()) {
                    dismiss();
                }
            }
        });
        return view;
    }

    private void initViews(View view) {
        wrapperButtons = (LinearLayout) view.findViewById(R.id.wrapper_buttons);
        wrapperText = (LinearLayout) view.findViewById(R.id.wrapper_text);
    }

    private void setUpAdapter() {
        menuAdapter = new MenuAdapter(getActivity(), wrapperButtons, wrapperText, menuParams.getMenuObjects(), menuParams.getAnimationType());
        menuAdapter.setOnItemClickListener(this);
        menuAdapter.setOnItemLongClickListener(this);
        menuAdapter.setAnimationDuration(menuParams.getAnimationDuration());
    }

    private void close() {
        // Dismisses after the same delay that precedes the opening toggle, rather than
        // immediately.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, menuParams.getAnimationDelay());
    }

    public void setItemLongClickListener(OnMenuItemLongClickListener itemLongClickListener) {
        menuItemLongClickListener = itemLongClickListener;
    }

    public void setItemClickListener(OnMenuItemClickListener itemClickListener) {
        menuItemClickListener = itemClickListener;
    }

    @Override
    public void onClick(View clickedView) {
        if (null != menuItemClickListener) {
            // Position is the view's index among its parent's children, so the third item in the
            // wrapper gives 2; item views must be direct children of one ViewGroup.
            int position = ((ViewGroup) clickedView.getParent()).indexOfChild(clickedView);
            menuItemClickListener.onMenuItemClick(clickedView, position);
        }
        // Runs whether or not a listener is set, so every item click closes the menu.
        close();
    }

    @Override
    public void onLongClick(View clickedView) {
        if (null != menuItemLongClickListener) {
            int position = ((ViewGroup) clickedView.getParent()).indexOfChild(clickedView);
            menuItemLongClickListener.onMenuItemLongClick(clickedView, position);
        }
        // Long clicks close the menu too, after the same delay.
        close();
    }
}
