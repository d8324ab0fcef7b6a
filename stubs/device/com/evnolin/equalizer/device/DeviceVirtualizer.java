/*
 * Stand-in for the audio device's virtualizer, as a Robolectric shadow (listed in
 * robolectric.properties): strength supported, starting at 0, as DeviceBassBoost.
 */
package com.evnolin.equalizer.device;

import android.media.audiofx.Virtualizer;

import java.nio.ByteBuffer;
import java.util.Optional;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioEffect;

@Implements(Virtualizer.class)
public class DeviceVirtualizer extends ShadowAudioEffect {

	@Override
	protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer param) {
		// Reports strength as always supported, whereas a real device's virtualizer may report it
		// unsupported.
		return DeviceBassBoost.strengthDefault(param);
	}
}
