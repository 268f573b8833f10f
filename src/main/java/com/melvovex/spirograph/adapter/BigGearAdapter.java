/*
 * Ring list rows are {inner teeth, outer teeth, inner colour, outer colour}, and row 2 starts
 * selected.
 */
package com.melvovex.spirograph.adapter;

import android.content.Context;

public class BigGearAdapter extends GearAdapter {
	public BigGearAdapter(Context context) {
		super(context, new int[][] {{96, 144, 0xfff5f5f5, 0xffb0bec5}, {105, 150, 0xfffff8e1, 0xffbcaaa4},
				{120, 168, 0xffe0f2f1, 0xff80cbc4}}, 2);
	}
}
