/*
 * Drives the windows opened from the till beside the order itself: the stock search on Alt+S, the
 * daily report on Alt+X, the stored widths of the till's table columns, and the payment summary
 * started through its own main method. Buttons are clicked and keys pressed through the event
 * queue without waiting, because printing and export open modal dialogs. saveAs answers the file
 * chooser, and printed and exported files are checked in the print folder. Report figures are
 * checked against the test database through value().
 */
package com.evviza.ui;

import com.webdesk.swing.common.ui.IDynamicPanel;
import com.webdesk.swing.common.ui.IStoreTable;
import com.webdesk.swing.core.plugin.PageFormatDlg;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileInputStream;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableColumn;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.Test;

import static com.evviza.ui.TillFixture.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Stock search, daily report, stored column layouts, the payment summary alone. */
public class WindowsTest {

	/**
	 * Clicks the first button in the window with that action command, later on the event thread,
	 * so a modal dialog it opens does not block the test; an unknown command fails at once.
	 */
	private static void click(java.awt.Container window, String command) {
		for (AbstractButton button : all(window, AbstractButton.class)) {
			if (command.equals(button.getActionCommand())) {
				SwingUtilities.invokeLater(button::doClick);
				return;
			}
		}
		throw new AssertionError(command);
	}

	/** Saves the export under that name in the file chooser. */
	private static File saveAs(String name) throws Exception {
		// Waits until some showing dialog holds a file chooser.
		waitFor(() -> {
			for (Object w : windows(JDialog.class)) {
				if (!all((JDialog) w, JFileChooser.class).isEmpty()) {
					return true;
				}
			}
			return false;
		});
		File file = new File("print", name).getAbsoluteFile();
		file.getParentFile().mkdirs();
		// The old file is removed so the later wait on a non-empty file only passes once the new
		// export has been written.
		file.delete();
		edt(() -> {
			for (Object w : windows(JDialog.class)) {
				for (JFileChooser chooser : all((JDialog) w, JFileChooser.class)) {
					chooser.setSelectedFile(file);
					// approveSelection acts as the chooser's save button.
					chooser.approveSelection();
				}
			}
			return null;
		});
		waitFor(() -> file.length() > 0);
		return file;
	}

