/*
 * Stand-in for the audio device's visualizer, as a Robolectric shadow (listed in
 * robolectric.properties). Robolectric has no capture size range and a maximum capture rate of 0;
 * this device answers 128..1024 and 20000 mHz. Captures stay Robolectric's (setSource,
 * triggerDataCapture).
 */
package com.evnolin.equalizer.device;

import android.media.audiofx.Visualizer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowVisualizer;

@Implements(Visualizer.class)
public class DeviceVisualizer extends ShadowVisualizer {

	@Implementation
	protected static int[] getCaptureSizeRange() {
		// Fixed values here, whereas a real Visualizer gets both limits from the device.
		return new int[] { 128, 1024 };
	}

	@Implementation
	protected static int getMaxCaptureRate() {
		return 20000;
	}
}
