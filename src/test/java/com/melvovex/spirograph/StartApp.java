/*
 * Robolectric smoke test: it launches MainActivity at 900x500dp in landscape and renders its decor
 * view into a bitmap saved as PNG. It asserts nothing, so it fails only if startup, layout,
 * drawing or the file write throws.
 */
package com.melvovex.spirograph;

import android.graphics.*;
import android.view.View;

import com.melvovex.spirograph.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.Config;

import java.io.FileOutputStream;

/** Starts the app and writes its window to target/screen.png. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w900dp-h500dp-land")
public class StartApp {
	@Test
	public void start() throws Exception {
		View window = Robolectric.buildActivity(MainActivity.class).setup().get().getWindow().getDecorView();
		// setup has already laid out the window, so the decor view has a real size.
		Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(screen));
		// The target folder must already exist relative to the working directory, or
		// FileOutputStream throws.
		screen.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream("target/screen.png"));
	}
}
