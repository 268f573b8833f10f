/*
 * The dialog builds its layout in code: four 0–255 sliders, then the hex field, then OK. This
 * order matches child indexes 0–5. Any slider change rebuilds the colour, paints OK with it and
 * writes it as hex. setColor works the other way by moving the sliders, which triggers that same
 * rebuild. On OK, a visible hex field is checked and pushed through the sliders first; then the
 * listener gets the colour and the dialog closes.
 */
package com.melvovex.spirograph.view.colorpick;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.*;

/** ARGB sliders and a hex entry; OK hands the colour to the listener. */
public class ColorPickerDialog extends Dialog implements SeekBar.OnSeekBarChangeListener, View.OnClickListener {
	public interface OnColorChangedListener {
		void onColorChanged(int color);
	}

	/**
	 * Index 0 is alpha; 1 to 3 are red, green and blue.
	 */
	private final SeekBar[] bars = new SeekBar[4];
	private final EditText hex;
	/** OK, shows the colour. */
	private final Button ok;
	private int color;
	private OnColorChangedListener listener;

	public ColorPickerDialog(Context context, int initialColor) {
		super(context);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		for (int i = 0; i < 4; i++) {
			bars[i] = new SeekBar(context);
			bars[i].setMax(255);
			bars[i].setOnSeekBarChangeListener(this);
			layout.addView(bars[i]);
		}
		hex = new EditText(context);
		layout.addView(hex);
		ok = new Button(context);
		ok.setText(android.R.string.ok);
		ok.setOnClickListener(this);
		layout.addView(ok);
		setContentView(layout);
		// Runs after ok and hex exist, since the setProgress calls in setColor reach
		// onProgressChanged, which uses both.
		setAlphaSliderVisible(false);
		setHexValueEnabled(false);
		setColor(initialColor);
	}

	private void setColor(int color) {
		for (int i = 0; i < 4; i++) {
			// For 0xff00858a, i = 1 shifts by 16 to give 0x00, and i = 3 shifts by 0 to give 0x8a.
			bars[i].setProgress(color >>> (24 - 8 * i) & 0xff);
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// A hidden alpha slider still holds the alpha set through setColor, so hiding it keeps the
		// colour's alpha.
		color = Color.argb(bars[0].getProgress(), bars[1].getProgress(), bars[2].getProgress(), bars[3].getProgress());
		ok.setBackgroundColor(color);
		// A negative int prints in two's complement, so 0xff00ff00 shows as "FF00FF00".
		hex.setText(String.format("%08X", color));
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onClick(View v) {
		// Removing "#" lets "#00ff00" be accepted.
		String text = hex.getText().toString().replace("#", "");
		if (hex.isShown()) {
			// Accepts six digits (RRGGBB) or eight (AARRGGBB).
			if (!text.matches("([0-9a-fA-F]{2})?[0-9a-fA-F]{6}")) {
				hex.setError("AARRGGBB");
				return;
			}
			// Six digits get an "ff" alpha prefix. Long parsing lets eight digits above 7FFFFFFF
			// fit before the int cast: "00ff00" becomes 0xff00ff00.
			setColor((int) Long.parseLong(text.length() == 6 ? "ff" + text : text, 16));
		}
		// The listener must be set before OK is pressed.
		listener.onColorChanged(color);
		dismiss();
	}

	public void setOnColorChangedListener(OnColorChangedListener listener) {
		this.listener = listener;
	}

	public void setAlphaSliderVisible(boolean visible) {
		bars[0].setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void setHexValueEnabled(boolean enabled) {
		hex.setVisibility(enabled ? View.VISIBLE : View.GONE);
	}
}
