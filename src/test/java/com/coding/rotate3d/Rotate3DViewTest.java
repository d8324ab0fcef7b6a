package com.coding.rotate3d;

import static com.evnolin.equalizer.MainActivityTest.*;
import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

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
		View back = rotate3dView.getRotate3DView()[1];
		// On the visualizer, which leaves touches to the face; a full width is 180 degrees.
		float y = activity.findViewById(R.id.visualizerView).getTop() + 10;
		float w = front.getWidth();

		touch(front, MotionEvent.ACTION_DOWN, 0, y);
		touch(front, MotionEvent.ACTION_MOVE, w * 0.3f, y);
		touch(front, MotionEvent.ACTION_UP, w * 0.3f, y);
		ShadowLooper.idleMainLooper();
		assertEquals(View.VISIBLE, front.getVisibility());
		assertEquals(View.INVISIBLE, back.getVisibility());

		touch(front, MotionEvent.ACTION_DOWN, 0, y);
		touch(front, MotionEvent.ACTION_MOVE, w * 0.6f, y);
		touch(front, MotionEvent.ACTION_UP, w * 0.6f, y);
		ShadowLooper.idleMainLooper();
		assertEquals(View.INVISIBLE, front.getVisibility());
		assertEquals(View.VISIBLE, back.getVisibility());
	}
}
