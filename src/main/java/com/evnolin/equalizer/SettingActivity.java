/*
 * Shows a preference screen loaded from R.xml.settings and copies each change of its two
 * checkboxes into the SharedPreferences file named by EQValues.PREFERENCENAME. onCreate looks up
 * four preferences by key and registers the activity as their listener. Checkbox changes then go
 * to onPreferenceChange, and clicks on rate and feedBack go to onPreferenceClick, which only logs
 * them.
 */
package com.evnolin.equalizer;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import com.zenrenia.equalizer.R;
import com.evnolin.equalizer.beans.EQValues;

public class SettingActivity extends PreferenceActivity implements
		Preference.OnPreferenceChangeListener,Preference.OnPreferenceClickListener {

	private CheckBoxPreference flipAnimation;

	private CheckBoxPreference showNotification;

	private SharedPreferences settings;

	private Preference rate;

	private Preference feedBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		addPreferencesFromResource(R.xml.settings);

		// The casts and listener calls below assume settings.xml declares flipAnimation and
		// showNotification as checkboxes and defines rate and feedBack; a missing key makes
		// findPreference return null and setup fails.
		flipAnimation = (CheckBoxPreference) this
				.findPreference("flipAnimation");

		showNotification = (CheckBoxPreference) this
				.findPreference("showNotification");

		rate = this.findPreference("rate");

		feedBack = this.findPreference("feedBack");
		
		
		flipAnimation.setOnPreferenceChangeListener(this);

		showNotification.setOnPreferenceChangeListener(this);
		
		rate.setOnPreferenceClickListener(this);
		
		feedBack.setOnPreferenceClickListener(this);

	}

	@Override
	protected void onPause() {

		super.onPause();
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {

		if (preference.getKey().equals("flipAnimation")) {

			settings = this.getSharedPreferences(EQValues.PREFERENCENAME, Context.MODE_PRIVATE);

			SharedPreferences.Editor editor = settings.edit();

			editor.putBoolean("flipAnimation", (Boolean) newValue);

			editor.commit();

		} else if (preference.getKey().equals("showNotification")) {

			settings = this.getSharedPreferences(EQValues.PREFERENCENAME, Context.MODE_PRIVATE);

			SharedPreferences.Editor editor = settings.edit();

			editor.putBoolean("showNotification", (Boolean) newValue);

			editor.commit();
		}
		
		

		// Returning true accepts the change, so the checkbox keeps its new state; commit has
		// already written the value synchronously by this point.
		return true;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {

		
		if (preference.getKey().equals("exit")) {
			
			System.out.println("prefer  exit click");
		} else if (preference.getKey().equals("rate")) {
			
			System.out.println("preference  rate click");
		} else if (preference.getKey().equals("feedBack")) {
			
			System.out.println("preference  feedBack click");
		}
		// Returning false reports the click as unhandled, so any default action declared for the
		// preference still runs.
		return false;
	}
	
	@Override
	protected void onResume() {
		
		super.onResume();
	}
}
