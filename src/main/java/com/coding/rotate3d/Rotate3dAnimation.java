/*
 * An Animation that interpolates an angle and applies it with a Camera about the chosen axis while
 * moving along Z by depthZ, then re-centres the matrix so the turn pivots on (centerX, centerY).
 * The listener receives every frame's interpolated time.
 */
package com.coding.rotate3d;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class Rotate3dAnimation extends Animation {   
	
	public interface AnimationProcessingListener{
		public void onAnimationProcessing(float interpolatedTime);
	}
	
	private Rotate3DView.RotatePivot pivot = Rotate3DView.RotatePivot.xPivot;
	private final float fromDegrees;   
    private final float toDegrees;   
    private final float centerX;   
    private final float centerY;   
    private final float depthZ;   
    /**
     * true moves the depth offset from 0 to depthZ over the animation, false from depthZ back to
     * 0.
     */
    private final boolean reverse;   
    private Camera camera; 
    private AnimationProcessingListener animationProcessingListener;

    public Rotate3dAnimation(Rotate3DView.RotatePivot pivot, float fromDegrees, float toDegrees,float centerX, float centerY, float depthZ, boolean reverse) {   
    	this.pivot = pivot; 
        this.fromDegrees = fromDegrees;   
        this.toDegrees = toDegrees;   
        this.centerX = centerX;   
        this.centerY = centerY;   
        this.depthZ = depthZ;   
        this.reverse = reverse;   
    }
    
    @Override  
    protected void applyTransformation(float interpolatedTime, Transformation t) {   
        // Linear between the endpoints: 270 to 360 at time 0.5 gives 315.
        float degrees = fromDegrees + (toDegrees - fromDegrees) * interpolatedTime;   
        final Matrix matrix = t.getMatrix();   
        // save and restore keep each frame's translate and rotate from piling up on the shared
        // Camera.
        camera.save();   
        if (reverse) {   
            camera.translate(0.0f, 0.0f, depthZ * interpolatedTime);   
        } else {   
            camera.translate(0.0f, 0.0f, depthZ * (1.0f - interpolatedTime));   
        }   
        switch(pivot){
        case xPivot:
        	camera.rotateX(degrees);
        	break;
        case yPivot:
        	camera.rotateY(degrees);
        	break;
        case zPivot:
        	camera.rotateZ(degrees);
        	break;
        }
        camera.getMatrix(matrix);   
        camera.restore();   
        // Moves the pivot to the origin before the camera transform and back after it, so the turn
        // is about the centre and not the top-left corner.
        matrix.preTranslate(-centerX, -centerY);   
        matrix.postTranslate(centerX, centerY);
        if(this.animationProcessingListener!=null){
        	this.animationProcessingListener.onAnimationProcessing(interpolatedTime);
        }
    }   
    
    @Override  
    public void initialize(int width, int height, int parentWidth, int parentHeight) {   
        super.initialize(width, height, parentWidth, parentHeight);   
        // The Camera exists only after initialize, which the animation framework calls before any
        // applyTransformation.
        camera = new Camera();
    }   

	public void setAnimationProcessingListener(AnimationProcessingListener animationProcessingListener) {
		this.animationProcessingListener = animationProcessingListener;
	}   
}
