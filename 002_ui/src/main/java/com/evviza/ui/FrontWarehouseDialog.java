package com.evviza.ui;

import com.evviza.util.UIService;
import com.webdesk.swing.common.ui.control.IDynamicComponent;
import com.webdesk.swing.common.ui.control.simple.BasicCombox;
import com.webdesk.swing.common.util.ResourceUtil;
import com.webdesk.swing.core.datasource.model.RetailOrder;

import java.util.Collections;
import java.util.List;

/**
 * Dialog that lets the user pick a warehouse for a RetailOrder passed as the init object.
 */
public class FrontWarehouseDialog extends FrontInputDialog{

	private static final long serialVersionUID = 1L;
	
	private IDynamicComponent warehouse;

	protected String getPanelConfigID() {
		return IConstant.FRONT_WAREHOUSE_PANEL_RESOURCE_ID;
	}

	@Override
	protected void initDynamic(Object initObj) {
		setTitle("请选择仓库");
		m_order =(RetailOrder)initObj;
		warehouse = m_dynamicPanel.getControlByName("warehouse");
		// If the panel config has no "warehouse" control, the combo box is not filled, and
		// confirming would fail on the null control.
		if (warehouse != null) {
			warehouse.setControlEditable(false);
			List list = null;
			try {
				list = UIService.getAllWarehouse();
			} catch (Exception e) {
				// If loading fails, an empty list is used so the dialog still opens with no
				// choices.
				list = Collections.EMPTY_LIST;
				logger.error(ResourceUtil.printExceptionStack(e));
			}
			BasicCombox box = (BasicCombox) warehouse;
			box.populateChoice(list);
		}
	}

	protected void processButton(String cmd) {
		// Only the confirm button writes the warehouse and marks the order for update; any other
		// command just closes.
		if (cmd.equals("确定(F3)")) {
			m_order.setWarehouse(warehouse.getControlInputValue().toString());
			m_needUpdate = true;
		}
		dispose();
	}
}
