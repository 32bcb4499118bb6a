/*
 * Stand-in for the framework class com.webdesk.swing.core.util.MemberAvailableCheck: a member is
 * available until the end of its validity date.
 */
package com.webdesk.swing.core.util;

import com.webdesk.swing.core.datasource.model.StoreMember;

import java.time.LocalDate;
import java.time.ZoneId;

public class MemberAvailableCheck {

	public static boolean checkMember(StoreMember member) {
		if (null == member.getValidDate()) {
			return true;
		}
		LocalDate valid = new java.sql.Date(member.getValidDate().getTime()).toLocalDate();
		return !valid.isBefore(LocalDate.now(ZoneId.systemDefault()));
	}
}
