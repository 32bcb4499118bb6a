/*
 * Stand-in for the framework class com.webdesk.swing.core.plugin.DropShadowBorder: a line with a
 * grey shadow to the right and below.
 */
package com.webdesk.swing.core.plugin;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.Border;

public class DropShadowBorder implements Border {

	private static final int SHADOW = 4;

	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
		Color old = g.getColor();
		g.setColor(Color.GRAY);
		g.drawRect(x, y, width - SHADOW - 1, height - SHADOW - 1);
		for (int i = 0; i < SHADOW; i++) {
			g.setColor(new Color(0, 0, 0, 60 - i * 14));
			g.drawLine(x + SHADOW, y + height - SHADOW + i, x + width - SHADOW + i, y + height - SHADOW + i);
			g.drawLine(x + width - SHADOW + i, y + SHADOW, x + width - SHADOW + i, y + height - SHADOW + i);
		}
		g.setColor(old);
	}

	public Insets getBorderInsets(Component c) {
		return new Insets(1, 1, SHADOW + 1, SHADOW + 1);
	}

	public boolean isBorderOpaque() {
		return false;
	}
}
