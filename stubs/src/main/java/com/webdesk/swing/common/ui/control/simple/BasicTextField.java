/*
 * Stand-in for the framework class com.webdesk.swing.common.ui.control.simple.BasicTextField: a
 * text control; on a JPasswordField it is the password control, on a NumberInputField the number
 * control (its value a Double). An empty field's value is null.
 */
package com.webdesk.swing.common.ui.control.simple;

import com.webdesk.swing.common.ui.control.AbstractDynamicComponent;
import com.webdesk.swing.common.ui.control.common.NumberInputField;

import javax.swing.JComponent;
import javax.swing.JTextField;

public class BasicTextField extends AbstractDynamicComponent {

	private final JTextField field;

	public BasicTextField() {
		this(new JTextField(12));
	}

	public BasicTextField(JTextField field) {
		this.field = field;
		field.addFocusListener(createFocusListener());
	}

	public JComponent getJComponent() {
		return field;
	}

	public Object getControlInputValue() {
		String text = field.getText();
		if (null == text || "".equals(text.trim())) {
			return null;
		}
		return field instanceof NumberInputField ? Double.valueOf(text.trim()) : text;
	}

	public void setControlValue(Object value) {
		field.setText(null == value ? "" : value.toString());
	}
}
