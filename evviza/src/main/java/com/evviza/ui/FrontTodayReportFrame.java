/*
 * Shows today's sales report: payment totals for the day feed a summary panel, and the day's
 * normal retail order lines fill a table beneath it. The constructor builds the panels first and
 * only then calls loadInfoByDate, because loading writes into m_table and m_panel, which are
 * created while the panels are built. When a unit combo box exists, changing its selection reloads
 * the same day for the chosen unit. The totals in m_summaryMap are shared by the summary panel,
 * the print header map and the Excel export header, so all three show figures from the most recent
 * load.
 */
package com.evviza.ui;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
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
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

public class FrontTodayReportFrame extends FrontBaseFrame{

	private static final long serialVersionUID = -6943353369491102341L;

	/**
	 * Created in buildTablePanel and used directly by loadInfoByDate, so it must exist before the
	 * first load.
	 */
	private IStoreTable m_table = null;

	/**
	 * Dynamic summary form whose controls are looked up by the summary map's keys.
	 */
	private IDynamicPanel m_panel = null;
	
	/**
	 * Stays null for an ordinary branch, where no choice is offered; loadInfoByDate uses that null
	 * to fall back to this unit's own code.
	 */
	private JComboBox m_unitNameBox;
	
	/**
	 * Holds Double totals under the key constants below; each load replaces every entry, and print
	 * and export read it later.
	 */
	private Map m_summaryMap = new HashMap();
	
	//应收货款总额
	private static final String RETAIL_TOTAL = "totalSale";
	//应收现金
	private static final String CASH_SALE = "totalCashSale";
	//刷卡金额
	private static final String CARD_SALE = "totalCardSale";
	//代金券金额
	private static final String COUPON_SALE = "totalCouponSale";
	//储值卡金额
	private static final String MEMBER_SALE = "totalMemberSale";
	
	//退货现金
	private static final String CASH_RETURN = "cashReturn";
	//退货储值卡金额
	private static final String MEMBER_RETURN = "totalMemberReturn";
	//退货刷卡金额
	private static final String CARD_RETURN = "totalCardReturn";

	public FrontTodayReportFrame(JFrame parent) {
		super();
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

		// Gives keyboard focus to the unit selector once the window opens, but only when a
		// selector was built.
		this.addWindowListener(new WindowAdapter() {
			public void windowOpened(WindowEvent e) {
				if (null != m_unitNameBox)
					m_unitNameBox.requestFocus();
			}
		});
		// A missing icon is only logged, so the window still opens without it.
		try {
			ImageIcon imageIcon = ResourceUtil.getIcon("system/Logo_16.png");
			this.setIconImage(imageIcon.getImage());
		} catch (Exception e) {
			m_logger.error("销售日报窗体图片没找到", e);
		}

		this.setTitle( "销售日报");
		
		//creating the panels
		this.getContentPane().add(getMiddlePanel());
		
		
		// Loads today's figures right after the panels exist, before pack, so the first layout
		// already includes the data.
		loadInfoByDate(ResourceUtil.convertDate(new Date()));
		
		pack();
		ResourceUtil.moveWindowToCenter(this);
		setVisible(true);

	}

	
	 
	/**
	 * 返回动作按钮
	 */
	private JPanel buildBtnPanel(){
		// The print button is always added and checks its right when clicked; the Excel button is
		// added only when export is allowed.
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		JToolBar bar = new JToolBar();
		BtnListener listener = new BtnListener();
		JButton print = new JButton();
		print.setActionCommand("Print");
		print.addActionListener(listener);
		print.setIcon( ResourceUtil.getIcon("toolbar/Printer_32.png"));
		bar.add(print);
		if(hasRightExcelExport()){
			JButton excelExport = new JButton();
			excelExport.setActionCommand("Excel");
			excelExport.addActionListener(listener);
			excelExport.setIcon( ResourceUtil.getIcon( "toolbar/XP_32_Excel_file.png"));
			bar.add(excelExport);
		}
		panel.add(bar);
		panel.setOpaque(false);		
		return panel;		
	}


