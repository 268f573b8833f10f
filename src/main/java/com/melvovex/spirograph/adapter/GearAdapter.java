/*
 * Adapter over int rows that describe gears, with one row marked current by a board background.
 * The public constructor builds eighteen small-gear rows and makes row 11 current. The package
 * constructor takes ready-made rows and a start row, as BigGearAdapter does. DrawView reads the
 * row at getCurrPos to build its default gears.
 */
package com.melvovex.spirograph.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.melvovex.spirograph.R;

/** Small gears, rows of {teeth, holes, color}. */
public class GearAdapter extends ArrayAdapter<int[]> {
	private int currPos;

	public GearAdapter(Context context) {
		super(context, 0);
		// Row 11 is the 60-tooth gear, so it has 7 holes.
		currPos = 11;
		int[] teeth = {24, 30, 32, 36, 40, 42, 45, 48, 50, 52, 56, 60, 63, 64, 72, 75, 80, 84};
		for (int t : teeth) {
			// Integer division sets the hole count: 24 teeth give 3 holes and 84 give 10.
			add(new int[] {t, t / 8, 0x8042a5f5});
		}
	}

	GearAdapter(Context context, int[][] rows, int currPos) {
		super(context, 0, rows);
		this.currPos = currPos;
	}

	public int getCurrPos() {
		return currPos;
	}

	public void setCurrPos(int currPos) {
		this.currPos = currPos;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view = new TextView(getContext());
		int[] row = getItem(position);
		// Rows longer than three fields are rings: a ring row shows "120/168", and a gear row
		// shows "60".
		view.setText(row.length > 3 ? row[0] + "/" + row[1] : "" + row[0]);
		view.setBackgroundResource(position == currPos ? R.drawable.shape_gear_board : R.color.transparent);
		return view;
	}
}
