/*
 * Robolectric tests that drive MainActivity through its views by id and inspect DrawView's drawing
 * layer. start builds a new activity and re-finds drawView; some tests call it again mid-test, and
 * the fields then point at the newest one. A layer counts as empty when it equals a new
 * transparent bitmap of the same size. Looper idling runs the posted auto-draw callbacks.
 */
package com.melvovex.spirograph.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.graphics.*;
import android.net.Uri;
import android.view.*;
import android.widget.*;

import com.melvovex.spirograph.R;
import com.melvovex.spirograph.adapter.GearAdapter;
import com.melvovex.spirograph.view.DrawView;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private MainActivity activity;
	private DrawView drawView;

	@Before
	public void start() {
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		drawView = activity.findViewById(R.id.drawView);
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
	}

	/**
	 * Clicks an adapter row with no view and uses the position as the id.
	 */
	private void tap(int id, int position) {
		((AdapterView<?>) activity.findViewById(id)).performItemClick(null, position, position);
	}

	private boolean isEmpty(Bitmap bitmap) {
		return bitmap.sameAs(Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888));
	}

	/**
	 * One simulated second runs about 60 auto-draw ticks of 16 ms.
	 */
	private void wait1s() {
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
	}

	/**
	 * Copies the layer, because the live bitmap keeps changing as drawing continues.
	 */
	private Bitmap layer() {
		return drawView.getBitmap().copy(Bitmap.Config.ARGB_8888, true);
	}

	/**
	 * Clears the layer, then sends one DOWN and 18 MOVE events on a 40px circle around the view
	 * centre, 1/6 rad apart. This makes 3 rad of drag, which rollTo turns into strokes.
	 */
	private Bitmap curve() {
		click(R.id.draw_clear);
		for (int i = 0; i < 19; i++) {
			drawView.dispatchTouchEvent(MotionEvent.obtain(0, 0, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE,
					drawView.getWidth() / 2 + 40 * (float) Math.cos(i / 6.0),
					drawView.getHeight() / 2 + 40 * (float) Math.sin(i / 6.0), 0));
		}
		return layer();
	}

	@Test
	public void dragDrawsClearEmptiesDismissHidesGearsAndAutoDrawDrawsUntilStopped() {
		assertFalse(isEmpty(curve()));
		click(R.id.draw_clear);
		Bitmap shown = layer();
		assertTrue(isEmpty(shown));
		// Draws the whole view over an empty copy, so the outlines alone make it non-empty; after
		// dismiss, the same draw must leave it empty.
		drawView.draw(new Canvas(shown));
		click(R.id.draw_show_dismiss);
		Bitmap hidden = layer();
		drawView.draw(new Canvas(hidden));
		assertTrue(isEmpty(hidden) && !isEmpty(shown));
		click(R.id.auto_draw);
		wait1s();
		Bitmap drawing = layer();
		wait1s();
		click(R.id.auto_draw);
		Bitmap stopped = layer();
		wait1s();
		// Drawing continued through the second second, and after the stop click, another second
		// changed nothing.
		assertTrue(!isEmpty(drawing) && !drawing.sameAs(stopped) && stopped.sameAs(drawView.getBitmap()));
	}

	@Test
	public void eachGearDrawTypeMoveAndSettingChangesTheCurve() {
		Bitmap plain = curve();
		// Ids 0 to 2 are setting-dialog rows; every R id is larger, which the id > 2 branch relies
		// on. Every change starts from a new activity, so each one is compared alone against
		// plain.
		for (int id : new int[] {R.id.draw_gear_list, R.id.draw_big_gear_list, R.id.horizal_icon2, R.id.draw_move_right,
				R.id.draw_move_up, R.id.draw_move_left, R.id.draw_move_down, 0, 1, 2}) {
			start();
			click(R.id.horizal_icon1);
			if (id == R.id.draw_gear_list || id == R.id.draw_big_gear_list) {
				tap(id, 0);
			} else if (id > 2) {
				click(id);
			} else {
				activity.setting(null);
				// Idling lets the dialog show before its list is clicked.
				ShadowLooper.idleMainLooper();
				ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, id, id);
			}
			assertFalse(plain.sameAs(curve()));
		}
	}

	private ViewGroup picker() {
		// Swatch 20 opens the picker; the cast chain reaches the dialog's own layout, whose child
		// order is bars 0–3, hex 4 and OK 5.
		tap(R.id.draw_select_color, 20);
		return (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
	}

	@Test
	public void swatchesAndPickerSetPenColour() {
		tap(R.id.draw_select_color, 3);
		assertEquals(0xff00858a, drawView.getPaintColor());
		ViewGroup picker = picker();
		((SeekBar) picker.getChildAt(0)).setProgress(0x80);
		picker.getChildAt(5).performClick();
		assertEquals(0x8000858a, drawView.getPaintColor());
		picker = picker();
		((EditText) picker.getChildAt(4)).setText("#00ff00");
		picker.getChildAt(5).performClick();
		assertEquals(0xff00ff00, drawView.getPaintColor());
	}

	@Test
	public void savedDraftComesBackWithItsGears() {
		curve();
		click(R.id.draw_save);
		assertEquals(activity.getString(R.string.save_success), ShadowToast.getTextOfLatestToast());
		// Moves the gear away from row 11, so restoring the draft has to bring it back.
		tap(R.id.draw_gear_list, 0);
		click(R.id.draw_clear);
		click(R.id.draw_draft);
		// The same Intent that draw_draft started is used to build DraftActivity, and its result
		// is fed back to the activity.
		Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
		DraftActivity drafts = Robolectric.buildActivity(DraftActivity.class, started).setup().get();
		drafts.onItemClick(null, null, 0, 0);
		shadowOf(activity).receiveResult(started, shadowOf(drafts).getResultCode(), shadowOf(drafts).getResultIntent());
		// The result carried the saved gear position and the saved picture back into the layer.
		assertEquals(11, ((GearAdapter) ((ListView) activity.findViewById(R.id.draw_gear_list)).getAdapter()).getCurrPos());
		assertFalse(isEmpty(drawView.getBitmap()));
	}

	@Test
	public void shareSendsPictureAndReturnRaisesCanAutoPlay() {
		activity.share(null);
		Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
		// The chooser wraps the send Intent, and the picture's stream Uri comes from the app's
		// file provider authority.
		Uri uri = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals("com.melvovex.spirograph.fileprovider", uri.getAuthority());
		shadowOf(activity).receiveResult(chooser, MainActivity.RESULT_CANCELED, null);
		assertTrue(MainActivity.canAutoPlay);
	}

	@Test
	public void appRecommendShowsAfterTwoDaysAndOpens() {
		assertEquals(View.GONE, activity.findViewById(R.id.draw_apprecommend).getVisibility());
		// Backdates first_run by three days (259,200,000 ms), past the two-day check. commit
		// writes before start() creates the next activity.
		activity.getSharedPreferences("app", Context.MODE_PRIVATE).edit().putLong("first_run", System.currentTimeMillis() - 3 * 86400000L).commit();
		start();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.draw_apprecommend).getVisibility());
		click(R.id.draw_apprecommend);
		assertEquals(AppRecommend.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
