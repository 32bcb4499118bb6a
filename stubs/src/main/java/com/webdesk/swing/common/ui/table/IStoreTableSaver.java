/*
 * Stand-in for the framework interface com.webdesk.swing.common.ui.table.IStoreTableSaver: stores a
 * store table's column layout (its XML) after the user moved or widened a column.
 */
package com.webdesk.swing.common.ui.table;

public interface IStoreTableSaver {

	void saveConfig(String config);
}
