/*
 * Stand-in for the audio device's equalizer, as a Robolectric shadow (listed in
 * robolectric.properties). Robolectric answers a band level range of 0..0; this device answers
 * -1500..1500 millibels. The 5 bands and the levels the app sets stay Robolectric's.
 */
package com.evnolin.equalizer.device;

import android.media.audiofx.Equalizer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Optional;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEqualizer;

@Implements(Equalizer.class)
public class DeviceEqualizer extends ShadowEqualizer {

	@Override
	protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer param) {
		// A real Equalizer reads this range from the audio hardware, so it varies by device.
		if (param.limit() == 4 && param.order(ByteOrder.nativeOrder()).getInt(0) == Equalizer.PARAM_LEVEL_RANGE) {
			return Optional.of(ByteBuffer.allocate(4).order(ByteOrder.nativeOrder())
					.putShort(0, (short) -1500).putShort(2, (short) 1500));
		}
		return super.getDefaultParameter(param);
	}
}
