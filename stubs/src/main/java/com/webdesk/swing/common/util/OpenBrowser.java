/*
 * Stand-in for the framework class com.webdesk.swing.common.util.OpenBrowser: opens a page with
 * the desktop's browser.
 */
package com.webdesk.swing.common.util;

import java.awt.Desktop;
import java.io.File;

public class OpenBrowser {

	public OpenBrowser(File page) throws Exception {
		if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
			Desktop.getDesktop().browse(page.toURI());
		} else {
			new ProcessBuilder("xdg-open", page.getAbsolutePath()).start();
		}
	}
}
