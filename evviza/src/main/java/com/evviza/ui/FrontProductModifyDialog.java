/*
 * Lets the user change the quantity of one retail order item. prepareUI takes the item passed in
 * and fills the productName and amount controls from it. On Enter, the typed amount is written
 * back into that same item object, and the dialog closes with status "Enter". prepareUI must run
 * before dispatchEvent, because dispatchEvent uses the item and the amount control that prepareUI
 * stores.
 */
package com.evviza.ui;

import com.webdesk.swing.common.ui.control.IDynamicComponent;
import com.webdesk.swing.core.datasource.model.RetailOrderItem;

import javax.swing.JFrame;

public class FrontProductModifyDialog extends FrontDialog {

	private static final long serialVersionUID = 1L;

	private RetailOrderItem currentItem;
	private IDynamicComponent amountComp;

	public FrontProductModifyDialog(String title, JFrame parent) {
		super(title, parent);
	}

	@Override
	protected String getCenterDynPanelResourceID() {
		return "FRONT-PRODUCT_PANEL_RESOURCE_ID";
	}

	@Override
	protected void prepareUI(Object initObj) {
		this.setTitle("数量修改");
		currentItem = (RetailOrderItem) initObj;
		IDynamicComponent productNameComp = panel.getControlByName("productName");
		// Kept in a field because dispatchEvent reads its input value when the user confirms.
		amountComp = panel.getControlByName("amount");
		if (productNameComp != null) {
			productNameComp.setControlValue(currentItem.getProductName());
		}
		if (amountComp != null) {
			amountComp.setControlValue(currentItem.getAmount());
		}
	}

	/**
	 * An "Enter" event from any control confirms the edit; other events are ignored.
	 */
	protected void dispatchControlEvent(String controlName, String eventName) {
		if ("Enter".equals(eventName)) {
			this.dispatchEvent("Enter");
		}
	}

	protected void dispatchEvent(String cmd) {
		if ("Enter".equals(cmd)) {
			Object amountObj = amountComp.getControlInputValue();
			// An empty input sets the amount to null rather than zero.
			if (null == amountObj) {
				currentItem.setAmount(null);
			} else {
				// The input text is parsed as a decimal integer, so "3" sets the amount to 3.
				currentItem.setAmount(new Integer(amountObj.toString()));
			}
			dlgStatus = "Enter";
			closeDlg();
		} else {
			// Any other command closes without touching the item or dlgStatus.
			closeDlg();
		}
	}

}
