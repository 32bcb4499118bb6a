/*
 * Shows a one-day sales report window with a toolbar, a unit chooser, a summary panel built from a
 * stored config resource, and a table of retail orders. The constructor builds the layout first
 * and then loads data for the current date, so the table and summary panel exist before
 * loadInfoByDate fills them. loadInfoByDate sums the day's payment records into m_summaryMap by
 * business type and payment method, pushes those totals into the summary panel, and then loads
 * that day's normal retail orders into the table. Printing and Excel export read the same
 * m_summaryMap and table, so they reflect the most recent load. Choosing another unit in the combo
 * box reloads the report for the same stored date.
 */
package com.evviza.ui;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.evviza.util.ResourceUtils;
import com.evviza.util.ScreenDimension;
import com.webdesk.swing.common.ui.DynamicPanel;
import com.webdesk.swing.common.ui.IDynamicPanel;
import com.webdesk.swing.common.ui.IDynamicPanelBeanFactory;
import com.webdesk.swing.common.ui.IStoreTable;
import com.webdesk.swing.common.ui.LookFeelPreference;
import com.webdesk.swing.common.ui.StoreTable;
import com.webdesk.swing.common.ui.control.IDynamicComponent;
import com.webdesk.swing.common.util.ExportTable2Excel;
import com.webdesk.swing.common.util.ResourceUtil;
import com.webdesk.swing.core.UserInfo;
import com.webdesk.swing.core.datasource.DataSourceFactory;
import com.webdesk.swing.core.datasource.UnitInfoUtil;
import com.webdesk.swing.core.datasource.model.MoneyBoxRecord;
import com.webdesk.swing.core.datasource.model.PaymentRecord;
import com.webdesk.swing.core.plugin.DropShadowBorder;
import com.webdesk.swing.core.plugin.PageFormatDlg;
import com.webdesk.swing.core.util.CompanyInfoUtil;
import com.webdesk.swing.core.util.UserRightConfigFactory;
import com.webdesk.swing.fop.UniversalPrinter;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

public class PanelTodayReportFrame extends JFrame {
	private static final long serialVersionUID = -6943353369491102341L;
	/**
	 * Set once at construction and reused by every reload, including reloads triggered by the unit
	 * combo box, so the report stays on the day the window was opened.
	 */
	private Date m_today = ResourceUtil.convertDate(new Date());
	/**
	 * Created in createMainPanel during getMiddlePanel; loadInfoByDate clears and refills it, and
	 * print and export read from it.
	 */
	private IStoreTable m_table = null;
	/**
	 * Set in buildSummaryPanel; setPanelValues finds its controls by the summary key names.
	 */
	private IDynamicPanel m_panel = null;
	private JLabel m_nameLabel = new JLabel("单位");
	private JLabel m_unitName;// 单位
	/**
	 * Only created for the headquarters unit or a unit whose name contains the headquarters-copy
	 * marker; otherwise it stays null, and loadInfoByDate uses that null to take the branch from
	 * the local unit instead.
	 */
	JComboBox m_unitNameBox;
	/**
	 * Holds Double totals under the seven key constants below; each successful load overwrites all
	 * of them, and doPrint and getExcelExportInfo read them.
	 */
	private Map m_summaryMap = new HashMap();//summary info Map
	
	/**
	 * First entry of the unit combo box; the branch filter is added only when getUnitCodeByName
	 * returns a non-null code for the selected entry.
	 */
	private static final String ALL_UNIT = "全部";
	
	/**
	 * These keys serve as map keys, as control names in the configured summary panel, and as
	 * parameter names passed to the print template.
	 */
	private static final String RETAIL_TOTAL = "totalSale";
	private static final String CASH_SALE = "totalCashSale"; //现金销售数据配置名称 
	private static final String CARD_SALE = "totalCardSale"; //刷卡销售数据配置名称
	private static final String COUPON_SALE = "totalCouponSale"; //代金券销售数据配置名称
	private static final String MEMBER_SALE = "totalMemberSale"; //储值卡销售数据配置名称
	private static final String CASH_RETURN = "cashReturn"; //现金退货数据配置名称
	private static final String MEMBER_RETURN = "totalMemberReturn"; //储值卡退货数据配置名称
	
