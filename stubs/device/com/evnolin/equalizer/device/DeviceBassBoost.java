/*
 * Stand-in for the audio device's bass boost, as a Robolectric shadow (listed in
 * robolectric.properties). Robolectric says strength unsupported; this device supports it and
 * starts at strength 0. The strength the app sets is stored and read back by Robolectric.
 */
package com.evnolin.equalizer.device;

import android.media.audiofx.BassBoost;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Optional;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioEffect;

@Implements(BassBoost.class)
public class DeviceBassBoost extends ShadowAudioEffect {

	@Override
	protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer param) {
		return strengthDefault(param);
	}

	/** BassBoost and Virtualizer share the keys: PARAM_STRENGTH_SUPPORTED 0, PARAM_STRENGTH 1. */
	static Optional<ByteBuffer> strengthDefault(ByteBuffer param) {
		if (param.limit() == 4) {
			switch (param.order(ByteOrder.nativeOrder()).getInt(0)) {
			case BassBoost.PARAM_STRENGTH_SUPPORTED:
				return Optional.of(ByteBuffer.allocate(4).order(ByteOrder.nativeOrder()).putInt(0, 1));
			case BassBoost.PARAM_STRENGTH:
				// The strength always starts at 0 here, whereas a real device reports its own
				// current strength.
				return Optional.of(ByteBuffer.allocate(2).order(ByteOrder.nativeOrder()).putShort(0, (short) 0));
			}
		}
		return Optional.empty();
	}
}
