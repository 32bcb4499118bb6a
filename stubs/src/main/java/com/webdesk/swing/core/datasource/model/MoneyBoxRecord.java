/*
 * Stand-in for the framework class com.webdesk.swing.core.datasource.model.MoneyBoxRecord: the
 * bean behind the daily report's summary panel.
 */
package com.webdesk.swing.core.datasource.model;

import java.util.Date;

public class MoneyBoxRecord {

	private Date creationDate;

	public void setCreationDate(Date creationDate) { this.creationDate = creationDate; }
}