	/**
	 * 包含按钮、单位、汇总和表格面板
	 */
	private JPanel getMiddlePanel() {
		JPanel main = new JPanel();
		main.setOpaque(false);
		try {
			// Column 2 grows between 2dlu margins; rows 1, 2, 4 and 6 hold the buttons, unit,
			// summary and table, with 2dlu gap rows between them.
			FormLayout lefLayout = new FormLayout(
					"2dlu,fill:p:grow,2dlu",
					"fill:p,p:grow,2dlu,p:grow,2dlu,p:grow,2dlu");
			main.setLayout(lefLayout);
			CellConstraints cc = new CellConstraints();
			main.add(buildBtnPanel(),cc.xy(2, 1));
			main.add(buildUnitPanel(),cc.xy(2, 2));
			main.add(buildSummaryPanel(),cc.xy(2, 4));
			JPanel tableContainer = new JPanel();
			tableContainer.setLayout(new GridLayout(1,1));
			tableContainer.add(buildTablePanel());
			tableContainer.setBorder(new EtchedBorder(EtchedBorder.LOWERED));
			main.add(tableContainer,cc.xy(2, 6));
			
		} catch (Exception ex) {
			ex.printStackTrace();
			m_logger.error(ResourceUtil.printExceptionStack(ex));
		}
		return main;
	}
	
