/*
 * End-to-end checkout tests driven through the shared TillFixture helpers. They open a till, scan
 * products, press function keys and answer message boxes, then read the database, the drawer count
 * and the printed receipt files to check what each sale saved. Single-method payment goes through
 * FrontPaymentDialog, and split payment goes through FrontMixedPaymentDialog, reached from it with
 * F6. Each sale ends in finish, which waits for the browse-mode summary, dismisses it and waits
 * for the till to show a new order number. Tests that change shared rows or the static
 * printFlagVal set them back at the end.
 */
package com.evviza.ui;

import com.webdesk.swing.common.ui.control.common.NumberInputField;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JRadioButton;

import org.junit.Test;

import static com.evviza.ui.TillFixture.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Checkout, payment by one method or several, and what a sale saves. */
public class CheckoutTest {

	/** F3, and the payment window it opens. */
	private static FrontPaymentDialog checkout(FrontMainFrame frame) throws Exception {
		fkey(frame, KeyEvent.VK_F3);
		return window(FrontPaymentDialog.class);
	}

	/**
	 * Finds a payment-method radio button by its label; a missing label fails the test with that
	 * label as the message.
	 */
	private static JRadioButton radio(FrontPaymentDialog pay, String text) {
		for (JRadioButton radio : all(pay, JRadioButton.class)) {
			if (text.equals(radio.getText())) {
				return radio;
			}
		}
		throw new AssertionError(text);
	}

	/** Enter in the payment window (not in the amount field, which takes its own Enter). */
	private static void confirm(FrontPaymentDialog pay) {
		press(all(pay, JRadioButton.class).get(0), KeyEvent.VK_ENTER);
	}

	/** Answers the pause between receipt copies when receipts print, closes the summary. */
	private static void finish(FrontMainFrame frame, String orderNumber, boolean receipt) throws Exception {
		// When receipts print, the till pauses between the two copies with a message box, answered
		// with its first button.
		if (receipt) {
			assertEquals("请撕下已打印的票据，按确定打印下一联", answer(0));
		}
		// The summary is picked out among the open payment windows by its visibilityType field
		// being browse.
		waitFor(() -> {
			for (Object w : windows(FrontPaymentDialog.class)) {
				if ("browse".equals(get(w, "visibilityType"))) {
					return true;
				}
			}
			return false;
		});
		FrontPaymentDialog summary = window(FrontPaymentDialog.class);
		assertEquals("browse", get(summary, "visibilityType"));
		press(summary, KeyEvent.VK_SPACE);
		// A changed order number on the till shows that the finished order has been replaced.
		waitFor(() -> !orderNumber.equals(order(frame).getOrderNumber()));
	}

	/**
	 * Runs a single-value query and returns it as a double, so counts and amounts compare the same
	 * way.
	 */
	private static double number(String query) throws Exception {
		return ((Number) value(query)).doubleValue();
	}

	@Test
	public void checkoutRefusesAnEmptyOrderAndAsksAboutShortStock() throws Exception {
		FrontMainFrame frame = till();
		fkey(frame, KeyEvent.VK_F3);
		// An empty order is refused before any stock check.
		assertEquals("请先输入商品后再结账", answer(0));
		scanRow(frame, "6902002");
		fkey(frame, KeyEvent.VK_F3);
		// The scanned product is short of stock, so F3 asks about negative stock; the second
		// button declines and no payment window opens.
		assertTrue(answer(1).startsWith("下列商品库存已经不足，会产生负库存，您还要继续吗?\nM200,黑,32"));
		Thread.sleep(300);
		assertTrue(windows(FrontPaymentDialog.class).isEmpty());
		// A cashier who accepts is refused for lacking the negative-stock right.
		login("cashier");
		fkey(frame, KeyEvent.VK_F3);
		answer(0);
		assertEquals("对不起，您没有进行负库存销售的权限。", answer(0));
		// Admin gets through, to a receivable of 200.00; Esc closes payment and leaves the line on
		// the till.
		login("admin");
		fkey(frame, KeyEvent.VK_F3);
		answer(0);
		FrontPaymentDialog pay = window(FrontPaymentDialog.class);
		assertEquals("200.00", ((JLabel) get(pay, "receivableControl")).getText());
		press(pay.receivedControl, KeyEvent.VK_ESCAPE);
		waitFor(() -> !pay.isShowing());
		assertEquals(1, rows(frame).size());
	}

