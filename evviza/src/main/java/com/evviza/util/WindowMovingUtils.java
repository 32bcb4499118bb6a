/*
 * Lets an undecorated window be dragged by its own surface: a press records the cursor offset
 * inside the window, and each drag moves the window so that offset stays under the cursor.
 */
package com.evviza.util;

import java.awt.Point;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * 无边框窗口的拖动：按住窗口中没有自己鼠标处理的地方拖动
 */
public class WindowMovingUtils {

	public static void enableUndecoratedMoving(final Window window) {
		MouseAdapter mover = new MouseAdapter() {
			private Point start;

			public void mousePressed(MouseEvent e) {
				start = e.getPoint();
			}

			public void mouseDragged(MouseEvent e) {
				if (null != start) {
					window.setLocation(e.getXOnScreen() - start.x, e.getYOnScreen() - start.y);
				}
			}
		};
		window.addMouseListener(mover);
		window.addMouseMotionListener(mover);
	}
}
