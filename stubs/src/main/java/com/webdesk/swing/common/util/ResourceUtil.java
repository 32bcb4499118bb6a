/*
 * Stand-in for the framework class com.webdesk.swing.common.util.ResourceUtil: fonts that show
 * Chinese, icons from the class path, and small window and text helpers.
 */
package com.webdesk.swing.common.util;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.Window;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URL;
import java.util.Calendar;
import java.util.Date;

import javax.swing.ImageIcon;

public class ResourceUtil {

	/** The logical font, which falls back to an installed CJK font for Chinese. */
	private static final String FONT_NAME = "Dialog";

	public static Font getFont() {
		return getFont(12);
	}

	public static Font getFont(int size) {
		return new Font(FONT_NAME, Font.PLAIN, size);
	}

	public static Font getBoldFont(int size) {
		return new Font(FONT_NAME, Font.BOLD, size);
	}

	/** An image from the class path, such as "system/Logo_16.png". */
	public static ImageIcon getIcon(String path) {
		URL url = ResourceUtil.class.getResource("/" + path);
		if (null == url) {
			throw new IllegalArgumentException("没有图片 " + path);
		}
		return new ImageIcon(url);
	}

	/** "确定(Enter)" shows its key in a smaller font. */
	public static String convertButtonText(String text) {
		int key = text.lastIndexOf('(');
		if (key <= 0) {
			return text;
		}
		return "<html>" + text.substring(0, key) + "<small>" + text.substring(key) + "</small></html>";
	}

	/** The start of that day. */
	public static Date convertDate(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTime();
	}

	public static void moveWindowToCenter(Window window) {
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		window.setLocation(Math.max(0, (screen.width - window.getWidth()) / 2),
				Math.max(0, (screen.height - window.getHeight()) / 2));
	}

	public static String printExceptionStack(Exception ex) {
		StringWriter writer = new StringWriter();
		ex.printStackTrace(new PrintWriter(writer));
		return writer.toString();
	}
}
