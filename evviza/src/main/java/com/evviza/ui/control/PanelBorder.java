/*
 * Border that draws the chosen sides in a fixed light gray, each side as strokeWidth stacked
 * one-pixel lines. Which sides appear comes from the constructor or the side setters and is read
 * on every paint. The insets always reserve strokeWidth on all four sides, including sides that
 * are not drawn.
 */
package com.evviza.ui.control;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;

import javax.swing.border.Border;

public class PanelBorder implements Border {
	private boolean top;

	private boolean left;

	private boolean bottom;

	private boolean right;

	/**
	 * Stays 1 when the four-argument constructor is used.
	 */
	private int strokeWidth = 1;

	public boolean isTop() {
		return top;
	}

	public void setTop(boolean top) {
		this.top = top;
	}

	public boolean isLeft() {
		return left;
	}

	public void setLeft(boolean left) {
		this.left = left;
	}

	public boolean isBottom() {
		return bottom;
	}

	public void setBottom(boolean bottom) {
		this.bottom = bottom;
	}

	public boolean isRight() {
		return right;
	}

	public void setRight(boolean right) {
		this.right = right;
	}

	public PanelBorder(boolean top, boolean bottom, boolean left,
			boolean right, int strokeWidth) {
		// The order of the parameters is top, bottom, left, right, not the usual top, left,
		// bottom, right.
		this(top, bottom, left, right);
		this.strokeWidth = strokeWidth;
	}

	/**
	 * Takes its parameters in the same top, bottom, left, right order as the five-argument
	 * constructor.
	 */
	public PanelBorder(boolean top, boolean bottom, boolean left, boolean right) {
		this.top = top;
		this.left = left;
		this.bottom = bottom;
		this.right = right;
	}

	/**
	 * 
	 * 边框的粗细, 四边都使用相同的宽度
	 * 
	 * @see javax.swing.border.Border#getBorderInsets(java.awt.Component)
	 */
	public Insets getBorderInsets(Component c) {
		return new Insets(strokeWidth, strokeWidth, strokeWidth, strokeWidth);
	}

	/**
	 * Reports false, so Swing does not expect the border to fill every pixel of its area.
	 */
	public boolean isBorderOpaque() {
		return false;
	}

	public void paintBorder(Component c, Graphics g, int x, int y, int width,
			int height) {

		Color color = g.getColor();
		// The cast requires the Graphics to be a Graphics2D, as Swing painting graphics normally
		// are.
		Graphics2D d2g = (Graphics2D) g;
		// RGB 192, 192, 192 is light gray; the caller's color was saved just above and is restored
		// at the end.
		Color newColor = new Color(192, 192, 192);
		d2g.setColor(newColor);

		if (top) {
			for (int i = 0; i < strokeWidth; i++) {
				d2g.drawLine(x, y + i, width, y + i);
			}
		}

		if (bottom) {
			for (int i = 0; i < strokeWidth; i++) {
				// The bottom edge starts at row height - 1 and moves up one row per step: a
				// strokeWidth of 2 gives rows height-1 and height-2.
				d2g.drawLine(x, height - i - 1, width, height - i - 1);
			}
		}

		if (left) {
			for (int i = 0; i < strokeWidth; i++) {
				d2g.drawLine(x + i, y, x + i, height);
			}
		}

		if (right) {
			for (int i = 0; i < strokeWidth; i++) {
				// The right edge starts at column width - 1 and moves left in the same way.
				d2g.drawLine(width - i - 1, y, width - i - 1, height);
			}
		}

		d2g.setColor(color);

	}

}
