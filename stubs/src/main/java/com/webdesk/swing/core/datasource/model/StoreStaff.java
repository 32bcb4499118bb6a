/*
 * Stand-in for the framework entity StoreStaff: a salesperson; clientID is unit code + "-" + code.
 */
package com.webdesk.swing.core.datasource.model;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "staff")
public class StoreStaff {

	@Id
	private String clientID;
	private String clientName;

	public String getClientID() { return clientID; }
	public String getClientName() { return clientName; }
}
