/*
 * Stand-in for the framework class com.webdesk.swing.common.util.ExportTable2Excel: writes a table
 * as shown (and an order's label/value pairs above it) to an Excel (.xls) file the user chooses.
 */
package com.webdesk.swing.common.util;

import java.awt.Component;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JTable;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;

public class ExportTable2Excel {

	/** A value that leaves its cell empty. */
	public static final Object EMTPY_CELL = new Object();

	private final HSSFWorkbook workbook = new HSSFWorkbook();

	private final HSSFSheet sheet = workbook.createSheet();

	private File file;

	/** Asks where to save; false when the user cancels. */
	public boolean showFileSelection(Component parent) {
		JFileChooser chooser = new JFileChooser();
		chooser.setSelectedFile(new File("export.xls"));
		if (JFileChooser.APPROVE_OPTION != chooser.showSaveDialog(parent)) {
			return false;
		}
		file = chooser.getSelectedFile();
		if (!file.getName().toLowerCase().endsWith(".xls")) {
			file = new File(file.getPath() + ".xls");
		}
		return true;
	}

	private void setCell(int row, int col, Object value) {
		Row r = null == sheet.getRow(row) ? sheet.createRow(row) : sheet.getRow(row);
		Cell cell = r.createCell(col);
		if (value instanceof Number) {
			cell.setCellValue(((Number) value).doubleValue());
		} else if (null != value && EMTPY_CELL != value) {
			cell.setCellValue(value.toString());
		}
	}

	/** The captions, then the rows, from that row and column on; the last row it wrote. */
	public int exportTableToSheet(JTable table, int startRow, int startCol) {
		for (int col = 0; col < table.getColumnCount(); col++) {
			setCell(startRow, startCol + col, table.getColumnName(col));
		}
		for (int row = 0; row < table.getRowCount(); row++) {
			for (int col = 0; col < table.getColumnCount(); col++) {
				setCell(startRow + 1 + row, startCol + col, table.getValueAt(row, col));
			}
		}
		return startRow + table.getRowCount();
	}

	/** Label/value items, cellsPerRow cells a row, an empty row, then the table. */
	public void exportOrderToSheet(JTable table, List info, int cellsPerRow) {
		for (int i = 0; i < info.size(); i++) {
			setCell(i / cellsPerRow, i % cellsPerRow, info.get(i));
		}
		exportTableToSheet(table, (info.size() + cellsPerRow - 1) / cellsPerRow + 1, 0);
	}

	public void saveFile() throws Exception {
		try (OutputStream out = new FileOutputStream(file)) {
			workbook.write(out);
		}
	}
}
