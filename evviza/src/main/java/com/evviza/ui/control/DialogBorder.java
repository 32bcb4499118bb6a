/*
 * A blue line border, two pixels wide, drawn around dialogs.
 */
package com.evviza.ui.control;

import java.awt.Color;

/**
 * 对话框的边框线
 */
public class DialogBorder extends CustomLineBorder {
	private static final long serialVersionUID = 1L;

	public DialogBorder() {
		super(new Color(100, 149, 237), 2);
	}
}
