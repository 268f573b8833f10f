/*
 * Hosts the spirograph drawing screen and wires its toolbar, color grid and two gear lists to a
 * single DrawView that does the drawing. Taps on colors, gears and buttons are routed through
 * onClick and the list listeners into DrawView calls, after which the view is invalidated and the
 * adapters' current positions are updated. Those two positions name the saved draft and the shared
 * image, and come back from the draft screen to restore the gear selection. Sharing composites the
 * drawing with a watermark, writes a PNG and hands it to the system chooser; returning from that
 * chooser sets the static canAutoPlay flag.
 */
package com.melvovex.spirograph.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.melvovex.spirograph.BaseActivity;
import com.melvovex.spirograph.MyApp;
import com.melvovex.spirograph.R;
import com.melvovex.spirograph.adapter.BigGearAdapter;
import com.melvovex.spirograph.adapter.ColorAdapter;
import com.melvovex.spirograph.adapter.GearAdapter;
import com.melvovex.spirograph.bean.BigGearBean;
import com.melvovex.spirograph.bean.GearBean;
import com.melvovex.spirograph.util.FileUtil;
import com.melvovex.spirograph.util.UiUtil;
import com.melvovex.spirograph.view.DrawView;
import com.melvovex.spirograph.view.SettingDialog;
import com.melvovex.spirograph.view.colorpick.ColorPickerDialog;

import java.io.File;
import java.io.FileNotFoundException;

