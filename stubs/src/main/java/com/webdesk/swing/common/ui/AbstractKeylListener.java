/*
 * Stand-in for the framework class com.webdesk.swing.common.ui.AbstractKeylListener: key events of
 * a named control or table; subclasses override what they handle.
 */
package com.webdesk.swing.common.ui;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

public abstract class AbstractKeylListener {

	public void keyPressed(String name, KeyEvent e) {
	}

	public void keyReleased(String name, KeyEvent e) {
	}

	/** A plain key listener that passes the events on with the given name. */
	public KeyListener bind(final String name) {
		return new KeyListener() {
			public void keyPressed(KeyEvent e) {
				AbstractKeylListener.this.keyPressed(name, e);
			}

			public void keyReleased(KeyEvent e) {
				AbstractKeylListener.this.keyReleased(name, e);
			}

			public void keyTyped(KeyEvent e) {
			}
		};
	}
}
