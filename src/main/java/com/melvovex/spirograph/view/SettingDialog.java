/*
 * AlertDialog builder with three checkboxes bound to UiUtil's drawing settings. Each toggle writes
 * its field at once and then calls settingRefresh, so the owner can recompute the drawing. The
 * initial checks are read from those same fields when the builder is made.
 */
package com.melvovex.spirograph.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.melvovex.spirograph.util.UiUtil;

public class SettingDialog extends AlertDialog.Builder implements DialogInterface.OnMultiChoiceClickListener {
	public interface SettingCallback {
		void settingRefresh();
	}

	private final SettingCallback callback;

	public SettingDialog(Context context, SettingCallback callback) {
		super(context);
		this.callback = callback;
		setMultiChoiceItems(new String[] {"Rainbow", "One pen hole", "Points, not a line"},
				new boolean[] {UiUtil.singleColor != 0, UiUtil.isSinglePoint, UiUtil.isPointMode}, this);
	}

	@Override
	public void onClick(DialogInterface dialog, int which, boolean checked) {
		if (which == 0) {
			// Rainbow is stored as 1 or 0, because singleColor is an int.
			UiUtil.singleColor = checked ? 1 : 0;
		} else if (which == 1) {
			UiUtil.isSinglePoint = checked;
		} else {
			UiUtil.isPointMode = checked;
		}
		callback.settingRefresh();
	}
}