	private JPanel buildUnitPanel(){
		JPanel panel = new JPanel();
		panel.setLayout(new FormLayout("p,p","p"));
		panel.setOpaque(false);
		JLabel nameLabel = new JLabel("单位");
		nameLabel.setFont(ResourceUtil.getBoldFont(16));
		CellConstraints cc = new CellConstraints();
		panel.add(nameLabel, cc.xy(1, 1));
		String thisUnitName = UnitInfoUtil.getThisUnitName();
		// An ordinary branch, meaning not headquarters and with a name not containing "总店副本", gets
		// a fixed label with its own name; headquarters or such a copy gets a selector instead.
		if (!UnitInfoUtil.isThisHeadQuarter() && thisUnitName.indexOf("总店副本") < 0) {
			JLabel unitNameLabel = new JLabel();
			String unitName = UnitInfoUtil.getThisUnitName();
			unitNameLabel.setFont(ResourceUtil.getFont(16));
			unitNameLabel.setText(unitName);
			panel.add(unitNameLabel, cc.xy(2, 1));
		} else {
			List nameList = UnitInfoUtil.getAllUnitName();
			Vector vector = new Vector();
			// "全部" is placed first so it is the initial selection, followed by every unit name.
			vector.add("全部");
			vector.addAll(nameList);
						
			m_unitNameBox = new JComboBox(vector);
			m_unitNameBox.setFont(ResourceUtil.getFont(16));
			panel.add(m_unitNameBox, cc.xy(2, 1));			
			m_unitNameBox.addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent e) {
					// Only SELECTED events reload, because a selection change also fires a
					// DESELECTED event for the old item, which would load the data twice.
					if (e.getStateChange() == ItemEvent.SELECTED) 
						loadInfoByDate(ResourceUtil.convertDate(new Date()));
				}
			});		
			
		}
		return panel;
	}
	

	
	/**
	 * 汇总信息面板
	 */
	private JPanel buildSummaryPanel() {
		JPanel result = new JPanel();
		result.setOpaque(false);
		result.setBorder(new DropShadowBorder());
		result.setLayout(new GridLayout(1, 1));
		try {
			String panelConfig = m_load
					.getConfigResourceFrmDB("ACCOUNTING-DELAY_REPORT_PANEL_RESOURCE_ID");
			// The panel's controls come from a stored configuration, and the bean factory supplies
			// MoneyBoxRecord beans for it.
			m_panel = DynamicPanel.createDynamicPanel(panelConfig, null,
					new BeanFactory());
			JPanel panel = m_panel.buildPanel();
			panel.setBorder(new EmptyBorder(2, 2, 2, 2));
			panel.setOpaque(true);
			panel.setBackground(Color.WHITE);		
			result.add(panel);
		} catch (Exception ex) {
			m_logger.error(ResourceUtil.printExceptionStack(ex));
		}

		return result;
	}

	
	
	/**
	 *  创建 销售表格面板
	 */
	private JComponent buildTablePanel() throws Exception {
		String configID = "ACCOUNTING-DELAY_REPORT_TABLE_RESOURCE_ID";
		String tableConfig = m_load.getConfigResourceFrmDB(configID);
		m_table = new StoreTable();
		m_table.init(tableConfig);
		m_table.registerSaver(new StoreTableSaver(configID));

		JScrollPane tableScroll = new JScrollPane(m_table.getJTable());

		JTable table = m_table.getJTable();
		// On an 800-pixel-wide screen the table's viewport is held to 350 pixels high and keeps
		// its width, so the window fits.
		if(800==m_sd.getScreenWidth()){
			 Dimension dimension = table.getPreferredScrollableViewportSize();
			 table.setPreferredScrollableViewportSize(new Dimension( (int)dimension.getWidth() ,350));
		}
		tableScroll
				.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		tableScroll
				.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		return tableScroll;
	}

	/**
	 * 返回相关权限 是否有Excel 导出权限
	 */
	private boolean hasRightExcelExport() {
		if (UserRightConfigFactory.getUserRightConfig().isAllowed("Excel导出"))
			return true;
		else
			return false;
	}
	
	
	/**
	 * 返回相关权限 是否有打印权限
	 */
	private boolean hasRightPrint(){
		 if( UserRightConfigFactory.getUserRightConfig().isAllowed( "打印功能权限"))
		 	return true;
		 else
			return false;
	}
	

	private class BtnListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			String command = e.getActionCommand();
			if ("Excel".equals(command)) {				
				doExcel();
			} else if ("Print".equals(command)) {
				doPrint();
			}
		}
	}
	
	private void doPrint(){
		// The print right is checked at click time, since the print button is shown to every user.
		if( (!hasRightPrint() )){
			JOptionPane.showMessageDialog( this, "对不起，您没有打印数据的权限");		
			return ;
		}
		
		// Printing needs at least one table row; otherwise a message says the list is empty.
		if (null!=m_table && m_table.getRowListWithGroupByRow().size()>0){
			Map map = new HashMap();
			map.put("FIRST_TITLE", CompanyInfoUtil.getCompanyInfo("FIRST_TITLE"));
			map.put("COMPANY_PHONE", CompanyInfoUtil.getCompanyInfo("COMPANY_PHONE"));
			map.put("COMPANY_ADDRESS", CompanyInfoUtil.getCompanyInfo("COMPANY_ADDRESS"));	
			map.put("ORDER_MAKER", UserInfo.getCurrentUser().getUserName());
			map.put("SECOND_TITLE", "销售日报");
			
			// Each summary total goes into the print map under its own key as a formatted currency
			// string, next to the company and user header fields.
			List keysList = new ArrayList(m_summaryMap.keySet());
			for (int i=0;i<keysList.size();i++){
				String key = (String)keysList.get(i);
				Double val = (Double)m_summaryMap.get(key);		
				map.put(key, convertCurrencyDouble(val));				
			}
				
			PageFormatDlg dlg = new PageFormatDlg(this,m_table,map,"销售日报");
			
			String config = dlg.getChoose();
			// A null or blank choice from the page format dialog means nothing was chosen, so
			// nothing is printed.
			if (null != config && config.trim().length() > 0) {				
				UniversalPrinter.setDebug(false);				
				UniversalPrinter.setPrintLandScape(dlg.isPrintLandScape());
				UniversalPrinter.print2AWT(map, m_table, config,dlg.doPreview());
			}
		}else{
			JOptionPane.showMessageDialog( this, "列表为空,不能打印");	
		}
	}
	
	private void doExcel(){
		if (!hasRightExcelExport()) {
			JOptionPane.showMessageDialog(this, "对不起，您没有用EXCEL导出数据的权限");
			return;
		}
		try {
			ExportTable2Excel excel = new ExportTable2Excel();
			// Returns quietly when the user cancels the file selection.
			if (!excel.showFileSelection(null)) {
				return;
			}
			excel.exportOrderToSheet(m_table.getJTable(), getExcelExportInfo(),
					6);
			excel.saveFile();
		} catch (Exception ex) {
			ex.printStackTrace();
			JOptionPane.showMessageDialog(this, "输出数据到EXCELL失败");
			m_logger.error(ResourceUtil.printExceptionStack(ex));
		}
	}
	
	private List getExcelExportInfo() {
		// Builds seven label/value pairs in a fixed order for the sheet header; a total that was
		// never loaded becomes an empty cell.
		List list = new ArrayList();	
		list.add("销售总额");		
		list.add(convertExportValue((Double)m_summaryMap.get(RETAIL_TOTAL)));   
		list.add("现金销售额");
		list.add(convertExportValue((Double)m_summaryMap.get(CASH_SALE)));
		list.add("刷卡销售额");
		list.add(convertExportValue((Double)m_summaryMap.get(CARD_SALE)));
		list.add("储值卡销售额");
		list.add(convertExportValue((Double)m_summaryMap.get(MEMBER_SALE)));
		list.add("代金券销售额");
		list.add(convertExportValue((Double)m_summaryMap.get(COUPON_SALE)));
		list.add("现金退货额");
		list.add(convertExportValue((Double)m_summaryMap.get(CASH_RETURN)));
		list.add("储值卡退货额");
		list.add(convertExportValue((Double)m_summaryMap.get(MEMBER_RETURN)));
		return list;
	}
	
	private Object convertExportValue(Object obj){
		if(null==obj) return ExportTable2Excel.EMTPY_CELL;
		return obj;
	}

	
	
	/**
	 * Rebuilds the summary and the table for one day and the current unit, in two separate try
	 * blocks so that a failed payment query still lets the table load. Retail sales add to one
	 * total for their payment method and also to totalSale; returns add to a return total by
	 * method and never reduce totalSale. Example: cash 50 and a card payment of 30 on retail
	 * orders, plus a 10 cash return, give CASH_SALE 50, CARD_SALE 30, RETAIL_TOTAL 80 and
	 * CASH_RETURN 10.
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
		double totalCardReturn = 0;
		try {
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
					"yyyy-MM-dd");
			String query = "from PaymentRecord i "
					+ "where i.orderDate='"
					+ simpleDateFormat.format(date)
					+ "'";
			
			// With a selector the chosen name is turned into a code; without one this unit's own
			// code is used. A null code leaves out the branch condition, so every branch for that
			// date matches.
			String branchID = null;
			if (m_unitNameBox != null) {
				String sel = (String) m_unitNameBox.getSelectedItem();
				branchID = UnitInfoUtil.getUnitCodeByName(sel);
			} else {
				branchID = UnitInfoUtil.getThisUnitCode();
			}
			if (branchID != null){
				query += (" AND i.branchID='" + branchID + "'");
			}

			List list = DataSourceFactory.getUserSourceManager()
					.universalQuery(query, null);
			if (list != null && list.size() > 0) {
				for (int i = 0; i < list.size(); i++) {
					PaymentRecord paymentRecord = (PaymentRecord) list.get(i);
					if("前台零售单".equalsIgnoreCase(paymentRecord.getBusinessType())){
						if("现金".equalsIgnoreCase(paymentRecord.getPaymentMethod())){
							if( null!=paymentRecord.getPaymentAmount())
								totalCashSale +=paymentRecord.getPaymentAmount();
						}else if("储值卡".equalsIgnoreCase(paymentRecord.getPaymentMethod())){
							if( null!=paymentRecord.getPaymentAmount())
								totalMemSale +=paymentRecord.getPaymentAmount();							
						}else if("代金券".equalsIgnoreCase(paymentRecord.getPaymentMethod())){
							if( null!=paymentRecord.getPaymentAmount())
								totalCoupSale +=paymentRecord.getPaymentAmount();
						}else{
							if( null!=paymentRecord.getPaymentAmount())
								totalCardSale +=paymentRecord.getPaymentAmount();
						}	
						if( null!=paymentRecord.getPaymentAmount())
							totalSale += paymentRecord.getPaymentAmount();
					}else if("零售退货单".equalsIgnoreCase(paymentRecord.getBusinessType())){
						
						// Records with a null amount are skipped; a return method other than
						// stored-value card or cash counts as a card return.
						if( null!=paymentRecord.getPaymentAmount()){
							if("储值卡".equalsIgnoreCase(paymentRecord.getPaymentMethod())){
								totalMemReturn   += paymentRecord.getPaymentAmount();
							}else if("现金".equalsIgnoreCase(paymentRecord.getPaymentMethod())){
								totalReturn += paymentRecord.getPaymentAmount();
							}else{
								totalCardReturn +=paymentRecord.getPaymentAmount();
							}
						}
					}				
				}
				
			}
			// Each key is written even when no records were found, so the panel and print header
			// show zeros rather than values from an earlier load.
			m_summaryMap.put(RETAIL_TOTAL, new Double(totalSale));
			m_summaryMap.put(CASH_SALE, new Double(totalCashSale));
			m_summaryMap.put(CARD_SALE, new Double(totalCardSale));
			m_summaryMap.put(MEMBER_SALE, new Double(totalMemSale));
			m_summaryMap.put(COUPON_SALE, new Double(totalCoupSale));
			m_summaryMap.put(CASH_RETURN, new Double(totalReturn));
			m_summaryMap.put(MEMBER_RETURN, new Double(totalMemReturn));
			m_summaryMap.put(CARD_RETURN, new Double(totalCardReturn));
			setPanelValues(m_summaryMap);
			
		} catch (Exception ex) {
			m_logger.error(ResourceUtil.printExceptionStack(ex));
		}

		try {
			m_table.clearTable();
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
					"yyyy-MM-dd");
			// Only order lines whose statusE is 'normal' for the date go into the table, with the
			// same branch rule as the payment query.
			String query = "from RetailOrderViewItem i "
					+ "where i.statusE='normal' AND i.orderDate='"
					+ simpleDateFormat.format(date)
					+ "'";
			String branchID = null;
			if (m_unitNameBox != null) {
				String sel = (String) m_unitNameBox.getSelectedItem();
				branchID = UnitInfoUtil.getUnitCodeByName(sel);
			} else {
				branchID = UnitInfoUtil.getThisUnitCode();
			}
			if (branchID != null){
				query += (" AND i.branchID='" + branchID + "'");
			}

			List list = DataSourceFactory.getUserSourceManager()
					.universalQuery(query, null);
			if (null != list && list.size() > 0) {
				m_table.insertList(list, true);
			}
			
		} catch (Exception ex) {
			m_logger.error(ResourceUtil.printExceptionStack(ex));
		}
	}
	

	/**
	 * 根据 map结构 把值填入 对应的动态panel中
	 */
	private void setPanelValues(Map values) {
		// Each key is matched to the panel control of the same name; keys with no such control are
		// skipped.
		List list = new ArrayList(values.keySet());
		for (int i = 0; i < list.size(); i++) {
			String key = (String) list.get(i);
			Object value = values.get(key);
			IDynamicComponent ctrl = m_panel.getControlByName(key);
			if (null != ctrl) {
				ctrl.setControlValue(value);
			}
		}
	}

	/**
	 * A null total is shown as zero. The number of decimals comes from the look-and-feel
	 * preference and is both minimum and maximum, so with 2 digits 1234.5 becomes 1,234.50 after
	 * the zh-CN currency sign.
	 */
	private String convertCurrencyDouble(Double d) {
		if (null == d)
			d = new Double(0);
		int fractionDigit = LookFeelPreference.getFractionDigit() ;

		NumberFormat displayFormat = NumberFormat
				.getCurrencyInstance(new Locale("zh", "cn"));

		displayFormat.setMinimumFractionDigits(fractionDigit);
		displayFormat.setMaximumFractionDigits(fractionDigit);
		return displayFormat.format(d.doubleValue());
	}

	/**
	 * Supplies MoneyBoxRecord beans to the summary panel; a new instance is stamped with the
	 * current time, while an empty one is left blank.
	 */
	private class BeanFactory implements IDynamicPanelBeanFactory {

		public Object createNewBeanInstance() {
			MoneyBoxRecord bean = new MoneyBoxRecord();
			bean.setCreationDate(new java.util.Date());
			return bean;
		}

		public Class getBeanClass() {
			return MoneyBoxRecord.class;
		}

		public Object createEmptyBeanInstance() {
			return new MoneyBoxRecord();
		}

	}
}
