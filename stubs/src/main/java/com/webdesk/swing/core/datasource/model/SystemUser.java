/*
 * Stand-in for the framework class com.webdesk.swing.core.datasource.model.SystemUser: a user who
 * may log in, and the unit the user belongs to.
 */
package com.webdesk.swing.core.datasource.model;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "users")
public class SystemUser {

	@Id
	private String userID;
	private String userName;
	private String password;
	private String branchIn;

	public String getUserID() { return userID; }
	public String getUserName() { return userName; }
}
