/*
 * Checks the settings screen: how it opens from the main screen, what tapping its rows writes to
 * preferences, and that the main screen picks those values up only when it resumes. Rows are found
 * by preference key and tapped through the list. The settings activity is built by hand from the
 * intent the main screen started, because Robolectric records started activities without running
 * them.
 */
package com.evnolin.equalizer;

import static com.evnolin.equalizer.MainActivityTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import android.app.Notification;
import android.content.Intent;
import android.preference.Preference;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.zenrenia.equalizer.R;

/** The settings screen, and its effect on the main screen when it resumes. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

	/** Taps the settings row with that key, as a person taps the list. */
	static void tap(SettingActivity settingActivity, String key) {
		ListView list = settingActivity.getListView();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (key.equals(((Preference) adapter.getItem(i)).getKey())) {
				// Position i serves for both the row view and the click, and the id comes from the
				// adapter.
				list.performItemClick(adapter.getView(i, null, list), i, adapter.getItemId(i));
				return;
			}
		}
		// A missing key fails the test instead of passing silently.
		fail("no row " + key);
	}

	static SettingActivity openSettings(MainActivity activity) {
		activity.findViewById(R.id.ivSetting).performClick();
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(SettingActivity.class.getName(), opened.getComponent().getClassName());
		// Built from the recorded intent, so it starts as the main screen asked.
		return Robolectric.buildActivity(SettingActivity.class, opened).setup().get();
	}

	@Test
	public void settingsImageOpensSettingActivity() {
		assertNotNull(openSettings(start()).findPreference("flipAnimation"));
	}

	@Test
	public void flipAnimationOffMakesTheMainScreenSwapAfterResume() {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		// Tapping the checkbox row turns flipAnimation from its default true to false.
		tap(openSettings(main.get()), "flipAnimation");
		assertFalse(settings().getBoolean("flipAnimation", true));
		// The main screen takes the change only after pause and resume; the equalizer button then
		// swaps faces with no animation.
		main.pause().resume();
		main.get().findViewById(R.id.ivEqualizer).performClick();
		assertFaces(main.get(), View.GONE, View.VISIBLE);
	}

	@Test
	public void notificationOpensMainScreenAndTheSettingRemovesItAfterResume() {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		Notification notification = notifications().get(0);
		// The pending intent's saved intent shows that tapping the notification opens
		// MainActivity.
		Intent tapped = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(MainActivity.class.getName(), tapped.getComponent().getClassName());

		tap(openSettings(main.get()), "showNotification");
		assertFalse(settings().getBoolean("showNotification", true));
		// After resume the main screen cancels its notification, following the new setting.
		main.pause().resume();
		assertTrue(notifications().isEmpty());
	}

	@Test
	public void rateAndFeedbackOpenTheirIntents() {
		// Built directly, without the main screen, since the rate and feedback rows need no
		// caller.
		SettingActivity settingActivity = Robolectric.buildActivity(SettingActivity.class).setup().get();
		tap(settingActivity, "rate");
		Intent rate = shadowOf(settingActivity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertEquals("market://details?id=com.zenrenia.equalizer", rate.getDataString());
		tap(settingActivity, "feedBack");
		Intent feedback = shadowOf(settingActivity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, feedback.getAction());
		// A mailto ACTION_SENDTO lets the user pick a mail app to send from.
		assertEquals("mailto", feedback.getData().getScheme());
	}
}
