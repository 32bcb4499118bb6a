/*
 * Paints a solid line border whose four sides can each have their own thickness, and reports those
 * same thicknesses as insets so layout leaves room for them. Sides are drawn in lineColor, and the
 * caller's Graphics color is put back once painting ends.
 */
package com.evviza.ui.control;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.LineBorder;

public class CustomLineBorder extends LineBorder {
	private static final long serialVersionUID = 1L;

	public static final int DEFAULT_THICKNESS = 1;
	public static final Color DEFAULT_COLOR = Color.BLACK;

	protected Color lineColor;

	protected int thickness;
	protected int topThickness;
	protected int rightThickness;
	protected int bottomThickness;
	protected int leftThickness;

	/**
	 * Builds a black border with one thickness on every side; only this constructor also stores
	 * that value in the thickness field.
	 */
	public CustomLineBorder(int thickness) {
		this(DEFAULT_COLOR, thickness, thickness, thickness, thickness);
		this.thickness = thickness;
	}

	public CustomLineBorder(Color color, int thickness) {
		this(color, thickness, thickness, thickness, thickness);
	}

	public CustomLineBorder(Color color, int topThickness, int rightThickness,
			int bottomThickness, int leftThickness) {
		// LineBorder holds a single thickness, so it gets the top value; that painting path is
		// taken only when all sides match it.
		super(color, topThickness);
		lineColor = color;

		// Border thickness
		this.topThickness = topThickness;
		this.rightThickness = rightThickness;
		this.bottomThickness = bottomThickness;
		this.leftThickness = leftThickness;
	}

	public void paintBorder(Component c, Graphics g, int x, int y, int width,
			int height) {
		Color oldColor = g.getColor();
		g.setColor(lineColor);

		// Only when every side has the top's positive width does the LineBorder painting run, and
		// it draws all sides at that width, the thickness passed to super.
		if (leftThickness == topThickness && rightThickness == topThickness && topThickness > 0
				&& bottomThickness == topThickness) {
			super.paintBorder(c, g, x, y, width, height);
		} else {

			// Each side is drawn as one line per pixel of thickness, stepping inward by i: a top
			// of 3 gives rows y, y+1 and y+2. A side of zero or negative thickness is skipped.
			if (topThickness > 0)
				for (int i = 0; i < topThickness; i++) {
					g.drawLine(x + i, y + i, x + width, y + i);
				}

			if (rightThickness > 0)
				for (int i = 0; i < rightThickness; i++) {
					// The right edge starts at x + width - 1, the last column inside the area, and
					// steps left by i.
					g.drawLine(x + width - i - 1, y, x + width - i - 1, y
							+ height);
				}

			if (bottomThickness > 0)
				for (int i = 0; i < bottomThickness; i++) {
					g.drawLine(x, y + height - i - 1, x + width, y + height - i - 1);
				}

			if (leftThickness > 0)
				for (int i = 0; i < leftThickness; i++) {
					g.drawLine(x + i, y, x + i, y + height);
				}
		}

		// Restores the caller's color so later painting on the same Graphics is not tinted.
		g.setColor(oldColor);
	}

	/**
	 * Insets take top, left, bottom, right, unlike the constructor's top, right, bottom, left, so
	 * the arguments are reordered here.
	 */
	public Insets getBorderInsets(Component c) {
		return new Insets(topThickness, leftThickness, bottomThickness,
				rightThickness);
	}

	/**
	 * Fills the caller's Insets in place and returns it rather than allocating a new one.
	 */
	public Insets getBorderInsets(Component c, Insets insets) {
		insets.left = leftThickness;
		insets.top = topThickness;
		insets.right = rightThickness;
		insets.bottom = bottomThickness;
		return insets;
	}

}
