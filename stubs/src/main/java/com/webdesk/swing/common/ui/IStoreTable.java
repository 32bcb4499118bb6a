/*
 * Stand-in for the framework interface com.webdesk.swing.common.ui.IStoreTable: a table of beans
 * built from an XML layout (see StoreTable).
 */
package com.webdesk.swing.common.ui;

import com.webdesk.swing.common.ui.table.IStoreTableEditListener;
import com.webdesk.swing.common.ui.table.IStoreTableSaver;

import java.awt.event.MouseListener;
import java.util.List;

import javax.swing.JTable;

public interface IStoreTable {

	void init(String config);

	JTable getJTable();

	/** Adds rows; notify repaints the table at once. */
	void insertList(List beans, boolean notify);

	void insertOneRow(Object bean, boolean notify);

	void removeOne(Object bean);

	void clearTable();

	void notifyAllTable();

	/** Selects that row; an index outside the rows clears the selection. */
	void setSelectionRow(int row);

	/** The selected rows' beans, the group-by row left out. */
	List getSelectedRowList();

	/** The data rows' beans, without the group-by (summary) row. */
	List getRowList();

	List getRowListWithGroupByRow();

	/** Takes the group-by rows out; notify repaints the table at once. */
	void updateGroupbyRow(boolean notify);

	void enableColumnEdit(String name, boolean enable);

	String getColumNameByIndex(int col);

	/** Recomputes a row through its bean's recompute(Boolean). */
	void recomputeDataRow(int row, Boolean flag);

	void setStoreTableEditListener(IStoreTableEditListener listener);

	void registerSaver(IStoreTableSaver saver);

	void setKeyListener(AbstractKeylListener listener);

	void setMouseListener(MouseListener listener);
}
