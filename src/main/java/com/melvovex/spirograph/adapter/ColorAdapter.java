/*
 * Adapter over colour ints that shows each one as a square TextView filled with that colour, sized
 * in pixels by the constructor argument.
 */
package com.melvovex.spirograph.adapter;

import android.content.Context;
import android.view.*;
import android.widget.*;

public class ColorAdapter extends ArrayAdapter<Integer> {
	private final int size;

	public ColorAdapter(Context context, int[] colors, int size) {
		// Resource id 0 is never inflated, because getView builds its own view.
		super(context, 0);
		for (int color : colors) {
			add(color);
		}
		this.size = size;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view = new TextView(getContext());
		view.setLayoutParams(new AbsListView.LayoutParams(size, size));
		view.setBackgroundColor(getItem(position));
		// Only items equal to 0xfffffffe get a "+" label; all others stay blank.
		view.setText(getItem(position) == 0xfffffffe ? "+" : "");
		return view;
	}
}
