/*
 * Simulates a spirograph: a gear rolls around a ring centred in the view, and its pen holes are
 * drawn onto an off-screen bitmap layer as its angle advances. Touch drags and the self-reposting
 * run both call rollTo. rollTo moves the angle in small steps and plots points or line segments
 * for each active hole. computeSmallGearInfo turns the view size, gears, draw type and offset into
 * the scale, gear radius, centre distance and centre, and it must run again after any of them
 * changes. onDraw paints the ring and gear outlines first and then the layer over them.
 */
package com.melvovex.spirograph.view;

import android.content.Context;
import android.graphics.*;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.melvovex.spirograph.adapter.BigGearAdapter;
import com.melvovex.spirograph.adapter.GearAdapter;
import com.melvovex.spirograph.bean.BigGearBean;
import com.melvovex.spirograph.bean.GearBean;
import com.melvovex.spirograph.util.UiUtil;

/** A gear rolls inside (draw types 0, 1) or outside (2) a ring and its pen holes draw on a layer. */
public class DrawView extends View implements Runnable {
	/**
	 * Largest angle change in radians per plotted step, so one auto-draw tick of 0.05 takes 12
	 * full steps and one partial step.
	 */
	private static final float STEP = 0.004f;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint tool = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Bitmap bitmap;
	private Canvas canvas;
	private GearBean gear;
	private BigGearBean bigGear;
	private int drawType;
	private int side;
	private boolean showTool = true;
	private float offsetX, offsetY, centerX, centerY, unit, gearRadius, distance;
	/**
	 * Hole positions from the previous step, which line mode joins to. When null, the next step
	 * draws points instead.
	 */
	private float[] lastPen;
	private int penCount;
	/**
	 * angle is the gear centre's angle around the ring centre in radians; touchAngle is the angle
	 * of the previous touch event.
	 */
	private float angle, touchAngle;