	@Test
	public void aCashSaleIsSavedWithItsStockDrawerAndReceipt() throws Exception {
		// Printing is on, so a receipt file is written for this sale.
		FrontPaymentDialog.printFlagVal = true;
		FrontMainFrame frame = till();
		double stock = number("select amountInstock from stock where productID = 'P1001' and branchID = 'ZD' and warehouse = '主仓库'");
		int opened = drawerOpenings();
		scanRow(frame, "6901001");
		String number = order(frame).getOrderNumber();
		FrontPaymentDialog pay = checkout(frame);
		// 50 against a receivable of 90 is refused; 100 gives change of 10.00 (100 − 90).
		type(pay.receivedControl, "50");
		waitFor(() -> radio(pay, "现金").isSelected());
		confirm(pay);
		assertEquals("请正确输入金额", answer(0));
		type(pay.receivedControl, "100");
		waitFor(() -> "10.00".equals(((JLabel) get(pay, "paybackControl")).getText()));
		confirm(pay);
		finish(frame, number, true);
		// The saved order, its cash record and its single item line, stock down by one and one
		// more drawer opening.
		assertEquals(90.0, number("select amount from retail_orders where orderNumber = '" + number + "' and businessType = '前台零售单' and statusE = 'normal'"), 0);
		assertEquals(90.0, number("select paymentAmount from payment_records where paymentMethod = '现金' and orderNumber = '" + number + "'"), 0);
		assertEquals(1.0, number("select count(*) from retail_order_items where productID = 'P1001' and orderNumber = '" + number + "'"), 0);
		assertEquals(stock - 1, number("select amountInstock from stock where productID = 'P1001' and branchID = 'ZD' and warehouse = '主仓库'"), 0);
		assertEquals(opened + 1, drawerOpenings());
		String receipt = new String(Files.readAllBytes(new File("print/receipt-" + number + ".txt").toPath()), StandardCharsets.UTF_8);
		// Splitting on the order-number line and subtracting one counts its occurrences: two
		// receipt copies.
		assertEquals(2, receipt.split("单号: " + number).length - 1);
		assertTrue(receipt.contains("实收: 100.00  找零: 10.00"));
		assertTrue(rows(frame).isEmpty());
	}

	@Test
	public void cardStoredValueAndVoucherPayAndTheReceiptChoiceIsKept() throws Exception {
		FrontPaymentDialog.printFlagVal = true;
		FrontMainFrame frame = till();
		scanRow(frame, "6901002");
		FrontPaymentDialog pay = checkout(frame);
		// With no member on the order, the stored-value card option is disabled.
		assertFalse(radio(pay, "储值卡").isEnabled());
		// F3 in the amount field switches to bank card, filling the full 90.00 that is then
		// recorded.
		press(pay.receivedControl, KeyEvent.VK_F3);
		waitFor(() -> "90.00".equals(((NumberInputField) pay.receivedControl).getText()));
		// F10 turns receipt printing off; the choice is saved in the ReceiptPrint config row and
		// carried into the next payment window.
		press(pay.receivedControl, KeyEvent.VK_F10);
		waitFor(() -> !pay.printReceipt.isSelected());
		String card = order(frame).getOrderNumber();
		confirm(pay);
		finish(frame, card, false);
		assertEquals(90.0, number("select paymentAmount from payment_records where paymentMethod = '银行卡' and orderNumber = '" + card + "'"), 0);
		assertFalse(new File("print/receipt-" + card + ".txt").exists());
		assertEquals("false", value("select content from config_resources where id = 'ReceiptPrint'"));

		scanRow(frame, "6901002");
		// F7 opens member search, and card 8001 attaches member V001.
		fkey(frame, KeyEvent.VK_F7);
		type(field(window(FrontMemberDialog.class), "memberID"), "8001");
		waitFor(() -> null != order(frame).getStoreMember());
		double balance = number("select balance from members where clientID = 'V001'");
		String stored = order(frame).getOrderNumber();
		FrontPaymentDialog second = checkout(frame);
		assertFalse(second.printReceipt.isSelected());
		// F4 selects the stored-value card; paying 81 must lower the balance by exactly 81.
		press(second.receivedControl, KeyEvent.VK_F4);
		type(second.receivedControl, "81");
		waitFor(() -> radio(second, "储值卡").isSelected());
		confirm(second);
		finish(frame, stored, false);
		assertEquals(balance - 81, number("select balance from members where clientID = 'V001'"), 0.001);

		scanRow(frame, "6901002");
		String voucher = order(frame).getOrderNumber();
		FrontPaymentDialog third = checkout(frame);
		// F5 pays the whole 90 by voucher.
		press(third.receivedControl, KeyEvent.VK_F5);
		type(third.receivedControl, "90");
		confirm(third);
		finish(frame, voucher, false);
		assertEquals(90.0, number("select paymentAmount from payment_records where paymentMethod = '代金券' and orderNumber = '" + voucher + "'"), 0);
		// Restores the print flag and the config row for the tests that follow.
		FrontPaymentDialog.printFlagVal = true;
		sql("update config_resources set content = 'true' where id = 'ReceiptPrint'");
	}

