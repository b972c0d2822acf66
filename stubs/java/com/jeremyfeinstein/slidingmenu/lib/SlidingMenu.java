/*
 * Stand-in for the sliding menu library (com.jeremyfeinstein.slidingmenu.lib), which no registry
 * serves. Only the members that the app calls are here, plus setContent/setMenu for
 * SlidingFragmentActivity.
 *
 * The menu (behind) view lies under the content (above) view. When the menu is open the content is
 * moved right so that only behindOffset pixels of it stay in view, and the menu view is VISIBLE;
 * when closed the content is back at 0 and the menu view is INVISIBLE (it stays attached). There is
 * no animation. While sliding is enabled, a drag to the right that starts within 48dp of the left
 * edge opens the menu in TOUCHMODE_MARGIN, and a tap on the strip of content left in view closes
 * an open menu. toggle() and showContent() work whatever the touch settings.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

public class SlidingMenu extends ViewGroup {
    /** The menu is on the left of the content (the only mode there is here). */
    public static final int LEFT = 0;
    /** Touch mode above: a drag from the left margin opens the menu. */
    public static final int TOUCHMODE_MARGIN = 0;
    /** Touch mode above: dragging never opens the menu. */
    public static final int TOUCHMODE_NONE = 2;

    private static final int MARGIN_DP = 48;

    private View mContent;
    private View mMenu;
    private int mMode = LEFT;
    private int mBehindOffset;
    private int mShadowWidth;
    private Drawable mShadowDrawable;
    private float mFadeDegree;
    private int mTouchModeAbove = TOUCHMODE_MARGIN;
    private boolean mSlidingEnabled = true;
    private boolean mMenuOpen;

    private final int mTouchSlop;
    private final int mMargin;
    /** The touch that started at the left margin (to open) or on the content strip (to close). */
    private boolean mTracking;
    private boolean mOpening;
    private float mDownX;
    private float mDownY;

    public SlidingMenu(Context context) {
        super(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mMargin = (int) (MARGIN_DP * context.getResources().getDisplayMetrics().density + 0.5f);
        setWillNotDraw(false);
    }

    /** The content (above) view; it fills this view. */
    public void setContent(View view) {
        if (mContent != null) {
            removeView(mContent);
        }
        mContent = view;
        addView(view);
        updateState();
    }

    /** The menu (behind) view; it lies under the content, as wide as this view less the offset. */
    public void setMenu(View view) {
        if (mMenu != null) {
            removeView(mMenu);
        }
        mMenu = view;
        addView(view, 0);
        updateState();
    }

    public void setMode(int mode) {
        mMode = mode;
    }

    public void setShadowWidthRes(int resId) {
        mShadowWidth = getResources().getDimensionPixelSize(resId);
        invalidate();
    }

    public void setShadowDrawable(int resId) {
        mShadowDrawable = getContext().getDrawable(resId);
        invalidate();
    }

    /** Pixels of the content that stay in view while the menu is open. */
    public void setBehindOffset(int offset) {
        mBehindOffset = offset;
        requestLayout();
        updateState();
    }

    /** Kept for the library's interface; without an animation there is no partial fade. */
    public void setFadeDegree(float degree) {
        mFadeDegree = degree;
    }

    public void setTouchModeAbove(int mode) {
        mTouchModeAbove = mode;
    }

    /** Turns dragging and tapping off or on; toggle() and showContent() still work. */
    public void setSlidingEnabled(boolean enabled) {
        mSlidingEnabled = enabled;
        mTracking = false;
    }

    public void toggle() {
        if (mMenuOpen) {
            showContent();
        } else {
            mMenuOpen = true;
            updateState();
        }
    }

    public void showContent() {
        showContent(true);
    }

    /** Closes the menu; there is no animation, so both forms close it at once. */
    public void showContent(boolean animate) {
        mMenuOpen = false;
        updateState();
    }

    private int openLeft() {
        return Math.max(0, getWidth() - mBehindOffset);
    }

    private void updateState() {
        if (mContent != null) {
            mContent.setTranslationX(mMenuOpen ? openLeft() : 0);
        }
        if (mMenu != null) {
            mMenu.setVisibility(mMenuOpen ? View.VISIBLE : View.INVISIBLE);
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(width, height);
        int h = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        if (mContent != null) {
            mContent.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), h);
        }
        if (mMenu != null) {
            int menuWidth = Math.max(0, width - mBehindOffset);
            mMenu.measure(MeasureSpec.makeMeasureSpec(menuWidth, MeasureSpec.EXACTLY), h);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        if (mMenu != null) {
            mMenu.layout(0, 0, Math.max(0, width - mBehindOffset), height);
        }
        if (mContent != null) {
            mContent.layout(0, 0, width, height);
        }
        updateState();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // The shadow falls on the menu along the content's left edge.
        if (mMenuOpen && mShadowDrawable != null && mShadowWidth > 0) {
            int left = openLeft();
            mShadowDrawable.setBounds(left - mShadowWidth, 0, left, getHeight());
            mShadowDrawable.draw(canvas);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return handleTouch(ev, true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return handleTouch(ev, false);
    }

    /**
     * Shared by both touch callbacks: on intercept it returns whether to take the gesture from
     * the children, otherwise whether to keep receiving it.
     */
    private boolean handleTouch(MotionEvent ev, boolean intercept) {
        if (!mSlidingEnabled) {
            mTracking = false;
            return false;
        }
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            mDownX = ev.getX();
            mDownY = ev.getY();
            if (mMenuOpen) {
                // A touch on the strip of content left in view closes the menu on release.
                mTracking = mDownX >= openLeft();
                mOpening = false;
                return mTracking;
            }
            mTracking = mTouchModeAbove == TOUCHMODE_MARGIN && mDownX <= mMargin;
            mOpening = true;
            // Children get the down; this view takes the gesture once it is a drag.
            return !intercept && mTracking;
        case MotionEvent.ACTION_MOVE:
            if (mTracking && mOpening) {
                float dx = ev.getX() - mDownX;
                float dy = Math.abs(ev.getY() - mDownY);
                if (dx > mTouchSlop && dx > dy) {
                    mTracking = false;
                    mMenuOpen = true;
                    updateState();
                    return true;
                }
            }
            return mTracking;
        case MotionEvent.ACTION_UP:
            boolean closing = mTracking && !mOpening;
            mTracking = false;
            if (closing) {
                showContent();
                return true;
            }
            return false;
        case MotionEvent.ACTION_CANCEL:
            mTracking = false;
            return false;
        default:
            return mTracking;
        }
    }
}
