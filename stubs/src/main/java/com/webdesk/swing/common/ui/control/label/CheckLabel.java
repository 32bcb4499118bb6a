/*
 * Stand-in for the framework class com.webdesk.swing.common.ui.control.label.CheckLabel: a
 * control's caption that can be checked (a radio button).
 */
package com.webdesk.swing.common.ui.control.label;

import com.webdesk.swing.common.ui.control.ICheckLabel;
import com.webdesk.swing.common.ui.control.ICheckLabelListener;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComponent;
import javax.swing.JRadioButton;

public class CheckLabel implements ICheckLabel {

	private final JRadioButton button;

	public CheckLabel(String caption, final String controlName) {
		button = new JRadioButton(caption);
		button.setOpaque(false);
		button.setFocusable(false);
		button.setName(controlName);
	}

	public JRadioButton getButton() {
		return button;
	}

	public JComponent getLabelComponent() {
		return button;
	}

	public String getLabelText() {
		return button.getText();
	}

	public void addChangeListener(final ICheckLabelListener listener) {
		button.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				listener.checkControlChanged(ItemEvent.SELECTED == e.getStateChange(), button.getName());
			}
		});
	}
}
