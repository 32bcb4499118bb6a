/*
 * Wraps a number input field as a dynamic form control that moves a numeric value between a bean
 * property and the field. Bean values are shown through their string form, and input is read back
 * as a Double, or as an empty string when the field is blank.
 */
package com.evviza.ui.control;

import com.webdesk.swing.common.ui.control.AbstractDynamicComponent;
import com.webdesk.swing.common.ui.control.common.NumberInputField;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

/**
 * 金额字段
 */
public class DoubleTextField3 extends AbstractDynamicComponent {

	private NumberInputField m_field = new NumberInputField();

	public DoubleTextField3() {
		m_field.addControlFocusListener(createFocusListener());
		m_field.setValue(null);
		m_field.setOpaque(false);
	}

	public JComponent getJComponent() {
		return m_field;
	}

	public void saveToBeanClass(Object obj) throws Exception {
		setValueByName(obj, this.getControlInputValue());
	}

	public void restoreFromBeanClass(Object obj) throws Exception {

		Object value = getValueByName(obj);
		if (null == value) {
			m_field.setValue(null);
		} else {
			m_field.setValue(value.toString());
		}
	}

	/**
	 * Blank or null input gives an empty string, not null; text that will not parse, such as
	 * "abc", makes new Double throw, so the stack trace is printed and null is returned.
	 */
	public Object getControlInputValue() {
		try {
			Object obj = m_field.getValue();
			if ((null == obj) || ("".equals(obj.toString().trim()))) {
				return "";
			} else {
				return new Double(obj.toString());
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
	}

	/**
	 * A null value is ignored and the field keeps its text, whereas restoreFromBeanClass clears
	 * the field on null.
	 */
	public void setControlValue(Object value) {
		if (null == value) {
			return;
		}
		m_field.setValue(value.toString());
	}

	protected List getPropSetComp() {
		List list = new ArrayList();
		list.add(m_field);
		return list;
	}
}