	@Test
	public void aShortBalanceAsksBeforeTheStoredValueCardPays() throws Exception {
		FrontMainFrame frame = till();
		// A balance of 10 cannot cover 81, so confirming asks first; the second button declines
		// and the payment window stays open.
		sql("update members set balance = 10 where clientID = 'V001'");
		scanRow(frame, "6901003");
		fkey(frame, KeyEvent.VK_F7);
		type(field(window(FrontMemberDialog.class), "memberID"), "8001");
		waitFor(() -> null != order(frame).getStoreMember());
		FrontPaymentDialog pay = checkout(frame);
		press(pay.receivedControl, KeyEvent.VK_F4);
		type(pay.receivedControl, "81");
		confirm(pay);
		assertEquals("该会员账上的余额不够，您要继续吗？", answer(1));
		Thread.sleep(300);
		assertTrue(pay.isShowing());
		press(pay.receivedControl, KeyEvent.VK_ESCAPE);
		// Restores the member balance that other tests rely on.
		sql("update members set balance = 500 where clientID = 'V001'");
	}

	/** F3, then F6 in the payment window: the mixed-payment window. */
	private static FrontMixedPaymentDialog mixedPayment(FrontMainFrame frame) throws Exception {
		press(checkout(frame).receivedControl, KeyEvent.VK_F6);
		return window(FrontMixedPaymentDialog.class);
	}

	/** The summary that a confirmed mixed payment opens in place of its window. */
	private static FrontMixedPaymentDialog mixedSummary(FrontMixedPaymentDialog dialog) throws Exception {
		// The confirmed dialog is replaced by a new instance; waiting for exactly one that is not
		// the original tells the two apart.
		waitFor(() -> windows(FrontMixedPaymentDialog.class).size() == 1 && windows(FrontMixedPaymentDialog.class).get(0) != dialog);
		return window(FrontMixedPaymentDialog.class);
	}

	/**
	 * Fills the cash, bank card and stored-value fields on the event thread, then presses Enter in
	 * the voucher field to submit.
	 */
	private static void mixed(FrontMixedPaymentDialog dialog, String cash, String card, String deposit) throws Exception {
		edt(() -> {
			dialog.cashControl.setText(cash);
			((NumberInputField) get(dialog, "debitcardControl")).setText(card);
			((NumberInputField) get(dialog, "depositCardControl")).setText(deposit);
			return null;
		});
		press((Component) get(dialog, "diaJingQuanControl"), KeyEvent.VK_ENTER);
	}

