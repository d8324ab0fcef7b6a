/*
 * Checks the equalizer face of MainActivity. Each vertical slider sets one band, its dB label and
 * the preset name. The preset list opens over a mask and applies a preset to every band. The
 * on/off toggle swaps in preset 0 with all effects disabled, then restores the saved state. Input
 * goes through the shared touch helpers, and effect state is read from the activity's private
 * fields.
 */
package com.evnolin.equalizer;

import static com.evnolin.equalizer.MainActivityTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.Virtualizer;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.zenrenia.equalizer.R;

/** The equalizer face: band sliders, presets and the on/off toggle. */
@RunWith(RobolectricTestRunner.class)
public class EqualizerFaceTest {

	/**
	 * Presses, moves and lifts at one point in the horizontal middle. A y above the top or below
	 * the bottom pins the slider to that end.
	 */
	static void drag(View slider, float y) {
		swipe(slider, slider.getWidth() / 2f, y, slider.getWidth() / 2f, y);
	}

	@Test
	public void bandSliderSetsLevelLabelAndCustomName() {
		MainActivity activity = start();
		View slider = activity.findViewById(R.id.eqSeekbar910);
		drag(slider, -50);
		// The label is the level in dB, so 1500 millibels shows as 15.
		assertEquals("15", text(activity, R.id.eq910Text));
		assertEquals(1500, bandLevels(activity)[2]);
		assertEquals("Custom", text(activity, R.id.presetSoundEffectName));
		drag(slider, slider.getHeight() + 50);
		assertEquals("-15", text(activity, R.id.eq910Text));
		assertEquals(-1500, bandLevels(activity)[2]);
		// Band 0 keeps the Normal preset's 600, so a slider changes only its own band.
		assertEquals(600, bandLevels(activity)[0]);
	}

	@Test
	public void presetListOpensClosesAndAppliesThePickedPreset() {
		MainActivity activity = start();
		ListView list = (ListView) activity.findViewById(R.id.prsetEQList);
		View mask = activity.findViewById(R.id.mask);
		// Row positions are preset indexes, so item 6 below is Metal.
		assertEquals(9, list.getAdapter().getCount());
		assertEquals("Normal", list.getAdapter().getItem(0));
		assertEquals("Flat", list.getAdapter().getItem(8));

		activity.findViewById(R.id.prestSoundEffect).performClick();
		assertEquals(View.VISIBLE, list.getVisibility());
		mask.performClick();
		assertEquals(View.GONE, list.getVisibility());
		assertEquals(View.GONE, mask.getVisibility());

		activity.findViewById(R.id.prestSoundEffect).performClick();
		// Position and id are both 6, since an ArrayAdapter's item id is its position.
		list.performItemClick(list.getAdapter().getView(6, null, list), 6, 6);
		assertEquals(View.GONE, list.getVisibility());
		assertEquals("Metal", text(activity, R.id.presetSoundEffectName));
		assertEquals("15", text(activity, R.id.eq910Text));
		// Progress is measured from the top as (1500 - level) / 3000, so 1500 gives 0 and Dance's
		// 1200 gives 0.1.
		assertEquals(0f, ((com.evnolin.equalizer.widget.VerticalSeekBar) activity.findViewById(R.id.eqSeekbar910)).getProgress(), 1e-6);
		assertArrayEquals(new short[] { 800, 200, 1500, 600, 0 }, bandLevels(activity));
		assertEquals(6, settings().getInt("preset", -1));
	}

	@Test
	public void toggleOffAppliesPresetZeroAndDisablesAllThenOnRestoresSliders() {
		settings().edit().putInt("preset", 3).commit();
		MainActivity activity = start();
		ImageView toggle = (ImageView) activity.findViewById(R.id.ivToggle);
		Equalizer equalizer = ReflectionHelpers.getField(activity, "equalizer");
		BassBoost bassBoost = ReflectionHelpers.getField(activity, "bassBoost");
		Virtualizer stereo = ReflectionHelpers.getField(activity, "stereo");

		toggle.performClick();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.shadow).getVisibility());
		assertEquals(R.drawable.ic_toggle_off, shadowOf(toggle.getDrawable()).getCreatedFromResId());
		// Off applies the Normal preset's levels even though preset 3 was saved.
		assertArrayEquals(new short[] { 600, 200, 0, 200, 600 }, bandLevels(activity));
		assertFalse(equalizer.getEnabled() || bassBoost.getEnabled() || stereo.getEnabled());
		// While the equalizer is off, sliders and knobs are ignored: the eq60 label keeps Dance's
		// 12 and both strengths stay 0.
		drag(activity.findViewById(R.id.eqSeekbar60), -50);
		turn(activity.findViewById(R.id.vbBass), 140, 52);
		turn(activity.findViewById(R.id.vbStereo), 140, 52);
		assertEquals("12", text(activity, R.id.eq60Text));
		assertEquals(0, bassBoost.getRoundedStrength());
		assertEquals(0, stereo.getRoundedStrength());
		// The preset list stays shut while the equalizer is off.
		activity.findViewById(R.id.prestSoundEffect).performClick();
		assertEquals(View.GONE, activity.findViewById(R.id.prsetEQList).getVisibility());

		toggle.performClick();
		assertEquals(View.GONE, activity.findViewById(R.id.shadow).getVisibility());
		assertEquals(R.drawable.ic_toggle_on, shadowOf(toggle.getDrawable()).getCreatedFromResId());
		// Turning back on restores the levels of the saved preset 3, not the drag made while off.
		assertArrayEquals(new short[] { 1200, 0, 400, 800, 200 }, bandLevels(activity));
		assertTrue(equalizer.getEnabled() && bassBoost.getEnabled() && stereo.getEnabled());
		turn(activity.findViewById(R.id.vbBass), 140, 52);
		// The same turn that was ignored while off now sets the strength.
		assertEquals(200, bassBoost.getRoundedStrength());
	}
}
