/*
 * Lets the user pick a warehouse from a read-only combo box filled from UIService when the dialog
 * is prepared. dispatchEvent sets dlgStatus to "Enter" before closing, and getDlgResult reads the
 * combo only in that state, so the result is read after the dialog closes.
 */
package com.evviza.ui;

import com.evviza.service.UIService;
import com.evviza.util.ResourceUtils;
import com.webdesk.swing.common.ui.control.IDynamicComponent;
import com.webdesk.swing.common.ui.control.simple.BasicCombox;

import java.util.Collections;
import java.util.List;

import javax.swing.JFrame;

/**
 * Dialog that lets the user pick a warehouse; getDlgResult gives the chosen name after Enter.
 */
public class FrontWarehouseDialog extends FrontDialog{

	private static final long serialVersionUID = 1L;
	
	private IDynamicComponent warehouse;

	public FrontWarehouseDialog(String title, JFrame parent) {
		super(title, parent);
	}

	protected String getCenterDynPanelResourceID() {
		return IConstant.FRONT_WAREHOUSE_PANEL_RESOURCE_ID;
	}

	@Override
	protected void prepareUI(Object initObj) {
		setTitle("请选择仓库");
		warehouse = panel.getControlByName("warehouse");
		if (warehouse != null) {
			warehouse.setControlEditable(false);
			List list = null;
			// If loading fails, the error is logged and an empty list is used, so the dialog still
			// opens with no choices.
			try {
				list = UIService.getInstance().getAllWarehouse();
			} catch (Exception e) {
				list = Collections.EMPTY_LIST;
				ResourceUtils.logException(e, "FrontWarehouseDialog getAllWarehouse");
			}
			BasicCombox box = (BasicCombox) warehouse;
			box.populateChoice(list);
		}
	}

	public Object getDlgResult() {
		// Null for any close other than Enter.
		if ("Enter".equals(dlgStatus)) {
			return warehouse.getControlInputValue();
		}
		return null;
	}

	protected void dispatchEvent(String cmd) {
		// Only Enter confirms the chosen warehouse; any other command just closes.
		if ("Enter".equals(cmd)) {
			dlgStatus = "Enter";
		}
		closeDlg();
	}
}
