/*
 * Stand-in for the framework interface com.webdesk.swing.core.util.IUserRightConfig: the rights of
 * the logged-in user.
 */
package com.webdesk.swing.core.util;

public interface IUserRightConfig {

	boolean isAllowed(String right);

	boolean isPanelAddable(String plugin, String panel);

	boolean isPanelBrowsable(String plugin, String panel);
}