	public DrawView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeWidth(UiUtil.dp2px(context, 2));
		GearAdapter small = new GearAdapter(context);
		// Starts from each adapter's default row: a 60-tooth gear with 7 holes in a 120/168 ring.
		int[] g = small.getItem(small.getCurrPos());
		gear = new GearBean(g[0], g[1], g[2]);
		GearAdapter big = new BigGearAdapter(context);
		int[] b = big.getItem(big.getCurrPos());
		bigGear = new BigGearBean(b[0], b[1], b[2], b[3]);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// A resize replaces the layer, so anything drawn before is lost. The canvas must exist
		// before computeSmallGearInfo, because a redraw can follow.
		bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		canvas = new Canvas(bitmap);
		computeSmallGearInfo();
	}

	public void initGearInfo(GearBean gear) {
		this.gear = gear;
	}

	public void initBigGearInfo(BigGearBean bigGear) {
		this.bigGear = bigGear;
		computeSmallGearInfo();
	}

	public void computeSmallGearInfo() {
		// side is -1 for rolling inside the inner ring (types 0 and 1) and +1 for rolling outside
		// the outer ring (type 2).
		side = drawType == 2 ? 1 : -1;
		// Outside, the extra two gear radii keep the whole gear within 45% of the short side. On a
		// 1000x600 view, inside: unit = 270/168 = 1.607, radius = 96.4 and distance = 192.9 - 96.4
		// = 96.4. Outside: unit = 270/288 = 0.9375, radius = 56.25 and distance = 157.5 + 56.25 =
		// 213.75.
		unit = 0.45f * Math.min(getWidth(), getHeight()) / (bigGear.outerTeeth + (side + 1) * gear.teeth);
		gearRadius = unit * gear.teeth;
		distance = unit * (side > 0 ? bigGear.outerTeeth : bigGear.innerTeeth) + side * gearRadius;
		centerX = getWidth() / 2f + offsetX;
		centerY = getHeight() / 2f + offsetY;
		penCount = UiUtil.isSinglePoint ? 1 : gear.holes;
		// Resetting this stops line mode from joining a segment across the change in geometry.
		lastPen = null;
		initShader();
	}

	public void initShader() {
		// The gradient is centred on the ring centre, so colour follows the angle around it; it is
		// rebuilt whenever the centre moves.
		paint.setShader(UiUtil.singleColor == 0 ? null : new SweepGradient(centerX, centerY, new int[] {Color.RED,
				Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA, Color.RED}, null));
	}

	/** The first p.length / 2 holes' points, the gear's centre at angle t. */
	private void pen(float t, float[] p) {
		// Rolling without slipping turns the gear distance/gearRadius times per orbit, reversed
		// inside. With the 60-tooth gear in the 120 ring, spin is -t.
		double spin = side * distance / gearRadius * t;
		for (int i = 0; i < p.length; i += 2) {
			// Holes are spaced evenly along a radius: with 7 holes, hole 0 sits at 7/8 of the
			// radius and hole 6 at 1/8. A single pen therefore uses the outermost hole.
			float hole = gearRadius * (gear.holes - i / 2) / (gear.holes + 1);
			p[i] = (float) (centerX + distance * Math.cos(t) + hole * Math.cos(spin));
			p[i + 1] = (float) (centerY + distance * Math.sin(t) + hole * Math.sin(spin));
		}
	}

	private void rollTo(float target) {
		// One buffer is reused for every step, which is why lastPen takes a clone.
		float[] p = new float[penCount * 2];
		while (angle != target) {
			// The final step snaps exactly to target, so the loop ends. Going from 0 to 0.01 plots
			// 0.004, 0.008 and then 0.01.
			angle = Math.abs(target - angle) <= STEP ? target : angle + Math.signum(target - angle) * STEP;
			pen(angle, p);
			for (int i = 0; i < p.length; i += 2) {
				if (UiUtil.isPointMode || lastPen == null) {
					canvas.drawPoint(p[i], p[i + 1], paint);
				} else {
					canvas.drawLine(lastPen[i], lastPen[i + 1], p[i], p[i + 1], paint);
				}
			}
			lastPen = p.clone();
		}
		// One invalidate after all steps, however many were plotted.
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// atan2 gives the touch's angle around the ring centre in (-π, π].
		float a = (float) Math.atan2(event.getY() - centerY, event.getX() - centerX);
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			// IEEEremainder wraps the difference into [-π, π], so crossing the seam from 3.1 to
			// -3.1 rolls by 0.083 rather than -6.2.
			rollTo(angle + (float) Math.IEEEremainder(a - touchAngle, 2 * Math.PI));
		}
		// This is updated on DOWN too, so the first MOVE measures from the press point.
		touchAngle = a;
		return true;
	}

	@Override
	protected void onDraw(Canvas c) {
		if (showTool) {
			tool.setColor(bigGear.outerColor);
			c.drawCircle(centerX, centerY, unit * bigGear.outerTeeth, tool);
			tool.setColor(bigGear.innerColor);
			c.drawCircle(centerX, centerY, unit * bigGear.innerTeeth, tool);
			tool.setColor(gear.color);
			c.drawCircle(centerX + distance * (float) Math.cos(angle), centerY + distance * (float) Math.sin(angle),
					gearRadius, tool);
			// The overlay marks every hole, whatever penCount is.
			float[] p = new float[gear.holes * 2];
			pen(angle, p);
			tool.setColor(Color.WHITE);
			for (int i = 0; i < p.length; i += 2) {
				c.drawCircle(p[i], p[i + 1], 3, tool);
			}
		}
		if (bitmap != null) {
			// Drawn after the outlines, so strokes cover them.
			c.drawBitmap(bitmap, 0, 0, null);
		}
	}

	public void clear() {
		if (bitmap != null) {
			bitmap.eraseColor(Color.TRANSPARENT);
			invalidate();
		}
	}

	/**
	 * Needs the layer from onSizeChanged; the decoded file is drawn unscaled at the top-left.
	 */
	public void setCanvas(String path) {
		bitmap.eraseColor(Color.TRANSPARENT);
		canvas.drawBitmap(BitmapFactory.decodeFile(path), 0, 0, null);
		invalidate();
	}

	public void recycle() {
		// Stops the posted runnable first, so run cannot draw into the recycled layer.
		stopAutoDraw();
		UiUtil.clearBmp(bitmap);
		bitmap = null;
	}

	@Override
	public void run() {
		// 0.05 rad every 16 ms, about 3 rad per second.
		rollTo(angle + 0.05f);
		postDelayed(this, 16);
	}

	public void startAutoDraw() {
		// Removing first keeps at most one pending callback, so repeated starts do not speed up
		// drawing.
		removeCallbacks(this);
		post(this);
	}

	public void stopAutoDraw() {
		removeCallbacks(this);
	}

	public void moveUp() {
		move(0, -1);
	}

	public void moveDown() {
		move(0, 1);
	}

	public void moveLeft() {
		move(-1, 0);
	}

	public void moveRight() {
		move(1, 0);
	}

	private void move(int x, int y) {
		// Each press shifts the centre by 10dp; setDrawType then recomputes the geometry and
		// redraws.
		offsetX += x * UiUtil.dp2px(getContext(), 10);
		offsetY += y * UiUtil.dp2px(getContext(), 10);
		setDrawType(drawType);
	}

	public void setDrawType(int drawType) {
		this.drawType = drawType;
		computeSmallGearInfo();
		invalidate();
	}

	public int getDrawType() {
		return drawType;
	}

	public void setShowTool(boolean showTool) {
		// Only stores the flag; the change shows on the next redraw.
		this.showTool = showTool;
	}

	public boolean isShowTool() {
		return showTool;
	}

	public void setPaintColor(int color) {
		paint.setColor(color);
	}

	public int getPaintColor() {
		return paint.getColor();
	}

	public Bitmap getBitmap() {
		// Returns the live layer itself, which later drawing keeps changing.
		return bitmap;
	}
}
