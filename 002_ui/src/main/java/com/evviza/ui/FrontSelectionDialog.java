package com.evviza.ui;

import com.webdesk.swing.core.datasource.model.RetailOrder;
import com.webdesk.swing.core.datasource.model.StoreMember;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * Title: 选择对话框
 * </p>
 * 
 * <p>
 * Description: 选择会员/订单
 * </p>
 */
public class FrontSelectionDialog extends FrontInputDialog {
	private static final long serialVersionUID = 1L;
	private String storeTableID;
	private boolean isMember = false;
	private Map initMap;

	public FrontSelectionDialog(String tableID, String title) {
		m_initWidth = 530;
		m_initHeight = 500;
		this.storeTableID = tableID;
		this.setTitle(title);
	}

	@Override
	protected void initDynamic(Object initObj) {
		try {
			this.buildTableType(storeTableID, true, null);
			m_storeTable.getJTable().addMouseListener(new MouseAdapter() {
				public void mousePressed(MouseEvent evt) {
					if (evt.getButton() == 1) {
						if (evt.getClickCount() >= 2) {
							processButton("确定(F3)");
						}
					}
				}
			});
			initMap = (Map) initObj;
			List list = (List) initMap.get("list");
			isMember = initMap.get("isMember") != null;
			m_order = (RetailOrder) initMap.get("m_order");
			if (null == list || list.isEmpty()) {
				return;
			}
			m_storeTable.clearTable();
			m_storeTable.insertList(list, true);
			m_storeTable.setSelectionRow(0);
		} catch (Exception exp) {
			exp.printStackTrace();
		}
	}

	protected void processButton(String cmd) {
		if (cmd.equals("确定(F3)")) {
			m_needUpdate = true;
			List list = m_storeTable.getSelectedRowList();
			if (null == list || list.isEmpty()) {
				if (isMember) {
					m_order.setStoreMember(null);
				}
				dispose();
				return;
			} else {
				if (isMember) {
					m_order.setStoreMember((StoreMember) list.get(0));
				} else {
					initMap.put("m_order", (RetailOrder) list.get(0));
				}
			}
		}
		dispose();
	}

}
