/*
 * Stand-in for the framework class com.webdesk.swing.common.ui.control.common.NumberInputField: a
 * text field that takes a number (digits, one point, a leading minus).
 */
package com.webdesk.swing.common.ui.control.common;

import java.awt.event.FocusListener;

import javax.swing.JTextField;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

public class NumberInputField extends JTextField {

	private static final long serialVersionUID = 1L;

	public NumberInputField() {
		setHorizontalAlignment(RIGHT);
		((AbstractDocument) getDocument()).setDocumentFilter(new DocumentFilter() {
			public void insertString(FilterBypass fb, int offset, String text, AttributeSet attr)
					throws BadLocationException {
				replace(fb, offset, 0, text, attr);
			}

			public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs)
					throws BadLocationException {
				String old = fb.getDocument().getText(0, fb.getDocument().getLength());
				String result = old.substring(0, offset) + (null == text ? "" : text) + old.substring(offset + length);
				if (result.matches("-?\\d*\\.?\\d*")) {
					fb.replace(offset, length, text, attrs);
				}
			}
		});
	}

	/** The text, or null when empty. */
	public Object getValue() {
		String text = getText();
		return null == text || text.length() == 0 ? null : text;
	}

	public void setValue(String value) {
		setText(value);
	}

	public void addControlFocusListener(FocusListener listener) {
		addFocusListener(listener);
	}
}
