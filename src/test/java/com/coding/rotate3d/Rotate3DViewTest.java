/*
 * Checks Rotate3DView's finger-driven turning on the main screen, and its button-driven flip when
 * the view is built in code. A drag presses at the face's left edge, moves along one horizontal
 * line and releases. The main looper is then idled so any settling runs before the faces'
 * visibility is checked.
 */
package com.coding.rotate3d;

import static com.evnolin.equalizer.MainActivityTest.*;
import static org.junit.Assert.*;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import com.evnolin.equalizer.MainActivity;
import com.zenrenia.equalizer.R;

/** The main screen's Rotate3DView in touch mode, dragged on the front face. */
@RunWith(RobolectricTestRunner.class)
public class Rotate3DViewTest {

	@Test
	public void dragPastNinetyDegreesTurnsShorterDragSpringsBack() {
		MainActivity activity = start();
		Rotate3DView rotate3dView = (Rotate3DView) activity.findViewById(R.id.rotate3dView);
		rotate3dView.setTouchMode(true);
		View front = rotate3dView.getRotate3DView()[0];
		// On the visualizer, which leaves touches to the face; a full width is 180 degrees.
		float y = activity.findViewById(R.id.visualizerView).getTop() + 10;

		// 0.3 of the width is 54 degrees, short of 90, so on release the view springs back to the
		// front.
		drag(front, 0.3f, y);
		assertFaces(activity, View.VISIBLE, View.INVISIBLE);
		// 0.6 of the width is 108 degrees, past 90, so the view turns over to the back face.
		drag(front, 0.6f, y);
		assertFaces(activity, View.INVISIBLE, View.VISIBLE);

		// A held drag step keeps its angle on screen after it has been drawn to its end.
		View back = rotate3dView.getRotate3DView()[1];
		touch(back, MotionEvent.ACTION_DOWN, 0, y);
		// No ACTION_UP follows, so the drag is still held when the looper idles.
		touch(back, MotionEvent.ACTION_MOVE, back.getWidth() * 0.3f, y);
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		assertNotNull(rotate3dView.getAnimation());
	}

	@Test
	public void viewBuiltInCodeWithoutPivotTakesTouchModeAndFlips() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The null attributes leave the view with no pivot set from XML.
		Rotate3DView rotate3dView = new Rotate3DView(activity, null, 0);
		activity.setContentView(rotate3dView);
		rotate3dView.setTouchMode(true);
		rotate3dView.setTouchMode(false);
		rotate3dView.rotateFrontViewToBackView();
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		assertEquals(View.VISIBLE, rotate3dView.getRotate3DView()[1].getVisibility());
		// After a button flip the hidden face is GONE, not INVISIBLE as after a drag.
		assertEquals(View.GONE, rotate3dView.getRotate3DView()[0].getVisibility());
	}

	static void drag(View face, float widths, float y) {
		// The drag starts at x 0, so the move distance is widths times the face width.
		swipe(face, 0, y, face.getWidth() * widths, y);
		ShadowLooper.idleMainLooper();
	}
}
