/*
 * Immutable rolling-gear data: tooth count, number of pen holes and fill colour.
 */
package com.melvovex.spirograph.bean;

public class GearBean {
	public final int teeth, holes, color;

	public GearBean(int teeth, int holes, int color) {
		this.teeth = teeth;
		this.holes = holes;
		this.color = color;
	}
}
