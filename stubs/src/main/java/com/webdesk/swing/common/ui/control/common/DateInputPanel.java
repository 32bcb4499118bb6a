/*
 * Stand-in for the framework class com.webdesk.swing.common.ui.control.common.DateInputPanel: a
 * date editor (yyyy-MM-dd, with the time too when withTime) that starts at today.
 */
package com.webdesk.swing.common.ui.control.common;

import java.awt.BorderLayout;
import java.awt.Font;
import java.util.Date;

import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;

public class DateInputPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	private final JSpinner spinner = new JSpinner(new SpinnerDateModel());

	public DateInputPanel(boolean withTime) {
		super(new BorderLayout());
		spinner.setEditor(new JSpinner.DateEditor(spinner, withTime ? "yyyy-MM-dd HH:mm" : "yyyy-MM-dd"));
		add(spinner);
	}

	public Date getValue() {
		return (Date) spinner.getValue();
	}

	/** A null date leaves the editor as it is. */
	public void setValue(Date date) {
		if (null != date) {
			spinner.setValue(date);
		}
	}

	public void setControlFont(Font font) {
		spinner.getEditor().getComponent(0).setFont(font);
	}
}
