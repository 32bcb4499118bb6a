/*
 * Stand-in for the framework class com.webdesk.swing.core.util.ReceiptPrinter and the receipt
 * printer it drives: each copy of a receipt is appended to print/receipt-<order number>.txt.
 */
package com.webdesk.swing.core.util;

import com.webdesk.swing.common.ui.LookFeelPreference;
import com.webdesk.swing.core.UserInfo;
import com.webdesk.swing.core.datasource.model.RetailOrder;
import com.webdesk.swing.core.datasource.model.RetailOrderItem;
import com.webdesk.swing.core.ui.dialog.setup.SystemNameSetup;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ReceiptPrinter {

	private static String money(Double value) {
		return null == value ? "" : LookFeelPreference.removeFractionDigitToString(value);
	}

	/**
	 * Prints one copy of the order's receipt; reprint marks it as a copy printed again, printer
	 * names the printer (the stand-in has one).
	 */
	public static void printOrder(RetailOrder order, List items, boolean reprint, String printer) throws Exception {
		File file = new File("print", "receipt-" + order.getOrderNumber() + ".txt");
		file.getParentFile().mkdirs();
		try (PrintWriter out = new PrintWriter(new OutputStreamWriter(new FileOutputStream(file, true), StandardCharsets.UTF_8))) {
			out.println(CompanyInfoUtil.getCompanyInfo("FIRST_TITLE") + (reprint ? " (重打)" : ""));
			out.println("单号: " + order.getOrderNumber() + "  " + SystemNameSetup.getPosName());
			out.println("日期: " + new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()) + "  收银员: "
					+ (null == UserInfo.getCurrentUser() ? "" : UserInfo.getCurrentUser().getUserName()));
			out.println("导购: " + order.getHandlePerson() + "  仓库: " + order.getWarehouse());
			out.println("--------------------------------");
			out.println("商品            数量    单价    小计");
			for (int i = 0; i < items.size(); i++) {
				RetailOrderItem item = (RetailOrderItem) items.get(i);
				out.println(String.format("%s %s/%s  %d  %s  %s", item.getProductName(), item.getAttribute1(),
						item.getAttribute2(), item.getAmount(), money(item.getRetailPrice()), money(item.getSubTotal())));
			}
			out.println("--------------------------------");
			out.println("合计: " + money(order.getAmount()) + "  支付方式: " + order.getPaymentMethod());
			out.println("实收: " + money(order.getPaymentAmount()) + "  找零: " + money(order.getChangeAmount()));
			if (null != order.getPartnerName()) {
				out.println("会员: " + order.getPartnerName());
			}
			out.println();
		}
	}
}
