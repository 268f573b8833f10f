/*
 * Static helpers for the screens and the drawing view: dp conversion, the storage folder, draft
 * naming and saving, and a first-run age check. The three public static fields hold the drawing
 * settings. SettingDialog writes them, and DrawView reads them whenever it recomputes its gear
 * data or shader.
 */
package com.melvovex.spirograph.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;

import com.melvovex.spirograph.MyApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class UiUtil {
	/**
	 * 0 means the paint's single colour; any other value turns on DrawView's rainbow sweep shader.
	 */
	public static int singleColor = 0;
	public static boolean isSinglePoint = true;
	public static boolean isPointMode = true;

	public static int dp2px(Context context, float dp) {
		// Rounds to the nearest pixel: 2dp at density 2.75 gives 5.5 + 0.5, truncated to 6.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static String getSdPath(Context context) {
		File dir = context.getExternalFilesDir(null);
		// Falls back to internal app storage when external storage is unavailable and the call
		// returns null.
		return (dir != null ? dir : context.getFilesDir()).getPath();
	}

	/** bigPos_smallPos_time.png: DraftActivity reads the rows back from it. */
	public static String createDraftName(Context context, int bigPos, int smallPos) {
		return bigPos + "_" + smallPos + "_" + System.currentTimeMillis() + ".png";
	}

	/** 3 when the file was written, else 0. */
	public static int saveBitmap(Context context, Bitmap bitmap, String fileName) {
		return saveBitmap(context, bitmap, getSdPath(context) + "/spiro/draft/", fileName,
				Bitmap.CompressFormat.PNG, 100, false);
	}

	public static int saveBitmap(Context context, Bitmap bitmap, String folderPath, String fileName,
			Bitmap.CompressFormat format, int quality, boolean recycle) {
		// folderPath must end with a separator, because fileName is appended directly.
		FileUtil.mkDirs(folderPath);
		try (FileOutputStream out = new FileOutputStream(folderPath + fileName)) {
			// The stream is closed before finally runs, so recycling never happens while compress
			// still holds the bitmap.
			return bitmap.compress(format, quality, out) ? 3 : 0;
		} catch (IOException e) {
			return 0;
		} finally {
			if (recycle) {
				clearBmp(bitmap);
			}
		}
	}

	public static void clearBmp(Bitmap bitmap) {
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}

	public static boolean isMoreTwoDayForAppRec() {
		SharedPreferences sp = MyApp.getContext().getSharedPreferences("app", Context.MODE_PRIVATE);
		long now = System.currentTimeMillis();
		// The first call stores the current time, so it always returns false.
		if (!sp.contains("first_run")) {
			sp.edit().putLong("first_run", now).apply();
		}
		// 2*24*3600*1000 = 172,800,000 ms; the check is true only once strictly more than two days
		// have passed since the stored time.
		return now - sp.getLong("first_run", now) > 2 * 24 * 3600 * 1000L;
	}
}
