/*
 * Shows a list of rows in a table and hands back the rows the user picks. The table layout comes
 * from storeTableID, which setUseSelfResourceId must set before the centre panel is built.
 * buildCenterDynPanel loads that layout and routes double-clicks and Enter to dispatchEvent.
 * prepareUI fills the table with the given list and selects its first row. dispatchEvent records
 * "Enter" or "Esc" in dlgStatus and closes the dialog, and getDlgResult returns the selected rows
 * only after "Enter".
 */
package com.evviza.ui;

import com.evviza.util.ResourceUtils;
import com.webdesk.swing.common.ui.AbstractKeylListener;
import com.webdesk.swing.common.ui.IStoreTable;
import com.webdesk.swing.common.ui.StoreTable;

import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JScrollPane;

/**
 * <p>
 * Title: 选择对话框
 * </p>
 * 
 * <p>
 * Description: 选择会员/订单/商品；双击或回车返回选中的行，Esc取消
 * </p>
 */
public class FrontSelectionDialog extends FrontDialog {
	private static final long serialVersionUID = 1L;
	private String storeTableID;
	private IStoreTable m_storeTable = new StoreTable();

	public FrontSelectionDialog(String title, JFrame parent) {
		super(title, parent);
	}

	/**
	 * The table layout: read from the database when isLoadFromDB, else the class resource.
	 */
	public void setUseSelfResourceId(String tableID) {
		this.storeTableID = tableID;
	}

	protected String getCenterDynPanelResourceID() {
		return storeTableID;
	}

	protected JComponent buildCenterDynPanel() {
		try {
			// For a class resource the ID becomes a relative path, so ID "X" reads "resource/X".
			String config = isLoadFromDB() ? ResourceUtils.getConfigResourceFrmDB(storeTableID)
					: ResourceUtils.getResourceStringByName(getClass(), "resource/" + storeTableID);
			m_storeTable.init(config);
			m_storeTable.getJTable().addMouseListener(new MouseAdapter() {
				public void mousePressed(MouseEvent evt) {
					if (evt.getButton() == MouseEvent.BUTTON1) {
						// Reacts only to the left button, on the press of a second or later click.
						if (evt.getClickCount() >= 2) {
							dispatchEvent("Enter");
						}
					}
				}
			});
			// The table keeps Enter to itself, so its press confirms the selected row here (not its
			// release, which may belong to the Enter that opened this dialog).
			m_storeTable.setKeyListener(new AbstractKeylListener() {
				public void keyPressed(String name, KeyEvent e) {
					if (e.getKeyCode() == KeyEvent.VK_ENTER) {
						e.consume();
						dispatchEvent("Enter");
					}
				}
			});
		} catch (Exception exp) {
			// On failure the error is logged and the table is still wrapped and returned, possibly
			// without its layout.
			ResourceUtils.logException(exp, "FrontSelectionDialog " + storeTableID);
		}
		return new JScrollPane(m_storeTable.getJTable());
	}

	@Override
	protected void prepareUI(Object initObj) {
		List list = (List) initObj;
		// A null or empty list returns early, leaving whatever rows the table already held.
		if (null == list || list.isEmpty()) {
			return;
		}
		// Clearing first keeps rows from an earlier use out of this list.
		m_storeTable.clearTable();
		m_storeTable.insertList(list, true);
		// The first row is preselected, so pressing Enter at once returns it.
		m_storeTable.setSelectionRow(0);
	}

	public Object getDlgResult() {
		if ("Enter".equals(dlgStatus)) {
			return m_storeTable.getSelectedRowList();
		}
		// Esc, or closing in any other way, yields null.
		return null;
	}

	protected void dispatchEvent(String cmd) {
		if ("Enter".equals(cmd)) {
			dlgStatus = "Enter";
			closeDlg();
		} else if ("Esc".equals(cmd)) {
			dlgStatus = "Esc";
			closeDlg();
		}
	}

}
