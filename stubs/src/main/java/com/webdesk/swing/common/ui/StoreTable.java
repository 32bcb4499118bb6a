/*
 * Stand-in for the framework class com.webdesk.swing.common.ui.StoreTable: a table of beans built
 * from an XML layout, one element a column:
 *
 *   <table>
 *     <column name="barCode" caption="条码" width="110"/>
 *     <column name="retailPrice" caption="单价" width="80" editable="true" render="currency"/>
 *   </table>
 *
 * name is the bean property shown; render is currency, percent or the class of a renderer (the
 * cost renderers DoubleCurrencyCellRenderer3 and PercentCellRenderer2). A bean whose groupByRow is
 * true is a group-by (summary) row: it stays last, is never edited, and shows its numbers as
 * percentages when its enableDouble2Percent is true. When the user has moved or widened a column,
 * the layout in the same format goes to the registered saver.
 */
package com.webdesk.swing.common.ui;

import com.webdesk.swing.common.ui.table.IStoreTableEditListener;
import com.webdesk.swing.common.ui.table.IStoreTableSaver;
import com.webdesk.swing.common.ui.table.StoreTableEditEvent;
import com.webdesk.swing.common.ui.table.render.DoubleCurrencyCellRenderer3;
import com.webdesk.swing.common.ui.table.render.PercentCellRenderer2;
import com.webdesk.swing.common.util.ResourceUtil;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeEvent;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class StoreTable implements IStoreTable {

	private final List rows = new ArrayList();

	private final List columns = new ArrayList();

	private final BeanModel model = new BeanModel();

	private final JTable table;

	private IStoreTableEditListener editListener;

	private IStoreTableSaver saver;

	private String savedLayout;

	public StoreTable() {
		table = new JTable(model) {
			private static final long serialVersionUID = 1L;

			public boolean editCellAt(int row, int col, EventObject e) {
				boolean started = super.editCellAt(row, col, e);
				if (started && null != editListener) {
					editListener.editingStarted(new StoreTableEditEvent(row, convertColumnIndexToModel(col)));
				}
				return started;
			}

			public void editingCanceled(ChangeEvent e) {
				StoreTableEditEvent event = new StoreTableEditEvent(getEditingRow(), convertColumnIndexToModel(getEditingColumn()));
				super.editingCanceled(e);
				if (null != editListener) {
					editListener.editingCanceled(event);
				}
			}
		};
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		table.setSurrendersFocusOnKeystroke(true);
		table.setFont(ResourceUtil.getFont(14));
		table.getTableHeader().setFont(ResourceUtil.getFont(14));
		table.setRowHeight(24);
		// Enter does not move the selection: it ends an edit, else the window acts on the row.
		table.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "stopEditing");
		table.getActionMap().put("stopEditing", new AbstractAction() {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				if (table.isEditing()) {
					table.getCellEditor().stopCellEditing();
				}
			}
		});
		table.getTableHeader().addMouseListener(new MouseAdapter() {
			public void mouseReleased(MouseEvent e) {
				String layout = layout();
				if (null != saver && !layout.equals(savedLayout)) {
					savedLayout = layout;
					saver.saveConfig(layout);
				}
			}
		});
	}

	public void init(String config) {
		try {
			NodeList list = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new InputSource(new StringReader(config))).getDocumentElement().getElementsByTagName("column");
			for (int i = 0; i < list.getLength(); i++) {
				Element e = (Element) list.item(i);
				Column column = new Column();
				column.name = e.getAttribute("name");
				column.caption = e.getAttribute("caption");
				column.editable = "true".equals(e.getAttribute("editable"));
				column.render = e.getAttribute("render");
				column.width = e.hasAttribute("width") ? Integer.parseInt(e.getAttribute("width")) : 80;
				columns.add(column);
			}
		} catch (RuntimeException ex) {
			throw ex;
		} catch (Exception ex) {
			throw new IllegalArgumentException("表格配置有误", ex);
		}
		model.fireTableStructureChanged();
		for (int i = 0; i < columns.size(); i++) {
			Column column = (Column) columns.get(i);
			TableColumn tc = table.getColumnModel().getColumn(i);
			tc.setPreferredWidth(column.width);
			tc.setWidth(column.width);
			tc.setCellRenderer(renderer(column.render));
		}
		savedLayout = layout();
	}

	private TableCellRenderer renderer(String render) {
		if ("currency".equals(render)) {
			return new DoubleCurrencyCellRenderer3() {
				private static final long serialVersionUID = 1L;

				protected boolean canSee() {
					return true;
				}
			};
		} else if ("percent".equals(render)) {
			return new PercentCellRenderer2() {
				private static final long serialVersionUID = 1L;

				protected boolean canSee() {
					return true;
				}
			};
		} else if (null == render || "".equals(render)) {
			return null;
		}
		try {
			return (TableCellRenderer) Class.forName(render).getDeclaredConstructor().newInstance();
		} catch (Exception ex) {
			throw new IllegalArgumentException(render, ex);
		}
	}

	/** The columns in their shown order and width, in the layout format. */
	private String layout() {
		StringBuffer xml = new StringBuffer("<table>\n");
		for (int i = 0; i < table.getColumnCount(); i++) {
			TableColumn tc = table.getColumnModel().getColumn(i);
			Column column = (Column) columns.get(tc.getModelIndex());
			xml.append("  <column name=\"").append(column.name).append("\" caption=\"").append(column.caption)
					.append("\" width=\"").append(tc.getWidth()).append('"');
			if (column.editable) {
				xml.append(" editable=\"true\"");
			}
			if (!"".equals(column.render)) {
				xml.append(" render=\"").append(column.render).append('"');
			}
			xml.append("/>\n");
		}
		return xml.append("</table>").toString();
	}

	public JTable getJTable() {
		return table;
	}

	private static PropertyDescriptor property(Object bean, String name) {
		try {
			PropertyDescriptor[] props = Introspector.getBeanInfo(bean.getClass()).getPropertyDescriptors();
			for (int i = 0; i < props.length; i++) {
				if (props[i].getName().equals(name)) {
					return props[i];
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	private static Object read(Object bean, String name) {
		PropertyDescriptor prop = property(bean, name);
		try {
			return null == prop || null == prop.getReadMethod() ? null : prop.getReadMethod().invoke(bean);
		} catch (Exception ex) {
			throw new IllegalStateException(name, ex);
		}
	}

	private static boolean isGroupBy(Object bean) {
		return Boolean.TRUE.equals(read(bean, "groupByRow"));
	}

	private int dataRowCount() {
		int count = 0;
		while (count < rows.size() && !isGroupBy(rows.get(count))) {
			count++;
		}
		return count;
	}

	public void insertList(List beans, boolean notify) {
		for (int i = 0; i < beans.size(); i++) {
			insertOneRow(beans.get(i), false);
		}
		if (notify) {
			notifyAllTable();
		}
	}

	public void insertOneRow(Object bean, boolean notify) {
		rows.add(isGroupBy(bean) ? rows.size() : dataRowCount(), bean);
		if (notify) {
			notifyAllTable();
		}
	}

	public void removeOne(Object bean) {
		rows.remove(bean);
		notifyAllTable();
	}

	public void clearTable() {
		rows.clear();
		notifyAllTable();
	}

	public void notifyAllTable() {
		model.fireTableDataChanged();
	}

	public void setSelectionRow(int row) {
		if (row >= 0 && row < rows.size()) {
			table.setRowSelectionInterval(row, row);
			table.scrollRectToVisible(table.getCellRect(row, 0, true));
		} else {
			table.clearSelection();
		}
	}

	public List getSelectedRowList() {
		List list = new ArrayList();
		int[] selected = table.getSelectedRows();
		for (int i = 0; i < selected.length; i++) {
			Object bean = rows.get(selected[i]);
			if (!isGroupBy(bean)) {
				list.add(bean);
			}
		}
		return list;
	}

	public List getRowList() {
		return new ArrayList(rows.subList(0, dataRowCount()));
	}

	public List getRowListWithGroupByRow() {
		return new ArrayList(rows);
	}

	public void updateGroupbyRow(boolean notify) {
		rows.subList(dataRowCount(), rows.size()).clear();
		if (notify) {
			notifyAllTable();
		}
	}

	public void enableColumnEdit(String name, boolean enable) {
		for (int i = 0; i < columns.size(); i++) {
			Column column = (Column) columns.get(i);
			if (column.name.equals(name)) {
				column.enabled = enable;
			}
		}
	}

	public String getColumNameByIndex(int col) {
		return col >= 0 && col < columns.size() ? ((Column) columns.get(col)).name : null;
	}

	public void recomputeDataRow(int row, Boolean flag) {
		Object bean = rows.get(row);
		try {
			bean.getClass().getMethod("recompute", Boolean.class).invoke(bean, flag);
		} catch (Exception ex) {
			throw new IllegalStateException("recompute", ex);
		}
		model.fireTableRowsUpdated(row, row);
	}

	public void setStoreTableEditListener(IStoreTableEditListener listener) {
		this.editListener = listener;
	}

	public void registerSaver(IStoreTableSaver saver) {
		this.saver = saver;
	}

	public void setKeyListener(AbstractKeylListener listener) {
		table.addKeyListener(listener.bind("storeTable"));
	}

	public void setMouseListener(MouseListener listener) {
		table.addMouseListener(listener);
	}

	private static class Column {
		String name;
		String caption;
		String render;
		int width;
		boolean editable;
		boolean enabled = true;
	}

	private class BeanModel extends AbstractTableModel {

		private static final long serialVersionUID = 1L;

		public int getRowCount() {
			return rows.size();
		}

		public int getColumnCount() {
			return columns.size();
		}

		public String getColumnName(int col) {
			return ((Column) columns.get(col)).caption;
		}

		public Class getColumnClass(int col) {
			PropertyDescriptor prop = rows.isEmpty() ? null : property(rows.get(0), ((Column) columns.get(col)).name);
			Class type = null == prop ? Object.class : prop.getPropertyType();
			return type == int.class ? Integer.class : type == double.class ? Double.class
					: type == boolean.class ? Boolean.class : type;
		}

		public Object getValueAt(int row, int col) {
			Object bean = rows.get(row);
			Object value = read(bean, ((Column) columns.get(col)).name);
			if (value instanceof Number && isGroupBy(bean) && Boolean.TRUE.equals(read(bean, "enableDouble2Percent"))) {
				return PercentCellRenderer2.toPercent((Number) value);
			}
			return value;
		}

		public boolean isCellEditable(int row, int col) {
			Column column = (Column) columns.get(col);
			return column.editable && column.enabled && !isGroupBy(rows.get(row));
		}

		public void setValueAt(Object value, int row, int col) {
			Object bean = rows.get(row);
			PropertyDescriptor prop = property(bean, ((Column) columns.get(col)).name);
			try {
				prop.getWriteMethod().invoke(bean, value);
			} catch (Exception ex) {
				throw new IllegalStateException(prop.getName(), ex);
			}
			fireTableRowsUpdated(row, row);
			if (null != editListener) {
				editListener.editingStopped(new StoreTableEditEvent(row, col));
			}
		}
	}
}