	/**
	 * Action commands that BtnListener dispatches on.
	 */
	private static final String EXCEL_EXPORT = "Excel";
	private static final String PRINT = "Print";
	private static final String PRINT_BTN_IMG = "toolbar/Printer_32.png";
	private static final String EXCEL_BTN_IMG = "toolbar/XP_32_Excel_file.png";

	private JFrame parent;
	
	public PanelTodayReportFrame (JFrame parent) {
		this.parent = parent;
		this.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		
		// Moves focus to the unit combo box once the window opens, when that box exists.
		this.addWindowListener(new WindowAdapter() {
			public void windowOpened(WindowEvent e) {
				if (null != m_unitNameBox)
					m_unitNameBox.requestFocus();
			}
		});
        // A missing icon is only logged, so the window is still built.
        try 
        {
        	ImageIcon imageIcon =
        		ResourceUtil.getIcon("system/Logo_16.png");
        	setIconImage(imageIcon.getImage());
    	} catch (Exception e) {
    		ResourceUtils.logException(e, "销售日报窗体图片没找到");
    	}
    	this.setTitle("销售日报");
		// The layout must be built before loading, because loadInfoByDate uses m_table and
		// m_panel, which are created inside getMiddlePanel.
		this.getContentPane().add(getMiddlePanel());
		loadInfoByDate(this.m_today);//默认加载当前日期的销售信息
		this.pack();		
		this.setVisible(true);
	}
	
	/**
	 * Checked by permission name, both when the toolbar is built and again when export is clicked.
	 */
	private boolean hasRightExcelExport () {
		if (UserRightConfigFactory.getUserRightConfig().isAllowed("Excel导出")) {
			return true;
		}
		return false;
	}
	
	private boolean hasRightPrint () {
		if (UserRightConfigFactory.getUserRightConfig().isAllowed("打印功能权限")) {
			return true;
		}
		return false;
	}
	
	private void doPrint () {
		if (!hasRightPrint()) {
			JOptionPane.showMessageDialog(this, "对不起，您没有打印数据的权限");
			return;
		}
		// Printing needs at least one row in the table.
		if (null == m_table || m_table.getRowListWithGroupByRow().size() <= 0) {
			JOptionPane.showMessageDialog(this,  "列表为空,不能打印");
			return;
		}
		Map map = new HashMap();
		map.put("FIRST_TITLE", CompanyInfoUtil.getCompanyInfo("FIRST_TITLE"));
		map.put("COMPANY_PHONE", CompanyInfoUtil.getCompanyInfo("COMPANY_PHONE"));
		map.put("COMPANY_ADDRESS", CompanyInfoUtil.getCompanyInfo("COMPANY_ADDRESS"));
		map.put("ORDER_MAKER", UserInfo.getCurrentUser().getUserName());
		map.put("SECOND_TITLE", "销售日报");
		// Each summary total is added as a formatted currency string under its own key, so the
		// print template can show it beside the company header fields.
		List keysList = new ArrayList(this.m_summaryMap.keySet());
		for (int i = 0; i < keysList.size(); i++) {
			String key = (String) keysList.get(i);
			Double val = (Double) this.m_summaryMap.get(key);
			map.put(key, this.convertCurrencyDouble(val));
		}
		//打印选项对话框
		PageFormatDlg dlg = new PageFormatDlg(this, this.m_table, map, "销售日报");
		// A null or blank choice from the dialog means the user cancelled, so nothing is printed.
		String config = dlg.getChoose();
		if (null == config || config.trim().length() <= 0) 
			return;
		UniversalPrinter.setDebug(false);
		UniversalPrinter.setPrintLandScape(dlg.isPrintLandScape());
		UniversalPrinter.print2AWT(map, this.m_table, config, dlg.doPreview());
	}
	
