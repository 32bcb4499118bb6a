/*
 * Label-style form field that shows either a fixed display text or the bean's own value, switched
 * by enableDisplayValue. While that property equals "true", the default, restoring from a bean
 * keeps displayValue and reading input returns it. Any other value makes the field load, show and
 * return the bean value instead.
 */
package com.evviza.ui.control;

import com.webdesk.swing.common.ui.control.ILabel;
import com.webdesk.swing.common.ui.control.label.CheckLabel;
import com.webdesk.swing.common.ui.control.simple.BasicLabelField;

import javax.swing.JComponent;

/**
 * 用户定制的窗体表单显示,录入控件
 */
public class UIControlField extends BasicLabelField {

	/**
	 * 是否将值强制显示
	 */
	private static final String ENABLE_DISPLAY = "true";

	private String displayValue;

	private String enableDisplayValue = ENABLE_DISPLAY;

	/**
	 * Removes the border from the component the parent class supplies.
	 */
	public UIControlField() {
		JComponent comp = super.getJComponent();
		comp.setBorder(null);
	}

	/**
	 * 显示内容
	 */
	public String getDisplayValue() {
		return displayValue;
	}

	/**
	 * 显示内容
	 */
	public void setDisplayValue(String displayValue) {
		this.displayValue = displayValue;
		// Also updates the label, because setControlValue in display mode rewrites displayValue
		// and the label text.
		this.setControlValue(this.displayValue);
	}

	/**
	 * 显示内容是否可用
	 */
	public String getEnableDisplayValue() {
		return enableDisplayValue;
	}

	/**
	 * 显示内容是否可用
	 */
	public void setEnableDisplayValue(String enableDisplayValue) {
		this.enableDisplayValue = enableDisplayValue;
	}

	/**
	 * 覆盖父类的
	 */
	public void restoreFromBeanClass(Object obj) throws Exception {
		// In display mode the bean is not read and the label is left as it is; m_value only takes
		// on displayValue.
		if (this.ENABLE_DISPLAY.equals(this.enableDisplayValue)) {
			m_value = this.displayValue;
		} else {
			Object value = getValueByName(obj);
			m_value = value;
			m_label.setText(convert(m_value));
			m_label.setToolTipText(convert(m_value));
		}
	}

	/**
	 * 覆盖父类的
	 */
	public Object getControlInputValue() {
		if (this.ENABLE_DISPLAY.equals(this.enableDisplayValue)) {
			return this.displayValue;
		} else {
			ILabel iLabel = this.getLabel();
			// A CheckLabel reports its label text instead of the stored value.
			if (iLabel instanceof CheckLabel) {
				CheckLabel cl = (CheckLabel) iLabel;
				return cl.getLabelText();
			}
			return m_value;
		}

	}

	/**
	 * 覆盖父类的
	 */
	public void setControlValue(Object value) {
		// In display mode the value replaces displayValue as a string, with null becoming an empty
		// string, so later reads return that text.
		if (this.ENABLE_DISPLAY.equals(this.enableDisplayValue)) {
			displayValue = convert(value);
			m_label.setText(displayValue);
			m_label.setToolTipText(displayValue);
		} else {
			m_value = value;
			m_label.setText(convert(m_value));
			m_label.setToolTipText(convert(m_value));
		}
	}

	/**
	 * Returns the stored value as text, or an empty string when it is null, whatever the mode.
	 */
	protected Object getCopyInputValue() {
		return convert(m_value);
	}

	/**
	 * Set by restoreFromBeanClass and setControlValue; in display mode only restoreFromBeanClass
	 * changes it.
	 */
	private Object m_value = null;

	private String convert(Object value) {
		if (null == value) {
			return "";
		}
		return value.toString();
	}
}