	@Test
	public void stockSearchFindsPrintsAndExports() throws Exception {
		FrontMainFrame frame = till();
		key(scanField(frame), KeyEvent.VK_S, KeyEvent.KEY_PRESSED, KeyEvent.ALT_DOWN_MASK);
		StockSearchFrame stock = window(StockSearchFrame.class);
		IStoreTable table = (IStoreTable) get(stock, "m_table");
		JComboBox units = (JComboBox) get(stock, "m_unitNameBox");
		// Three entries in the branch box mean the admin may search more than one branch.
		assertEquals(3, units.getItemCount());
		// The search runs on F2; lower-case m100 still finds four rows, and narrowing to one
		// branch leaves one.
		type(stock.productField, "m100");
		press(stock.productField, KeyEvent.VK_F2);
		waitFor(() -> table.getRowList().size() == 4);
		edt(() -> {
			units.setSelectedItem("一分店");
			return null;
		});
		press(stock.productField, KeyEvent.VK_F2);
		waitFor(() -> table.getRowList().size() == 1);
		edt(() -> {
			stock.productField.setText("XYZ");
			return null;
		});
		press(stock.productField, KeyEvent.VK_F2);
		// A code with no match gives a message, and Print on the resulting empty list is refused.
		assertEquals("搜索为空", answer(0));
		click(stock, "Print");
		assertEquals("列表为空,不能打印", answer(0));
		edt(() -> {
			units.setSelectedIndex(0);
			stock.productField.setText("6901");
			return null;
		});
		press(stock.productField, KeyEvent.VK_F2);
		waitFor(() -> table.getRowList().size() == 4);
		// Counts the PostScript files already in print so the wait below notices the one this
		// print adds; a missing folder gives null, which counts as 0.
		File[] before = new File("print").listFiles((dir, name) -> name.endsWith(".ps"));
		click(stock, "Print");
		PageFormatDlg format = window(PageFormatDlg.class);
		// The preview box is cleared so OK prints at once; OK is clicked through invokeLater so
		// this event-thread task returns before the dialog acts.
		edt(() -> {
			for (JCheckBox box : all(format, JCheckBox.class)) {
				if ("打印预览".equals(box.getText())) {
					box.setSelected(false);
				}
			}
			for (JButton button : all(format, JButton.class)) {
				if ("确定".equals(button.getText())) {
					SwingUtilities.invokeLater(button::doClick);
				}
			}
			return null;
		});
		waitFor(() -> new File("print").listFiles((dir, name) -> name.endsWith(".ps")).length > (null == before ? 0 : before.length));
		click(stock, "Excel");
		// Row 0 of the sheet holds the headings and row 1 the first product; cell 2 is the model
		// column.
		File excel = saveAs("stock.xls");
		try (HSSFWorkbook book = new HSSFWorkbook(new FileInputStream(excel))) {
			assertEquals("款号", book.getSheetAt(0).getRow(0).getCell(2).getStringCellValue());
			assertEquals("M100", book.getSheetAt(0).getRow(1).getCell(2).getStringCellValue());
		}
		close(stock);
		// As a cashier a new stock window opens with no branch box, the field being null, only the
		// own branch shown as a label, and printing refused.
		login("cashier");
		key(scanField(frame), KeyEvent.VK_S, KeyEvent.KEY_PRESSED, KeyEvent.ALT_DOWN_MASK);
		waitFor(() -> windows(StockSearchFrame.class).size() == 1 && windows(StockSearchFrame.class).get(0) != stock);
		StockSearchFrame own = window(StockSearchFrame.class);
		assertNull(get(own, "m_unitNameBox"));
		assertEquals("总店", ((JLabel) get(own, "m_unitName")).getText());
		click(own, "Print");
		assertEquals("对不起，您没有打印数据的权限", answer(0));
		close(own);
	}