	private void doExcel () {
		if (!hasRightExcelExport()) {
			JOptionPane.showMessageDialog(this, "对不起，您没有用EXCEL导出数据的权限");
			return;
		}
		try {
			ExportTable2Excel export = new ExportTable2Excel();
			//选择输出位置
			boolean confirm = export.showFileSelection(null);
			if (!confirm) return;
			// Writes the table and then the summary label/value pairs from getExcelExportInfo to
			// the chosen workbook.
			export.exportOrderToSheet(m_table.getJTable(), this.getExcelExportInfo(), 6);
			export.saveFile();
		} catch (Exception e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(this,  "输出数据到EXCELL失败");
		}
	}
	
	private JPanel buildBtnPanel () {
		JPanel btnPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		JToolBar toolBar = new JToolBar();
		BtnListener listener = new BtnListener();
		
		JButton printBtn = new JButton();
		printBtn.setActionCommand(PRINT);
		printBtn.addActionListener(listener);
		printBtn.setIcon(ResourceUtil.getIcon(PRINT_BTN_IMG));
		toolBar.add(printBtn);
		
		// The print button is always added and checks its permission on click, but the Excel
		// button is only added when export is allowed.
		if (this.hasRightExcelExport()) {
			JButton excelExport= new JButton();
			excelExport.setActionCommand(EXCEL_EXPORT);
			excelExport.addActionListener(listener);
			excelExport.setIcon(ResourceUtil.getIcon(EXCEL_BTN_IMG));
			toolBar.add(excelExport);
		}
		btnPanel.add(toolBar);
		btnPanel.setOpaque(false);
		return btnPanel;
	}
	
