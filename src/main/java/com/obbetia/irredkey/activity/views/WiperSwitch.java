/*
 * Draws a pill-shaped on/off switch and toggles it on a completed tap. onTouchEvent tracks down
 * and up, and only an up that follows a down in the same gesture calls performClick. performClick
 * flips nowChoose, redraws and notifies the listener, while setChecked changes the state and
 * redraws without a callback. onDraw picks the colours and the knob position from nowChoose alone.
 */
package com.obbetia.irredkey.activity.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 开关控件：打开时绿色底、滑块在右，关闭时灰色底、滑块在左。点一下切换状态并通知 OnChangedListener；
 * setChecked 只改状态，不通知。
 */
public class WiperSwitch extends View {
	/* 打开、关闭时的底色和滑块颜色 */
	public static final int COLOR_ON = 0xFF4CAF50;
	public static final int COLOR_OFF = 0xFFBDBDBD;
	public static final int COLOR_KNOB = 0xFFFFFFFF;

	private boolean nowChoose = false;
	/**
	 * Set on ACTION_DOWN and cleared on up or cancel, so a cancelled gesture never toggles the
	 * switch.
	 */
	private boolean isTouchDown = false;
	private OnChangedListener listener;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();

	public WiperSwitch(Context context) {
		super(context);
		init();
	}

	public WiperSwitch(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setClickable(true);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		// The default size is 52 by 30 dp, and resolveSize lets an exact or smaller parent limit
		// win; at density 2 this asks for 104 by 60 pixels.
		int width = resolveSize((int) (52 * density), widthMeasureSpec);
		int height = resolveSize((int) (30 * density), heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float w = getWidth();
		float h = getHeight();
		// Nothing is drawn before layout has given the view a size.
		if (w <= 0 || h <= 0) {
			return;
		}
		float radius = h / 2f;
		// 底色
		paint.setColor(nowChoose ? COLOR_ON : COLOR_OFF);
		rect.set(0, 0, w, h);
		canvas.drawRoundRect(rect, radius, radius, paint);
		// 滑块
		float margin = h / 10f;
		// The knob is inset by a tenth of the height: at h=60 the radius is 30, the margin 6 and
		// the knob radius 24, with the knob centred 30px from the left or right end.
		float knobRadius = radius - margin;
		float cx = nowChoose ? w - radius : radius;
		paint.setColor(COLOR_KNOB);
		canvas.drawCircle(cx, radius, knobRadius, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A disabled switch does not consume touches, so they pass to the parent.
		if (!isEnabled()) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			isTouchDown = true;
			setPressed(true);
			break;
		case MotionEvent.ACTION_UP:
			setPressed(false);
			if (isTouchDown) {
				isTouchDown = false;
				performClick();
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			isTouchDown = false;
			setPressed(false);
			break;
		default:
			break;
		}
		// Returning true for every action keeps the gesture coming here, including the up that
		// completes a tap.
		return true;
	}

	/**
	 * 点击：切换状态并通知
	 */
	@Override
	public boolean performClick() {
		// super.performClick runs any plain click listener and the accessibility handling before
		// the flip, so such a listener sees the old state.
		super.performClick();
		nowChoose = !nowChoose;
		invalidate();
		if (listener != null) {
			listener.OnChanged(this, nowChoose);
		}
		return true;
	}

	/**
	 * 设置开关状态，不通知监听者
	 */
	public void setChecked(boolean checked) {
		// Setting the current value again skips the redraw.
		if (nowChoose != checked) {
			nowChoose = checked;
			invalidate();
		}
	}

	public boolean isChecked() {
		return nowChoose;
	}

	public void setOnChangedListener(OnChangedListener listener) {
		this.listener = listener;
	}

	/**
	 * 开关状态改变的回调
	 */
	public interface OnChangedListener {
		void OnChanged(WiperSwitch wiperSwitch, boolean checkState);
	}
}
