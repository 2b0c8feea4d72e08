package com.quadabex.music.player.customview.residemenu;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Side menu behind the activity's content. Opening shrinks the content towards the far edge:
 * direction 0 shows the item list on the left, direction 1 the pager on the right.
 */
public class ResideMenu extends FrameLayout {

    /**
     * The right-hand page holder; callers give it its adapter.
     */
    public ViewPager viewPager;
    private ImageView imageViewBackground;
    private ScrollView scrollViewLeftMenu;
    private LinearLayout layoutLeftMenu;
    private View viewShadow;
    private View viewActivity;
    private List<View> ignoredViews = new ArrayList<>();
    private List<Integer> disabledSwipeDirections = new ArrayList<>();
    private float[] scaleValues = {0.5f, 0.5f};
    private boolean shadowVisible;
    private boolean opened;
    private int openDirection;
    private float downX, downY;
    private boolean swiping, ignoring, touchOnContent;
    private int touchSlop;

    public ResideMenu(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        imageViewBackground = new ImageView(context);
        imageViewBackground.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageViewBackground, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        scrollViewLeftMenu = new ScrollView(context);
        layoutLeftMenu = new LinearLayout(context);
        layoutLeftMenu.setOrientation(LinearLayout.VERTICAL);
        scrollViewLeftMenu.addView(layoutLeftMenu);
        scrollViewLeftMenu.setFillViewport(true);
        layoutLeftMenu.setGravity(Gravity.CENTER_VERTICAL);
        scrollViewLeftMenu.setVisibility(INVISIBLE);
        addView(scrollViewLeftMenu, new LayoutParams(0, LayoutParams.MATCH_PARENT, Gravity.LEFT));
        viewPager = new ViewPager(context);
        // A fragment pager adapter puts its pages into the container with this id.
        viewPager.setId(View.generateViewId());
        viewPager.setVisibility(INVISIBLE);
        addView(viewPager, new LayoutParams(0, LayoutParams.MATCH_PARENT, Gravity.RIGHT));
        viewShadow = new View(context);
        viewShadow.setBackgroundColor(0x66000000);
        viewShadow.setVisibility(INVISIBLE);
        addView(viewShadow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Moves the activity's content into this menu and puts the menu in its place in the window.
     */
    public void attachToActivity(Activity activity) {
        ViewGroup viewDecor = (ViewGroup) activity.getWindow().getDecorView();
        viewActivity = viewDecor.getChildAt(0);
        viewDecor.removeViewAt(0);
        addView(viewActivity, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        viewDecor.addView(this, 0, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setBackground(int imageResource) {
        imageViewBackground.setImageResource(imageResource);
    }

    public void setBackground(String imagePath) {
        imageViewBackground.setImageBitmap(BitmapFactory.decodeFile(imagePath));
    }

    /**
     * Items always go into the left list; the right side holds viewPager.
     */
    public void addMenuItem(ResideMenuItemTextView menuItem, int direction) {
        layoutLeftMenu.addView(menuItem);
    }

    /**
     * A gesture that starts on an ignored view is never taken as a menu swipe.
     */
    public void addIgnoredView(View view) {
        ignoredViews.add(view);
    }

    /**
     * The content's scale while the left (0) or the right (1) menu is open.
     */
    public void setScaleValues(float leftScale, float rightScale) {
        scaleValues = new float[]{leftScale, rightScale};
    }

    public void setSwipeDirectionDisable(int direction) {
        disabledSwipeDirections.add(direction);
    }

    /**
     * The shadow shows as a dark strip along the shrunken content's inner edge.
     */
    public void setShadowVisible(boolean isVisible) {
        shadowVisible = isVisible;
    }

    /**
     * The content shrinks to the direction's scale against the far edge; the menu takes the
     * width it frees.
     */
    public void openMenu(int direction) {
        float scale = scaleValues[direction];
        View menu = direction == 0 ? scrollViewLeftMenu : viewPager;
        (direction == 0 ? viewPager : scrollViewLeftMenu).setVisibility(INVISIBLE);
        menu.getLayoutParams().width = (int) (getWidth() * (1 - scale));
        menu.requestLayout();
        menu.setVisibility(VISIBLE);
        viewShadow.setVisibility(shadowVisible ? VISIBLE : INVISIBLE);
        for (View view : new View[]{viewShadow, viewActivity}) {
            view.setPivotX(direction == 0 ? getWidth() : 0);
            view.setPivotY(getHeight() / 2f);
            view.animate().scaleX(scale).scaleY(scale).setDuration(250);
        }
        viewShadow.animate().translationX((direction == 0 ? -16 : 16) * getResources().getDisplayMetrics().density);
        opened = true;
        openDirection = direction;
    }

    public void closeMenu() {
        viewShadow.animate().scaleX(1f).scaleY(1f).translationX(0).setDuration(250);
        viewActivity.animate().scaleX(1f).scaleY(1f).setDuration(250).withEndAction(new Runnable() {
            @Override
            public void run() {
                // Hidden once the content covers them again, so no touch can fall through to them.
                if (!opened) {
                    scrollViewLeftMenu.setVisibility(INVISIBLE);
                    viewPager.setVisibility(INVISIBLE);
                    viewShadow.setVisibility(INVISIBLE);
                }
            }
        });
        opened = false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float dx = ev.getX() - downX;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                swiping = false;
                ignoring = !opened && isInIgnoredView(ev);
                Rect content = new Rect();
                viewActivity.getHitRect(content);
                // While open, a touch on the shrunken content only closes the menu.
                touchOnContent = opened && content.contains((int) downX, (int) downY);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!swiping && !touchOnContent && !ignoring && Math.abs(dx) > touchSlop
                        && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                    int direction = dx > 0 ? 0 : 1;
                    swiping = opened ? direction != openDirection : !disabledSwipeDirections.contains(direction);
                    if (swiping) {
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (touchOnContent) {
                    closeMenu();
                } else if (swiping) {
                    if (opened) {
                        closeMenu();
                    } else {
                        openMenu(dx > 0 ? 0 : 1);
                    }
                }
                break;
        }
        return touchOnContent || swiping || super.dispatchTouchEvent(ev);
    }

    private boolean isInIgnoredView(MotionEvent ev) {
        Rect rect = new Rect();
        for (View view : ignoredViews) {
            if (view.getGlobalVisibleRect(rect) && rect.contains((int) ev.getX(), (int) ev.getY())) {
                return true;
            }
        }
        return false;
    }
    /**
     * One row of the menu: the icon with its title beside it.
     */
    public static class ResideMenuItem extends LinearLayout {

        private TextView title;

        public ResideMenuItem(Context context, int icon, String title) {
            super(context);
            setOrientation(HORIZONTAL);
            setGravity(Gravity.CENTER_VERTICAL);
            int padding = (int) (12 * getResources().getDisplayMetrics().density);
            setPadding(padding, padding, padding, padding);
            ImageView iconView = new ImageView(context);
            iconView.setImageResource(icon);
            addView(iconView);
            this.title = new TextView(context);
            this.title.setText(title);
            this.title.setTextColor(Color.WHITE);
            addView(this.title);
        }
    }
}
