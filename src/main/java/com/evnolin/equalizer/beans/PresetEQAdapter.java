/*
 * Supplies the preset names to a list as plain single-text rows, using the platform's
 * simple_list_item_1 layout.
 */
package com.evnolin.equalizer.beans;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * Preset list rows: one for each EQValues.soundEffect name, in order, so a row's position is its
 * preset index.
 */
public class PresetEQAdapter extends ArrayAdapter<String> {

	public PresetEQAdapter(Context context) {
		super(context, android.R.layout.simple_list_item_1, EQValues.soundEffect);
	}
}
