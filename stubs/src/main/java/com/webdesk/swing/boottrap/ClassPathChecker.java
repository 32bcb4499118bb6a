/*
 * Stand-in for the framework class com.webdesk.swing.boottrap.ClassPathChecker: a boot helper. It
 * notes when the start began, checks the program's lib folder, and compares the stored class path
 * and account-set path with the running ones.
 */
package com.webdesk.swing.boottrap;

import java.io.File;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class ClassPathChecker {

	private static long startTime;

	private static JFrame frame;

	private static String changedPath;

	public static void startGetaroudClock() {
		startTime = System.currentTimeMillis();
	}

	/** The program's lib folder must hold the cash-drawer program. */
	public static void loadLibary() {
		File opener = new File("lib", "open.exe");
		if (!opener.canExecute()) {
			System.err.println("找不到钱箱程序 " + opener.getAbsolutePath());
		}
	}

	/** The window that messages of the checks belong to. */
	public static void setFrame(JFrame window) {
		frame = window;
	}

	/**
	 * Warns when a stored class path differs from the running one, and notes the account-set
	 * file's path when it differs from the stored path.
	 */
	public static void checkPathOK(String classPath, String pathResource, File dataFile) {
		String running = System.getProperty("java.class.path");
		if (null != classPath && !classPath.equals(running)) {
			JOptionPane.showMessageDialog(frame, "程序的类路径与登记的不一致:\n" + running);
		}
		String path = dataFile.getAbsolutePath();
		changedPath = path.equals(pathResource) ? null : path;
		System.out.println("启动用时 " + (System.currentTimeMillis() - startTime) + " 毫秒");
	}

	/** The account-set path to store, or null when the stored one is current. */
	public static String pathIsSet() {
		return changedPath;
	}
}
