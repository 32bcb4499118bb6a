/*
 * Stand-in for the framework class com.webdesk.swing.core.UserInfo: the logged-in user.
 */
package com.webdesk.swing.core;

import com.webdesk.swing.core.datasource.model.SystemUser;

public class UserInfo {

	private static SystemUser currentUser;

	public static SystemUser getCurrentUser() {
		return currentUser;
	}

	public static void setCurrentUser(SystemUser user) {
		currentUser = user;
	}
}
