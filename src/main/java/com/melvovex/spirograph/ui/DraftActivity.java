/*
 * Shows every file in the spiro/draft folder under UiUtil's storage path as a grid of decoded
 * images. A tap finishes the screen with RESULT_OK. The result Intent carries the file path and
 * the first two underscore-separated fields of the file name, parsed as the ring and gear
 * positions that createDraftName wrote.
 */
package com.melvovex.spirograph.ui;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import com.melvovex.spirograph.BaseActivity;
import com.melvovex.spirograph.util.UiUtil;

import java.io.File;

/** Saved drafts; a tap returns one. */
public class DraftActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	/**
	 * Both onCreate and onItemClick use this array, so a grid position indexes straight into it.
	 */
	private File[] drafts;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// listFiles returns null when the folder is missing; the grid then gets an empty array and
		// shows nothing.
		drafts = new File(UiUtil.getSdPath(this) + "/spiro/draft/").listFiles();
		GridView grid = new GridView(this);
		grid.setAdapter(new ArrayAdapter<File>(this, 0, drafts != null ? drafts : new File[0]) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ImageView view = new ImageView(getContext());
				view.setAdjustViewBounds(true);
				view.setImageBitmap(BitmapFactory.decodeFile(getItem(position).getPath()));
				return view;
			}
		});
		grid.setOnItemClickListener(this);
		setContentView(grid);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A name like "2_11_….png" gives biggear 2 and smallgear 11; a name without two numeric
		// leading fields throws NumberFormatException.
		String[] rows = drafts[position].getName().split("_");
		setResult(RESULT_OK, new Intent().putExtra("path", drafts[position].getPath())
				.putExtra("biggear", Integer.parseInt(rows[0])).putExtra("smallgear", Integer.parseInt(rows[1])));
		finish();
	}
}