public class MainActivity extends BaseActivity implements View.OnClickListener,SettingDialog.SettingCallback {
	private DrawView drawView;
	/**
	 * The two request codes let onActivityResult tell a return from the draft screen apart from a
	 * return from the share chooser.
	 */
	private static final int DRAFT_REQUEST_CODE = 0x00;
	private static final int SHARE_REQUEST_CODE = 0x01;
	/**
	 * Holds 21 entries, matching the 21 grid columns and the divisor in initColorView; the last
	 * entry, -2, equals 0xfffffffe and is the one that opens the custom picker.
	 */
	private static final int[] color = {-1028014, -1073839, -69872, -16743030, -12992161, -11628313,
		-91152, -2832095, -353698, -16276107, -14500635, -2398208, -5230963, -16756567, -10272472, -14278534, -3537402, -8585216, -9830305, -16777216, -2};	
	/**
	 * Tracks whether auto drawing is running, so that each tap on auto_draw flips between
	 * startAutoDraw and stopAutoDraw.
	 */
	private boolean isPlaying = false;
	private GearAdapter gearAdapter;
	private BigGearAdapter bigGearAdapter;
	private ListView draw_gear_list;
	private ListView draw_big_gear_list;
	private GridView draw_select_color;
	private ImageView draw_clear;
	private ImageView draw_show_dismiss;
	private ImageView auto_draw;
	private ImageView draw_move_up;
	private ImageView draw_move_down;
	private ImageView draw_move_left;
	private ImageView draw_move_right;
	private ImageView horizal_icon1;
	private ImageView horizal_icon2;
	/**
	 * Static and public, so it outlives this instance; initData clears it on each creation and
	 * onActivityResult sets it when the share chooser returns.
	 */
	public static boolean canAutoPlay = false;
	@Override
	protected void onDestroy() {
		// The view releases its drawing resources only after the framework has finished tearing
		// the activity down; the null check covers a destroy before initView ran.
		super.onDestroy();
		if (drawView != null) {
			drawView.recycle();
		}
	}
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_layout);
		initData();
		initView();
	}
	private void initData() {
		// Resets shared static drawing flags in UiUtil, so each new screen starts in single-color,
		// single-point mode whatever a previous instance left behind.
		UiUtil.singleColor = 0;
		UiUtil.isSinglePoint = true;
		UiUtil.isPointMode = true;
		canAutoPlay = false;
	}
	private ColorPickerDialog cpDialog;
	private void initView() {
		// drawView must be bound before initImageView, because setHorizalSelect reads its draw
		// type.
		drawView = findViewById(R.id.drawView);
		drawView.clear();
		initColorView();
		initGearView();
		initImageView();
		if (UiUtil.isMoreTwoDayForAppRec()) {
			findViewById(R.id.draw_apprecommend).setVisibility(View.VISIBLE);
		}
	}
	private void initImageView() {
		draw_clear = findViewById(R.id.draw_clear);
		draw_clear.setOnClickListener(this);
		draw_show_dismiss = findViewById(R.id.draw_show_dismiss);
		draw_show_dismiss.setOnClickListener(this);
		auto_draw = findViewById(R.id.auto_draw);
		auto_draw.setOnClickListener(this);
		findViewById(R.id.draw_save).setOnClickListener(this);
		findViewById(R.id.draw_draft).setOnClickListener(this);
		findViewById(R.id.draw_apprecommend).setOnClickListener(this);
		draw_move_up = findViewById(R.id.draw_move_up);
		draw_move_up.setOnClickListener(this);
		draw_move_down = findViewById(R.id.draw_move_down);
		draw_move_down.setOnClickListener(this);
		draw_move_left = findViewById(R.id.draw_move_left);
		draw_move_left.setOnClickListener(this);
		draw_move_right = findViewById(R.id.draw_move_right);
		draw_move_right.setOnClickListener(this);
		horizal_icon1 = findViewById(R.id.horizal_icon1);
		horizal_icon1.setOnClickListener(this);
		horizal_icon2 = findViewById(R.id.horizal_icon2);
		horizal_icon2.setOnClickListener(this);
		// Runs only after all move arrows are bound, because the selected draw type decides their
		// visibility.
		setHorizalSelect();
	}
	private int getScreenWidth() {
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
		Display d = windowManager.getDefaultDisplay();
		d.getMetrics(dm);
		return dm.widthPixels;
	}
	private void initColorView() {
		// Fits 21 cells and 22 gaps of 6dp into the big size; for example, a size of 1080 with 6dp
		// equal to 18px gives (1080 - 396) / 21 = 32 after integer division.
		int colorSize = (MyApp.getBigSize() - UiUtil.dp2px(this, 6)*22) /21;
		draw_select_color = findViewById(R.id.draw_select_color);
		draw_select_color.setNumColumns(21);
		draw_select_color.setAdapter(new ColorAdapter(this, color,colorSize));
		draw_select_color.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
				// the 0xfffffffe entry opens the custom color picker
				if (color[position] == 0xfffffffe) {
					showCPDialog(null, 0);
				}else {
					if (drawView != null) {
						drawView.setPaintColor(color[position]);
					}
				}
			}
		});
	}
	/**
	 * Opens the picker seeded with the current paint color; each color it reports is applied
	 * straight to the view, and a non-null state restores an earlier dialog.
	 */
	protected void showCPDialog(Bundle state,int mode) {
		int inputColor = drawView.getPaintColor();
		cpDialog = new ColorPickerDialog(this, inputColor);
		cpDialog.setOnColorChangedListener(new ColorPickerDialog.OnColorChangedListener() {
			@Override
			public void onColorChanged(int color) {
				drawView.setPaintColor(color);
			}
		});
		cpDialog.setAlphaSliderVisible(true);
		cpDialog.setHexValueEnabled(true);
		if (state != null) {
			cpDialog.onRestoreInstanceState(state);
		}
		cpDialog.show();
	}
	private void initGearView() {
		draw_gear_list = findViewById(R.id.draw_gear_list);
		gearAdapter = new GearAdapter(this);
		draw_gear_list.setAdapter(gearAdapter);
		draw_gear_list.setSelection(gearAdapter.getCurrPos());
		draw_gear_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				changeSmallGear(position);
			}
		});
		draw_big_gear_list = findViewById(R.id.draw_big_gear_list);
		bigGearAdapter = new BigGearAdapter(this);
		draw_big_gear_list.setAdapter(bigGearAdapter);
		draw_big_gear_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				changeBigGear(position);
			}
		});
	}
	/**
	 * Applies a small gear from its three-int adapter row; computeSmallGearInfo must follow
	 * initGearInfo so the derived geometry matches the new gear before the redraw, and the adapter
	 * refresh moves the highlight.
	 */
	private void changeSmallGear(int position) {
		int[] gear = gearAdapter.getItem(position);
		GearBean bean = new GearBean(gear[0], gear[1], gear[2]);
		drawView.initGearInfo(bean);
		drawView.computeSmallGearInfo();
		drawView.invalidate();
		gearAdapter.setCurrPos(position);
		gearAdapter.notifyDataSetChanged();
	}
	/**
	 * Same flow for the big gear with a four-int row, but no derived geometry is recomputed here.
	 */
	private void changeBigGear(int position) {
		int[] gear = bigGearAdapter.getItem(position);
		BigGearBean bean = new BigGearBean(gear[0], gear[1], gear[2], gear[3]);
		drawView.initBigGearInfo(bean);
		drawView.invalidate();
		bigGearAdapter.setCurrPos(position);
		bigGearAdapter.notifyDataSetChanged();
	}
	private void initPermission() {
		save();
	}
	/**
	 * Names the file from the current big and small gear positions, so the draft screen can later
	 * return those positions.
	 */
	private void save() {
		String fileName = UiUtil.createDraftName(this, 
					bigGearAdapter.getCurrPos(),
				gearAdapter.getCurrPos());
		int result = UiUtil.saveBitmap(this, drawView.getBitmap(),fileName);
		try {
			String folderPath =  UiUtil.getSdPath(this) + "/spiro/draft/";
			// The gallery insert and the media-scan broadcast run whatever saveBitmap returned; a
			// missing file is only logged.
			MediaStore.Images.Media.insertImage(getContentResolver(), folderPath + fileName, fileName, null);
			Uri uri = Uri.fromFile(new File(folderPath, fileName));
			sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		// A result of 3 shows success and 0 shows failure; any other value shows no message.
		if (result == 3) {
			Toast.makeText(MainActivity.this, R.string.save_success, Toast.LENGTH_SHORT).show();
		}else if (result == 0) {
			Toast.makeText(MainActivity.this, R.string.save_failed, Toast.LENGTH_SHORT).show();
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.horizal_icon1:
			drawView.setDrawType(1);
			setHorizalSelect();
			break;
		case R.id.horizal_icon2:
			drawView.setDrawType(2);
			setHorizalSelect();
			break;
		case R.id.draw_draft:
			Intent intent = new Intent(this, DraftActivity.class);
			startActivityForResult(intent, DRAFT_REQUEST_CODE);
			break;

		case R.id.draw_apprecommend:
			startActivity(new Intent(this,AppRecommend.class));
			break;
		case R.id.draw_save:
			initPermission();
			break;
		case R.id.draw_clear:
			drawView.clear();
			break;
		case R.id.draw_show_dismiss:
			// The icon is chosen from the state after the toggle, and the redraw applies the new
			// tool visibility.
			drawView.setShowTool(!drawView.isShowTool());
			if (drawView.isShowTool()) {
				draw_show_dismiss.setImageResource(R.drawable.draw_show);
			}else {
				draw_show_dismiss.setImageResource(R.drawable.draw_dismiss);
			}
			drawView.invalidate();
			break;
		case R.id.auto_draw:
			if (isPlaying) {
				isPlaying = false;
				// Starting shows draw_play and stopping shows draw_pause, so the icon reflects the
				// new state.
				auto_draw.setImageResource(R.drawable.draw_pause);
				drawView.stopAutoDraw();
			}else {
				isPlaying = true;
				auto_draw.setImageResource(R.drawable.draw_play);
				drawView.startAutoDraw();
			}
			
			break;
		case R.id.draw_move_up:
			drawView.moveUp();
			break;
		case R.id.draw_move_left:
			drawView.moveLeft();
			break;
		case R.id.draw_move_right:
			drawView.moveRight();
			break;
		case R.id.draw_move_down:
			drawView.moveDown();
			break;
		default:
			break;
		}
	}
	/**
	 * Type 0 clears both highlights and hides the arrows, type 1 highlights the first icon and
	 * shows them, and type 2 highlights the second icon while leaving arrow visibility as it was.
	 */
	private void setHorizalSelect() {
		int type = drawView.getDrawType();
		switch (type) {
		case 0:
			horizal_icon1.setBackgroundResource(R.color.transparent);
			horizal_icon2.setBackgroundResource(R.color.transparent);
			draw_move_left.setVisibility(View.INVISIBLE);
			draw_move_right.setVisibility(View.INVISIBLE);
			draw_move_up.setVisibility(View.INVISIBLE);
			draw_move_down.setVisibility(View.INVISIBLE);
			break;
		case 1:
			horizal_icon1.setBackgroundResource(R.drawable.shape_gear_board);
			horizal_icon2.setBackgroundResource(R.color.transparent);
			draw_move_left.setVisibility(View.VISIBLE);
			draw_move_right.setVisibility(View.VISIBLE);
			draw_move_up.setVisibility(View.VISIBLE);
			draw_move_down.setVisibility(View.VISIBLE);
			break;
		case 2:
			horizal_icon1.setBackgroundResource(R.color.transparent);
			horizal_icon2.setBackgroundResource(R.drawable.shape_gear_board);
			break;
		default:
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode,int resultCode, @Nullable Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any return from the share chooser enables auto play, whatever the result code.
		if (requestCode == SHARE_REQUEST_CODE) {
			canAutoPlay = true;
		}
		if (resultCode == RESULT_OK && requestCode == DRAFT_REQUEST_CODE) {
			// Reloads the chosen draft into the canvas, then restores its gears; missing extras
			// fall back to big gear 2 and small gear 11.
			String path = data.getStringExtra("path");
			drawView.setCanvas(path);
			int bigPos = data.getIntExtra("biggear", 2);
			int smallPos = data.getIntExtra("smallgear", 11);
			changeSmallGear(smallPos);
			// Only the small gear list is scrolled to the restored row; the big list keeps its
			// scroll position.
			draw_gear_list.setSelection(smallPos);
			changeBigGear(bigPos);
		}
	}

	/**
	 * Takes a View so it can act as a click handler; this activity is the dialog's callback and
	 * receives settingRefresh.
	 */
	public void setting(View view) {
		SettingDialog dialog = new SettingDialog(this, this);
		dialog.show();
	}
	@Override
	public void settingRefresh() {
		// Settings can change gear geometry and shading, so both are recomputed before the redraw.
		drawView.computeSmallGearInfo();
		drawView.initShader();
		drawView.invalidate();
	}
//	#pragma mark - share
	public void share(View view) {
		share();
	}
	
	private void share() {
		String folderPath = UiUtil.getSdPath(this) + "/spiro/share/";
		String fileName = UiUtil.createDraftName(this, 
				bigGearAdapter.getCurrPos(), gearAdapter.getCurrPos());
		// The folder must exist and the PNG must be written before systemShare points other apps
		// at the file.
		FileUtil.mkDirs(folderPath);
		createShareBitmap(folderPath, fileName);
		systemShare(folderPath + fileName);
	}

	private void createShareBitmap(String folderPath, String fileName) {
		// A white ARGB_8888 copy of the drawing, so transparent areas show white in the shared
		// image.
		Bitmap newbmp = Bitmap.createBitmap(drawView.getBitmap().getWidth(),drawView.getBitmap().getHeight(),
				Bitmap.Config.ARGB_8888);
		newbmp.eraseColor(0xffffffff);
		Canvas tempCanvas = new Canvas(newbmp);
		tempCanvas.drawBitmap(drawView.getBitmap(), 0, 0, null);
		Bitmap codeBitmap = BitmapFactory.decodeResource(getResources(), 
				R.drawable.water);
		Matrix matrix = new Matrix();
		// Scales the watermark to a quarter of the drawing width; a 1080px drawing and a 540px
		// watermark give 1080 / 4 / 540 = 0.5, a 270px mark.
		float scale = 1.0f * drawView.getBitmap().getWidth() / 4.0f / codeBitmap.getWidth();
		matrix.setScale(scale,scale);
		Bitmap tempBit = Bitmap.createBitmap(codeBitmap,0,0,codeBitmap.getWidth(),
				codeBitmap.getHeight(),matrix,true);
		int padding = UiUtil.dp2px(this, 10);
		// Anchors the scaled watermark to the bottom-right corner, 10dp in from each edge.
		int left = drawView.getBitmap().getWidth() - tempBit.getWidth() - padding;
		int top = drawView.getBitmap().getHeight() - tempBit.getHeight() - padding;
		tempCanvas.drawBitmap(tempBit, left, top, null);
		
		// Both watermark bitmaps are cleared once drawn, since only newbmp is saved.
		UiUtil.clearBmp(tempBit);
		UiUtil.clearBmp(codeBitmap);
		
		UiUtil.saveBitmap(this, newbmp, folderPath, fileName, 
				Bitmap.CompressFormat.PNG, 100, true);
	}
	private void systemShare(String path) {
		Intent imageIntent = new Intent(Intent.ACTION_SEND);
		imageIntent.setType("image/*");
		Uri fileUri;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			fileUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider",new File(path));
		}else{
			fileUri = Uri.fromFile(new File(path));
		}
		String text = "彩虹万花尺,带你重拾儿时的美好记忆! 下载地址: http://spiro.example/apk/spirograph.apk";
		imageIntent.putExtra(Intent.EXTRA_TEXT, text);
		imageIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
		// Started for a result with SHARE_REQUEST_CODE so that returning from the chooser reaches
		// onActivityResult and enables auto play.
		startActivityForResult(Intent.createChooser(imageIntent, "分享到"),SHARE_REQUEST_CODE);
	}
}
