/*
 * Stand-in for the framework class com.webdesk.swing.common.ui.DynamicPanel: a form built from an
 * XML layout, one element a control or button:
 *
 *   <panel columns="1">
 *     <control name="password" caption="密码" type="password"/>
 *     <control name="memberID" caption="会员" type="text" label="choice" choices="会员卡号,会员姓名"/>
 *     <control name="discountRate" caption="折扣率(F2)" type="number" label="check"/>
 *     <control name="totalSale" caption="销售总额" type="com.evviza.ui.control.UIControlField"/>
 *     <button name="Enter" caption="确定(Enter)"/>
 *   </panel>
 *
 * type is text, password, number (its value a Double), combo, or the class of a control;
 * label="check" makes the caption a check label, label="choice" a choice label with the given
 * choices; visibility="add,browse" shows a control only for those visibility types; columns puts
 * that many controls side by side. A button sends its name as action command to the dispatcher.
 */
package com.webdesk.swing.common.ui;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;
import com.webdesk.swing.common.ui.control.AbstractDynamicComponent;
import com.webdesk.swing.common.ui.control.IControlListener;
import com.webdesk.swing.common.ui.control.IDynamicComponent;
import com.webdesk.swing.common.ui.control.common.NumberInputField;
import com.webdesk.swing.common.ui.control.label.CheckLabel;
import com.webdesk.swing.common.ui.control.label.ChoiceLabel;
import com.webdesk.swing.common.ui.control.simple.BasicCombox;
import com.webdesk.swing.common.ui.control.simple.BasicTextField;
import com.webdesk.swing.common.util.ResourceUtil;

import java.awt.FlowLayout;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class DynamicPanel implements IDynamicPanel {

	private final Map controls = new LinkedHashMap();

	private final Map captions = new LinkedHashMap();

	private final Map visibilities = new LinkedHashMap();

	private final List buttons = new ArrayList();

	private final AbstractCommandDispatcher dispatcher;

	private final IDynamicPanelBeanFactory beanFactory;

	private int columns = 1;

	private String visibilityType;

	public static IDynamicPanel createDynamicPanel(String config, AbstractCommandDispatcher dispatcher) {
		return createDynamicPanel(config, dispatcher, null);
	}

	public static IDynamicPanel createDynamicPanel(String config, AbstractCommandDispatcher dispatcher,
			IDynamicPanelBeanFactory beanFactory) {
		DynamicPanel panel = new DynamicPanel(dispatcher, beanFactory);
		try {
			Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new InputSource(new StringReader(config))).getDocumentElement();
			if (root.hasAttribute("columns")) {
				panel.columns = Integer.parseInt(root.getAttribute("columns"));
			}
			NodeList list = root.getElementsByTagName("*");
			for (int i = 0; i < list.getLength(); i++) {
				Element e = (Element) list.item(i);
				if ("button".equals(e.getTagName())) {
					panel.buttons.add(e);
				} else if ("control".equals(e.getTagName())) {
					panel.addControl(e);
				}
			}
		} catch (RuntimeException ex) {
			throw ex;
		} catch (Exception ex) {
			throw new IllegalArgumentException("布局配置有误", ex);
		}
		return panel;
	}

	private DynamicPanel(AbstractCommandDispatcher dispatcher, IDynamicPanelBeanFactory beanFactory) {
		this.dispatcher = dispatcher;
		this.beanFactory = beanFactory;
	}

	private void addControl(Element e) throws Exception {
		String name = e.getAttribute("name");
		String type = e.getAttribute("type");
		AbstractDynamicComponent control;
		if ("password".equals(type)) {
			control = new BasicTextField(new JPasswordField(12));
		} else if ("number".equals(type)) {
			control = new BasicTextField(new NumberInputField());
		} else if ("combo".equals(type)) {
			control = new BasicCombox();
		} else if ("".equals(type) || "text".equals(type)) {
			control = new BasicTextField();
		} else {
			control = (AbstractDynamicComponent) Class.forName(type).getDeclaredConstructor().newInstance();
		}
		control.setControlName(name);
		String caption = e.getAttribute("caption");
		if ("check".equals(e.getAttribute("label"))) {
			control.setLabel(new CheckLabel(caption, name));
		} else if ("choice".equals(e.getAttribute("label"))) {
			control.setLabel(new ChoiceLabel(e.getAttribute("choices").split(",")));
		}
		control.getJComponent().setFont(ResourceUtil.getFont(14));
		controls.put(name, control);
		captions.put(name, caption);
		visibilities.put(name, e.getAttribute("visibility"));
	}

	public IDynamicComponent getControlByName(String name) {
		return (IDynamicComponent) controls.get(name);
	}

	public void setControlVisibilityType(String type) {
		visibilityType = type;
	}

	public void addControlListener(IControlListener listener) {
		for (Object control : controls.values()) {
			((IDynamicComponent) control).addControlListener(listener);
		}
	}

	public JPanel buildPanel() {
		StringBuffer cols = new StringBuffer("4dlu");
		for (int i = 0; i < columns; i++) {
			cols.append(",right:p,3dlu,fill:90dlu:grow,6dlu");
		}
		FormLayout layout = new FormLayout(cols.toString(), "4dlu");
		JPanel panel = new JPanel(layout);
		CellConstraints cc = new CellConstraints();
		int shown = 0;
		for (Object key : controls.keySet()) {
			String visibility = (String) visibilities.get(key);
			if (null != visibilityType && !"".equals(visibility)
					&& !Arrays.asList(visibility.split(",")).contains(visibilityType)) {
				continue;
			}
			IDynamicComponent control = (IDynamicComponent) controls.get(key);
			int col = 2 + (shown % columns) * 4;
			if (shown % columns == 0) {
				layout.appendRow(RowSpec.decode("p"));
				layout.appendRow(RowSpec.decode("4dlu"));
			}
			JComponent label = null == control.getLabel() ? new JLabel((String) captions.get(key))
					: control.getLabel().getLabelComponent();
			label.setFont(ResourceUtil.getFont(14));
			panel.add(label, cc.xy(col, layout.getRowCount() - 1));
			panel.add(control.getJComponent(), cc.xy(col + 2, layout.getRowCount() - 1));
			shown++;
		}
		if (!buttons.isEmpty()) {
			JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
			buttonPanel.setOpaque(false);
			for (int i = 0; i < buttons.size(); i++) {
				Element e = (Element) buttons.get(i);
				JButton button = new JButton(ResourceUtil.convertButtonText(e.getAttribute("caption")));
				button.setActionCommand(e.getAttribute("name"));
				button.setFont(ResourceUtil.getFont(14));
				if (null != dispatcher) {
					button.addActionListener(dispatcher);
				}
				buttonPanel.add(button);
			}
			layout.appendRow(RowSpec.decode("p"));
			panel.add(buttonPanel, cc.xyw(1, layout.getRowCount(), layout.getColumnCount()));
		}
		if (null != beanFactory) {
			Object bean = beanFactory.createNewBeanInstance();
			for (Object control : controls.values()) {
				try {
					((IDynamicComponent) control).restoreFromBeanClass(bean);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
		return panel;
	}
}
