/*
 * Stand-in for the framework class com.webdesk.swing.common.ui.control.AbstractDynamicComponent:
 * the base of a dynamic panel's controls. It fires the control events by the control's name, reads
 * and writes the bean property of that name, and handles the label.
 */
package com.webdesk.swing.common.ui.control;

import com.webdesk.swing.common.ui.AbstractKeylListener;
import com.webdesk.swing.common.ui.control.label.CheckLabel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

public abstract class AbstractDynamicComponent implements IDynamicComponent {

	private static boolean tempTransferFocus = true;

	private String controlName;

	private ILabel label;

	private final List listeners = new ArrayList();

	/**
	 * With false, the next focus change (to a message box, or back into a field) does not count as
	 * the end of an edit; it holds once.
	 */
	public static void setTempTransferFocus(boolean transfer) {
		tempTransferFocus = transfer;
	}

	public String getControlName() { return controlName; }
	public void setControlName(String controlName) { this.controlName = controlName; }
	public ILabel getLabel() { return label; }
	public void setLabel(ILabel label) { this.label = label; }

	/**
	 * The first listener also hooks Enter of a text field (which then no longer reaches the
	 * window's Enter key) and the choice of a combo.
	 */
	public void addControlListener(IControlListener listener) {
		if (listeners.isEmpty()) {
			JComponent comp = getJComponent();
			if (comp instanceof JTextField) {
				((JTextField) comp).addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						Object value = getControlInputValue();
						for (int i = 0; i < listeners.size(); i++) {
							((IControlListener) listeners.get(i)).enterHit(controlName, null == value ? null : value.toString());
						}
					}
				});
			} else if (comp instanceof JComboBox) {
				((JComboBox) comp).addItemListener(new ItemListener() {
					public void itemStateChanged(ItemEvent e) {
						for (int i = 0; ItemEvent.SELECTED == e.getStateChange() && i < listeners.size(); i++) {
							((IControlListener) listeners.get(i)).itemChanged(controlName);
						}
					}
				});
			}
		}
		listeners.add(listener);
	}

	protected FocusListener createFocusListener() {
		return new FocusListener() {
			public void focusGained(FocusEvent e) {
				for (int i = 0; i < listeners.size(); i++) {
					((IControlListener) listeners.get(i)).controlGainFocus(controlName);
				}
			}

			public void focusLost(FocusEvent e) {
				if (!tempTransferFocus) {
					tempTransferFocus = true;
					return;
				}
				for (int i = 0; i < listeners.size(); i++) {
					((IControlListener) listeners.get(i)).editFinished(controlName);
				}
			}
		};
	}

	public JComponent getFocusGrabber(boolean selectAll) {
		JComponent comp = getJComponent();
		if (selectAll && comp instanceof JTextComponent) {
			((JTextComponent) comp).selectAll();
		}
		return comp;
	}

	/** The components that take the control's properties (editable, font). */
	protected List getPropSetComp() {
		return Collections.singletonList(getJComponent());
	}

	public void setControlEditable(boolean editable) {
		List comps = getPropSetComp();
		for (int i = 0; i < comps.size(); i++) {
			Object comp = comps.get(i);
			if (comp instanceof JTextComponent) {
				((JTextComponent) comp).setEditable(editable);
			} else if (comp instanceof JComboBox) {
				((JComboBox) comp).setEditable(editable);
			}
		}
	}

	public void registerButtonGroup(ButtonGroup group) {
		if (label instanceof CheckLabel) {
			group.add(((CheckLabel) label).getButton());
		}
	}

	public void enableCheckStatus(boolean checked) {
		if (label instanceof CheckLabel) {
			((CheckLabel) label).getButton().setSelected(checked);
		}
	}

	public void addKeyListener(AbstractKeylListener listener, boolean withLabel) {
		getJComponent().addKeyListener(listener.bind(controlName));
		if (withLabel && null != label) {
			label.getLabelComponent().addKeyListener(listener.bind(controlName));
		}
	}

	public void saveToBeanClass(Object bean) throws Exception {
		setValueByName(bean, getControlInputValue());
	}

	public void restoreFromBeanClass(Object bean) throws Exception {
		setControlValue(getValueByName(bean));
	}

	private PropertyDescriptor property(Object bean) throws Exception {
		PropertyDescriptor[] props = Introspector.getBeanInfo(bean.getClass()).getPropertyDescriptors();
		for (int i = 0; i < props.length; i++) {
			if (props[i].getName().equals(controlName)) {
				return props[i];
			}
		}
		return null;
	}

	/** Writes the bean's property named like the control, where it has one. */
	protected void setValueByName(Object bean, Object value) throws Exception {
		PropertyDescriptor prop = property(bean);
		if (null != prop && null != prop.getWriteMethod()) {
			prop.getWriteMethod().invoke(bean, value);
		}
	}

	/** Reads the bean's property named like the control; null where it has none. */
	protected Object getValueByName(Object bean) throws Exception {
		PropertyDescriptor prop = property(bean);
		return null == prop || null == prop.getReadMethod() ? null : prop.getReadMethod().invoke(bean);
	}
}