	@Test
	public void mixedPaymentChecksItsAmountsAndSavesOneRecordPerMethod() throws Exception {
		FrontPaymentDialog.printFlagVal = true;
		FrontMainFrame frame = till();
		scanRow(frame, "6901003");
		fkey(frame, KeyEvent.VK_F7);
		type(field(window(FrontMemberDialog.class), "memberID"), "8001");
		waitFor(() -> null != order(frame).getStoreMember());
		double balance = number("select balance from members where clientID = 'V001'");
		String number = order(frame).getOrderNumber();
		FrontMixedPaymentDialog dialog = mixedPayment(frame);
		assertEquals("81.00", ((JLabel) get(dialog, "receivableControl")).getText());
		// Against 81.00, card 50 plus stored value 40 is 90, over the receivable, so it is
		// refused; 10 + 30 + 20 = 60 is short; 31 + 30 + 20 = 81 is accepted.
		mixed(dialog, "", "50", "40");
		assertEquals("对不起，储值卡和银行卡的支付金额超过了应付金额", answer(0));
		mixed(dialog, "10", "30", "20");
		assertEquals("对不起，您的支付金额不足。", answer(0));
		mixed(dialog, "31", "30", "20");
		FrontMixedPaymentDialog summary = mixedSummary(dialog);
		assertEquals("31.00", ((NumberInputField) summary.cashControl).getText());
		press(summary, KeyEvent.VK_SPACE);
		finish(frame, number, true);
		// The order is marked as mixed payment, with one record for each method used, and the
		// balance drops by the stored-value 20.
		assertEquals("混合支付", value("select paymentMethod from retail_orders where orderNumber = '" + number + "'"));
		Map paid = new java.util.HashMap();
		for (String method : new String[] { "现金", "银行卡", "储值卡" }) {
			paid.put(method, number("select paymentAmount from payment_records where paymentMethod = '" + method + "' and orderNumber = '" + number + "'"));
		}
		assertEquals(31.0, paid.get("现金"));
		assertEquals(30.0, paid.get("银行卡"));
		assertEquals(20.0, paid.get("储值卡"));
		assertEquals(3.0, number("select count(*) from payment_records where orderNumber = '" + number + "'"), 0);
		assertEquals(balance - 20, number("select balance from members where clientID = 'V001'"), 0.001);
	}

	@Test
	public void mixedPaymentAddsAmountsExactlyAndForgetsAClearedField() throws Exception {
		FrontPaymentDialog.printFlagVal = true;
		FrontMainFrame frame = till();
		scanRow(frame, "6901001");
		// F5 opens the discount window; an after-discount value of 0.8 makes the receivable 0.80.
		fkey(frame, KeyEvent.VK_F5);
		FrontDiscountDialog discount = window(FrontDiscountDialog.class);
		press(field(discount, "discountRate"), KeyEvent.VK_F3);
		type(field(discount, "afterDiscount"), "0.8");
		waitFor(() -> !discount.isShowing());
		String number = order(frame).getOrderNumber();
		FrontMixedPaymentDialog dialog = mixedPayment(frame);
		assertEquals("0.80", ((JLabel) get(dialog, "receivableControl")).getText());
		// 0.5 by card alone falls short of 0.80.
		mixed(dialog, "", "0.5", "");
		assertEquals("对不起，您的支付金额不足。", answer(0));
		edt(() -> {
			((NumberInputField) get(dialog, "diaJingQuanControl")).setText("0.1");
			return null;
		});
		// This call clears the card field and adds 0.7 cash to the 0.1 voucher; in double
		// arithmetic 0.7 + 0.1 is just below 0.8, so this passes only if the sum is exact. Only
		// cash and voucher are saved, two records.
		mixed(dialog, "0.7", "", "");
		press(mixedSummary(dialog), KeyEvent.VK_SPACE);
		finish(frame, number, true);
		assertEquals(2.0, number("select count(*) from payment_records where orderNumber = '" + number + "'"), 0);
		assertEquals(0.7, number("select paymentAmount from payment_records where paymentMethod = '现金' and orderNumber = '" + number + "'"), 0.001);
		assertEquals(0.1, number("select paymentAmount from payment_records where paymentMethod = '代金券' and orderNumber = '" + number + "'"), 0.001);
	}
}