	/**
	 * Rows 1, 2, 4 and 6 hold the toolbar, unit panel, summary and table, rows 3, 5 and 7 are 2dlu
	 * gaps, and only column 2 grows. If any step throws, the partly filled panel is still
	 * returned.
	 */
	public JPanel getMiddlePanel () {
		JPanel main = new JPanel();
		main.setOpaque(false);
		try {
			//UI风格相关的代码
			FormLayout lefLayout = new FormLayout("2dlu,fill:p:grow,2dlu", "fill:p,p:grow,2dlu,p:grow,2dlu,p:grow,2dlu");
			main.setLayout(lefLayout);
			CellConstraints cc = new CellConstraints();
			main.add(this.buildBtnPanel(), cc.xy(2, 1));
			main.add(this.buildUnitPanel(), cc.xy(2, 2));
			main.add(this.buildSummaryPanel(), cc.xy(2, 4));
			JPanel tablePanel = new JPanel();
			tablePanel.setLayout(new GridLayout(1,1));
			tablePanel.add(this.createMainPanel());
			tablePanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED));
			main.add(tablePanel, cc.xy(2, 6));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return main;
	}
	
	private JPanel buildUnitPanel() {
		JPanel unitPanel = new JPanel();
		unitPanel.setLayout(new FormLayout("p,p", "p"));
		unitPanel.setOpaque(false);
		
		m_nameLabel.setFont(ResourceUtil.getBoldFont(16));
		CellConstraints cc = new CellConstraints();
		unitPanel.add(m_nameLabel, cc.xy(1, 1));

        // A headquarters unit, or a copy of it, gets a combo box listing all units; any other unit
        // sees only its own name as a fixed label.
        String thisUnitName = UnitInfoUtil.getThisUnitName();
        if ( UnitInfoUtil.isThisHeadQuarter() || 
        		thisUnitName.indexOf("总店副本") >= 0 ) {
        	List nameList = UnitInfoUtil.getAllUnitName();    	
        	Vector vector = new Vector();
        	vector.add(ALL_UNIT);
        	vector.addAll(nameList);
        	m_unitNameBox = new JComboBox(vector);
        	m_unitNameBox.setFont(ResourceUtil.getFont(16));
        	unitPanel.add(m_unitNameBox, cc.xy(2, 1));
    		// Changing the selection fires a DESELECTED event and a SELECTED event; reacting only
    		// to SELECTED reloads once per change.
    		m_unitNameBox.addItemListener(new ItemListener() {
    			public void itemStateChanged(ItemEvent e) {
    				if( e.getStateChange() == ItemEvent.SELECTED ) {
    					loadInfoByDate(m_today);
    				}
    			}
    			
    		});
        } else {
        	m_unitName = new JLabel();
        	String unitName = UnitInfoUtil.getThisUnitName();
        	m_unitName.setFont(ResourceUtil.getFont(16));
        	m_unitName.setText(unitName);
			unitPanel.add(m_unitName, cc.xy(2, 1));
        }		
		return unitPanel;
	}
	
	/**
	 * Builds seven label/value pairs in a fixed order, so a list of fourteen items alternates
	 * label, total, label, total.
	 */
	private List getExcelExportInfo () {
		List list = new ArrayList();
		list.add("销售总额");
		list.add(this.convertExportValue((Double)m_summaryMap.get(this.RETAIL_TOTAL)));
		list.add("现金销售额");
		list.add(this.convertExportValue((Double)this.m_summaryMap.get(this.CASH_SALE)));
		list.add("刷卡销售额");
		list.add(this.convertExportValue((Double)this.m_summaryMap.get(this.CARD_SALE)));
		list.add("储值卡销售额");
		list.add(this.convertExportValue((Double)this.m_summaryMap.get(this.MEMBER_SALE)));
		list.add("代金券销售额");
		list.add(this.convertExportValue((Double)this.m_summaryMap.get(this.COUPON_SALE)));
		list.add("现金退货额");
		list.add(this.convertExportValue((Double)this.m_summaryMap.get(this.CASH_RETURN)));
		list.add("储值卡退货额");
		list.add(this.convertExportValue((Double)this.m_summaryMap.get(this.MEMBER_RETURN)));
		return list;
	}
	
	/**
	 * 空值转换为Excel空单元格，其他值原样返回
	 */
	private Object convertExportValue (Object obj) {
		// Turns a missing total into an empty Excel cell, for example before any load has stored
		// that key.
		if (null == obj) 
			return ExportTable2Excel.EMTPY_CELL;
		return obj;
	}
	
	/**
	 * Runs two independent queries for the given day: payment records feed the summary totals, and
	 * normal retail orders feed the table. Each query has its own try block, so a failed summary
	 * does not stop the table from loading.
	 */
	private void loadInfoByDate(Date date) {
		m_table.clearTable();
		double totalSale = 0;
		double totalCashSale = 0;
		double totalCardSale = 0;
		double totalReturn = 0;
		double totalMemReturn = 0;
		double totalMemSale = 0;
		double totalCoupSale = 0;
		
		try{
			SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd");
			String query = "from PaymentRecord i where i.orderDate='" + 
				dateformat.format(date) +
			"'";//查找指定日期的付款记录
			// With a combo box the branch comes from the selected unit name; without one it comes
			// from the local unit's branch ID.
			String branchID = null;
			if( this.m_unitNameBox != null ) {
        		String sel = (String)this.m_unitNameBox.getSelectedItem();
        		branchID = UnitInfoUtil.getUnitCodeByName(sel);
        	} else {
        		branchID = UnitInfoUtil.getThisBranchID();
        	}
        	if( branchID != null ) { 
        		query += " AND i.branchID='" + branchID + "'";
        	}
		
			List list = DataSourceFactory.getUserSourceManager().universalQuery(query, null);

			if( list != null && list.size() > 0 ) {
				for( int i = 0; i < list.size(); i++ ) {
					PaymentRecord record = (PaymentRecord)list.get(i);
					// Retail sales are split by payment method: cash, stored-value card and coupon
					// each have their own total, and any other method counts as card. Every retail
					// payment also goes into totalSale, so cash 100, card 50 and coupon 20 give a
					// total of 170.
					if ("前台零售单".equalsIgnoreCase(record.getBusinessType())) {
						if ("现金".equalsIgnoreCase(record.getPaymentMethod())) {
							if (null != record.getPaymentAmount()) {
								totalCashSale += record.getPaymentAmount().doubleValue();
							}
						} else if ("储值卡".equalsIgnoreCase(record.getPaymentMethod())) {
							if (null != record.getPaymentAmount()) {
								totalMemSale += record.getPaymentAmount().doubleValue();
							}
						} else if ("代金券".equalsIgnoreCase(record.getPaymentMethod())) {
							if (null != record.getPaymentAmount()) {
								totalCoupSale += record.getPaymentAmount().doubleValue();
							}
						} else {
							if (null != record.getPaymentAmount()) {
								totalCardSale += record.getPaymentAmount().doubleValue();
							}
						}
						if (null != record.getPaymentAmount()) {
							totalSale += record.getPaymentAmount().doubleValue();
						}
					} else if ("零售退货单".equalsIgnoreCase(record.getBusinessType())) {
						if (null != record.getPaymentAmount()) {
							if("储值卡".equalsIgnoreCase(record.getPaymentMethod())){
								totalMemReturn += record.getPaymentAmount().doubleValue();
							}else{
								totalReturn += record.getPaymentAmount().doubleValue();
							}
						}
					}
				}
			}
			
			// All seven keys are written even when no records match, so the panel shows 0.0 rather
			// than keeping the previous unit's values.
			m_summaryMap.put(this.RETAIL_TOTAL, new Double(totalSale)); //销售总额
			m_summaryMap.put(this.CASH_SALE, new Double(totalCashSale)); //现金销售总额
			m_summaryMap.put(this.CARD_SALE, new Double(totalCardSale)); //刷卡销售总额
			m_summaryMap.put(this.MEMBER_SALE, new Double(totalMemSale)); //储值卡销售总额
			m_summaryMap.put(this.COUPON_SALE, new Double(totalCoupSale)); //代金券销售总额
			m_summaryMap.put(this.CASH_RETURN, new Double(totalReturn)); //现金退货总额
			m_summaryMap.put(this.MEMBER_RETURN, new Double(totalMemReturn)); //退货储值卡总额
			
			this.setPanelValues(m_summaryMap);
		}catch(Exception e){
			e.printStackTrace();
		}
		//加载零售单数据
		try {
			m_table.clearTable();//先清空表格
			SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd");
			String query = "from RetailOrderViewItem i where i.statusE='normal' AND i.orderDate='" + 
				dateformat.format(date) +
			"'";//查找指定日期内的正常零售单
			String branchID = null;
			if( this.m_unitNameBox != null ) {
        		String sel = (String)this.m_unitNameBox.getSelectedItem();
        		branchID = UnitInfoUtil.getUnitCodeByName(sel);
        	} else {
        		// For the order query the local filter comes from getThisUnitCode, while the
        		// payment query above uses getThisBranchID.
        		branchID = UnitInfoUtil.getThisUnitCode();
        	}
        	if( branchID != null ) { 
        		query += " AND i.branchID='" + branchID + "'";
        	}
			List list = DataSourceFactory.getUserSourceManager().universalQuery(query, null);
			if (null != list && list.size() > 0) {
				// The table is left empty when no orders match, because it was cleared before the
				// query.
				m_table.insertList(list, true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Keys with no control of the same name in the configured panel are skipped.
	 */
	private void setPanelValues(Map values) {
		List list = new ArrayList(values.keySet());
		for (int i = 0; i < list.size(); i++) {
			String key = (String) list.get(i);
			Object value = values.get(key);
			IDynamicComponent comp = this.m_panel.getControlByName(key);
			if (null != comp)
				comp.setControlValue(value);
		}
	}
	
	private JPanel buildSummaryPanel () {
		JPanel result = new JPanel();
		result.setOpaque(false);
		result.setBorder(new DropShadowBorder());
		result.setLayout(new GridLayout(1,1));
		try {					
			// The panel layout and its controls come from a configuration stored in the database.
			String panelConfig = ResourceUtils.getConfigResourceFrmDB("ACCOUNTING-DELAY_REPORT_PANEL_RESOURCE_ID");

			// The panel is bound to MoneyBoxRecord beans through BeanFactory.
			this.m_panel = DynamicPanel.createDynamicPanel(panelConfig,
					null,
					new BeanFactory());

			JPanel panel = this.m_panel.buildPanel();
			panel.setBorder(new EmptyBorder(2,2,2,2));
			panel.setOpaque(true);
			panel.setBackground(Color.WHITE);
			result.add(panel);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Null is treated as zero. The number of decimal places comes from the look-and-feel
	 * preference and is used as both minimum and maximum, so with two digits 1234.5 becomes
	 * 1,234.50 with the Chinese locale's currency sign.
	 */
	private String convertCurrencyDouble (Double d) {
		if (null == d)
			d = new Double(0);
		int fractionDigit = LookFeelPreference.getFractionDigit();
		NumberFormat displayFormat = 
			NumberFormat.getCurrencyInstance(new Locale("zh", "cn"));
        displayFormat.setMinimumFractionDigits(fractionDigit);
        displayFormat.setMaximumFractionDigits(fractionDigit);
        return displayFormat.format(d.doubleValue());
	}
	
	/**
	 * Routes toolbar clicks by action command, and each action performs its own permission check.
	 */
	private class BtnListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			String action = e.getActionCommand();
			if (EXCEL_EXPORT.equals(action)) {
				doExcel();
			} else if (PRINT.equals(action)) {
				doPrint();
			}
		}
	}
	
	/**
	 * Supplies MoneyBoxRecord beans to the summary panel; a new instance gets the current time as
	 * its creation date, while an empty instance has no fields set.
	 */
	private class BeanFactory implements IDynamicPanelBeanFactory {
		public Class getBeanClass() {
			return MoneyBoxRecord.class;
		}

		public Object createNewBeanInstance() {
			MoneyBoxRecord record = new MoneyBoxRecord();
			record.setCreationDate(new java.util.Date());
			return record;
		}
		
		public Object createEmptyBeanInstance() {
			return new MoneyBoxRecord();
		}
	}

	/**
	 * Builds the report table from its stored configuration, registers a StoreTableSaver under the
	 * same config ID, and wraps the table in a scroll pane. Because it assigns m_table, it must
	 * run before any load.
	 */
	private JComponent createMainPanel() throws Exception {
		
		String storeTableConfigID = "ACCOUNTING-DELAY_REPORT_TABLE_RESOURCE_ID";
		
		String storeTableConfig = 
			ResourceUtils.getConfigResourceFrmDB(storeTableConfigID);
		m_table = new StoreTable();	
		m_table.init(storeTableConfig);
		m_table.registerSaver(new StoreTableSaver(storeTableConfigID));
		JScrollPane scrollPane = new JScrollPane(m_table.getJTable());
	    
	    // set preferDimension depend on screen resolution
	    JTable table = m_table.getJTable();
	    // Only when the reported screen width is exactly 800, the table's viewport height is
	    // capped at 350 while its preferred width is kept.
	    if( 800 == ScreenDimension.getScreenWidth() ) {
	    	Dimension d  = table.getPreferredScrollableViewportSize();
			table.setPreferredScrollableViewportSize( new Dimension((int)d.getWidth(), 350) );
		}	    
	    // Both scroll bars are always shown, so the pane's size does not change with the row
	    // count.
	    scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
	    scrollPane.setHorizontalScrollBarPolicy(
	    		ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
		return scrollPane;
	}
}
