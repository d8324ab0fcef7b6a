/*
 * Tests VolumnBar on its own, laid out at 200 by 200 with a 130-degree start and a 280-degree
 * sweep. Each test sets the progress, sends ACTION_MOVE events at chosen screen angles and radii,
 * and compares the exact list of values given to the listener, which are fractions of the sweep.
 */
package com.evnolin.equalizer.widget;

import static com.evnolin.equalizer.MainActivityTest.touch;
import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.view.MotionEvent;
import android.view.View;

/** The knob's angle rules: the clamp to 0..max, the 60-degree jump guard and the ring. */
@RunWith(RobolectricTestRunner.class)
public class VolumnBarTest {

	private VolumnBar knob;

	/**
	 * Every reported value in order; comparing the whole list catches both extra and missing
	 * reports.
	 */
	private final List<Float> reported = new ArrayList<Float>();

	@Before
	public void setUp() {
		knob = new VolumnBar(RuntimeEnvironment.getApplication());
		knob.setStartAngle(130);
		knob.setMaxSweepAngle(280);
		// An exact 200 by 200 measure and layout put the centre at 100,100, which moveTo's
		// coordinates assume.
		knob.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
		knob.layout(0, 0, 200, 200);
		knob.setOnVolumnBarRotatedListener(new VolumnBar.OnVolumnBarRotatedListener() {
			public void onVolumnUpdate(float volumn) {
				reported.add(volumn);
			}
		});
	}

	/** Moves to the point at that screen angle (clockwise from three o'clock) and distance. */
	private void moveTo(double degrees, double distance) {
		double a = Math.toRadians(degrees);
		// No ACTION_DOWN is sent; the tests show that moves alone are acted on.
		touch(knob, MotionEvent.ACTION_MOVE, (float) (100 + distance * Math.cos(a)), (float) (100 + distance * Math.sin(a)));
	}

	@Test
	public void sweepIsClampedToBothEndsAcrossTheGap() {
		// Progress 1 puts the knob at the end of its sweep, 280 degrees from the start.
		knob.setProgress(1);
		moveTo(80, 50);// 310 degrees from the start
		knob.setProgress(0);
		moveTo(100, 50);// 30 degrees before the start
		assertEquals(List.of(1f, 0f), reported);
	}

	@Test
	public void jumpOverSixtyDegreesKeepsTheKnobWhereItWas() {
		knob.setProgress(0);
		moveTo(270, 50);// 140 degrees away
		moveTo(180, 50);// 50 degrees away
		// The first move, beyond the guard, reports the unchanged 0; the second reports 50 of 280
		// degrees.
		assertEquals(List.of(0f, 50f / 280), reported);
	}

	@Test
	public void touchOnTheRingIsIgnored() {
		knob.setProgress(0);
		moveTo(180, 90);// the button ends at radius 100 - spacing 15
		assertTrue(reported.isEmpty());
	}
}
