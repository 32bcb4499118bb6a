/*
 * Runs the cashier window of a point-of-sale front end. It shows a header with report links and
 * order details, an editable table of sale items, and a bottom panel with member data, a product
 * scan field, running totals and a shortcut legend. Key presses from the panel's input map, the
 * table's key listener or the scan field are turned into a command name. That name is dispatched
 * by reflection to a matching do<Command>Action method. Each action changes the shared RetailOrder
 * in the order field and the rows of storeTable, then calls updateItemInfoGUI to re-add the
 * whole-order discount row and refresh the totals. The constructor builds the content pane before
 * its first updateOrder call, because that call fills the table, the title panel and the bottom
 * panel.
 */
package com.evviza.ui;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.evviza.service.UIService;
import com.evviza.ui.control.PanelBorder;
import com.evviza.ui.control.ProductInputField;
import com.evviza.ui.control.ProductInputFieldListener;
import com.evviza.util.ResourceUtils;
import com.evviza.util.ScreenDimension;
import com.evviza.util.WindowMovingUtils;
import com.webdesk.swing.common.ui.IStoreTable;
import com.webdesk.swing.common.ui.LookFeelPreference;
import com.webdesk.swing.common.ui.StoreTable;
import com.webdesk.swing.common.ui.control.common.DateInputPanel;
import com.webdesk.swing.common.ui.table.IStoreTableEditListener;
import com.webdesk.swing.common.ui.table.StoreTableEditEvent;
import com.webdesk.swing.common.util.ResourceUtil;
import com.webdesk.swing.core.UserInfo;
import com.webdesk.swing.core.datasource.OrderNumberGenerator;
import com.webdesk.swing.core.datasource.UnitInfoUtil;
import com.webdesk.swing.core.datasource.model.ProductStockView;
import com.webdesk.swing.core.datasource.model.RetailDiscountRecord;
import com.webdesk.swing.core.datasource.model.RetailOrder;
import com.webdesk.swing.core.datasource.model.RetailOrderItem;
import com.webdesk.swing.core.datasource.model.StoreMember;
import com.webdesk.swing.core.datasource.reuse.BusinessOrder;
import com.webdesk.swing.core.datasource.reuse.BusinessOrderItem;
import com.webdesk.swing.core.datasource.reuse.ProductModelBase;
import com.webdesk.swing.core.ui.dialog.setup.SystemNameSetup;
import com.webdesk.swing.core.util.IUserRightConfig;
import com.webdesk.swing.core.util.OrderItemComparator;
import com.webdesk.swing.core.util.UserRightConfigFactory;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.table.JTableHeader;

/**
 *<p>Description:POS前台收银主窗口</p>
 */
