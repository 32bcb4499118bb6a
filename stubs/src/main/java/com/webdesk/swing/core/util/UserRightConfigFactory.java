/*
 * Stand-in for the framework class com.webdesk.swing.core.util.UserRightConfigFactory: the rights
 * stored for the logged-in user (table user_rights: a right by name, a panel as
 * "plugin/panel/add" or "plugin/panel/browse"). Without a user nothing is allowed.
 */
package com.webdesk.swing.core.util;

import com.webdesk.swing.core.UserInfo;
import com.webdesk.swing.core.datasource.DataSourceFactory;
import com.webdesk.swing.core.datasource.model.SystemUser;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class UserRightConfigFactory {

	private static SystemUser loadedFor;

	private static Set rights = Collections.EMPTY_SET;

	public static synchronized IUserRightConfig getUserRightConfig() {
		SystemUser user = UserInfo.getCurrentUser();
		if (user != loadedFor) {
			loadedFor = user;
			rights = new HashSet();
			try {
				rights.addAll(DataSourceFactory.getUserSourceManager().sqlQuery(
						"select rightName from user_rights where userID = :userID",
						Collections.singletonMap("userID", user.getUserID())));
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		final Set granted = rights;
		return new IUserRightConfig() {
			public boolean isAllowed(String right) {
				return granted.contains(right);
			}

			public boolean isPanelAddable(String plugin, String panel) {
				return granted.contains(plugin + "/" + panel + "/add");
			}

			public boolean isPanelBrowsable(String plugin, String panel) {
				return isPanelAddable(plugin, panel) || granted.contains(plugin + "/" + panel + "/browse");
			}
		};
	}
}
