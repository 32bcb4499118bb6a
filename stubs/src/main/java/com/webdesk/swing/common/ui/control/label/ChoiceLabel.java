/*
 * Stand-in for the framework class com.webdesk.swing.common.ui.control.label.ChoiceLabel: a
 * control's caption chosen from a list (what the value in the control means).
 */
package com.webdesk.swing.common.ui.control.label;

import com.webdesk.swing.common.ui.control.ILabel;

import javax.swing.JComboBox;
import javax.swing.JComponent;

public class ChoiceLabel implements ILabel {

	private final JComboBox box = new JComboBox();

	public ChoiceLabel(String[] choices) {
		for (int i = 0; i < choices.length; i++) {
			box.addItem(new ChoiceObject(choices[i].trim()));
		}
	}

	public Object getSelectedItem() {
		return box.getSelectedItem();
	}

	public JComponent getLabelComponent() {
		return box;
	}

	public String getLabelText() {
		return String.valueOf(box.getSelectedItem());
	}
}
