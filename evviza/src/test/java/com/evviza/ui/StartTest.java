/*
 * Tests of program start: choosing an account set, an unreachable database, the background task at
 * boot, the login dialog, the rights that gate the till and cost prices, and the boot check that
 * stores the account-set path. The fixture collects requested exit codes in exits, so tests
 * compare its size before and after an action. startToAccountSets, startToLogin and boot take the
 * start to successive stages.
 */
package com.evviza.ui;

import com.webdesk.swing.common.ui.LookFeelPreference;
import com.webdesk.swing.common.ui.table.render.DoubleCurrencyCellRenderer3;
import com.webdesk.swing.core.datasource.DataSourceFactory;

import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JTable;

import org.junit.Test;

import static com.evviza.ui.TillFixture.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The start: account set, background task, login, rights, boot checks. */
public class StartTest {

	@Test
	public void accountSetsListSupportedNamedFilesAndAskForAChoice() throws Exception {
		FrontDataSourceDialog ds = startToAccountSets();
		JTable table = one(ds, JTable.class);
		List names = new ArrayList();
		for (int i = 0; i < table.getRowCount(); i++) {
			names.add(table.getValueAt(i, 0));
		}
		// Only the two supported, named account sets are listed.
		assertEquals(2, names.size());
		assertTrue(names.contains("演示帐套") && names.contains("down演示帐套"));
		// Enter with no selection asks for a choice; Esc then requests exit code 0.
		key(table, KeyEvent.VK_ENTER, KeyEvent.KEY_RELEASED, 0);
		assertEquals("请选择账套 ", answer(0));
		int exitsBefore = exits.size();
		key(table, KeyEvent.VK_ESCAPE, KeyEvent.KEY_RELEASED, 0);
		waitFor(() -> exits.size() > exitsBefore);
		assertEquals(0, exits.get(exitsBefore));
	}

	@Test
	public void anUnreachableDatabaseAsksThenQuits() throws Exception {
		FrontDataSourceDialog ds = startToAccountSets();
		final JTable table = one(ds, JTable.class);
		edt(() -> {
			for (int i = 0; i < table.getRowCount(); i++) {
				// Selects the account set whose name starts with down, whose database cannot be
				// reached.
				if (table.getValueAt(i, 0).toString().startsWith("down")) {
					table.setRowSelectionInterval(i, i);
				}
			}
			return null;
		});
		int exitsBefore = exits.size();
		key(table, KeyEvent.VK_ENTER, KeyEvent.KEY_RELEASED, 0);
		// Declining the check with the second button requests exit code 0.
		assertEquals("数据库连接失败，要检查未启动原因吗？", answer(1));
		waitFor(() -> exits.size() > exitsBefore);
		assertEquals(0, exits.get(exitsBefore));
		// The program would have ended here. The refused exit is an unchecked exception out of the
		// setup: the welcome window still closes, and the start goes on to fail at the login.
		waitFor(() -> windows(WelcomeWindow.class).isEmpty());
		assertEquals("查询用户数据异常", answer(0));
		// Three exit requests in all since Enter, after which the fraction digits are reset and a
		// normal start checks that the user data source exists.
		waitFor(() -> exits.size() == exitsBefore + 3);
		LookFeelPreference.setFractionDigit(2);
		startToLogin();
		assertTrue(null != DataSourceFactory.getUserSourceManager());
		press(window(FrontLoginDialog.class).panel.getControlByName("password").getJComponent(), KeyEvent.VK_ESCAPE);
		waitFor(() -> windows(FrontLoginDialog.class).isEmpty());
	}

	@Test
	public void backgroundTaskSetsDecimalsAndMakesMembersConsistent() throws Exception {
		prepare();
		// A digitSetup of 1 must give one decimal place, and a null member balance must become 0;
		// both are restored in finally.
		sql("update combox_values set value = '1' where name = 'digitSetup'");
		sql("update members set balance = null where clientID = 'V002'");
		try {
			FrontMainFrame frame = boot("admin", "admin");
			assertEquals(1, LookFeelPreference.getFractionDigit());
			assertEquals(0.0, ((Number) value("select balance from members where clientID = 'V002'")).doubleValue(), 0);
			close(frame);
		} finally {
			sql("update combox_values set value = '2' where name = 'digitSetup'");
			LookFeelPreference.setFractionDigit(2);
		}
	}

	@Test
	public void loginListsThisUnitsUsersAndChecksThePassword() throws Exception {
		FrontLoginDialog login = startToLogin();
		JComboBox users = one(login, JComboBox.class);
		// Only this unit's two users are listed, cashier first.
		assertEquals(2, users.getItemCount());
		assertEquals("cashier", users.getItemAt(0).toString());
		assertEquals("admin", users.getItemAt(1).toString());
		javax.swing.JComponent password = login.panel.getControlByName("password").getJComponent();
		// An empty password shows no message and moves focus to the password field; a wrong one
		// shows the error; Esc exits.
		loginWith(login, "admin", "");
		waitFor(() -> KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner() == password);
		assertTrue(messageBoxes().isEmpty() && login.isShowing());
		loginWith(login, "admin", "wrong");
		assertEquals("密码错误,请重新输入", answer(0));
		int exitsBefore = exits.size();
		press(password, KeyEvent.VK_ESCAPE);
		waitFor(() -> exits.size() > exitsBefore);
	}

	@Test
	public void rightsDecideTheTillAndCostPrices() throws Exception {
		prepare();
		FrontMainFrame admin = boot("admin", "admin");
		// Admin sees cost prices rendered as 40.00, while a cashier sees ****.
		assertTrue(edt(() -> new DoubleCurrencyCellRenderer3().getTableCellRendererComponent(new JTable(), 40.0, false, false, 0, 0).toString()).contains("text=40.00"));
		// Without the retail add right, a cashier's login opens no new till; the sleep leaves time
		// for one to appear if it would.
		sql("delete from user_rights where userID = 'C001' and rightName = '销售业务/前台零售/add'");
		try {
			int tills = windows(FrontMainFrame.class).size();
			loginWith(startToLogin(), "cashier", "1234");
			waitFor(() -> windows(FrontLoginDialog.class).isEmpty());
			Thread.sleep(1000);
			assertEquals(tills, windows(FrontMainFrame.class).size());
		} finally {
			sql("insert into user_rights values ('C001', '销售业务/前台零售/add')");
		}
		FrontMainFrame cashier = boot("cashier", "1234");
		assertTrue(edt(() -> new DoubleCurrencyCellRenderer3().getTableCellRendererComponent(new JTable(), 40.0, false, false, 0, 0).toString()).contains("text=****"));
		close(admin);
		close(cashier);
	}

	@Test
	public void bootChecksStoreTheAccountSetPath() throws Exception {
		prepare();
		// With the path row deleted, boot writes it back as the absolute path of the test
		// properties file; the wait retries until the query succeeds.
		sql("delete from config_resources where id = 'PATH_RESOURCE_ID'");
		FrontMainFrame frame = boot("admin", "admin");
		waitFor(() -> {
			try {
				return null != value("select content from config_resources where id = 'PATH_RESOURCE_ID'");
			} catch (Exception ex) {
				return false;
			}
		});
		assertEquals(new File("./data_config/test.properties").getAbsolutePath(),
				value("select content from config_resources where id = 'PATH_RESOURCE_ID'"));
		close(frame);
	}
}
