/*
 * Stand-in for the framework interface com.webdesk.swing.common.ui.table.IStoreTableEditListener:
 * the edits of a store table's cells.
 */
package com.webdesk.swing.common.ui.table;

public interface IStoreTableEditListener {

	void editingStarted(StoreTableEditEvent e);

	/** The edited value is in the row's bean. */
	void editingStopped(StoreTableEditEvent e);

	void editingCanceled(StoreTableEditEvent e);
}