public class FrontMainFrame extends javax.swing.JFrame implements
		IStoreTableEditListener, ProductInputFieldListener {

	private static final long serialVersionUID = -6592399623752336699L;
	/**
	 * Each key constant must equal what KeyEvent.getKeyText returns for that key, because
	 * dispatchKeyEvent builds the method name from that text: pressing F5 becomes "doF5Action".
	 */
	private static final String SHORT_CUT_F12 = "F12";

	private static final String SHORT_CUT_F11 = "F11";

	private static final String SHORT_CUT_F10 = "F10";

	private static final String SHORT_CUT_F9 = "F9";

	private static final String SHORT_CUT_F8 = "F8";

	private static final String SHORT_CUT_F7 = "F7";

	private static final String SHORT_CUT_F6 = "F6";

	private static final String SHORT_CUT_F5 = "F5";

	private static final String SHORT_CUT_F4 = "F4";

	private static final String SHORT_CUT_F3 = "F3";

	private static final String SHORT_CUT_F2 = "F2";

	private static final String SHORT_CUT_F1 = "F1";

	private static final String SHORT_CUT_HOME = "Home";

	private static final String SHORT_CUT_END = "End";

	private static final String SHORT_CUT_DELETE = "Delete";
	
	/**
	 * This and the Alt constants are action commands, not key texts; they are reached only through
	 * FunctionKeyAction, which resolves them to doCTRLOAction, doAltSAction and doAltXAction.
	 */
	private static final String SHORT_CUT_CTRL_COMMAND = "CTRLO";
	
	private static final String SHORT_CUT_UP = "Up";
	
	private static final String SHORT_CUT_DOWN = "Down";

	private static final String ENTER_SHORTCUT = "Enter";
	private static final String ESC_SHORTCUT = "Esc";
	/**
	 * dispatchKeyEvent uses the key text itself, not the map value, so an "Escape" key text calls
	 * doEscapeAction; both doEscAction and doEscapeAction exist so either text reaches the exit
	 * prompt.
	 */
	private static final String ESCAPE_SHORTCUT = "Escape";
	private static final String SHORT_CUT_ALT_S_COMMAND = "AltS";
	
	private static final String SHORT_CUT_ALT_X_COMMAND = "AltX";
	
	/**
	 * Resource IDs are looked up through ResourceUtils.getConfigResourceFrmDB or given to
	 * selection dialogs to configure their tables.
	 */
	private final static String TABLE_RESOURCE_ID = "Frame_Table_Resource_ID.xml";
	
	private static final String TABLE_PRODUCT_ID = "Panel_Product_Table.xml";

	private static final String TABLE_RETAIL_ORDER_SELECTION_ID = "Panel_RetailOrder_Selection_Table.xml";
	
	/**
	 * Written as the discount description of every newly scanned item, before any single-item
	 * discount is added.
	 */
	private static final String NO_DISCOUNT_ITEM = "无折扣";
	
	/**
	 * Each plugin/panel pair is checked with isPanelBrowsable both when the header label is built
	 * and when its Alt shortcut is pressed, so the label and the shortcut follow the same right.
	 */
	private static final String STOCK_PLUGIN = "库存管理";
	
	private static final String STOCK_PANEL = "库存管理";
	
	private static final String SALE_PLUGIN = "财务管理";
	
	private static final String SALE_PANEL = "销售日报";

	/**
	 * Kept in step with order.getHandlePerson() by doF8Action and updateTopGUI.
	 */
	private JLabel handlePerson = new JLabel();

	/**
	 * Kept in step with order.getWarehouse() by doF9Action and updateTopGUI; checkStockOverFlow
	 * falls back to the order's warehouse when an item has none.
	 */
	private JLabel warehouse = new JLabel();

	/**
	 * Rows are RetailOrderItem objects and are the only source for item counts, totals, checkout
	 * and parking.
	 */
	private IStoreTable storeTable = new StoreTable();

	/**
	 * Created in buildBottomPanel during construction; the null checks elsewhere cover calls made
	 * before that point.
	 */
	DynPanel dynPanel;

	private TitlePanel titlePanel;

	/**
	 * Keys whose text is in this map are dispatched instead of being handled normally. The map is
	 * static and is also handed to the scan field, so every frame instance shares the same set.
	 */
	static Map processKeyMap = new HashMap();

	private static Map tableKeyMap;
	
	/**
	 * One reused summary row for the whole-order discount. Every refresh rewrites its fields and
	 * inserts it again, so no state from an earlier discount carries over.
	 */
	private RetailOrderItem m_totalDiscount = new RetailOrderItem();

	/**
	 * Replaced only through updateOrder, which builds a fresh order on null or adopts a parked
	 * one.
	 */
	private RetailOrder order;
	
	/**
	 * Orders parked with F10 and offered again by F11; membership depends on RetailOrder equality
	 * and hashing.
	 */
	private Set m_retailOrderSet = new HashSet();

	static {
		// Every entry maps a key text to itself, except Escape, so only the keys matter for the
		// containsKey checks.
		processKeyMap.put(SHORT_CUT_F12, SHORT_CUT_F12);
		processKeyMap.put(SHORT_CUT_F11, SHORT_CUT_F11);
		processKeyMap.put(SHORT_CUT_F10, SHORT_CUT_F10);
		processKeyMap.put(SHORT_CUT_F9, SHORT_CUT_F9);
		processKeyMap.put(SHORT_CUT_F8, SHORT_CUT_F8);
		processKeyMap.put(SHORT_CUT_F7, SHORT_CUT_F7);
		processKeyMap.put(SHORT_CUT_F6, SHORT_CUT_F6);
		processKeyMap.put(SHORT_CUT_F5, SHORT_CUT_F5);
		processKeyMap.put(SHORT_CUT_F4, SHORT_CUT_F4);
		processKeyMap.put(SHORT_CUT_F3, SHORT_CUT_F3);
		processKeyMap.put(SHORT_CUT_F2, SHORT_CUT_F2);
		processKeyMap.put(SHORT_CUT_HOME, SHORT_CUT_HOME);
		processKeyMap.put(SHORT_CUT_END, SHORT_CUT_END);
		processKeyMap.put(SHORT_CUT_DELETE, SHORT_CUT_DELETE);
		
		processKeyMap.put(SHORT_CUT_UP, SHORT_CUT_UP);
		processKeyMap.put(SHORT_CUT_DOWN, SHORT_CUT_DOWN);

		processKeyMap.put(ENTER_SHORTCUT, ENTER_SHORTCUT);
		processKeyMap.put(ESC_SHORTCUT, ESC_SHORTCUT);
		processKeyMap.put(ESCAPE_SHORTCUT, ESC_SHORTCUT);

		tableKeyMap = new HashMap();
		tableKeyMap.put(SHORT_CUT_DELETE, SHORT_CUT_DELETE);
		tableKeyMap.put(SHORT_CUT_UP, SHORT_CUT_UP);
		tableKeyMap.put(SHORT_CUT_DOWN, SHORT_CUT_DOWN);
		tableKeyMap.put(SHORT_CUT_F2, SHORT_CUT_F2);
		tableKeyMap.put(SHORT_CUT_F12, SHORT_CUT_F12);
	}

	public FrontMainFrame() {
		// The frame stays hidden until showMainFrame or main has packed and centered it.
		this.setVisible(false);
		// Without a title bar the window cannot be dragged by the system, so WindowMovingUtils
		// adds dragging below.
		this.setUndecorated(true);// 去掉标题栏等
		this.setDefaultCloseOperation(javax.swing.JFrame.DISPOSE_ON_CLOSE);
		try {
			// If the icon resource is missing, the exception is logged and startup continues
			// without an icon.
			final ImageIcon imageIcon = ResourceUtil
					.getIcon("system/Logo_16.png");
			// 图标不存在不影响主体功能，只记录日志
			this.setIconImage(imageIcon.getImage());
		} catch (Exception e) {
			ResourceUtils.logException(e, "主窗体图片没找到");
		}

		this.setTitle("星河前台POS");
		WindowMovingUtils.enableUndecoratedMoving(this);
		// Totals are refreshed again and focus goes to the scan field once the window is actually
		// shown, so typing starts in the product input.
		this.addWindowListener(new WindowAdapter() {

			public void windowOpened(WindowEvent e) {
				super.windowOpened(e);
				if (null != dynPanel) {
					dynPanel.updateQuantityAndAmount(getItemCount(),
							getOrderAmount());
					dynPanel.requestFocus();
				}
			}
		});
		// The content pane must exist before updateOrder(null), which clears the table and fills
		// titlePanel and dynPanel.
		this.initContentPane();
		this.updateOrder(null);
	}

	/**
	 * Packing comes first so that centering uses the final preferred size.
	 */
	public void showMainFrame() {
		this.pack();
		ResourceUtil.moveWindowToCenter(this);
		this.setVisible(true);
	}

	private void initContentPane() {
		// The third column grows to take the width. Rows 6 and 8 share extra height 60/40 between
		// the item table and the bottom panel.
		FormLayout layout = new FormLayout("3dlu,p:grow,3dlu",
				"5dlu,p,5dlu,p,5dlu,p:grow(0.6),5dlu,p:grow(0.4)");
		CellConstraints cc = new CellConstraints();
		JPanel mainPanel = new JPanel(layout);
		mainPanel.add(buildTopReportPanel(), cc.xy(2, 2));
		mainPanel.add(buildTopPanel(), cc.xy(2, 4));
		mainPanel.add(this.buildTable(), cc.xy(2, 6));
		mainPanel.add(buildBottomPanel(), cc.xy(2, 8));
		mainPanel.setBackground(new Color(240, 248, 255));
		// Shortcuts are bound on the main panel so they work while focus is anywhere inside it.
		registerShortCut(mainPanel);
		this.getContentPane().add(mainPanel);
	}

	private void registerShortCut(JPanel mainPanel) {

		// Enter is bound only WHEN_FOCUSED on the panel itself. The other shortcuts use
		// WHEN_ANCESTOR_OF_FOCUSED_COMPONENT so they fire from any focused child.
		mainPanel.getInputMap(JComponent.WHEN_FOCUSED).put(
				KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), ENTER_SHORTCUT);
		AbstractAction enterAction = new FunctionKeyAction(this);
		// The action command becomes the method-name suffix in FunctionKeyAction, here giving
		// doEnterAction.
		enterAction.putValue(AbstractAction.ACTION_COMMAND_KEY, ENTER_SHORTCUT);
		mainPanel.getActionMap().put(ENTER_SHORTCUT, enterAction);
		
		//Ctrl+O command
		mainPanel.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(
				KeyStroke.getKeyStroke(KeyEvent.VK_O, KeyEvent.CTRL_MASK), SHORT_CUT_CTRL_COMMAND);
		AbstractAction ctrlOAction = new FunctionKeyAction(this);
		ctrlOAction.putValue(AbstractAction.ACTION_COMMAND_KEY, SHORT_CUT_CTRL_COMMAND);
		mainPanel.getActionMap().put(SHORT_CUT_CTRL_COMMAND, ctrlOAction);
		
		//AltS command
		mainPanel.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(
				KeyStroke.getKeyStroke(KeyEvent.VK_S, KeyEvent.ALT_MASK), SHORT_CUT_ALT_S_COMMAND);
		AbstractAction altsAction = new FunctionKeyAction(this);
		altsAction.putValue(AbstractAction.ACTION_COMMAND_KEY, SHORT_CUT_ALT_S_COMMAND);
		mainPanel.getActionMap().put(SHORT_CUT_ALT_S_COMMAND, altsAction);
		
		//AltX command
		mainPanel.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(
				KeyStroke.getKeyStroke(KeyEvent.VK_X, KeyEvent.ALT_MASK), SHORT_CUT_ALT_X_COMMAND);
		AbstractAction altxAction = new FunctionKeyAction(this);
		altxAction.putValue(AbstractAction.ACTION_COMMAND_KEY, SHORT_CUT_ALT_X_COMMAND);
		mainPanel.getActionMap().put(SHORT_CUT_ALT_X_COMMAND, altxAction);
	}

	private JPanel buildTopReportPanel() {
		// Columns 1 and 3 hold the two report labels; a label whose panel is not browsable leaves
		// its cell empty.
		FormLayout layout = new FormLayout("p,20dlu,p,5dlu","1dlu,p,2dlu");
		JPanel reportPanel = new JPanel(layout);
		CellConstraints cc = new CellConstraints(); 
		reportPanel.setOpaque(false);
		reportPanel.setLayout(layout);
		
		final JLabel stockSearch = new JLabel("库存查询(Alt + S)");
		final JLabel dailySale = new JLabel("销售日报(Alt + X)");
		final Font font = ResourceUtil.getFont(14);
		stockSearch.setFont(font);
		dailySale.setFont(font);
		IUserRightConfig right = UserRightConfigFactory.getUserRightConfig();
		if (right.isPanelBrowsable(STOCK_PLUGIN, STOCK_PANEL)){
			reportPanel.add(stockSearch, cc.xy(1, 2));
		}
		if (right.isPanelBrowsable(SALE_PLUGIN, SALE_PANEL)){
			reportPanel.add(dailySale, cc.xy(3, 2));
		}
		reportPanel.setBorder(new PanelBorder(false,true,false,false));
		return reportPanel;

	}
	
	private JPanel buildTopLeftPanel() {
		JPanel infoPanel = new JPanel();
		// Four cells in one row: caption, value, caption, value.
		GridLayout layout = new GridLayout(1, 4);
		infoPanel.setOpaque(false);
		infoPanel.setLayout(layout);
		layout.setHgap(3);
		final JLabel handlePersonLbl = new JLabel("导购员 :");
		final JLabel warehouseLbl = new JLabel("仓库 :");
		final Font font = ResourceUtil.getFont(14);
		handlePersonLbl.setFont(font);
		warehouseLbl.setFont(font);
		handlePerson.setFont(font);
		warehouse.setFont(font);
		infoPanel.add(handlePersonLbl);
		infoPanel.add(this.handlePerson);
		infoPanel.add(warehouseLbl);
		infoPanel.add(this.warehouse);
		return infoPanel;

	}

	private JPanel buildTopPanel() {
		FormLayout layout = new FormLayout("p,right:p:grow,1dlu", "p");
		JPanel topPanel = new JPanel(layout);
		topPanel.setOpaque(false);
		CellConstraints cc = new CellConstraints();
		topPanel.add(this.buildTopLeftPanel(), cc.xy(1, 1));
		topPanel.add(this.buildTopRightPanel(), cc.xy(2, 1));

		return topPanel;
	}

	private JPanel buildTopRightPanel() {
		// titlePanel is assigned here so that updateTopGUI can later write the order number, date
		// and branch into it.
		titlePanel = new TitlePanel(this);
		titlePanel.setInfo("", null, "", null);

		return titlePanel;
	}

	private JComponent buildTable() throws RuntimeException {
		Class clazz = this.getClass();
		try {
			String config = ResourceUtils
					.getConfigResourceFrmDB(TABLE_RESOURCE_ID);
			// With no stored configuration, a bare panel takes the table's place and the listener,
			// key and scroll setup below is skipped.
			if (null == config) {
				return new JPanel();//数据库中读不到配置时返回空面板
			}
			this.storeTable.init(config);
			JTable table = this.storeTable.getJTable();
			// Only at a screen width of exactly 800 is the table's preferred viewport height
			// capped at 260, keeping the bottom panel visible.
			if (800 == ScreenDimension.getScreenWidth())
			{
				Dimension dimension = table.getPreferredScrollableViewportSize();
				table.setPreferredScrollableViewportSize(new Dimension(
						(int) dimension.getWidth(), 260));//小屏幕时降低表格的推荐显示高度
			}
		} catch (RuntimeException e) {
			String message = "查找配置文件出现异常";
			ResourceUtils.logException(e, message);
			JOptionPane.showMessageDialog(this, message);
			this.doF1Action();//配置加载失败，提示退出
		} catch (Exception e) {
			e.printStackTrace();
			ResourceUtils
					.logException(e, clazz.getName() + "table init");
		}

		// Registering this frame routes cell edits to editingStopped, which recomputes the row and
		// refreshes the totals.
		this.storeTable.setStoreTableEditListener(this);
		// Without the price-change right, the price and discount columns cannot be edited in
		// place; F5 and F6 check the same right.
		if (!UserRightConfigFactory.getUserRightConfig()
				.isAllowed("允许修改单价")) {
			this.storeTable.enableColumnEdit("retailPrice", false);
			this.storeTable.enableColumnEdit("retailDiscount", false);
		}

		JTable table = this.storeTable.getJTable();
		table.addKeyListener(new KeyAdapter() {

			public void keyPressed(KeyEvent e) {
				// Consuming the event after dispatch stops JTable's own handling of the same key,
				// such as moving the selection on arrows or Enter.
				if (processKeyMap.containsKey(KeyEvent.getKeyText(e.getKeyCode()))) {
					dispatchKeyEvent(e);
					e.consume();
				}
			}
		});
		JTableHeader header = table.getTableHeader();
		header.setOpaque(true);
		header.setBackground(Color.WHITE);
		// The saver is keyed by the same resource ID the table configuration was read from.
		this.storeTable.registerSaver(new StoreTableSaver(TABLE_RESOURCE_ID));

		JScrollPane tableScroll = new JScrollPane(this.storeTable.getJTable());
		// Both scrollbars are always shown so the viewport size does not jump as rows are added.
		tableScroll
				.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		tableScroll
				.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		tableScroll.getViewport().setOpaque(false);
		tableScroll.setBackground(Color.WHITE);
		return tableScroll;
	}

	public JPanel buildBottomPanel() {
		dynPanel = new DynPanel();
		return dynPanel.buildPanel();
	}

	/**
	 * <p>
	 * Title: 更新表格及输入框
	 * </p>
	 * 
	 * @param updateTable
	 *            刷新表格
	 * @param updateQty
	 *            刷新数量
	 */
	private void updateItemInfoGUI(boolean updateTable, boolean updateQty) {
		if (updateTable) {
			// The selected row index is saved first and restored at the end, because reinserting
			// the summary row and notifying the table rebuild the displayed rows.
			int sel = this.storeTable.getJTable().getSelectedRow();
			this.storeTable.updateGroupbyRow(false);
			RetailDiscountRecord record = this.order.getDiscountRecord();
			if (null != record) {
				m_totalDiscount.setSumupRow(true);
				m_totalDiscount.setGroupByRow(true);
				m_totalDiscount.setBarCode("整单打折");
				m_totalDiscount.setAmount(null); 
				m_totalDiscount.setMemberDiscountRate(null);
				m_totalDiscount.setMemberPrice(null);
				m_totalDiscount.setPercentDiscount(true);
				// A rate-based record stores the rate in the subtotal and shows it as a percent.
				// An amount-based record stores the negated amount, so a 20.0 reduction shows as
				// -20.0.
				if (null != record.getDiscountRate()) {
					m_totalDiscount.setSubTotal(record.getDiscountRate());
					m_totalDiscount.setEnableDouble2Percent(true);
					this.storeTable.insertOneRow(m_totalDiscount, false);
				} else {
					
					m_totalDiscount.setSubTotal(new Double(0 - record.getDiscountAmount().doubleValue()));
					m_totalDiscount.setEnableDouble2Percent(false);
					this.storeTable.insertOneRow(m_totalDiscount, false);
				}
				
			} else {
				// With no discount record, the summary row is not inserted and its subtotal is
				// cleared.
				m_totalDiscount.setSubTotal(null);
			}
			this.storeTable.notifyAllTable();
			this.storeTable.setSelectionRow(sel);
		}
		// updateQty chooses between refreshing both labels and refreshing only the amount, for
		// edits that cannot change quantities.
		if (null != dynPanel) {
			if (updateQty) {
				dynPanel.updateQuantityAndAmount(getItemCount(),
						getOrderAmount());
			} else {
				dynPanel.updateAmount(getOrderAmount());
			}
		}
	}

	/**
	 * 获取总数量
	 * 
	 * @return Integer 对象
	 */
	final Integer getItemCount() {
		if (null == this.storeTable) {
			return new Integer(0);
		}
		// getRowList is read here rather than getRowListWithGroupByRow, and each row is cast to
		// RetailOrderItem.
		List list = this.storeTable.getRowList();
		if (null == list || list.isEmpty()) {
			return new Integer(0);
		}
		int sumQty = 0;
		for (int i = 0; i < list.size(); i++) {
			RetailOrderItem item = (RetailOrderItem) list.get(i);
			Integer amountInteger = item.getAmount();
			// Rows with a null or zero quantity are skipped, so amounts 2, null and 3 sum to 5.
			if (null == amountInteger || 0 == amountInteger.intValue()) {
				continue;
			}

			sumQty += amountInteger.intValue();
		}
		return new Integer(sumQty);
	}

	/**
	 * 获取总金额
	 * 
	 * @return Double 对象
	 */
	final Double getOrderAmount() {
		if (null == this.storeTable) {
			return new Double(0);
		}
		List list = this.storeTable.getRowList();
		if (null == list  || list.isEmpty()) {
			return new Double(0);
		}
		// The money total is delegated to the current order, which is given the table rows rather
		// than its own stored items.
		return order.computeOrderTotalAmount(list);
	}


	private void doF1Action() {
		// System.exit stops the whole JVM, not just this window.
		if (JOptionPane.YES_OPTION == JOptionPane.showConfirmDialog(this, "确实要退出系统吗？", "退出提示",
				JOptionPane.YES_NO_OPTION)) {
			System.exit(0);
		}
	}
	public void doEscAction()
	{
		
		this.doF1Action();
	}

	public void doEscapeAction()
	{
		this.doF1Action();
	}
	
	/**
	 * Moves focus back to the product scan field.
	 */
	public void doF2Action() {
		if (null != dynPanel) {
			dynPanel.requestFocus();
		}
	}

	/**
	* 去除itemList的无效值
	* @param itemList List ,需要去除的数据列表
	* @return List ,去除的后的数据
	*/
	private List removeEmptyLines(List itemList) {
		// A null list returns null. Only rows with a null quantity are dropped; zero-quantity rows
		// are kept.
		if (null == itemList) {
			return null;
		}

		List returnList = new ArrayList();
		for (int i = 0; i < itemList.size(); i++) {
			RetailOrderItem item = (RetailOrderItem) itemList.get(i);

			Integer amount = item.getAmount();
			if (null != amount) {
				returnList.add(item);
			}
		}

		return returnList;
	}
	
	private boolean checkStockOverFlow(BusinessOrderItem item)
	{
		
		// Returns true when the item would drive stock below zero. An item with no product, or a
		// null or zero quantity, returns false without a query.
		if(null != item && null != item.getProductID() && null != item.getAmount() 
				&& 0 != item.getAmount().intValue())
		{
			boolean result = false;
			final String branchID = UnitInfoUtil.getThisUnitCode(); 
			// An item without its own warehouse is checked against the order's warehouse.
			String warehouse = null == item.getWarehouse()  ? order.getWarehouse() : item.getWarehouse() ;
			StringBuffer firstQuery = new StringBuffer();
			firstQuery.append("from ProductStockView o where o.productID = :productID and o.branchID=:branchID and ");
			firstQuery.append("o.warehouse = :warehouse");
			Map param = new HashMap(4);
			param.put("productID", item.getProductID());
			param.put("branchID", branchID);
			param.put("warehouse", warehouse);
			try {
				List list = UIService.getInstance()
						.queryMemberByCondition(firstQuery.toString(), param);
				if (null == list || list.isEmpty()) {
					// No stock row for this product, branch and warehouse counts as insufficient
					// stock.
					return true;
				}

				ProductStockView psv = (ProductStockView) list.get(0);
				Integer amount = psv.getAmountInstock();
				// A null stock level, or a level below the quantity sold, is reported: stock 3
				// against a quantity of 5 returns true.
				if(null == amount || amount.intValue() < item.getAmount().intValue())
				{
					return true;
				}
				
				StringBuffer secondQuery = new StringBuffer();
				// The second query looks for rows of the same product with neither branch nor
				// warehouse set; finding any returns true.
				secondQuery.append("from ProductStockView  o where o.productID = :productID and o.branchID is null and ");
				secondQuery.append("o.warehouse is null");
				Map secondParam = new HashMap(1);
				secondParam.put("productID", item.getProductID());
				
				List list2 = UIService.getInstance()
				.queryMemberByCondition(secondQuery.toString(), secondParam);
				if(null != list2 && list2.size() > 0)
				{
					return true;
				}
				return result;
			} catch (Exception ex) {
				// A failed query is printed and treated as enough stock, so the sale is not
				// blocked.
				ex.printStackTrace();
				return result;
			}
		}
		
		
		return false;
		
	}
	
	private boolean showMinusStockMsg(BusinessOrder order)
	{
		
		// Returns false when checkout must stop and true when it may go on; an order without lines
		// passes.
		String msg = "";
		List lines = new ArrayList(order.getOrderItems());
		if(null == lines || lines.isEmpty())
		{
			return true;
		}
		//以包含的商品ID生成一个map
		Map map = new HashMap();
		// Lines are merged per product ID before checking, so lines of 2 and 3 for one product are
		// checked as 5. Zero and null quantities are left out.
		for(int i = 0; i < lines.size(); ++i)
		{
			BusinessOrderItem item = (BusinessOrderItem)lines.get(i);
			// Totals are built on new RetailOrderItem copies, so the order's own lines keep their
			// quantities.
			BusinessOrderItem copyItem = new RetailOrderItem();
			String productID = item.getProductID();
			Integer amount = item.getAmount();
			if(null  == amount 
					|| 0 == amount.intValue())
			{
				continue;
			}
			if(map.containsKey(productID))
			{
				copyItem = (BusinessOrderItem)map.get(productID);
				//数量 +
				copyItem.setAmount(new Integer(amount.intValue() + copyItem.getAmount().intValue()));
			}
			else
			{
				copyItem.copyFrom(item);
				copyItem.setAmount(item.getAmount());
				copyItem.setBranchID(item.getBranchID());
				copyItem.setWarehouse(item.getWarehouse());
				map.put(productID, copyItem);
			}
		}
		//立即变为需要的List
		List checkList = new ArrayList(map.values());
		
		for(int i = 0; i < checkList.size(); ++i)
		{
			BusinessOrderItem item = (BusinessOrderItem)checkList.get(i);
			if(checkStockOverFlow(item))
			{
				// Each flagged product is listed as model ID and the two attributes, one per line.
				msg = msg + item.getProductModelID() + "," + item.getAttribute1() + "," + item.getAttribute2() + "\n";
			}
		}
		
		//判断是否含有负库存的
		if(0 < msg.length())
		{
			msg = "下列商品库存已经不足，会产生负库存，您还要继续吗?\n" + msg;
	        // Only an explicit NO cancels here. Closing the dialog returns a different code and
	        // falls through to the rights check.
	        if (JOptionPane.NO_OPTION == JOptionPane.showConfirmDialog(this, msg, "负库在提示", JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE)) 
	        {
	            return false;
	        }
	        // Even after the user agrees, a user without the negative-stock right is stopped.
	        if(!UserRightConfigFactory.getUserRightConfig().isAllowed("允许负库存销售"))
	        {
	        	 JOptionPane.showMessageDialog(this, "对不起，您没有进行负库存销售的权限。");
	        	 return false;
	        }
		}
		
		return true;
	}
	public void doF3Action() {
		// The row list is copied so the checks below work on a snapshot of the table.
		List list = new ArrayList(this.storeTable.getRowList());
		if (list.isEmpty()) {
			JOptionPane.showMessageDialog(this, "请先输入商品后再结账");
			return;
		}
		FrontPaymentDialog fpd = new FrontPaymentDialog("结账窗口", this,
				"add");
		// The cleaned list goes to the order both as a set and as an ordered list; the date comes
		// from the title panel's date editor.
		List resultList = removeEmptyLines(list);
		Set set = new HashSet(resultList);
		order.setOrderItems(set);
		order.setOrderItemsList(resultList);
		order.setOrderDate(this.titlePanel.getDate());
		// The negative-stock check runs after the order holds its items, because it reads
		// order.getOrderItems().
		if(!showMinusStockMsg(order))
		{
			return;
		}
		fpd.showDlg(this.order, new Dimension(700, 500));
		// Only a completed payment starts a new, empty order; cancelling keeps the current sale on
		// screen.
		if ("Enter".equals(fpd.getDlgStatus())) {
			updateOrder(null);
		}
	}

	public void doF4Action() {
		if (null == this.storeTable) {
			return;
		}

		List rowList = this.storeTable.getRowList();// 获取表中已有数据

		if (null != rowList && !rowList.isEmpty()) {
			// With no selection the last row is edited; with one or more selected rows the first
			// selected row is edited.
			RetailOrderItem item = null;
			// 获取当前表格中选中的行
			List list = this.storeTable.getSelectedRowList();
			if (null == list || list.isEmpty()) {
				item = (RetailOrderItem) rowList.get(rowList.size() - 1);// 如果没有选中那么就编辑最后一条数据
			} else {
				if (list.size() > 1) {
					item = (RetailOrderItem) list.get(0);// 如果选中了多条数据那么就编辑选中的第一条数据
				} else {
					item = (RetailOrderItem) list.get(0);
				}
			}
			FrontProductModifyDialog fpmd = new FrontProductModifyDialog("数量修改", this);
			fpmd.showDlg(item);
			// Only a confirmed edit refreshes the table and both totals.
			if ("Enter".equals(fpmd.getDlgStatus())) { //如果编辑完成退出对话框
				updateItemInfoGUI(true, true);
			}

		}
	}

	private void reprocessDiscount(Double orig, RetailDiscountRecord record) {
		// A null record is ignored; otherwise the typed amount is turned into a reduction from the
		// given base.
		if (null == record) {
			return;
		}
		Double amount = record.getDiscountAmount();
		// The dialog's amount is treated as the target price: base 100 and entry 80 become a
		// discount amount of 20. Rate records, whose amount is null, pass through unchanged.
		if (null != amount && null != orig) {
			amount = new Double(orig.doubleValue() - amount.doubleValue());
			record.setDiscountAmount(amount);
		}
	}

	public void doF5Action() {
		List rows = this.storeTable.getRowList();
		if (null == rows || rows.isEmpty()) {
			return;
		}
		List sels = this.storeTable.getSelectedRowList();
		if (UserRightConfigFactory.getUserRightConfig().isAllowed(
				"允许修改单价")) {
			try {
				FrontDiscountDialog fdd = new FrontDiscountDialog("请输入单品折扣",
						this, "ITEM_DISCOUNT");
				fdd.showDlg(null);
				// Only a confirmed dialog adds a discount; the refresh below runs in either case.
				if ("Enter".equals(fdd.getDlgStatus())) {
					Object obj = fdd.getDlgResult();
					if (obj != null) {
						RetailDiscountRecord record = (RetailDiscountRecord) obj;
						if (null != rows && rows.size() > 0) {
							RetailOrderItem item = null;
							// The target row is chosen as in F4: the last row with no selection,
							// otherwise the first selected row.
							if (null == sels || sels.size() == 0) {
								item = (RetailOrderItem) rows.get(rows.size() - 1);
							} else {
								item = (RetailOrderItem) sels.get(0);
							}
							// The product price is the base for turning the entered amount into a
							// reduction.
							reprocessDiscount(item.getProductPrice(), record);
							item.addRetailDiscount(record);
							
						}
					}
				}
				this.updateItemInfoGUI(true, false);

			} catch (Exception ex) {
				// Failures are only printed, so a broken discount leaves the table as it was.
				ex.printStackTrace();
			}
		} else {
			JOptionPane.showMessageDialog(this, "对不起，您的权限不够。");
		}
	}

	public void doF6Action() {
		List rows = this.storeTable.getRowList();

		if (null == rows || rows.isEmpty()) {
			return;
		}
		if (UserRightConfigFactory.getUserRightConfig().isAllowed(
				"允许修改单价")) {
			FrontDiscountDialog fdd = new FrontDiscountDialog("请输入整单折扣", this,
					"ORDER_DISCOUNT");
			fdd.showDlg(null);
			if ("Enter".equals(fdd.getDlgStatus())) {
				Object obj = fdd.getDlgResult();
				if (obj != null) {
					RetailDiscountRecord record = (RetailDiscountRecord) obj;
					// integerField2 records the discount kind: 0 when the record has no amount
					// (rate-based) and 1 when it is amount-based.
					if(null == record.getDiscountAmount())
					{
						order.setIntegerField2(new Integer(0));
					}
					else
					{
						order.setIntegerField2(new Integer(1));
					}

					// The base is the total before any discount, so a total of 500 and an entry of
					// 450 become a 50 reduction on the whole order.
					reprocessDiscount(order
							.computeOrderTotalBeforeDiscount(this.storeTable
									.getRowList()), record);
					order.addOrderDiscount(record);
	
					this.updateItemInfoGUI(true, false);

				}
			}
		} else {
			JOptionPane.showMessageDialog(this, "对不起，您的权限不够。");
		}

	}

	/**
	 * 根据会员来更新当前订单信息
	 * 
	 * @param member
	 *            会员
	 */
	private void updateOrderByMember(StoreMember member) {
		// A null member detaches the customer and clears the partner fields and paid value.
		if (null == member) {
			order.setStoreMember(null);
			order.setPartnerName(null);
			order.setPaid(null);
			order.setPartnerID(null);
		} else {
			// synRecordInfo is called before any member field is read.
			member.synRecordInfo();
			
			String cardNumber = member.getCardNumber();
			String memberName = member.getClientName();
			StringBuffer buffer = new StringBuffer();
			if (null != cardNumber && !"".equals(cardNumber)) {
				buffer.append(cardNumber);
			} 
			// The partner name is the card number followed by the name in brackets, for example
			// "1001(Name)"; with no card number it is just "(Name)".
			buffer.append("(").append(memberName).append(")");
			order.setPartnerName(buffer.toString());
			// The paid field carries the member's discount rate, not an amount.
			order.setPaid(member.getDiscountRate());
			order.setPartnerID(member.getClientID());
		}
		// The table and both totals are refreshed after the member changes.
		order.setStoreMember(member);
		updateItemInfoGUI(true,true);
	}
	public void doF7Action() {
		FrontMemberDialog fmd = new FrontMemberDialog("会员输入", this);
		fmd.showDlg("");
		if ("Enter".equals(fmd.getDlgStatus())) {
			Object obj = fmd.getDlgResult();
			StoreMember member = null;
			// The dialog result must be a StoreMember or null. Anything else throws, and the
			// exception surfaces in the dispatcher that called this action.
			if (obj instanceof StoreMember) {// 当前对象
				member = (StoreMember) obj;
			} else if (null != obj) {// 结果不是会员且不为空，表示有错误
				throw new RuntimeException("会员输入错误 .");
			}
			if (null != dynPanel
					&& (obj instanceof StoreMember || null == obj)) {
				dynPanel.updateMember(member);
			}
			updateOrderByMember(member);
		}
	}

	public void doF8Action() {
		FrontEmployeeDialog fed = new FrontEmployeeDialog("请输入导购员编号", this);
		fed.showDlg("");
		if ("Enter".equals(fed.getDlgStatus())) {
			Object obj = fed.getDlgResult();
			// A blank or null entry clears the salesperson on screen and in the order to an empty
			// string; other input is trimmed.
			if (null == obj || "".equals(obj.toString().trim())) {
				this.handlePerson.setText("");
				if (null != order) {
					order.setHandlePerson("");
				}
			} else {
				String value = obj.toString().trim();
				this.handlePerson.setText(value);
				if (null != order) {
					order.setHandlePerson(value);
				}
			}
		}
	}

	public void doF9Action() {
		FrontWarehouseDialog fwd = new FrontWarehouseDialog("仓库", this);
		fwd.showDlg("");
		if ("Enter".equals(fwd.getDlgStatus())) {
			Object obj = fwd.getDlgResult();
			// Works like doF8Action for the warehouse; a blank entry stores an empty warehouse on
			// the order.
			if (null == obj || "".equals(obj.toString().trim())) {
				this.warehouse.setText("");
				if (null != order) {
					order.setWarehouse("");
				}
			} else {
				String warehouse = obj.toString().trim();
				this.warehouse.setText(warehouse);
				if (null != order) {
					order.setWarehouse(warehouse);
				}
			}
		}

	}

	/**
	 * 当前订单发生变化时，更新GUI
	 * 
	 * @param newOrder
	 *            新订单
	 */
	private void updateOrder(RetailOrder newOrder) {

		// A null argument starts a fresh order: a generated number, the current date and user,
		// this unit's branch, a default warehouse and no salesperson.
		if (newOrder == null) {// 新的改变
			order = new RetailOrder();

			order.setOrderNumber(OrderNumberGenerator
					.getRetailOrderNumber());
			order.setOrderDate(new Date());
			order.setCreator(UserInfo.getCurrentUser().getUserName());
			order.setBranchID(UnitInfoUtil.getThisUnitCode());
			order.setWarehouse("主仓库");
			order.setHandlePerson("");
			if (null != storeTable) {
				storeTable.clearTable();
			}
		} else {
			// Re-selecting the order already shown returns at once without refreshing anything.
			if (order.equals(newOrder))
				return;
			order = newOrder;
			storeTable.clearTable();
			List itemList = new ArrayList(order.getOrderItems());
			// Recalled items are sorted with OrderItemComparator before being inserted, so parked
			// rows come back in a stable order.
			Collections.sort(itemList, new OrderItemComparator());
			storeTable.insertList(itemList, false);
		}

		// restoreDiscountRecord runs first because updateItemInfoGUI reads getDiscountRecord to
		// rebuild the summary row.
		order.restoreDiscountRecord();// 整单折扣更新GUI
		updateItemInfoGUI(true, true);
		updateTopGUI(order);
		if (null != dynPanel) {
			dynPanel.updateMember(order.getStoreMember());
		}

	}

	/**
	 * 根据当前订单来更新第三排的GUI
	 * 
	 * @param order
	 *            订单
	 */
	private void updateTopGUI(RetailOrder order) {
		// A null order resets the header to its placeholders and empties both labels.
		if (null == order) {
			titlePanel.setInfo("", null, "", null);
			this.handlePerson.setText(null);
			this.warehouse.setText(null);
		} else {
			this.handlePerson.setText(order.getHandlePerson());
			this.warehouse.setText(order.getWarehouse()); // 设置仓库信息
			// The labels are set even while titlePanel does not exist yet; only the header update
			// is skipped.
			if (titlePanel == null)// 存在初始化时
				return;
			// The branch ID is passed as both the branch and the order branch.
			titlePanel.setInfo(order.getOrderNumber(), order.getOrderDate(),
					order.getBranchID(), order.getBranchID());
		}
	}
	
	public void doAltSAction()
	{
		IUserRightConfig right = UserRightConfigFactory.getUserRightConfig();
		// Uses the same plugin/panel check that decided whether the header label was shown.
		if (!right.isPanelBrowsable(STOCK_PLUGIN, STOCK_PANEL)){
			JOptionPane.showMessageDialog(this,"你没有权限查看");
			return;
		}
		// The stock window is given this frame as its owner.
		new StockSearchFrame(this);
		
	}
	
	public void doAltXAction()
	{
		IUserRightConfig right = UserRightConfigFactory.getUserRightConfig();
		if (!right.isPanelBrowsable(SALE_PLUGIN, SALE_PANEL)){
			JOptionPane.showMessageDialog(this,"你没有权限查看");
			return;
		}
		new FrontTodayReportFrame(this);
	}

	public void doF10Action() {
		List list = this.storeTable.getRowList();
		if (null == list || list.size() == 0) {
			JOptionPane.showMessageDialog(this, "请先输入商品后再挂单");
			return;
		}
		if (null != order) {// 不为空
			// The set would ignore a duplicate anyway; the contains check just skips the call.
			if(!this.m_retailOrderSet.contains(order))
			{
				this.m_retailOrderSet.add(order);
			}
			// The current rows are stored on the order as both a set and a list before a new order
			// replaces it.
			order.setOrderItems(new HashSet(list));
			order.setOrderItemsList(list);

			try {
				// A failure while starting the new order is only printed.
				updateOrder(null);
			} catch (Exception ex) {
				ex.printStackTrace();
			}

		}
		return;
	}

	public void doF11Action() {
		
		FrontSelectionDialog fsd = new FrontSelectionDialog("请选择零售单", this);
		fsd.setUseSelfResourceId(TABLE_RETAIL_ORDER_SELECTION_ID);
		fsd.setLoadFromDB(true);
		// The dialog lists a copy of the parked set, so removing the recalled order below does not
		// change the list being shown.
		fsd.showDlg(new ArrayList(m_retailOrderSet));
		if ("Enter".equals(fsd.getDlgStatus())) {
			List list = (List) fsd.getDlgResult();
			if (null == list || list.isEmpty()) {
				return;
			} else {
				RetailOrder parked = (RetailOrder) list.get(0);
				this.updateOrder(parked);
				// A recalled order leaves the parked set, so it cannot be recalled twice.
				m_retailOrderSet.remove(parked);
			}
		}
	}
	
	public void doF12Action() {
		int states = this.getExtendedState(); // 得到窗口的ExtendedState

		// Acts as a toggle: a maximized window is set back to normal, packed and re-centered, any
		// other state is maximized.
		if (states == JFrame.MAXIMIZED_BOTH) {
			this.setExtendedState(JFrame.NORMAL);
			this.pack();

			ResourceUtil.moveWindowToCenter(this);

		} else {
			this.setExtendedState(JFrame.MAXIMIZED_BOTH); // 窗口最大化显示

		}
	}
	
	public void doCTRLOAction()
	{
		if(!UserRightConfigFactory.getUserRightConfig().isAllowed("快捷键打开钱箱"))
		{
			// The message has no parent component, so it is centered on the screen rather than on
			// the frame.
			JOptionPane.showMessageDialog(null, "你没有使用快捷键打开钱箱的权限");
			return;
		}
		try {
			// Runs an external program at a path relative to the working directory; failures are
			// logged and the sale continues.
			Runtime.getRuntime().exec("lib/open.exe");
		} catch (Exception ex) {
			ResourceUtils.logException(ex, "钱箱打开 异常");
		}
	}
	public void doHomeAction() {
		FrontLockDialog fld = new FrontLockDialog("锁屏",this);
		// The lock dialog receives the current user's name.
		fld.showDlg(UserInfo.getCurrentUser().getUserName());
	}

	public void doDeleteAction() {
		if (null == this.storeTable) {
			return;
		}
		List rowList = this.storeTable.getRowList();
		if(null != rowList && !rowList.isEmpty())
		{
			// Any answer but Yes, including closing the dialog, cancels.
			int select = JOptionPane.showConfirmDialog(this,
				"您确定要删除此商品吗?", "商品删除提示", JOptionPane.YES_NO_OPTION);
			if (JOptionPane.YES_OPTION != select) {
				return;
			}

			List list = this.storeTable.getSelectedRowList();
			// With no selection or several selected rows, the last row is selected and deleted: in
			// a 3-row table with two rows selected, row index 2 is removed.
			if (null == list || list.isEmpty() || list.size() > 1) {
				this.storeTable.setSelectionRow(rowList.size() - 1);
				list = this.storeTable.getSelectedRowList();
			}

			// The index is read before removal so selection can stay at the same position
			// afterwards.
			int index = this.storeTable.getJTable().getSelectedRow();//选中的删除的序号
			int size = rowList.size();//删除前总个数

			this.storeTable.removeOne(list.get(0));
			//如果删除完毕那么退出
			if(size - 1 == 0)
			{
				// Removing the only item also drops the whole-order discount, so an empty table
				// shows no summary row.
				this.storeTable.clearTable();
				this.order.removeOrderDiscount(null);//如果没有商品了，整单折扣也要去掉
				this.updateItemInfoGUI(true,true);
				return;
			}
			else
			{
				this.updateItemInfoGUI(true,true);
				List removedRowList = this.storeTable.getRowList();
				int removedSize = removedRowList.size();
				// If the deleted row was last, selection moves to the new last row; otherwise the
				// same index now points at the row that followed.
				if (index >= removedSize) {// 当前选中的是最后一行
					this.storeTable.setSelectionRow(removedSize - 1);
				} else {
					this.storeTable.setSelectionRow(index);// 重新设置选择行
				}				
			}
			
		}
		
	}

	public void doEndAction() {
		// getRowListWithGroupByRow counts the summary row too, so a table holding only the
		// discount row still asks for confirmation.
		if (null == this.storeTable||this.storeTable.getRowListWithGroupByRow().isEmpty()) {
			return;
		}

			int select = JOptionPane.showConfirmDialog(this,
					"您确定要删除全部商品吗?", "商品删除提示", JOptionPane.YES_NO_OPTION);
			if (JOptionPane.YES_OPTION != select) {
				return;
			}
			// remove all of them
			this.storeTable.clearTable();
			if (null != this.dynPanel) {
				// The totals are blanked with nulls rather than recomputed, and the whole-order
				// discount is removed.
				this.dynPanel.updateQuantityAndAmount(null, null);
			}
			if (null != order) {
				order.removeOrderDiscount(null);
			}

	}

	public void doEnterAction() {
		// Enter in the panel starts checkout, the same as F3.
		this.doF3Action();
	}
	
	public void doUpAction()
	{
		if(null == this.storeTable)
		{
			return;
		}
		List rowList = this.storeTable.getRowList();
		int size = rowList.size();
		if(size < 1)
		{
			return;
		}
		JTable table = this.storeTable.getJTable();
		int index = table.getSelectedRow();
		// Selection wraps: with none selected the first row is chosen, and from the first row it
		// moves to the last, so index 0 of 4 rows becomes 3.
		if(index == -1)
		{
			this.storeTable.setSelectionRow(0);
		}
		else if(index == 0)
		{
			this.storeTable.setSelectionRow(size - 1);
		}
		else
		{
			this.storeTable.setSelectionRow(index - 1);
		}
		
	}
	
	public void doDownAction()
	{
		if(null == this.storeTable)
		{
			return;
		}
		List rowList = this.storeTable.getRowList();
		int size = rowList.size();
		if(size < 1)
		{
			return;
		}
		JTable table = this.storeTable.getJTable();
		int index = table.getSelectedRow();
		// Mirror of doUpAction: with none selected the last row is chosen, and from the last row
		// it wraps to index 0.
		if(index == -1)
		{
			this.storeTable.setSelectionRow(size - 1);
		}
		else if(index == size - 1)
		{
			this.storeTable.setSelectionRow(0);
		}
		else
		{
			this.storeTable.setSelectionRow(index + 1);
		}
		
	}

	public static void main(final String[] args) throws Exception {
		SwingUtilities.invokeLater(new Runnable() {

			public void run() {
				try {
					// If the system look and feel cannot be set, the error is printed and the
					// default one is used.
					UIManager.setLookAndFeel(UIManager
							.getSystemLookAndFeelClassName());
				} catch (Exception e) {
					e.printStackTrace();
				}
				// 初始化 GUI
				FrontMainFrame frame = new FrontMainFrame();
				// main packs, centers and shows the frame directly instead of calling
				// showMainFrame.
				frame
						.setDefaultCloseOperation(javax.swing.JFrame.DISPOSE_ON_CLOSE);
				frame.pack();
				ResourceUtil.moveWindowToCenter(frame);
				frame.setVisible(true);
			}
		});
		
	}

	public void editingStarted(StoreTableEditEvent e) {
	}

	public void editingStopped(StoreTableEditEvent e) {
		int col = e.getColNumber();
		int row = e.getRowNumber();
		// The column name's case-sensitive ending decides the recompute flag: names ending
		// "Discount" pass true, names ending "Price" or "amount" pass false.
		String name = this.storeTable.getColumNameByIndex(col);
		if (null != name) {
			if (name.endsWith("Discount")) {
				this.storeTable.recomputeDataRow(row, new Boolean(true));
			} else if (name.endsWith("Price")){
				this.storeTable.recomputeDataRow(row, new Boolean(false));
			} else if(name.endsWith("amount")){
				this.storeTable.recomputeDataRow(row, new Boolean(false));
				// A quantity edit also refreshes the quantity label before the amount refresh
				// below.
				if (dynPanel != null)
					dynPanel.updateQuantity(this.getItemCount());
			}
			// Any named column refreshes the summary row and the amount; the quantity label
			// changes only on quantity edits.
			this.updateItemInfoGUI(true, false);
		}
	}

	public void editingCanceled(StoreTableEditEvent e) {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.evviza.ui.control.ProductInputFieldListener#doSelectionProduct(com.webdesk.swing.core.datasource.reuse.ProductModelBase)
	 */
	public void doSelectionProduct(ProductModelBase model) {
		if (null == model) {
			return;
		}
		List list = null;
		try {
			//存在几种可能：1、根据条件精确匹配，直接返回该结果。2、匹配存在几行，显示对话框选择。3、没有找到显示空记录
			list = UIService.getInstance().getCurrentSoftwareType().doSelectionProduct(model);
		} catch (Exception e) {
			final String message = "查询商品出现异常";
			// A failed lookup is logged and shown, and no row is added.
			ResourceUtils.logException(e, message);
			JOptionPane.showMessageDialog(this, message);
			e.printStackTrace();
			return;
		}
		this.doEnterKeyResult(list);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.evviza.ui.control.ProductInputFieldListener#doEnterKeyResult(java.util.List)
	 */
	public void doEnterKeyResult(List list) {
		if (null == list || list.isEmpty()) {
			// An empty result shows a message and clears the scan field for the next input.
			JOptionPane.showMessageDialog(this, "此商品不存在");
			this.dynPanel.cleanScanProduct();

		} else {
			if (list.size() == 1) {
				ProductModelBase model = (ProductModelBase)list.get(0);
				// A single match is validated before insertion; the scan field is cleared whether
				// or not it was added.
				if (this.loadingValidation(model)) {
					RetailOrderItem item = populateRetailOrderItem(model);
					storeTable.insertOneRow(item, false);
					updateItemInfoGUI(true, true);
				} 
				this.dynPanel.cleanScanProduct();
			} else {
				FrontSelectionDialog fpsd = new FrontSelectionDialog("请选择一个商品",
						this);
				fpsd.setUseSelfResourceId(TABLE_PRODUCT_ID);
				fpsd.setLoadFromDB(true);
				// Several matches open a selection dialog; only the first chosen product is used,
				// and the field is cleared only when that product is added.
				fpsd.showDlg(list,new Dimension(700,520));
				if ("Enter".equals(fpsd.getDlgStatus())) {
					List resultList = (List) fpsd.getDlgResult();
					if (null == resultList || resultList.isEmpty()) {
						return;
					}
					ProductModelBase model = (ProductModelBase)resultList.get(0);//一次仅仅能够选择一个商品
					if (this.loadingValidation(model)) {
						RetailOrderItem item = populateRetailOrderItem(model);
						storeTable.insertOneRow(item, false);
						updateItemInfoGUI(true, true);
						this.dynPanel.cleanScanProduct();
					}
				}

			} 
			// The last row is selected after every non-empty result, so the newest item is
			// highlighted.
			this.storeTable.setSelectionRow(this.storeTable.getRowList().size() - 1);
		}
	}

	public void doEnterKey() {
		// The scan field's Enter action starts checkout.
		this.doF3Action();
	}

	/*
	 * 验证商品是否可以被录入:
	 * （1） 添加商品时需要验证
	 * productPrice(商品定价)必须大于0，retailPrice(商品零售价)，retailDiscount
	 * (商品零售折扣)不能为Null
	 * 
	 * (2)
	 * 商品的零售价不能小于0
	 * 
	 * (3) 判断是否允许负库存销售
	 * 
	 * @param model
	 * 
	 * @return
	 */
	private boolean loadingValidation(ProductModelBase model) {
		// 没有定价的商品禁止销售
		if (null == model.getProductPrice() || model.getProductPrice() <= 0) {
			// A product without a price, or with a price of zero or less, cannot be sold.
			JOptionPane.showMessageDialog(this, "此商品没有定价，不能进行销售");
			return false;
		}
		//零售价与折扣不能为空，并且零售价不能小于0
		if (null == model.getRetailPrice() || null == model.getRetailDiscount()
				|| model.getRetailPrice() < 0) {
			// A null retail price, a null retail discount or a negative retail price blocks the
			// sale.
			JOptionPane.showMessageDialog(this, "此商品没有零售折扣或零售价，不能进行销售");
			return false;
		}
		// With the negative-stock right any stock level passes; without it, a stock of 0, a
		// negative stock or a null stock blocks the sale, and a stock of 1 passes.
		Integer amount = model.getAmountInstock();
		//库存不为正,并且没有负库存销售的权限则不能销售
		if (!UserRightConfigFactory.getUserRightConfig().isAllowed(
				"允许负库存销售")
				&& (null == amount || 0 >= amount)) {
			JOptionPane.showMessageDialog(this, "对不起，库存不足，您没有负库存销售的权限");
			return false;
		}
			
		return true;
	}

	

	/**
	 * 基于ProductModelBase填充零售单明细基本属性，包括:<br>
	 * 1、零售商品数量为1<br>
	 * 2、零售价格，折扣<br>
	 * 3、子单序号
	 * 
	 * @param model
	 *            基础商品ProductModelBase实例
	 * @return RetailOrderItem零售单明细实例
	 */
	private RetailOrderItem populateRetailOrderItem(
			ProductModelBase model) {
		if(null == model.getAmountInstock())
		{
			// A null stock level is replaced with 0 on the product model itself, not only on the
			// new item.
			model.setAmountInstock(new Integer(0));
		}
		final RetailOrderItem item = new RetailOrderItem();
		item.setOrder(order);
		item.copyFrom(model);
		// copy Discount to retail
		item.setUnitPrice(model.getRetailPrice());
		item.setUnitDiscount(model.getRetailDiscount());
		// Each scan adds one unit as its own row; scanning the same product twice adds two rows.
		item.setAmount(new Integer(1));
		item.setStationNumber(SystemNameSetup.getPosName());
		item.setDiscountItems(NO_DISCOUNT_ITEM);
		Boolean b = model.getHasMemberDiscount();
		// integerField1 is set to 1 only when the product explicitly has no member discount; a
		// null flag leaves it unset.
		if (null != b && !b) { // 商品没有会员折扣时做标记
			item.setIntegerField1(new Integer(1));
		}
		// The unit price set earlier from the retail price is replaced next by the product price,
		// which is the value the item keeps.
		item.setProductModel(model);
		// 零售时用的是get ProductPrice
		item.setUnitPrice(model.getProductPrice());

		// orderTotal stores the item's sub-number, computed from the rows already in the table.
		item.setOrderTotal(findNextOrderItemNum(item));//获取下一条可编的零售单子序号
		return item;
	}
	
	

	/**
	 *根据当前的model数据集合获取下一个可编的零售单子序号.如果当前集合存在与该商品款号相同的明细，则使用该序号
	 * @param item 零售单明细
	 * @return 下一个序号.
	 */
	private Double findNextOrderItemNum(RetailOrderItem item) {
		String viewModel = null;
		if(null != item)
		{
			viewModel = item.getProductModelID();
		}
		// Rows are scanned in order, keeping the largest non-null number seen. A row with the same
		// product model ID supplies its number, which is returned as it is. Otherwise the result
		// gains 1 if any number was recorded.
		Double result = new Double(0);
		boolean findBiggest = false;
		List list = this.storeTable.getRowList();
		if (null != list && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				RetailOrderItem existItem = (RetailOrderItem) list.get(i);
				Double order = existItem.getOrderTotal();
				if (null != viewModel && viewModel.equals(existItem.getProductModelID())) {
					return order;//使用相同款号的子序号
				}
				if (null != order && order >= result) {//寻找最大的当前子序号
					result = order;
					findBiggest = true;
				}
			}

		}
		// Example: an empty table gives 0; rows numbered 0 and 1 with a new model give 2; a match
		// on the first row numbered 0 gives 0.
		if (findBiggest) {
			result = new Double(result.doubleValue() + 1);//以最大的递增作为当前的子订单号
		}
		return result;
	}

	 public void dispatchKeyEvent(KeyEvent e) {

        StringBuffer buffer = new StringBuffer();

        // The key text names the method, e.g. F12 becomes doF12Action. getDeclaredMethod finds
        // only no-argument methods declared in this class.
        String command = KeyEvent.getKeyText(e.getKeyCode());
        buffer.append("do").append(command).append("Action");
        Method method;
        try {
            method = FrontMainFrame.class.getDeclaredMethod(buffer.toString());
            //allow invoking private action methods
            method.setAccessible(true);
            // A missing method, or an exception thrown inside the action, is logged and printed
            // here instead of reaching Swing.
            method.invoke(this);
        } catch (Exception ex) {
            ResourceUtils.logException(ex, "FrontMainFrame dispatchKeyEvent exception");
            ex.printStackTrace();
        }
        //reset focus to dynpanel after any actions thru key events.
        if (null != dynPanel) {
            // Focus returns to the scan field after every dispatched key, even when the action
            // failed.
            dynPanel.requestFocus();
        }
    }
	
    /**
     * Action to process Function Keys
     * 
     */
    private static class FunctionKeyAction extends AbstractAction {
        private static final long serialVersionUID = 1L;

        private final FrontMainFrame frame;

        private FunctionKeyAction(FrontMainFrame frame) {
            this.frame = frame;
        }

        public void actionPerformed(ActionEvent e) {
            this.dispatchEvent(e.getActionCommand());
        }

        /**
         * Resolves the method the same way as dispatchKeyEvent but only prints failures and does
         * not move focus back to the scan field.
         */
        private void dispatchEvent(final String command) { //从Action发过来的都是单KEY
            StringBuffer buffer = new StringBuffer();
            buffer.append("do").append(command).append("Action");

            Method method;

            try {
                method = FrontMainFrame.class.getDeclaredMethod(buffer.toString());
                method.setAccessible(true);//不加将导致异常
                method.invoke(this.frame);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    } 
    
    /**
     * An inner, non-static class, so buildPanel can give the scan field the enclosing frame as its
     * listener. Every label field is null until buildPanel runs, so the other methods may only be
     * called after it.
     */
    class DynPanel {
    	private JLabel memberCard;

		private JLabel memberName;

		private JLabel memberDiscount;

		private JLabel availablePoint;

		private JLabel balance;

		private ProductInputField scanProduct;

		private JLabel quantity;

		private JLabel amount;

		private JPanel memJPanel;

		public void requestFocus() {
			this.scanProduct.requestFocus();
		}

		public void cleanScanProduct() {
			this.scanProduct.setText(null);
		}

		public void updateQuantity(Integer quantity) {
			// A null quantity empties the label instead of showing "null".
			this.quantity.setText(null == quantity ? null : quantity
					.toString());
		}

		public void updateAmount(Double amount) {
			// Amounts go through removeFractionDigitToString before display; null empties the
			// label.
			this.amount.setText(null == amount ? null : LookFeelPreference
					.removeFractionDigitToString(amount));
		}
		
		public void updateQuantityAndAmount(Integer quantity, Double amount) {
			this.updateQuantity(quantity);
			this.updateAmount(amount);
		}

		public void updateMember(StoreMember member) {
			// A null member blanks all five member fields.
			if (null == member) {
				this.memberCard.setText("");
				this.memberName.setText("");
				this.memberDiscount.setText(null);
				this.availablePoint.setText(null);
				this.balance.setText(null);
			} else {
				this.memberCard.setText(member.getCardNumber());
				this.memberName.setText(member.getClientName());
				this.memberDiscount.setText(formatNumberToString(member
						.getDiscountRate()));
				this.availablePoint.setText(formatNumberToString(member
						.getAvailablePoints()));
				this.balance.setText(formatNumberToString(member.getBalance()));

			}
		}

		/**
		 * Returns null for a null number so the label shows nothing; otherwise the number's own
		 * toString.
		 */
		private String formatNumberToString(Number number) {
			if (null == number) {
				return null;
			}
			return number.toString();

		}

		public JPanel buildPanel() {
			this.memberCard = new JLabel();
			this.memberName = new JLabel();
			this.memberDiscount = new JLabel();
			this.availablePoint = new JLabel();
			this.balance = new JLabel();
			// The scan field gets the shared processKeyMap, so function keys typed there reach the
			// frame's actions; the added listener receives lookups and Enter.
			this.scanProduct = new ProductInputField(FrontMainFrame.this);
			this.scanProduct.setProcessKeyMap(FrontMainFrame.processKeyMap);//在这个窗口获取到焦点后，快捷键功能有效
			this.scanProduct.addFieldListener(FrontMainFrame.this);
			this.quantity = new JLabel();
			this.amount = new JLabel();

			final JLabel memberCardLbl = new JLabel("会员卡号 : ");
			final JLabel memberNameLbl = new JLabel("会员姓名 :");
			final JLabel memberDiscountLbl = new JLabel("会员折扣 :");
			final JLabel availablePointLbl = new JLabel("有效积分 :");
			final JLabel balanceLbl = new JLabel("卡上余额 :");

			// Row 1 is a fixed 12dlu spacer, so all member labels and values sit in row 2 of
			// alternating caption and value columns.
			FormLayout memberPanelLayout = new FormLayout(
					"1dlu,p,fill:55dlu:grow,1dlu,p,fill:55dlu:grow,1dlu,p,fill:30dlu:grow,1dlu,p,fill:30dlu:grow,1dlu,p,fill:55dlu:grow",
					"fill:12dlu,fill:p:grow");
			JPanel memberPanel = new JPanel(memberPanelLayout);
			CellConstraints memPanelCC = new CellConstraints();
			memberPanel.setOpaque(false);
			memberPanel.add(memberCardLbl, memPanelCC.xy(2, 2));
			memberPanel.add(memberCard, memPanelCC.xy(3, 2));
			memberPanel.add(memberNameLbl, memPanelCC.xy(5, 2));
			memberPanel.add(memberName, memPanelCC.xy(6, 2));
			memberPanel.add(memberDiscountLbl, memPanelCC.xy(8, 2));
			memberPanel.add(memberDiscount, memPanelCC.xy(9, 2));
			memberPanel.add(availablePointLbl, memPanelCC.xy(11, 2));
			memberPanel.add(availablePoint, memPanelCC.xy(12, 2));
			memberPanel.add(balanceLbl, memPanelCC.xy(14, 2));
			memberPanel.add(balance, memPanelCC.xy(15, 2));
			memberPanel.setBorder(new PanelBorder(true,false, false,
					false));

			// The scan field's caption is supplied by the current software type.
			final JLabel scanProductLbl = new JLabel(UIService.getInstance().getCurrentSoftwareType().getInputFieldLabel());
			final JLabel quantityLbl = new JLabel("总数量 : ");
			final JLabel amountLbl = new JLabel("总金额 : ");

			FormLayout productPanelLayout = new FormLayout(
					"1dlu,p,2dlu,fill:105dlu:grow(0.2),10dlu,p,fill:55dlu:grow(0.2),1dlu,p,fill:105dlu:grow(0.6),1dlu",
					"fill:3dlu,fill:p:grow,fill:3dlu");
			JPanel productPanel = new JPanel(productPanelLayout);
			CellConstraints productPanelCC = new CellConstraints();
			productPanel.setOpaque(false);
			productPanel.add(scanProductLbl, productPanelCC.xy(2, 2));
			productPanel.add(scanProduct, productPanelCC.xy(4, 2));
			productPanel.add(quantityLbl, productPanelCC.xy(6, 2));
			productPanel.add(quantity, productPanelCC.xy(7, 2));
			productPanel.add(amountLbl, productPanelCC.xy(9, 2));
			productPanel.add(amount, productPanelCC.xy(10, 2));
			productPanel.setBorder(new PanelBorder(true,true,false,false));

			// The legend is plain text and must be kept in step by hand with the key constants and
			// the do...Action methods.
			final JLabel productInput = new JLabel("商品输入:F2");
			final JLabel checkout = new JLabel("结账:F3");
			final JLabel qtyModify = new JLabel("修改数量:F4");
			final JLabel itemDiscount = new JLabel("单品折扣:F5");
			final JLabel orderDiscount = new JLabel("整单折扣:F6");
			final JLabel productDelete = new JLabel("删除商品:Delete");
			final JLabel deleteAll = new JLabel("删除全部:End");
			final JLabel exit = new JLabel("退出:Esc");

			final JLabel memberInput = new JLabel("会员输入:F7");
			final JLabel handleInput = new JLabel("导购:F8");
			final JLabel warehouseInput = new JLabel("选择仓库:F9");
			final JLabel orderStore = new JLabel("挂单:F10");
			final JLabel orderRestore = new JLabel("提单:F11");
			final JLabel fullScreen = new JLabel("全屏:F12");
			final JLabel screenLock = new JLabel("锁屏:Home");
			final JLabel cashOpen = new JLabel("开钱箱:Ctrl+O");

			FormLayout shortCutPanelLayout = new FormLayout(
					"1dlu,p,4dlu:grow,p,4dlu:grow,p,4dlu:grow,p,4dlu:grow,p,4dlu:grow,p,4dlu:grow,p,4dlu:grow,p",
					"1dlu,p:grow,5dlu,p:grow,1dlu");
			JPanel shortCutPanel = new JPanel(shortCutPanelLayout);
			CellConstraints shortCutPanelCC = new CellConstraints();
			shortCutPanel.setOpaque(false);
			shortCutPanel.add(productInput, shortCutPanelCC.xy(2, 2));
			shortCutPanel.add(checkout, shortCutPanelCC.xy(4, 2));
			shortCutPanel.add(qtyModify, shortCutPanelCC.xy(6, 2));
			shortCutPanel.add(itemDiscount, shortCutPanelCC.xy(8, 2));
			shortCutPanel.add(orderDiscount, shortCutPanelCC.xy(10, 2));
			shortCutPanel.add(productDelete, shortCutPanelCC.xy(12, 2));
			shortCutPanel.add(deleteAll, shortCutPanelCC.xy(14, 2));
			shortCutPanel.add(exit, shortCutPanelCC.xy(16, 2));

			shortCutPanel.add(memberInput, shortCutPanelCC.xy(2, 4));
			shortCutPanel.add(handleInput, shortCutPanelCC.xy(4, 4));
			shortCutPanel.add(warehouseInput, shortCutPanelCC.xy(6, 4));
			shortCutPanel.add(orderStore, shortCutPanelCC.xy(8, 4));
			shortCutPanel.add(orderRestore, shortCutPanelCC.xy(10, 4));
			shortCutPanel.add(fullScreen, shortCutPanelCC.xy(12, 4));
			shortCutPanel.add(screenLock, shortCutPanelCC.xy(14, 4));
			shortCutPanel.add(cashOpen, shortCutPanelCC.xy(16, 4));

			// set font
			final Font normalFont = ResourceUtil.getFont(14);
			final Font memFont = ResourceUtil.getFont(15);
			this.memberCard.setFont(memFont);
			this.memberName.setFont(memFont);
			this.memberDiscount.setFont(memFont);
			this.balance.setFont(memFont);
			this.availablePoint.setFont(memFont);

			memberCardLbl.setFont(memFont);
			memberNameLbl.setFont(memFont);
			memberDiscountLbl.setFont(memFont);
			balanceLbl.setFont(memFont);
			availablePointLbl.setFont(memFont);

			productInput.setFont(normalFont);
			checkout.setFont(normalFont);
			qtyModify.setFont(normalFont);
			itemDiscount.setFont(normalFont);
			orderDiscount.setFont(normalFont);
			productDelete.setFont(normalFont);
			deleteAll.setFont(normalFont);
			exit.setFont(normalFont);

			memberInput.setFont(normalFont);
			handleInput.setFont(normalFont);
			warehouseInput.setFont(normalFont);
			orderStore.setFont(normalFont);
			orderRestore.setFont(normalFont);
			fullScreen.setFont(normalFont);
			screenLock.setFont(normalFont);
			cashOpen.setFont(normalFont);
			final Font biggerFont = ResourceUtil.getFont(15);
			scanProductLbl.setFont(biggerFont);
			quantityLbl.setFont(biggerFont);
			amountLbl.setFont(biggerFont);

			final Font boldFont = ResourceUtil.getBoldFont(32);

			this.scanProduct.setFont(ResourceUtil.getBoldFont(21));
			this.quantity.setFont(boldFont);
			this.amount.setFont(boldFont);

			// The three content rows share extra height 30/30/40, with 10dlu gaps.
			FormLayout mainLayout = new FormLayout("p:grow",
					"1dlu,p:grow(0.3),10dlu,p:grow(0.3),10dlu,p:grow(0.4),10dlu");
			JPanel mainPanel = new JPanel(mainLayout);
			mainPanel.setOpaque(false);
			CellConstraints mainCC = new CellConstraints();

			mainPanel.add(memberPanel, mainCC.xy(1, 2));
			mainPanel.add(productPanel, mainCC.xy(1, 4));
			mainPanel.add(shortCutPanel, mainCC.xy(1, 6));

			// The member panel is kept in memJPanel after the bottom panel has been built.
			memJPanel = memberPanel;
			return mainPanel;
		}
    }
    
    /**
     * Header showing branch, order date and order number; a user with the date right gets a date
     * editor instead of a fixed date label.
     */
    private static class TitlePanel extends JPanel {

		private static final long serialVersionUID = 5024117651334272735L;

		private JLabel m_branchLabel;

		private JLabel m_branchName;

		private JLabel m_numberLabel;

		private JLabel m_orderNumber;

		private JLabel m_dateLabel;

		private JLabel m_date;

		private DateInputPanel m_dateEdit;

		private Date m_orderDate;

		private final FrontMainFrame frame;

		private TitlePanel(FrontMainFrame frame) {
			this.frame = frame;
			m_branchLabel = new JLabel(" 开单门店 ");

			m_branchName = new JLabel();

			m_numberLabel = new JLabel("单   号");
			m_orderNumber = new JLabel();

			m_dateLabel = new JLabel("日   期");
			m_date = new JLabel();
			// The editor and the current date are created in every case, even when only the
			// read-only label is shown.
			m_dateEdit = new DateInputPanel(false);
			m_orderDate = new Date();

			this.setOpaque(false);
			FormLayout layout = new FormLayout("p,1dlu,fill:70dlu:grow,1dlu,p:grow",
					"p,p");
			this.setLayout(layout);
			CellConstraints cc = new CellConstraints();
			add(m_branchLabel, cc.xy(1, 1));
			this.setCtrl(m_branchLabel);

			add(m_branchName, cc.xy(1, 2));
			this.setCtrl(m_branchName);

			add(m_dateLabel, cc.xy(3, 1));
			this.setCtrl(m_dateLabel);
			// The date-change right is checked once here to pick the widget. setInfo checks it
			// again to decide which widget to fill, so both checks must give the same answer.
			if (!UserRightConfigFactory.getUserRightConfig().isAllowed(
					"修改单据日期")) {
				add(m_date, cc.xy(3, 2));
				this.setCtrl(m_date);
			} else {
				m_dateEdit.setControlFont(ResourceUtil.getFont(12));
				add(m_dateEdit, cc.xy(3, 2));
			}

			add(m_numberLabel, cc.xy(5, 1));
			this.setCtrl(m_numberLabel);
			add(m_orderNumber, cc.xy(5, 2));
			this.setCtrl(m_orderNumber);
			setInfo("", null, "", null);// 初始显示

		}

		/**
		 * Common look for header labels: small font, centered text, and a black line border with
		 * one-pixel side padding.
		 */
		private void setCtrl(JLabel label) {
			label.setFont(ResourceUtil.getFont(12));
			label.setHorizontalAlignment(JLabel.CENTER);
			label.setBorder(new CompoundBorder(new LineBorder(Color.BLACK),
					new EmptyBorder(0, 1, 0, 1)));
		}

		private Date getDate() {
			// Reads the date editor's current value, caches it and returns it; doF3Action stamps
			// the order with this value at checkout.
			this.m_orderDate = m_dateEdit.getValue();
			return m_orderDate;
		}

		public void setInfo(String num, java.util.Date d, String branch,
				String orderBranch) {
			// A null date keeps the previous order date, so the header never gets a null date from
			// this argument.
			if (null != d) {
				m_orderDate = d;
			}
			// Blank or null numbers and branch names are replaced by the placeholder texts " 空单号 "
			// and " 空店名 ".
			if (null == num || num.trim().length() == 0) {
				num = " 空单号 ";
			}
			if (null == branch || branch.trim().length() == 0) {
				branch = " 空店名 ";
			} 
			m_orderNumber.setText(num);
			m_branchName.setText(branch);
			if (!UserRightConfigFactory.getUserRightConfig().isAllowed(
					"修改单据日期")) {
				// Without the date right, the stored order date is formatted as text into the
				// read-only label.
				Calendar calendar = Calendar.getInstance(new Locale("zh", "cn"));
				calendar.setTime(m_orderDate);
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
				m_date.setText(format.format(calendar.getTime()));
			} else {
				// With the date right, the editor is given the argument itself, which may be null,
				// rather than the stored date.
				m_dateEdit.setValue(d);
			}

		}
	}

  
}
