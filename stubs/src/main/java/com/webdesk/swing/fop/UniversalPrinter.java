/*
 * Stand-in for the framework class com.webdesk.swing.fop.UniversalPrinter: lays a report out on
 * pages (titles, the info map, the table's rows) and previews it on screen or prints it; where the
 * machine has no printer, a PostScript file under print/ stands in for it.
 */
package com.webdesk.swing.fop;

import com.webdesk.swing.common.ui.IStoreTable;
import com.webdesk.swing.common.util.ResourceUtil;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.TreeMap;

import javax.print.StreamPrintServiceFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;

public class UniversalPrinter {

	private static boolean debug;

	private static boolean landScape;

	public static void setDebug(boolean on) {
		debug = on;
	}

	public static void setPrintLandScape(boolean on) {
		landScape = on;
	}

	public static void print2AWT(Map info, IStoreTable table, String config, boolean preview) {
		PageFormat format = new PageFormat();
		format.setOrientation(landScape ? PageFormat.LANDSCAPE : PageFormat.PORTRAIT);
		Report report = new Report(info, table.getJTable());
		if (debug) {
			System.out.println("print " + config + " landscape=" + landScape + " rows=" + table.getJTable().getRowCount());
		}
		if (preview) {
			Box pages = Box.createVerticalBox();
			for (int i = 0; Printable.PAGE_EXISTS == report.printPage(null, format, i); i++) {
				BufferedImage image = new BufferedImage((int) format.getWidth(), (int) format.getHeight(), BufferedImage.TYPE_INT_RGB);
				Graphics2D g = image.createGraphics();
				g.setColor(Color.WHITE);
				g.fillRect(0, 0, image.getWidth(), image.getHeight());
				report.printPage(g, format, i);
				g.dispose();
				JLabel page = new JLabel(new ImageIcon(image));
				page.setBorder(javax.swing.BorderFactory.createEmptyBorder(4, 4, 4, 4));
				pages.add(page);
			}
			JDialog dialog = new JDialog((java.awt.Frame) null, "打印预览 - " + config, true);
			dialog.getContentPane().add(new JScrollPane(pages));
			dialog.setSize((int) format.getWidth() + 40, 700);
			ResourceUtil.moveWindowToCenter(dialog);
			dialog.setVisible(true);
			return;
		}
		OutputStream out = null;
		try {
			PrinterJob job = PrinterJob.getPrinterJob();
			job.setJobName(config);
			if (null == job.getPrintService()) {
				File file = new File("print", "report-" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".ps");
				file.getParentFile().mkdirs();
				out = new FileOutputStream(file);
				job.setPrintService(StreamPrintServiceFactory.lookupStreamPrintServiceFactories(null,
						"application/postscript")[0].getPrintService(out));
			}
			job.setPrintable(report, format);
			job.print();
		} catch (Exception ex) {
			ex.printStackTrace();
			JOptionPane.showMessageDialog(null, "打印失败: " + ex.getMessage());
		} finally {
			try {
				if (null != out) {
					out.close();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Page one: the titles and the info map; then the table's captions and rows, as many as fit a
	 * page, with the page number at the foot.
	 */
	private static class Report implements Printable {

		private static final int LINE = 14;

		private final Map info;

		private final JTable table;

		Report(Map info, JTable table) {
			this.info = info;
			this.table = table;
		}

		private int headerLines() {
			return 3 + (info.size() + 2) / 3;
		}

		public int print(Graphics g, PageFormat format, int page) {
			return printPage(g, format, page);
		}

		/** With a null Graphics it only tells whether the page exists. */
		int printPage(Graphics g, PageFormat format, int page) {
			int perPage = (int) (format.getImageableHeight() / LINE) - 3;
			int first = 0;
			for (int p = 0; p < page; p++) {
				first += perPage - (p == 0 ? headerLines() : 0);
			}
			if (page > 0 && first >= table.getRowCount()) {
				return NO_SUCH_PAGE;
			}
			if (null == g) {
				return PAGE_EXISTS;
			}
			int x = (int) format.getImageableX();
			int y = (int) format.getImageableY() + LINE;
			int width = (int) format.getImageableWidth();
			g.setColor(Color.BLACK);
			int lines = perPage;
			if (page == 0) {
				g.setFont(ResourceUtil.getBoldFont(14));
				g.drawString(String.valueOf(info.get("FIRST_TITLE")), x, y);
				g.setFont(ResourceUtil.getBoldFont(12));
				g.drawString(String.valueOf(info.get("SECOND_TITLE")), x, y += LINE);
				g.setFont(ResourceUtil.getFont(9));
				int i = 0;
				for (Object entry : new TreeMap(info).entrySet()) {
					Map.Entry e = (Map.Entry) entry;
					g.drawString(e.getKey() + ": " + e.getValue(), x + (i % 3) * width / 3, y + LINE * (1 + i / 3));
					i++;
				}
				y += LINE * (headerLines() - 1);
				lines -= headerLines();
			}
			g.setFont(ResourceUtil.getFont(9));
			double scale = Math.min(1.0, width / (double) Math.max(1, table.getColumnModel().getTotalColumnWidth()));
			for (int row = first - 1; row < Math.min(table.getRowCount(), first + lines); row++) {
				int cx = x;
				for (int col = 0; col < table.getColumnCount(); col++) {
					Object value = row < first ? table.getColumnName(col) : table.getValueAt(row, col);
					g.drawString(null == value ? "" : value.toString(), cx, y);
					cx += (int) (table.getColumnModel().getColumn(col).getWidth() * scale);
				}
				y += LINE;
			}
			g.drawString("第 " + (page + 1) + " 页", x + width / 2 - 20, (int) (format.getImageableY() + format.getImageableHeight()));
			return PAGE_EXISTS;
		}
	}
}
