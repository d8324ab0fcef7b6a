/*
 * A FrameLayout that flips between a front and a back child by turning the whole container in 3D
 * about the X, Y or Z axis. A programmatic flip runs in two halves: applyRotation turns from 0 to
 * ±90 degrees, its end listener posts SwapViews, and SwapViews swaps which child is visible and
 * turns from ±270 to ±360. RotateViewStateListener hears the start, the swap and the end. In touch
 * mode each child's RotateViewOnTouchListener maps drag distance to an angle and calls
 * applyRotation for short steps that never chain a swap, and the rotate* methods are ignored.
 */
package com.coding.rotate3d;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

public class Rotate3DView extends FrameLayout{

	/**
	 * Each constructor starts both sides as placeholder views that are not added to the layout, so
	 * getRotate3DView and setTouchMode have non-null views before setFrontView or setBackView
	 * replaces them.
	 */
	public Rotate3DView(Context context) {
		super(context);
		this.frontView = new View(context);
		this.backView = new View(context);
		this.frontView.setVisibility(View.VISIBLE);
		this.backView.setVisibility(View.VISIBLE);
	}

	public Rotate3DView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.frontView = new View(context);
		this.backView = new View(context);
		this.frontView.setVisibility(View.VISIBLE);
		this.backView.setVisibility(View.VISIBLE);
	}

	public Rotate3DView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.frontView = new View(context);
		this.backView = new View(context);
		this.frontView.setVisibility(View.VISIBLE);
		this.backView.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Selects the Camera axis; for touch turning only xPivot (vertical drag) and yPivot
	 * (horizontal drag) map finger motion to an angle.
	 */
	public enum RotatePivot{
		xPivot,yPivot,zPivot;
	}
	
	private View frontView;
	private View backView;
	/**
	 * Z offset for a programmatic flip: the first half moves from 0 to depthZ and the SwapViews
	 * half from depthZ back to 0, while touch steps always use 0.
	 */
	private float depthZ = 0.0f;
	private RotatePivot pivot = RotatePivot.xPivot;
	private RotateViewStateListener animationListener = null;
	private AnimProcessingListener animProcessingListener = null;
	/**
	 * Front patch animations join the first half in applyRotation and back ones join the second
	 * half in SwapViews; a null one is left out.
	 */
	private AnimationSet frontViewPatchAnimSet = null;
	private Animation frontViewPatchAnim = null;
	private AnimationSet backViewPatchAnimSet = null;
	private Animation backViewPatchAnim = null;
	/**
	 * Full flip time, split into two halves of duration/2: 600 gives two 300 ms halves, and the
	 * default 0 makes both instant.
	 */
	private long duration = 0L;
	/**
	 * Length of each small turn started per move event and of the settle turn on release.
	 */
	private long touchModeDuration = 0L;
	/**
	 * While true the rotate* methods do nothing, and applyRotation attaches no listeners, so no
	 * swap follows.
	 */
	private boolean onTouchMode = false;
	private RotateViewOnTouchListener frontViewTouchListener = null;
	private RotateViewOnTouchListener backViewTouchListener = null;
	
	/**
	 * Start fires at the first half or on touch down, swap when the second half starts, processing
	 * per move event, end when the second half ends or at touch release.
	 */
	public interface RotateViewStateListener{
		public void onRotateAnimStartState();
		public void onTouchAnimProcessingState();
		public void onRotateAnimEndState();
		public void onSwapViewState();
	}
	
	/**
	 * Turns the container about its centre; position only matters outside touch mode, where it
	 * tells SwapViews which side to hide once this half ends.
	 */
	private void applyRotation(int position, float start, float end , boolean isTouch) {
		// Find the center of the container
		final float centerX = getWidth() / 2.0f;
		final float centerY = getHeight() / 2.0f;
		AnimationSet patchAnims = new AnimationSet(true);
		// Create a new 3D rotation with the supplied parameter
		// The animation listener is used to trigger the next animation
		
		final Rotate3dAnimation rotation;
		// Touch steps have no depth and no listener, so each one only moves the angle and nothing
		// runs after it.
		if(this.onTouchMode){
			rotation = new Rotate3dAnimation(pivot , start, end, centerX, centerY, 0, true);
			rotation.setDuration(this.touchModeDuration);
		}else{
			rotation = new Rotate3dAnimation(pivot , start, end, centerX, centerY, depthZ, true);
			// PatchAnim mode makes the end of this half post SwapViews for the same position.
			rotation.setAnimationListener(new AnimationStateListener(position,PatchAnim));
			rotation.setAnimationProcessingListener(new AnimProcessing());
			rotation.setDuration(this.duration / 2);
			if(this.frontViewPatchAnim!=null)patchAnims.addAnimation(this.frontViewPatchAnim);
			if(this.frontViewPatchAnimSet!=null)patchAnims.addAnimation(this.frontViewPatchAnimSet);
		}
		// Keeps the container at the end angle after the set finishes; without it the container
		// would snap back to 0 between touch steps and before the swap.
		patchAnims.setFillAfter(true);
		rotation.setInterpolator(new AccelerateInterpolator());
		patchAnims.addAnimation(rotation);
		startAnimation(patchAnims);
	}
	
	public long getAnimationDuration(){
		return this.duration;
	}
	
	/**
	 * Returns front then back; until the setters run these are the constructor's placeholders.
	 */
	public View[] getRotate3DView(){
		return new View[]{frontView,backView};
	}
	
	public long getTouchModeDuration() {
		return touchModeDuration;
	}
	
	public void removeBackView(){
		removeView(this.backView);
	}
	
	public void removeFrontView(){
		removeView(this.frontView);
	}
	
	public void rotateBackViewToFrontView(){
		if(!this.onTouchMode){
			// Stops any running animation so the new flip starts from its own 0 angle.
			clearAnimation();
			// The first half runs 0 to -90; SwapViews then shows the front and turns -270 to -360.
			applyRotation(BackView, 0, -90, true); 
		}
	}
	
	public void rotateFrontViewToBackView(){
		if(!this.onTouchMode){
			clearAnimation();
			// Mirror of the above with positive angles: 0 to 90, then 270 to 360 once the back is
			// shown.
			applyRotation(FrontView, 0, 90, true); 
		}
	}
	
	public void setAnimProcessingListener(AnimProcessingListener animProcessingListener) {
		this.animProcessingListener = animProcessingListener;
	}
	
	public void setAnimationDuration(long duration){
		this.duration = duration;
	}
	
	/**
	 * Adds the view as a child and hides it with INVISIBLE, which keeps its layout space; a null
	 * argument only logs and returns.
	 */
	public void setBackView(View backView){
		if(backView == null){
			Log.e("Rotate3DView", "\u8bbe\u7f6e\u7ffb\u8f6c3D\u89c6\u56fe\u80cc\u9762\u89c6\u56feView\u4e3aNull");
			return;
		}
		this.backView = backView;
		addView(this.backView);
		this.backView.setVisibility(View.INVISIBLE);
	}
	
	public void setDepthZ(float depthZ) {
		this.depthZ = depthZ;
	}
	
	/**
	 * Adds the view as a visible child; with setBackView this gives a shown front and a hidden
	 * back. A null argument only logs.
	 */
	public void setFrontView(View frontView) {
		if(frontView == null){
			Log.e("Rotate3DView", "\u8bbe\u7f6e\u7ffb\u8f6c3D\u89c6\u56fe\u6b63\u9762\u89c6\u56feView\u4e3aNull");
			return;
		}
		this.frontView = frontView;
		addView(this.frontView);
		this.frontView.setVisibility(View.VISIBLE);
	}
	
	public void setPatchAnim(Animation frontViewPatchAnim,Animation backViewPatchAnim){
		this.frontViewPatchAnim = frontViewPatchAnim;
		this.backViewPatchAnim = backViewPatchAnim;
	}
	
	public void setPatchAnimSet(AnimationSet frontViewPatchAnimSet,AnimationSet backViewPatchAnimSet){
		this.frontViewPatchAnimSet = frontViewPatchAnimSet;
		this.backViewPatchAnimSet = backViewPatchAnimSet;
	}
	
	public void setPivot(RotatePivot pivot) {
		this.pivot = pivot;
	}
	
	public void setRotateViewStateListener(RotateViewStateListener rotateListener){
		this.animationListener = rotateListener;
	}
	
	/**
	 * Turning off drops both listeners, so the next enable builds new ones from the current pivot
	 * and views; turning on while they exist reuses them as they are.
	 */
	public void setTouchMode(boolean touchMode) {
		if(!touchMode){
			this.onTouchMode = false;
			this.frontView.setOnTouchListener(null);
			this.backView.setOnTouchListener(null);
			this.frontViewTouchListener = null;
			this.backViewTouchListener = null;
		}else{
			if(this.frontViewTouchListener == null){
				this.frontViewTouchListener = new RotateViewOnTouchListener(this.pivot,this.frontView,this.backView);
				this.backViewTouchListener = new RotateViewOnTouchListener(this.pivot,this.backView,this.frontView);
			}
			this.onTouchMode = true;
			this.frontView.setOnTouchListener(this.frontViewTouchListener);
			this.backView.setOnTouchListener(this.backViewTouchListener);
			// Keeps animation drawing caches between the many short touch animations.
			setPersistentDrawingCache(FrameLayout.PERSISTENT_ANIMATION_CACHE);
		}
	}
	
	public void setTouchModeDuration(long touchModeDuration) {
		this.touchModeDuration = touchModeDuration;
	}

	/**
	 * Second half of a programmatic flip: ±270 is edge-on like the first half's ±90, so the swap
	 * is hidden, and ±360 ends at the resting pose.
	 */
	private final class SwapViews implements Runnable {
		private final int position;

		public SwapViews(int position) {
			this.position = position;
		}

		public void run() {
			final float centerX = getWidth() / 2.0f;
			final float centerY = getHeight() / 2.0f;
			Rotate3dAnimation rotation = null;
			switch(position){
			case FrontView:
				Rotate3DView.this.frontView.setVisibility(View.GONE);
				Rotate3DView.this.backView.setVisibility(View.VISIBLE);
				Rotate3DView.this.backView.requestFocus();
				rotation =  new Rotate3dAnimation(pivot, 270, 360 , centerX, centerY, depthZ, false);
				break;
			case BackView:
				Rotate3DView.this.frontView.setVisibility(View.VISIBLE);
				Rotate3DView.this.backView.setVisibility(View.GONE);
				Rotate3DView.this.frontView.requestFocus();
				rotation = new Rotate3dAnimation(pivot, -270 , -360, centerX, centerY, depthZ, false);
				break;
			default:
				break;
			}
			rotation.setDuration(duration / 2);
			rotation.setFillAfter(true);
			rotation.setInterpolator(new DecelerateInterpolator());
			// SwapAnim mode reports onSwapViewState at start and onRotateAnimEndState at end, and
			// posts nothing further.
			rotation.setAnimationListener(new AnimationStateListener(SwapAnim));
			rotation.setAnimationProcessingListener(new AnimProcessing());
			// false lets the rotation keep its DecelerateInterpolator rather than sharing one with
			// the back patch animations.
			AnimationSet animSet = new AnimationSet(false);
			animSet.addAnimation(rotation);
			if(backViewPatchAnimSet!=null)animSet.addAnimation(backViewPatchAnimSet);
			if(backViewPatchAnim!=null)animSet.addAnimation(backViewPatchAnim);
			startAnimation(animSet);
		}
	}
	
	/**
	 * mode gives the role: PatchAnim for the first half and SwapAnim for the second. PatchAnim and
	 * BackView share the value 1, but mode and position are only compared in their own switches.
	 */
	private final class AnimationStateListener implements Animation.AnimationListener {
		private int position = 0;
		private int mode = 0;

		private AnimationStateListener(int mode) {
			this.mode = mode;
		}
		
		private AnimationStateListener(int position ,int mode){
			this.position = position;
			this.mode = mode;
		}
		
		public void onAnimationEnd(Animation animation) {
			switch(this.mode){
			case PatchAnim:
				// Swap the views and run the second half of the rotation
				post(new SwapViews(this.position));
				break;
			case SwapAnim:
				if(Rotate3DView.this.animationListener!=null){
					Rotate3DView.this.animationListener.onRotateAnimEndState();
				}
				break;
			}
		}

		public void onAnimationRepeat(Animation animation) {
		}

		public void onAnimationStart(Animation animation) {
			switch(this.mode){
			case SwapAnim:
				if(Rotate3DView.this.animationListener!=null){
					Rotate3DView.this.animationListener.onSwapViewState();
				}
				break;
			case PatchAnim:
				if(animationListener!=null){
					animationListener.onRotateAnimStartState();
				}
				break;
			}
		}
	}
	
	/**
	 * One instance per side: preView owns it and nextView is the other side. It consumes every
	 * event, turns drag distance into an accumulated angle and, on release, finishes or undoes the
	 * flip.
	 */
	class RotateViewOnTouchListener implements OnTouchListener{
		RotatePivot rotatePivot;
		View preView;
		View nextView;
		float preX = 0.0f;
		float preY = 0.0f;
		float preAngle = 0.0f;
		float nextAngle = 0.0f;
		float deltaX = 0.0f;
		float deltaY = 0.0f;
		float deltaAngle = 0.0f;
		
		public RotateViewOnTouchListener(RotatePivot rotatePivot, View preView,View nextView) {
			this.rotatePivot = rotatePivot;
			this.preView = preView;
			this.nextView = nextView;
		}

		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
	        case MotionEvent.ACTION_DOWN:
	        	// Only the coordinate along the drag axis is recorded; zPivot records none, so
	        	// deltaAngle stays 0 and dragging does not turn.
	        	if(this.rotatePivot == RotatePivot.xPivot){
	        		preY = event.getY();
	        	}else if(this.rotatePivot == RotatePivot.yPivot){
	        		preX = event.getX();
	        	}
	        	if(Rotate3DView.this.animationListener!=null){
					Rotate3DView.this.animationListener.onRotateAnimStartState();
				}
	        	break;
	        case MotionEvent.ACTION_MOVE:
	        	if(this.rotatePivot == RotatePivot.xPivot){
	        		deltaY = preY - event.getY();
	        		// A drag across the full view height is 180 degrees: on a 400 px view, moving
	        		// the finger up 100 px gives +45.
	        		deltaAngle = (deltaY/v.getHeight()) * 180;
	        	}else if(this.rotatePivot == RotatePivot.yPivot){
	        		deltaX = event.getX() - preX;
	        		deltaAngle = (deltaX/v.getWidth()) * 180;
	        	}
	        	nextAngle = preAngle + deltaAngle;
	        	// Past ±90 the other side is shown and the drawn angle shifts by 180 so it faces
	        	// the viewer; for example, 80 to 100 is drawn as 260 to 280.
	        	if(Math.abs(nextAngle) <= 90){
	        		preView.setVisibility(View.VISIBLE);
	        		nextView.setVisibility(View.INVISIBLE);
					applyRotation(FrontView, preAngle, nextAngle, true);
				}else{
					preView.setVisibility(View.INVISIBLE);
	        		nextView.setVisibility(View.VISIBLE);
					if(preAngle <= 0){
						applyRotation(FrontView, preAngle-180, nextAngle-180, false);
					}else{
						applyRotation(FrontView, preAngle+180, nextAngle+180, false);
					}
				}
	        	if(this.rotatePivot == RotatePivot.xPivot){
	        		preY = event.getY();
	        	}else if(this.rotatePivot == RotatePivot.yPivot){
	        		preX = event.getX();
	        	}
	        	// The angle builds up across move events until ACTION_UP resets it.
	        	preAngle = nextAngle;
	        	if(Rotate3DView.this.animationListener!=null){
					Rotate3DView.this.animationListener.onTouchAnimProcessingState();
				}
	        	break;
	        case MotionEvent.ACTION_CANCEL:
	        case MotionEvent.ACTION_UP:
	        	// On release or cancel the turn is finished to ±360 when past 90 degrees, otherwise it
	        	// springs back to 0. The end callback fires at release, not when this settle
	        	// animation ends.
	        	if(Math.abs(preAngle) >= 90){
	        		// For example, a release at 100 turns from 280 to 360, and one at -120 from
	        		// -300 to -360; the other side is then visible, and its own listener starts
	        		// the next drag from 0.
	        		if(preAngle <= 0){
	        			applyRotation(BackView, preAngle-180, -360, false);
					}else{
						applyRotation(BackView, preAngle+180, 360, false);
					}
				}else{
					// For example, a release at 40 turns back from 40 to 0 with the owning side
					// still shown.
					applyRotation(FrontView, preAngle, 0, false);
				}
	        	if(Rotate3DView.this.animationListener!=null){
					Rotate3DView.this.animationListener.onRotateAnimEndState();
				}
	        	preX = 0.0f;
	        	preAngle = 0.0f;
	        	nextAngle = 0.0f;
	        	deltaX = 0.0f;
	        	deltaAngle = 0.0f;
	            break;
	        }
	        return true;
		}
	}
	
	/**
	 * Forwards each frame's interpolated time from either half of a programmatic flip to the
	 * public AnimProcessingListener, if one is set.
	 */
	private final class AnimProcessing implements Rotate3dAnimation.AnimationProcessingListener{

		public void onAnimationProcessing(float interpolatedTime) {
			if(animProcessingListener != null){
				animProcessingListener.onAnimProcessing(interpolatedTime);
			}
		}
	}
	
	public interface AnimProcessingListener{
		public void onAnimProcessing(float interpolatedTime);
	}
	
	/**
	 * FrontView and BackView are position codes for applyRotation and SwapViews; PatchAnim and
	 * SwapAnim are AnimationStateListener modes.
	 */
	private static final int FrontView = 0;
	private static final int BackView = 1;
	private static final int SwapAnim = 2;
	private static final int PatchAnim = 1;
}
