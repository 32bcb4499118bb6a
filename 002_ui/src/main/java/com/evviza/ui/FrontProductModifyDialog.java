package com.evviza.ui;

import com.webdesk.swing.common.ui.control.IDynamicComponent;
import com.webdesk.swing.core.datasource.model.RetailOrderItem;

public class FrontProductModifyDialog extends FrontInputDialog {

	private static final long serialVersionUID = 1L;

	private RetailOrderItem currentItem;
	private IDynamicComponent amountComp;

	@Override
	protected String getPanelConfigID() {
		return "FRONT-PRODUCT_PANEL_RESOURCE_ID";
	}

	@Override
	protected void initDynamic(Object initObj) {
		this.setTitle("数量修改");
		currentItem = (RetailOrderItem) initObj;
		IDynamicComponent productNameComp = m_dynamicPanel.getControlByName("productName");
		amountComp = m_dynamicPanel.getControlByName("amount");
		if (productNameComp != null) {
			productNameComp.setControlValue(currentItem.getProductName());
		}
		if (amountComp != null) {
			amountComp.setControlValue(currentItem.getAmount());
		}
	}

	protected void processButton(String cmd) {
		if (cmd.equals("确定(F3)")) {
			Object amountObj = amountComp.getControlInputValue();
			if (null == amountObj) {
				currentItem.setAmount(null);
			} else {
				currentItem.setAmount(new Integer(amountObj.toString()));
			}
			m_needUpdate = true;
			dispose();
		} else {
			dispose();
		}
	}

}
