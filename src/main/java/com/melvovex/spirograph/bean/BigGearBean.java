/*
 * Immutable pair of ring tooth counts with the two colours DrawView fills the outer and inner
 * circles with.
 */
package com.melvovex.spirograph.bean;

public class BigGearBean {
	public final int innerTeeth, outerTeeth, innerColor, outerColor;

	public BigGearBean(int innerTeeth, int outerTeeth, int innerColor, int outerColor) {
		this.innerTeeth = innerTeeth;
		this.outerTeeth = outerTeeth;
		this.innerColor = innerColor;
		this.outerColor = outerColor;
	}
}
