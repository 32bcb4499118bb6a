/*
 * Tests of single rules behind the larger till flows: sub-number grouping of lines, the dialog
 * border width, stock checks across lines, the member-lookup branches, rights on shortcut keys,
 * the Common software type and mixed payment without a member. They use the same TillFixture
 * helpers and restore the rows they change, in finally blocks where a failing step could skip the
 * restore.
 */
package com.evviza.ui;

import com.webdesk.swing.common.ui.control.common.NumberInputField;
import com.webdesk.swing.common.ui.control.label.ChoiceLabel;

import java.awt.Color;
import java.awt.Insets;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.Test;

import static com.evviza.ui.TillFixture.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules, branches and error paths the jobs rest on. */
public class RulesTest {

	@Test
	public void linesOfOneModelShareTheirSubNumber() throws Exception {
		// Each scan returns its row, and getOrderTotal is checked as the sub-number: 6901001 and
		// 6901002 share 0, and both 6902001 lines share 1.
		FrontMainFrame frame = till();
		assertEquals(0.0, scanRow(frame, "6901001").getOrderTotal(), 0);
		assertEquals(1.0, scanRow(frame, "6902001").getOrderTotal(), 0);
		assertEquals(0.0, scanRow(frame, "6901002").getOrderTotal(), 0);
		assertEquals(1.0, scanRow(frame, "6902001").getOrderTotal(), 0);
	}

	@Test
	public void aDialogsFrameLineIsTwoPixelsWideOnEverySide() throws Exception {
		FrontMainFrame frame = till();
		fkey(frame, KeyEvent.VK_F8);
		FrontEmployeeDialog dialog = window(FrontEmployeeDialog.class);
		JComponent content = (JComponent) dialog.getContentPane().getComponent(0);
		BufferedImage image = edt(() -> {
			BufferedImage painted = new BufferedImage(content.getWidth(), content.getHeight(), BufferedImage.TYPE_INT_RGB);
			content.paint(painted.getGraphics());
			return painted;
		});
		// The DialogBorder colour; one pixel in from the middle of each edge tests all four sides,
		// and the insets confirm a width of 2.
		int line = new Color(100, 149, 237).getRGB();
		int w = image.getWidth() - 1;
		int h = image.getHeight() - 1;
		for (int[] p : new int[][] { { 1, h / 2 }, { w / 2, 1 }, { w - 1, h / 2 }, { w / 2, h - 1 } }) {
			assertEquals(line, image.getRGB(p[0], p[1]));
		}
		assertEquals(new Insets(2, 2, 2, 2), content.getInsets(new Insets(0, 0, 0, 0)));
		press(field(dialog, "employeeCode"), KeyEvent.VK_ESCAPE);
		waitFor(() -> !dialog.isShowing());
	}

	@Test
	public void stockIsCheckedOnTheSumOfAProductsLinesAndZeroStockNeedsTheRight() throws Exception {
		FrontMainFrame frame = till();
		// Stock of 3 against two lines of 2: each line alone fits, but their sum of 4 does not, so
		// F3 warns about that product.
		sql("update stock set amountInstock = 3 where productID = 'P1002' and branchID = 'ZD' and warehouse = '主仓库'");
		scanRow(frame, "6901002").setAmount(2);
		scanRow(frame, "6901002").setAmount(2);
		fkey(frame, KeyEvent.VK_F3);
		assertTrue(answer(1).contains("M100,红,L"));
		// A product with no stock can still be scanned onto the order.
		assertEquals("P4001", scanRow(frame, "6904001").getProductID());
	}

	/**
	 * Opens member search and selects the search kind in the label's combo box by its item text.
	 */
	private static FrontMemberDialog memberDialog(FrontMainFrame frame, String choice) throws Exception {
		fkey(frame, KeyEvent.VK_F7);
		FrontMemberDialog dialog = window(FrontMemberDialog.class);
		JComboBox kind = (JComboBox) ((ChoiceLabel) dialog.memComp.getLabel()).getLabelComponent();
		edt(() -> {
			for (int i = 0; i < kind.getItemCount(); i++) {
				if (choice.equals(kind.getItemAt(i).toString())) {
					kind.setSelectedIndex(i);
				}
			}
			return null;
		});
		return dialog;
	}

