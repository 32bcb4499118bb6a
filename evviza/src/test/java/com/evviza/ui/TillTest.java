/*
 * Drives the till window of the running program through the fixture. Each test gets the admin till
 * with a fresh empty order from till(), then scans codes, presses function keys on the scan field
 * and answers the message boxes that follow, checking rows, totals and labels. Keys and clicks are
 * posted to the event thread without waiting, because many of them open modal dialogs; results are
 * then polled with waitFor or window. Some tests switch the current user to cashier with login to
 * check refusals, and the next call to till() switches back to admin. Tests that change the
 * database restore it in finally blocks.
 */
package com.evviza.ui;

import com.webdesk.swing.common.ui.control.common.DateInputPanel;
import com.webdesk.swing.core.datasource.model.RetailOrderItem;

import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

import static com.evviza.ui.TillFixture.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The till window and the dialogs its keys open. */
public class TillTest {

	/**
	 * Walks the frame's whole component tree, so a label counts whether or not it is showing; a
	 * frame with no such label gives false.
	 */
	private static boolean hasLabel(FrontMainFrame frame, String text) {
		for (JLabel label : all(frame, JLabel.class)) {
			if (text.equals(label.getText())) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void headerShowsLinksBranchDateOrderNumberAndWarehouse() throws Exception {
		FrontMainFrame frame = till();
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		Object title = get(frame, "titlePanel");
		assertTrue(hasLabel(frame, "库存查询(Alt + S)") && hasLabel(frame, "销售日报(Alt + X)"));
		assertEquals("ZD", text(title, "m_branchName"));
		// The order number must start with the fixed prefix followed by today's date in yyyyMMdd
		// form, so the check holds on any day.
		assertTrue(text(title, "m_orderNumber").startsWith("LSZD" + today.replace("-", "")));
		assertTrue(((DateInputPanel) get(title, "m_dateEdit")).isShowing());
		assertEquals("主仓库", text(frame, "warehouse"));
		// A second till, built on the event thread after switching to cashier and never shown, is
		// enough to check what the header gives a cashier: the stock link but not the daily report
		// link, and a plain date label instead of the date editor.
		login("cashier");
		FrontMainFrame cashier = edt(() -> new FrontMainFrame());
		assertTrue(hasLabel(cashier, "库存查询(Alt + S)") && !hasLabel(cashier, "销售日报(Alt + X)"));
		assertEquals(today, text(get(cashier, "titlePanel"), "m_date"));
	}

	@Test
	public void scanAddsRowsAndRefusesWhatCannotBeSold() throws Exception {
		FrontMainFrame frame = till();
		// 6901001 is the barcode of one product at 90.00, so the footer shows one unit and that
		// amount.
		RetailOrderItem item = scanRow(frame, "6901001");
		assertEquals("P1001", item.getProductID());
		assertEquals("1", text(frame.dynPanel, "quantity"));
		assertEquals("90.00", text(frame.dynPanel, "amount"));
		// A model code matching two products opens a choice list instead of adding a row; picking
		// index 1 adds P2002, and 90 + 200 gives the 290.00 total.
		type(scanField(frame), "M200");
		FrontSelectionDialog list = window(FrontSelectionDialog.class);
		JTable table = one(list, JTable.class);
		assertEquals(2, table.getRowCount());
		select(table, 1);
		press(table, KeyEvent.VK_ENTER);
		waitFor(() -> frame.getItemCount() == 2);
		assertEquals("P2002", ((RetailOrderItem) rows(frame).get(1)).getProductID());
		assertEquals("290.00", text(frame.dynPanel, "amount"));
		// Unknown, unpriced and, for a cashier, out-of-stock codes each raise a message box and
		// add no row, which is why the row count is still 2 at the end.
		type(scanField(frame), "NOTHING");
		assertEquals("此商品不存在", answer(0));
		type(scanField(frame), "6903001");
		assertEquals("此商品没有定价，不能进行销售", answer(0));
		login("cashier");
		type(scanField(frame), "6904001");
		assertEquals("对不起，库存不足，您没有负库存销售的权限", answer(0));
		assertEquals(2, rows(frame).size());
	}

	@Test
	public void doubleClickOnTheScanFieldPicksAModelThenAProduct() throws Exception {
		FrontMainFrame frame = till();
		JTextField scan = scanField(frame);
		// The click goes through invokeLater because it opens a modal list that would block
		// invokeAndWait; the click count argument of 2 makes it a double click.
		SwingUtilities.invokeLater(() -> scan.dispatchEvent(new MouseEvent(scan, MouseEvent.MOUSE_CLICKED,
				System.currentTimeMillis(), 0, 5, 5, 2, false, MouseEvent.BUTTON1)));
		FrontSelectionDialog models = window(FrontSelectionDialog.class);
		JTable table = one(models, JTable.class);
		assertEquals(4, table.getRowCount());
		select(table, 1);
		press(table, KeyEvent.VK_ENTER);
		// The model list closes and a product list takes its place; waiting for a single showing
		// list that is not the first one tells the two apart.
		waitFor(() -> windows(FrontSelectionDialog.class).size() == 1 && windows(FrontSelectionDialog.class).get(0) != models);
		// Enter accepts the product list as it opens, and the row added must carry model M200, the
		// model picked at index 1.
		press(one(window(FrontSelectionDialog.class), JTable.class), KeyEvent.VK_ENTER);
		waitFor(() -> frame.getItemCount() == 1);
		assertEquals("M200", ((RetailOrderItem) rows(frame).get(0)).getProductModelID());
	}

	@Test
	public void f2FocusesTheScanFieldAndArrowsMoveRoundTheTable() throws Exception {
		FrontMainFrame frame = till();
		scanRow(frame, "6901001");
		scanRow(frame, "6901002");
		scanRow(frame, "6901003");
		JTable table = storeTable(frame).getJTable();
		edt(() -> {
			// Selection starts on row 0 of three; Up from there wraps to the last row, 2, and Down
			// from the last row wraps back to 0.
			storeTable(frame).setSelectionRow(0);
			return null;
		});
		press(table, KeyEvent.VK_UP);
		waitFor(() -> table.getSelectedRow() == 2);
		press(table, KeyEvent.VK_DOWN);
		waitFor(() -> table.getSelectedRow() == 0);
		// F2 is only tested from a focused table, so the frame is brought forward and the table's
		// focus request is retried until the frame itself is focused.
		edt(() -> {
			frame.toFront();
			frame.requestFocus();
			return null;
		});
		waitFor(() -> frame.isFocused() && table.requestFocusInWindow());
		waitFor(() -> KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner() == table);
		press(table, KeyEvent.VK_F2);
		waitFor(() -> KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner() == scanField(frame));
	}

	@Test
	public void f4ChangesTheQuantityOfTheLastRow() throws Exception {
		FrontMainFrame frame = till();
		scanRow(frame, "6902001");
		RetailOrderItem item = scanRow(frame, "6901001");
		// With no row selected, F4 works on the last row, the 90.00 item; entering 3 gives 1 + 3 =
		// 4 units and 200 + 3 × 90 = 470.00.
		edt(() -> {
			storeTable(frame).getJTable().clearSelection();
			return null;
		});
		fkey(frame, KeyEvent.VK_F4);
		FrontProductModifyDialog dialog = window(FrontProductModifyDialog.class);
		type(field(dialog, "amount"), "3");
		waitFor(() -> !dialog.isShowing());
		assertEquals(Integer.valueOf(3), item.getAmount());
		assertEquals("4", text(frame.dynPanel, "quantity"));
		assertEquals("470.00", text(frame.dynPanel, "amount"));
	}

	/** Types into the dialog's field, answers the message it gives, and closes the dialog that stays up. */
	private static String refusedThenEsc(FrontDialog dialog, String control, String text) throws Exception {
		type(field(dialog, control), text);
		String message = answer(0);
		// The refusal must leave the dialog open, so only the Escape that follows closes it.
		assertTrue(dialog.isShowing());
		press(field(dialog, control), KeyEvent.VK_ESCAPE);
		waitFor(() -> !dialog.isShowing());
		return message;
	}

	@Test
	public void f5DiscountsAnItemByRateOrTargetPrice() throws Exception {
		FrontMainFrame frame = till();
		RetailOrderItem item = scanRow(frame, "6901001");
		fkey(frame, KeyEvent.VK_F5);
		FrontDiscountDialog dialog = window(FrontDiscountDialog.class);
		// Rate 0.8 gives a price of 80, so this product's base price is 100 and the 90.00 shown on
		// scanning is already below it; the item's discount source becomes the label checked next.
		type(field(dialog, "discountRate"), "0.8");
		waitFor(() -> !dialog.isShowing());
		assertEquals(80.0, item.getRetailPrice(), 0.001);
		assertEquals("自行定义", item.getDiscountItems());
		fkey(frame, KeyEvent.VK_F5);
		FrontDiscountDialog second = window(FrontDiscountDialog.class);
		// F3 is pressed in the rate field before the target price is typed; a target of 70 gives
		// price 70 and rate 0.7, again against the base of 100.
		press(field(second, "discountRate"), KeyEvent.VK_F3);
		type(field(second, "afterDiscount"), "70");
		waitFor(() -> !second.isShowing());
		assertEquals(70.0, item.getRetailPrice(), 0.001);
		assertEquals(0.7, item.getRetailDiscount(), 0.0001);
		assertEquals("70.00", text(frame.dynPanel, "amount"));
		fkey(frame, KeyEvent.VK_F5);
		// A refused third discount leaves the price at 70, and for a cashier F5 gives the
		// permission message instead.
		assertEquals("请输入折扣率或折扣额", refusedThenEsc(window(FrontDiscountDialog.class), "afterDiscount", "60"));
		assertEquals(70.0, item.getRetailPrice(), 0.001);
		login("cashier");
		fkey(frame, KeyEvent.VK_F5);
		assertEquals("对不起，您的权限不够。", answer(0));
	}

	@Test
	public void f6DiscountsTheOrderByAmountOrRate() throws Exception {
		FrontMainFrame frame = till();
		scanRow(frame, "6901001");
		scanRow(frame, "6902001");
		fkey(frame, KeyEvent.VK_F6);
		FrontDiscountDialog dialog = window(FrontDiscountDialog.class);
		// An order target of 250 against 90 + 200 = 290 adds a third table row whose column 10
		// holds the difference, -40.
		type(field(dialog, "afterDiscount"), "250");
		waitFor(() -> !dialog.isShowing());
		assertEquals("250.00", text(frame.dynPanel, "amount"));
		JTable table = storeTable(frame).getJTable();
		assertEquals(3, table.getRowCount());
		assertEquals(-40.0, ((Number) table.getValueAt(2, 10)).doubleValue(), 0.001);
		fkey(frame, KeyEvent.VK_F6);
		FrontDiscountDialog second = window(FrontDiscountDialog.class);
		// F2 is pressed in the target field before a rate of 0.5 is typed; the discount row then
		// shows 50% and the total becomes 290 × 0.5 = 145.00, so the earlier 250 target does not
		// carry over.
		press(field(second, "afterDiscount"), KeyEvent.VK_F2);
		type(field(second, "discountRate"), "0.5");
		waitFor(() -> !second.isShowing());
		assertEquals("145.00", text(frame.dynPanel, "amount"));
		assertEquals("50%", table.getValueAt(2, 10));
	}

	/**
	 * Edits a cell through the table's own editor, as typing would; editCellAt must succeed, and
	 * stopCellEditing hands the text to the table model, its result being returned.
	 */
	private static void editCell(JTable table, int row, int col, String text) throws Exception {
		edt(() -> {
			assertTrue(table.editCellAt(row, col));
			((JTextField) table.getEditorComponent()).setText(text);
			return table.getCellEditor().stopCellEditing();
		});
	}

	@Test
	public void editingPriceDiscountOrQuantityRecomputesTheRow() throws Exception {
		FrontMainFrame frame = till();
		RetailOrderItem item = scanRow(frame, "6901001");
		JTable table = storeTable(frame).getJTable();
		// Column 7 is the price and column 6 the discount: price 80 on base 100 gives 0.8,
		// discount 0.5 gives price 50, and quantity 3 in column 8 gives 3 × 50 = 150.
		editCell(table, 0, 7, "80");
		assertEquals(0.8, item.getRetailDiscount(), 0.0001);
		editCell(table, 0, 6, "0.5");
		assertEquals(50.0, item.getRetailPrice(), 0.001);
		editCell(table, 0, 8, "3");
		assertEquals(150.0, item.getSubTotal(), 0.001);
		assertEquals("3", text(frame.dynPanel, "quantity"));
		assertEquals("150.00", text(frame.dynPanel, "amount"));
		login("cashier");
		// A shown cashier till is needed because scanRow waits for the scan field to take the
		// focus; for a cashier the price cell is locked while quantity stays editable.
		FrontMainFrame cashier = edt(() -> {
			FrontMainFrame till = new FrontMainFrame();
			till.showMainFrame();
			return till;
		});
		scanRow(cashier, "6901001");
		assertFalse(storeTable(cashier).getJTable().isCellEditable(0, 7));
		assertTrue(storeTable(cashier).getJTable().isCellEditable(0, 8));
		close(cashier);
	}

	@Test
	public void f7SetsTheMemberAndTheMemberDiscount() throws Exception {
		FrontMainFrame frame = till();
		RetailOrderItem shirt = scanRow(frame, "6901001");
		RetailOrderItem jeans = scanRow(frame, "6902001");
		fkey(frame, KeyEvent.VK_F7);
		// Member 8001 lowers the 90 shirt to 81 while the 200 jeans stay, for 281.00; an empty
		// member ID clears the member and the total goes back to 290.00.
		type(field(window(FrontMemberDialog.class), "memberID"), "8001");
		waitFor(() -> null != order(frame).getStoreMember());
		assertEquals("8001", text(frame.dynPanel, "memberCard"));
		assertEquals("张三", text(frame.dynPanel, "memberName"));
		assertEquals(81.0, shirt.getSubTotal(), 0.001);
		assertEquals(200.0, jeans.getSubTotal(), 0.001);
		assertEquals("281.00", text(frame.dynPanel, "amount"));
		fkey(frame, KeyEvent.VK_F7);
		type(field(window(FrontMemberDialog.class), "memberID"), "");
		waitFor(() -> null == order(frame).getStoreMember());
		assertEquals("", text(frame.dynPanel, "memberCard"));
		assertEquals("290.00", text(frame.dynPanel, "amount"));
	}

	@Test
	public void f8SetsTheSalespersonByCode() throws Exception {
		FrontMainFrame frame = till();
		fkey(frame, KeyEvent.VK_F8);
		FrontEmployeeDialog dialog = window(FrontEmployeeDialog.class);
		// An unknown code gives a message and leaves the dialog open for the second try with 01.
		type(field(dialog, "employeeCode"), "99");
		assertEquals("不存在此导购员", answer(0));
		type(field(dialog, "employeeCode"), "01");
		waitFor(() -> !dialog.isShowing());
		assertEquals("王小明", text(frame, "handlePerson"));
		assertEquals("王小明", order(frame).getHandlePerson());
		fkey(frame, KeyEvent.VK_F8);
		// An empty code clears the salesperson to an empty string rather than null.
		type(field(window(FrontEmployeeDialog.class), "employeeCode"), "");
		waitFor(() -> "".equals(order(frame).getHandlePerson()));
		// Renaming the staff table makes the lookup fail so its error message can be checked;
		// finally renames it back even if the assertion fails, and each sql call also reloads the
		// resources.
		sql("rename table staff to staff_gone");
		try {
			fkey(frame, KeyEvent.VK_F8);
			assertEquals("查询导购员出现异常", refusedThenEsc(window(FrontEmployeeDialog.class), "employeeCode", "01"));
		} finally {
			sql("rename table staff_gone to staff");
		}
	}

	@Test
	public void f9ChoosesTheWarehouse() throws Exception {
		FrontMainFrame frame = till();
		// The extra warehouse only has to exist while the dialog fills its list, so finally
		// deletes it right after the combo box is found, even if the dialog never opens; the list
		// keeps its three entries.
		sql("insert into warehouses (warehouseName) values ('一号仓库')");
		FrontWarehouseDialog dialog;
		JComboBox box;
		try {
			fkey(frame, KeyEvent.VK_F9);
			dialog = window(FrontWarehouseDialog.class);
			box = one(dialog, JComboBox.class);
		} finally {
			sql("delete from warehouses where warehouseName = '一号仓库'");
		}
		String items = "";
		for (int i = 0; i < box.getItemCount(); i++) {
			items += box.getItemAt(i) + " ";
		}
		assertEquals(3, box.getItemCount());
		assertTrue(items, items.startsWith("主仓库 ") && items.contains("一号仓库") && items.contains("二号仓库"));
		edt(() -> {
			box.setSelectedItem("二号仓库");
			return null;
		});
		// Enter on the box confirms the choice, which must reach both the warehouse label and the
		// order.
		press(box, KeyEvent.VK_ENTER);
		waitFor(() -> !dialog.isShowing());
		assertEquals("二号仓库", text(frame, "warehouse"));
		assertEquals("二号仓库", order(frame).getWarehouse());
	}

	@Test
	public void f10ParksTheOrderAndF11BringsItBack() throws Exception {
		FrontMainFrame frame = till();
		// F10 on an empty order only gives a message box.
		fkey(frame, KeyEvent.VK_F10);
		assertEquals("请先输入商品后再挂单", answer(0));
		scanRow(frame, "6901001");
		String parked = order(frame).getOrderNumber();
		// Parking clears the rows and starts a new order number; F11 then lists parked orders with
		// their numbers in column 0.
		fkey(frame, KeyEvent.VK_F10);
		waitFor(() -> rows(frame).isEmpty());
		assertFalse(parked.equals(order(frame).getOrderNumber()));
		fkey(frame, KeyEvent.VK_F11);
		FrontSelectionDialog dialog = window(FrontSelectionDialog.class);
		JTable table = one(dialog, JTable.class);
		// The parked order is looked up by number rather than by position; if it is missing, row
		// stays -1 and select fails.
		int row = -1;
		for (int i = 0; i < table.getRowCount(); i++) {
			row = parked.equals(table.getValueAt(i, 0)) ? i : row;
		}
		int chosen = row;
		select(table, chosen);
		press(table, KeyEvent.VK_ENTER);
		waitFor(() -> parked.equals(order(frame).getOrderNumber()));
		assertEquals(1, rows(frame).size());
		assertEquals(parked, text(get(frame, "titlePanel"), "m_orderNumber"));
	}

	@Test
	public void deleteAndEndRemoveRowsAfterAsking() throws Exception {
		FrontMainFrame frame = till();
		scanRow(frame, "6901001");
		scanRow(frame, "6902001");
		// The first Delete is answered No (button 1) and removes nothing; the second is answered
		// Yes and removes the later row, leaving P1001.
		fkey(frame, KeyEvent.VK_DELETE);
		assertEquals("您确定要删除此商品吗?", answer(1));
		fkey(frame, KeyEvent.VK_DELETE);
		answer(0);
		waitFor(() -> frame.getItemCount() == 1);
		assertEquals("P1001", ((RetailOrderItem) rows(frame).get(0)).getProductID());
		// End asks once for the whole order; after Yes the amount label holds null rather than
		// 0.00.
		fkey(frame, KeyEvent.VK_END);
		assertEquals("您确定要删除全部商品吗?", answer(0));
		waitFor(() -> frame.getItemCount() == 0);
		assertEquals(null, text(frame.dynPanel, "amount"));
	}

	/** The window manager's part (the state it grants) is played by the frame itself. */
	@Test
	public void f12MaximisesAndRestoresTheWindow() throws Exception {
		// till() is called only to log in as admin; the test uses its own frame.
		till();
		FrontMainFrame frame = edt(() -> {
			FrontMainFrame till = new FrontMainFrame() {
				private int state = NORMAL;

				public void setExtendedState(int granted) {
					state = granted;
				}

				public int getExtendedState() {
					return state;
				}
			};
			till.showMainFrame();
			// The small size makes the restore check meaningful: after the second F12 the frame
			// must be back at its preferred size, not 300 × 200.
			till.setSize(300, 200);
			return till;
		});
		fkey(frame, KeyEvent.VK_F12);
		waitFor(() -> frame.getExtendedState() == JFrame.MAXIMIZED_BOTH);
		fkey(frame, KeyEvent.VK_F12);
		waitFor(() -> frame.getExtendedState() == JFrame.NORMAL
				&& frame.getSize().equals(frame.getPreferredSize()));
		close(frame);
	}

	@Test
	public void homeLocksTheScreenUntilThePasswordIsTyped() throws Exception {
		FrontMainFrame frame = till();
		fkey(frame, KeyEvent.VK_HOME);
		FrontLockDialog lock = window(FrontLockDialog.class);
		// Neither Escape in the field nor a window-closing event may dismiss the lock; a wrong
		// password gives a message while the lock stays up, and only the admin password closes it.
		press(field(lock, "password"), KeyEvent.VK_ESCAPE);
		edt(() -> {
			lock.dispatchEvent(new WindowEvent(lock, WindowEvent.WINDOW_CLOSING));
			return null;
		});
		type(field(lock, "password"), "wrong");
		assertEquals("密码错误,请重新输入", answer(0));
		assertTrue(lock.isShowing());
		type(field(lock, "password"), "admin");
		waitFor(() -> !lock.isShowing());
	}

	@Test
	public void ctrlOOpensTheCashDrawer() throws Exception {
		FrontMainFrame frame = till();
		// Counts lines in the drawer log before and after Ctrl+O; one new line means one opening.
		int before = drawerOpenings();
		key(scanField(frame), KeyEvent.VK_O, KeyEvent.KEY_PRESSED, KeyEvent.CTRL_DOWN_MASK);
		waitFor(() -> drawerOpenings() == before + 1);
	}

	@Test
	public void escAsksBeforeQuitting() throws Exception {
		FrontMainFrame frame = till();
		// The fixture's security manager records each exit request made off the main thread and
		// refuses it, so the program keeps running; answering No must add nothing, and the pause
		// gives an unwanted exit time to show.
		int exitsBefore = exits.size();
		fkey(frame, KeyEvent.VK_ESCAPE);
		assertEquals("确实要退出系统吗？", answer(1));
		Thread.sleep(300);
		assertEquals(exitsBefore, exits.size());
		fkey(frame, KeyEvent.VK_ESCAPE);
		answer(0);
		// Yes must ask for an exit with status 0.
		waitFor(() -> exits.size() == exitsBefore + 1);
		assertEquals(0, exits.get(exitsBefore));
	}
}
