/*
 * Draws a round knob whose progress arc and indicator turn from startAngle through at most
 * maxSweepAngle degrees, and turns finger drags inside the knob into a sweep angle. onMeasure
 * fixes the centre, the radius and the square bounds that every draw method uses once onDraw moves
 * the origin to the centre. Drags go through caculateSweepAngle, which converts the touch point to
 * an angle, clamps it, drops jumps over 60 degrees and reports sweepAngle / maxSweepAngle to the
 * listener. setProgress sets the angle directly without notifying.
 */
package com.evnolin.equalizer.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class VolumnBar extends View {
	
	private boolean enable = true;

	private int inset = 0;

	/**
	 * Gap between the outer ring and the button; touches count only inside radius - spacing.
	 */
	private int spacing = 15;
	
	private int radius = 0;

	private float translateOffsetX = 0;

	private float translateOffsetY = 0;
	
	private Drawable drawableInvalidateProgress = null;
	
	private Drawable drawableProgress = null;
	
	private Path path = new Path();
	
	/**
	 * Angles are in degrees clockwise from the positive x axis, as Canvas uses with y pointing
	 * down; 130 puts the start at the lower left, and with a 280 sweep the bottom 80 degrees stay
	 * unused.
	 */
	private int startAngle = 130;
	
	private int sweepAngle = 280;

	private int lastSweepAngle = sweepAngle;
	
	private int maxSweepAngle = sweepAngle;
	
	private int startValue = 0;

	private int endValue = 20;
	
	private Drawable button = null;
	
	private Drawable buttonPressed = null;
	
	private Rect buttonBounds = new Rect();
	
	private Drawable indicator = null;
	
	private Drawable invalidateIndicator = null;
	
	private boolean isInTouchMode = false;
	
	private Rect bounds = new Rect();
	
	private RectF rectF = new RectF();
	
	private OnVolumnBarRotatedListener onRotatedListener = null;

	public VolumnBar(Context context) {

		this(context, null);
	}

	public VolumnBar(Context context, AttributeSet attrs) {

		super(context, attrs);

		if (Integer.parseInt(Build.VERSION.SDK) > Build.VERSION_CODES.HONEYCOMB_MR2) {

			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		
		setFocusable(true);
		
		setFocusableInTouchMode(true);
	}

	/**
	 * Returns the angle in degrees, 0 to 90, between the horizontal through the centre and the
	 * line to the point, whatever quadrant the point lies in.
	 */
	private float caculateAngleByPoint(float pointX, float pointY) {

		return (float) Math.toDegrees(Math.asin(Math.abs(pointY
				- translateOffsetY)
				/ caculateDis(pointX, pointY)));
	}

	private float caculateDis(float pointX, float pointY) {

		return (float) Math.sqrt(Math.pow(pointX - translateOffsetX, 2)
				+ Math.pow(pointY - translateOffsetY, 2));
	}

	/**
	 * Converts the touch to a clockwise angle from the +x axis, choosing the quadrant by comparing
	 * the point with the centre, then subtracts startAngle. With startAngle 130, a touch straight
	 * above the centre gives 180 + 90 - 130 = 140, half of 280; straight left gives 50; straight
	 * below gives -40, which is clamped to 0.
	 */
	private void caculateSweepAngle(float pointX, float pointY) {
		
		float dis = caculateDis(pointX, pointY);

		if (dis < this.radius - spacing) {

			isInTouchMode = true;

			float a;
			
			if (pointY >= this.translateOffsetY) {

				if (pointX <= this.translateOffsetX) {

					a = 180 - startAngle - caculateAngleByPoint(pointX, pointY);

					
				} else {

					// The lower right lies past the far end of the sweep, so 360 is added: with
					// startAngle 130 this range runs from 230 to 320 and is clamped to
					// maxSweepAngle.
					a = 360 - startAngle + caculateAngleByPoint(pointX, pointY);

					
				}
			} else {

				if (pointX <= this.translateOffsetX) {

					a = 180 - startAngle + caculateAngleByPoint(pointX, pointY);

					
				} else {

					a = 360 - startAngle - caculateAngleByPoint(pointX, pointY);

				}
			}
			
			lastSweepAngle = sweepAngle;
			
			sweepAngle = (int) (a + 0.5f);

			if(sweepAngle > maxSweepAngle) {
				
				sweepAngle = maxSweepAngle;
			}
			
			if(sweepAngle < 0) {
				
				sweepAngle = 0;
			}
			
			// A step larger than 60 degrees is dropped, so a drag across the unused gap cannot
			// flip the value from one end to the other, for example from 5 to 275.
			if(Math.abs(sweepAngle - lastSweepAngle) > 60) {
				
				sweepAngle = lastSweepAngle;
			}
			
			// The listener is called on every move inside the knob, even when the angle is
			// unchanged, with a value from 0 to 1.
			if(onRotatedListener != null) {
				
				 onRotatedListener.onVolumnUpdate((float)sweepAngle/maxSweepAngle);
			}
			
			invalidate();
		}
	}
	
	private void drawButton(Canvas canvas) {
		
		if(button != null && !buttonBounds.isEmpty()) {
			
			canvas.save();
			
			button.setBounds(buttonBounds);
			
			button.draw(canvas);
			
			canvas.restore();
		}
	}
	
	private void drawIndicator(Canvas canvas) {
		
		if(indicator != null && !buttonBounds.isEmpty()) {
			
			canvas.save();
			
			indicator.setBounds(buttonBounds);
			
			// The rotation is about the knob centre, which is the origin after onDraw's translate,
			// so the drawable appears unrotated at progress 0.
			canvas.rotate(sweepAngle);
			
			indicator.draw(canvas);
			
			canvas.restore();
		}
	}
	
	private void drawInvalidateIndicator(Canvas canvas) {
		
		if(invalidateIndicator != null && !buttonBounds.isEmpty()) {
			
			canvas.save();
			
			invalidateIndicator.setBounds(buttonBounds);
			
			canvas.rotate(sweepAngle);
			
			invalidateIndicator.draw(canvas);
			
			canvas.restore();
		}
	}
	
	private void drawInvalidateProgress(Canvas canvas) {
	
		if(drawableInvalidateProgress != null && !bounds.isEmpty()) {
			
			canvas.save();
			
			drawableInvalidateProgress.setBounds(bounds);
			
			drawableInvalidateProgress.draw(canvas);
			
			canvas.restore();
		}
	}
	
	private void drawPressedButton(Canvas canvas) {
		
		if(buttonPressed != null && !buttonBounds.isEmpty()) {
			
			canvas.save();
			
			buttonPressed.setBounds(buttonBounds);
			
			buttonPressed.draw(canvas);
			
			canvas.restore();
		}
	}
	
	/**
	 * The clip is the arc from startAngle over sweepAngle plus a triangle from the centre to the
	 * arc's two ends, so the progress drawable shows only inside the swept area.
	 */
	private void drawProgress(Canvas canvas) {
		
		if(drawableProgress != null && !bounds.isEmpty()) {

			drawableProgress.setBounds(bounds);
			
			canvas.save();
			
			path.reset();
			
			path.addArc(rectF, startAngle, sweepAngle);
			
			path.moveTo(0, 0);
			
			PointF pointF1 = getPointByAngle(startAngle);
			PointF pointF2 = getPointByAngle(startAngle + sweepAngle);
			
			path.lineTo(pointF1.x, pointF1.y);
			
			path.lineTo(pointF2.x, pointF2.y);
			
			path.close();
			
			canvas.clipPath(path);
			
			drawableProgress.setBounds(bounds);
			
			drawableProgress.draw(canvas);
			
			canvas.restore();
		}
	}

	/**
	 * Gives the point at radius along the given angle, relative to the centre; because y grows
	 * downward, increasing angles run clockwise, as in addArc.
	 */
	private PointF getPointByAngle(double degree) {

		double a = Math.toRadians(degree);

		double x = radius * Math.cos(a);

		double y = radius * Math.sin(a);

		return new PointF((float) x, (float) y);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		
		super.onDraw(canvas);

		canvas.translate(translateOffsetX, translateOffsetY);
		
		drawInvalidateProgress(canvas);
		
		// The inactive track is always drawn, and the active progress goes on top only while
		// enabled; with no invalidateIndicator set, a disabled knob shows no indicator.
		if(enable) {
		
			drawProgress(canvas);
		}
		
		if(isInTouchMode && enable) {
			
			drawPressedButton(canvas);
		} else {
			
			drawButton(canvas);
		}
		
		if(!enable) {
			
			drawInvalidateIndicator(canvas);
		} else {
			
			drawIndicator(canvas);
		}
	}
	
	/**
	 * With inset 0 and spacing 15, a 300 by 400 view gives radius 150, centre (150, 200) and
	 * button bounds from -135 to 135.
	 */
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		
		int h = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);

		int w = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);

		int min = Math.min(w, h);

		setMeasuredDimension(w, h);
		
		radius = min / 2 - inset;
		
		translateOffsetX = w / 2;
		translateOffsetY = h /2;
		
		bounds.set(-radius, -radius, radius, radius);
		
		rectF.set(bounds);
		
		buttonBounds.set(-radius + spacing, -radius + spacing,
				radius - spacing, radius - spacing);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		if(enable) {
			// ACTION_DOWN is not handled, so the pressed button appears only on the first move
			// inside the knob.
			switch(event.getAction()) {
			
				case MotionEvent.ACTION_MOVE :
					
					caculateSweepAngle(event.getX(), event.getY());
					break;
					
				case MotionEvent.ACTION_CANCEL :
					
					isInTouchMode = false;
					break;
					
				case MotionEvent.ACTION_UP :
					
					isInTouchMode = false;
					break;
			}
			
			invalidate();
		}
		
		return true;
	}
	
	public void setEnable(boolean enable) {
		
		this.enable = enable;
		
		invalidate();
	}

	public void setIndicatorDrawable(Drawable indicatorDrawable) {
	
		indicator = indicatorDrawable;
		
		invalidate();
	}
	
	public void setIndicatorRes(int resID) {
		
		indicator = getResources().getDrawable(resID);
		
		invalidate();
	}
	
	public void setInvalidateIndicatorDrawable(Drawable invalidateIndicatorDrawable) {
		
		invalidateIndicator = invalidateIndicatorDrawable;
		
		invalidate();
	}
	
	public void setInvalidateIndicatorRes(int resID) {
		
		invalidateIndicator = getResources().getDrawable(resID);
		
		invalidate();
	}
	
	public void setInvalidateProgressDrawable(Drawable invalidateProgressDrawable) {
		
		drawableInvalidateProgress = invalidateProgressDrawable;
		
		invalidate();
	}
	
	public void setInvalidateProgressRes(int resID) {
		
		drawableInvalidateProgress = getResources().getDrawable(resID);
		
		invalidate();
	}
	
	public void setMaxSweepAngle(int maxAngle) {
		
		// Zero or a negative value means a full circle. A current sweepAngle above the new limit
		// stays until the next drag or setProgress.
		maxSweepAngle = maxAngle > 0 ? maxAngle : 360;
		
		invalidate();
	}
	
	public void setNormalButtonDrawable(Drawable nomralButtonDrawable) {
		
		button = nomralButtonDrawable;
		
		invalidate();
	}
	
	public void setNormalButtonRes(int resID) {
		
		button = getResources().getDrawable(resID);
		
		invalidate();
	}
	
	public void setOnVolumnBarRotatedListener(OnVolumnBarRotatedListener onVolumnBarRotatedListener) {
		
		onRotatedListener = onVolumnBarRotatedListener;
	}
	
	public void setPressedButtonDrawable(Drawable pressedButtonDrawable) {
		
		buttonPressed = pressedButtonDrawable;
		
		invalidate();
	}
	
	public void setPressedButtonRes(int resID) {
		
		buttonPressed = getResources().getDrawable(resID);
		
		invalidate();
	}
	
	public void setProgress(float progress) {
		
		if(progress > 1) {
			
			progress = 1;
		}
		
		if(progress < 0) {
			
			progress = 0;
		}
		
		// The angle is rounded to whole degrees: 0.5 with the default 280 gives 140.
		sweepAngle = (int) (maxSweepAngle * progress + 0.5d);
		
		invalidate();
	}
	
	public void setStartAngle(int angle) {
		
		startAngle = angle;
		
		invalidate();
	}
	
	public void setValidateProgressDrawable(Drawable validateProgressDrawable) {
		
		drawableProgress = validateProgressDrawable;
		
		invalidate();
	}
	
	public void setValidateProgressRes(int resID) {
		
		drawableProgress = getResources().getDrawable(resID);
		
		invalidate();
	}
	
	public static interface OnVolumnBarRotatedListener {
		
		public void onVolumnUpdate(float volumn);
	}
}