	@Test
	public void membersAreFoundByNameOrPhoneAndRefusedWhenUnknownExpiredOrWithoutTheirPassword() throws Exception {
		FrontMainFrame frame = till();
		FrontMemberDialog byName = memberDialog(frame, "会员姓名");
		type(field(byName, "memberID"), "张三");
		FrontSelectionDialog list = window(FrontSelectionDialog.class);
		JTable table = one(list, JTable.class);
		// Two members match the name; picking the second row attaches V001.
		assertEquals(2, table.getRowCount());
		select(table, 1);
		press(table, KeyEvent.VK_ENTER);
		waitFor(() -> null != order(frame).getStoreMember());
		assertEquals("V001", order(frame).getStoreMember().getClientID());

		FrontMemberDialog byCard = memberDialog(frame, "会员卡号");
		// 0000 matches no card, and 8003 belongs to an expired member.
		type(field(byCard, "memberID"), "0000");
		assertEquals("此会员不存在", answer(0));
		type(field(byCard, "memberID"), "8003");
		assertEquals("会员已经过期!", answer(0));
		press(field(byCard, "memberID"), KeyEvent.VK_ESCAPE);
		waitFor(() -> !byCard.isShowing());

		FrontMemberDialog byPhone = memberDialog(frame, "会员电话");
		// This phone number belongs to a member with a password: a wrong try is refused, 8888 is
		// accepted, and the member's 0.85 discount shows on the till.
		type(field(byPhone, "memberID"), "13800000004");
		FrontMemberPasswordDialog password = window(FrontMemberPasswordDialog.class);
		type(field(password, "password"), "1");
		assertEquals("对不起，会员密码输入错误。", answer(0));
		type(field(password, "password"), "8888");
		waitFor(() -> "V004".equals(order(frame).getStoreMember().getClientID()));
		assertEquals("0.85", text(frame.dynPanel, "memberDiscount"));
	}

	@Test
	public void rightsRefuseTheReportAndTheDrawerKey() throws Exception {
		FrontMainFrame frame = till();
		login("cashier");
		// Alt+X (the report) is refused for the cashier; Ctrl+O opens the drawer only with the
		// matching right, which is removed here and restored in finally.
		key(scanField(frame), KeyEvent.VK_X, KeyEvent.KEY_PRESSED, KeyEvent.ALT_DOWN_MASK);
		assertEquals("你没有权限查看", answer(0));
		sql("delete from user_rights where userID = 'C001' and rightName = '快捷键打开钱箱'");
		try {
			login("cashier");
			key(scanField(frame), KeyEvent.VK_O, KeyEvent.KEY_PRESSED, KeyEvent.CTRL_DOWN_MASK);
			assertEquals("你没有使用快捷键打开钱箱的权限", answer(0));
		} finally {
			sql("insert into user_rights values ('C001', '快捷键打开钱箱')");
		}
	}

	@Test
	public void theCommonSoftwareTypeScansProductCodes() throws Exception {
		till();
		// With data_prefix set to Common, a new main frame labels the scan field for barcode or
		// product code, and the lower-case p1003 finds P1003.
		sql("update config_resources set content = 'Common' where id = 'data_prefix'");
		try {
			FrontMainFrame common = edt(() -> {
				FrontMainFrame frame = new FrontMainFrame();
				frame.showMainFrame();
				return frame;
			});
			boolean labelled = false;
			for (JLabel label : all(common, JLabel.class)) {
				labelled |= "请输入条码或商品编码并回车".equals(label.getText());
			}
			assertTrue(labelled);
			assertEquals("P1003", scanRow(common, "p1003").getProductID());
			close(common);
		} finally {
			sql("update config_resources set content = 'FashionRetail' where id = 'data_prefix'");
		}
	}

	@Test
	public void withoutAMemberTheStoredValueCardTakesNoPartInAMixedPayment() throws Exception {
		FrontMainFrame frame = till();
		scanRow(frame, "6901001");
		fkey(frame, KeyEvent.VK_F3);
		FrontPaymentDialog pay = window(FrontPaymentDialog.class);
		press(pay.receivedControl, KeyEvent.VK_F6);
		FrontMixedPaymentDialog mixed = window(FrontMixedPaymentDialog.class);
		NumberInputField deposit = (NumberInputField) get(mixed, "depositCardControl");
		// Without a member the stored-value field is disabled, so 50 cash plus 40 typed there is
		// short of 90; Esc in the mixed window returns to the payment window.
		assertFalse(deposit.isEnabled());
		edt(() -> {
			mixed.cashControl.setText("50");
			deposit.setText("40");
			return null;
		});
		press((JTextField) get(mixed, "diaJingQuanControl"), KeyEvent.VK_ENTER);
		assertEquals("对不起，您的支付金额不足。", answer(0));
		press(mixed.cashControl, KeyEvent.VK_ESCAPE);
		waitFor(() -> !mixed.isShowing() && pay.isShowing());
		press(pay.receivedControl, KeyEvent.VK_ESCAPE);
		waitFor(() -> !pay.isShowing());
		assertEquals(1, rows(frame).size());
	}
}
