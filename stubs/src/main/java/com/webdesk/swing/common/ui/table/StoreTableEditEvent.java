/*
 * Stand-in for the framework class com.webdesk.swing.common.ui.table.StoreTableEditEvent: the row
 * and (model) column of an edited cell.
 */
package com.webdesk.swing.common.ui.table;

public class StoreTableEditEvent {

	private final int rowNumber;
	private final int colNumber;

	public StoreTableEditEvent(int rowNumber, int colNumber) {
		this.rowNumber = rowNumber;
		this.colNumber = colNumber;
	}

	public int getRowNumber() { return rowNumber; }
	public int getColNumber() { return colNumber; }
}
