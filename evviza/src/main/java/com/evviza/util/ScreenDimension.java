/*
 * Reads the default screen's width in pixels from the AWT toolkit on each call.
 */
package com.evviza.util;

import java.awt.Toolkit;

/**
 * 屏幕尺寸
 */
public class ScreenDimension {

	public static int getScreenWidth() {
		return Toolkit.getDefaultToolkit().getScreenSize().width;
	}
}