	@Test
	public void dailyReportTotalsTodaysPaymentsAndListsItsLines() throws Exception {
		FrontMainFrame frame = till();
		// Three return payments of today, 15, 7 and 3 by different payment methods, give the
		// report known return figures.
		sql("insert into payment_records (orderNumber, orderDate, branchID, businessType, paymentMethod, paymentAmount) values"
				+ " ('TH-1', curdate(), 'ZD', '零售退货单', '银行卡', 15), ('TH-2', curdate(), 'ZD', '零售退货单', '现金', 7),"
				+ " ('TH-3', curdate(), 'ZD', '零售退货单', '储值卡', 3)");
		scanRow(frame, "6901001");
		// Pays the 90 item: F5 in the received field, 90 typed, Enter on the first payment method;
		// a message box comes up only when the print flag is set.
		fkey(frame, KeyEvent.VK_F3);
		FrontPaymentDialog pay = window(FrontPaymentDialog.class);
		press(pay.receivedControl, KeyEvent.VK_F5);
		type(pay.receivedControl, "90");
		press(all(pay, javax.swing.JRadioButton.class).get(0), KeyEvent.VK_ENTER);
		if (FrontPaymentDialog.printFlagVal) {
			answer(0);
		}
		// After paying, the dialog stays up in browse mode; Space closes it and the till clears.
		waitFor(() -> windows(FrontPaymentDialog.class).size() == 1 && "browse".equals(get(windows(FrontPaymentDialog.class).get(0), "visibilityType")));
		press(window(FrontPaymentDialog.class), KeyEvent.VK_SPACE);
		waitFor(() -> rows(frame).isEmpty());

		key(scanField(frame), KeyEvent.VK_X, KeyEvent.KEY_PRESSED, KeyEvent.ALT_DOWN_MASK);
		FrontTodayReportFrame report = window(FrontTodayReportFrame.class);
		IDynamicPanel panel = (IDynamicPanel) get(report, "m_panel");
		String today = " from payment_records where orderDate = curdate() and businessType = ";
		// Sale totals are summed from payment_records rather than fixed, so the check does not
		// depend on what else was sold today.
		double sales = ((Number) value("select sum(paymentAmount)" + today + "'前台零售单'")).doubleValue();
		double vouchers = ((Number) value("select sum(paymentAmount)" + today + "'前台零售单' and paymentMethod = '代金券'")).doubleValue();
		assertEquals(sales, Double.parseDouble(panel.getControlByName("totalSale").getControlInputValue().toString()), 0.001);
		assertEquals(vouchers, Double.parseDouble(panel.getControlByName("totalCouponSale").getControlInputValue().toString()), 0.001);
		// Each return figure is the sum of the rows inserted for its payment method.
		assertEquals("7.0", panel.getControlByName("cashReturn").getControlInputValue());
		assertEquals("15.0", panel.getControlByName("totalCardReturn").getControlInputValue());
		assertEquals("3.0", panel.getControlByName("totalMemberReturn").getControlInputValue());
		IStoreTable table = (IStoreTable) get(report, "m_table");
		// The line table holds one row per normal order line of today in the view.
		assertEquals(((Number) value("select count(*) from retail_order_view_item where orderDate = curdate() and statusE = 'normal'")).intValue(),
				table.getRowList().size());
		JComboBox units = (JComboBox) get(report, "m_unitNameBox");
		// Choosing another branch reloads the report to no lines and a sale total of 0.0.
		edt(() -> {
			units.setSelectedItem("一分店");
			return null;
		});
		waitFor(() -> table.getRowList().isEmpty());
		assertEquals("0.0", panel.getControlByName("totalSale").getControlInputValue());
		click(report, "Excel");
		File excel = saveAs("report.xls");
		try (HSSFWorkbook book = new HSSFWorkbook(new FileInputStream(excel))) {
			// The export starts with the totals block; row 4 holds the line headings.
			assertEquals("销售总额", book.getSheetAt(0).getRow(0).getCell(0).getStringCellValue());
			assertEquals("单号", book.getSheetAt(0).getRow(4).getCell(0).getStringCellValue());
		}
		close(report);
	}

	@Test
	public void aWidenedColumnIsStoredAndShownNextTime() throws Exception {
		FrontMainFrame frame = till();
		// The stored layout is read first so finally can write it back.
		Object stored = value("select content from config_resources where id = 'Frame_Table_Resource_ID.xml'");
		JTable table = storeTable(frame).getJTable();
		edt(() -> {
			TableColumn column = table.getColumnModel().getColumn(0);
			column.setPreferredWidth(143);
			column.setWidth(143);
			// The width is set on both preferred and current width, then a mouse release on the
			// header is sent to make the table store its layout.
			table.getTableHeader().dispatchEvent(new MouseEvent(table.getTableHeader(), MouseEvent.MOUSE_RELEASED,
					System.currentTimeMillis(), 0, 140, 5, 1, false, MouseEvent.BUTTON1));
			return null;
		});
		try {
			assertTrue(value("select content from config_resources where id = 'Frame_Table_Resource_ID.xml'").toString()
					.contains("<column name=\"barCode\" caption=\"条码\" width=\"143\"/>"));
			// A new till built from the stored layout must show the column at 143.
			FrontMainFrame next = edt(() -> new FrontMainFrame());
			assertEquals(143, storeTable(next).getJTable().getColumnModel().getColumn(0).getWidth());
		} finally {
			sql("update config_resources set content = '" + stored + "' where id = 'Frame_Table_Resource_ID.xml'");
		}
	}

	@Test
	public void thePaymentSummaryRunsOnItsOwnAndAnyKeyClosesIt() throws Exception {
		// main opens the summary in browse mode with no till; pressing A shows that any key closes
		// it.
		FrontDialog.main(new String[0]);
		FrontPaymentDialog summary = window(FrontPaymentDialog.class);
		assertEquals("browse", get(summary, "visibilityType"));
		press(summary, KeyEvent.VK_A);
		waitFor(() -> !summary.isShowing());
	}
}
