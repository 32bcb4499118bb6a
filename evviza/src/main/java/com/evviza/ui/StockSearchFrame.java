/*
 * Builds and shows a stock query window with a row of query conditions, a toolbar with print and
 * Excel export, and a table whose layout is loaded from and saved to the database. The constructor
 * builds the content panel, registers the F2 and Enter keys, then packs and shows the frame. Every
 * button and key goes through FunctionKeyAction, which calls doSelect, doPrint or doExcel based on
 * the action command. doSelect builds two parameterized queries over ProductStockView that share
 * the unit, warehouse and name filters. It runs the model query first and runs the barcode query
 * only when the first one returns nothing.
 */
package com.evviza.ui;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.evviza.service.UIService;
import com.evviza.util.ResourceUtils;
import com.evviza.util.ScreenDimension;
import com.webdesk.swing.common.ui.IStoreTable;
import com.webdesk.swing.common.ui.StoreTable;
import com.webdesk.swing.common.util.ExportTable2Excel;
import com.webdesk.swing.common.util.ResourceUtil;
import com.webdesk.swing.core.UserInfo;
import com.webdesk.swing.core.datasource.DataSourceFactory;
import com.webdesk.swing.core.datasource.IDataSourceManager;
import com.webdesk.swing.core.datasource.UnitInfoUtil;
import com.webdesk.swing.core.datasource.exception.DataSourceException;
import com.webdesk.swing.core.plugin.PageFormatDlg;
import com.webdesk.swing.core.util.CompanyInfoUtil;
import com.webdesk.swing.core.util.UserRightConfigFactory;
import com.webdesk.swing.fop.UniversalPrinter;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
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
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;

/**
 * 库存查询窗体
 */
public class StockSearchFrame extends JFrame{
    
    private static final long serialVersionUID = 1L;
    /**
     * Stays null if buildTableComponent fails, so doSelect, doPrint and doExcel each check it
     * before use.
     */
    private IStoreTable m_table = null;
    /**
     * buildUnitPanel sets exactly one of m_unitName and m_unitNameBox. doSelect uses whether
     * m_unitName is null to decide which one supplies the unit filter.
     */
    private JLabel m_unitName ;
    private JComboBox m_unitNameBox ;
    private JComboBox m_warehouseBox ;
    
    /**
     * Receives focus when the window opens, passes focus to productNameField on Enter, and is the
     * parent component for the Excel file dialog.
     */
    JTextField productField;
    private JTextField productNameField;
    
    /**
     * The first entry in both the unit and warehouse combo boxes, so it is the default selection.
     * Choosing it leaves that filter out of the query.
     */
    private static final String ALL_CONDITION = "全部";
    private static final String EXCEL_EXPORT = "Excel";
    private static final String PRINT = "Print";
    private static final String PRINT_BTN_IMG = "toolbar/Printer_32.png";
    private static final String EXCEL_BTN_IMG = "toolbar/XP_32_Excel_file.png";
    private static final String QUERY_BTN_COMMAND = "QUERY";
    /**
     * SHORT_CUT_F2 and ENTER_SHORTCUT are used as the InputMap/ActionMap key and also as the
     * action command that FunctionKeyAction checks.
     */
    private static final String SHORT_CUT_F2 = "F2";
    private static final String ENTER_SHORTCUT = "Enter" ;
    private JFrame parent;
    
    public StockSearchFrame(JFrame parent)
    {
        this.parent=parent;
        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        // Focus is requested only once the window has opened, so typing starts in the
        // style/barcode field. The null check covers a condition panel that failed to build.
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowOpened(WindowEvent e) {
                if(null!=productField){
                    productField.requestFocus();
                }
            }
        });
        // A missing logo is only logged, and the window still opens.
        try{
            ImageIcon imageIcon = ResourceUtil.getIcon("system/Logo_16.png");
            setIconImage(imageIcon.getImage());
        }catch (Exception e) {
            ResourceUtils.logException(e, "库存查询窗体图片没找到");
        }
        setTitle("库存查询");
        JPanel contentPanel = buildContentPanel();
        // Runs after the panel is built, so the bindings apply to every field inside it.
        registerShortCut(contentPanel);
        getContentPane().add(contentPanel);
        
        pack();
        setVisible(true);
    }

    /**
     * 注册快捷键
     */
    private void registerShortCut(JPanel contentPane) {
        // WHEN_ANCESTOR_OF_FOCUSED_COMPONENT makes F2 fire while any child of the content panel,
        // such as a text field, has focus.
        contentPane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(
                KeyStroke.getKeyStroke(KeyEvent.VK_F2, 0), SHORT_CUT_F2);
        AbstractAction f2Action = new FunctionKeyAction(this);
        // Swing uses the action's ACTION_COMMAND_KEY as the command of the event fired by a key
        // binding. Without it, FunctionKeyAction would not recognise the key, which is why each
        // key gets its own action instance.
        f2Action.putValue(Action.ACTION_COMMAND_KEY, SHORT_CUT_F2);
        contentPane.getActionMap().put(SHORT_CUT_F2, f2Action);
        //注册本地快捷键回车
        contentPane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(
                KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), ENTER_SHORTCUT);
        AbstractAction enterAction = new FunctionKeyAction(this);
        enterAction.putValue(Action.ACTION_COMMAND_KEY, ENTER_SHORTCUT);
        contentPane.getActionMap().put(ENTER_SHORTCUT, enterAction);
    }
    

    /**
     * 根据查询条件查询
     */
    private void doSelect()
    {
        // Returns silently when the table was never built.
        if(null==m_table){
            return;
        }
        // The table is cleared first, so an empty or failed query shows no stale rows.
        m_table.clearTable();
        final String queryClass = "from ProductStockView p " ;
        // The two buffers differ only in which field the style/barcode text is matched against:
        // barCode or productModelID.
        StringBuffer barcodeQueryString = new StringBuffer() ;
        StringBuffer modelQueryString = new StringBuffer();
        Map barcodeParamMap = new HashMap() ;
        Map modelParamMap = new HashMap() ;
        
        barcodeQueryString.append(queryClass) ;
        modelQueryString.append(queryClass);
        String unitName = null ;
        final String paramUnitName = "branchID";
        
        // A null label means combo mode. "全部" adds no branch filter; any other name is turned into
        // a unit code for branchID. In label mode the own unit is always filtered.
        if(null == m_unitName){
            unitName = m_unitNameBox.getSelectedItem().toString() ;
            if(!ALL_CONDITION.equals(unitName)){
                String code = UnitInfoUtil.getUnitCodeByName(unitName);
                addWhereCondition(barcodeQueryString, paramUnitName, false);
                barcodeParamMap.put(paramUnitName, code);
                addWhereCondition(modelQueryString, paramUnitName,false);
                modelParamMap.put(paramUnitName, code);
            }
        } else{
            unitName = m_unitName.getText().trim();
            String code = UnitInfoUtil.getUnitCodeByName(unitName);
            addWhereCondition(barcodeQueryString, paramUnitName,false);
            barcodeParamMap.put(paramUnitName, code);
            addWhereCondition(modelQueryString, paramUnitName,false);
            modelParamMap.put(paramUnitName, code);
        }
        
        Object warehouseItems = m_warehouseBox.getSelectedItem();
        // With a warehouse chosen, both queries gain " where p.warehouse = :warehouse" or " and
        // p.warehouse = :warehouse", bound to the trimmed name.
        if(null != warehouseItems && !ALL_CONDITION.equals(warehouseItems)){
            String warehouseParam = "warehouse" ; 
            String warehouse = warehouseItems.toString().trim();
            addWhereCondition(barcodeQueryString, warehouseParam,false);
            barcodeParamMap.put(warehouseParam,warehouse);
            addWhereCondition(modelQueryString, warehouseParam,false);
            modelParamMap.put(warehouseParam,warehouse);
        }
        
        String product = productField.getText() ;
        if(null != product && !"".equals(product.trim())){
            String barcodeParam = "barCode" ; 
            String modelParam = "productModelID" ; 
            // The input is trimmed, upper-cased and wrapped for a LIKE match. For example, " ab12
            // " becomes "%AB12%" and matches any value that contains AB12.
            String barcode = new StringBuffer().append("%")
            .append(product.trim().toUpperCase()).append("%")
            .toString() ;
            addWhereCondition(barcodeQueryString, barcodeParam,true);
            barcodeParamMap.put(barcodeParam,barcode);
            addWhereCondition(modelQueryString, modelParam,true);
            modelParamMap.put(modelParam,barcode);
        }
        
        // Filters both queries by productName with the same %UPPER% pattern as the style/barcode
        // text.
        String productName = productNameField.getText() ;
        if(null != productName && !"".equals(productName.trim())){
            String productNameParam = "productName" ; 
            String productNameValue = new StringBuffer().append("%")
            .append(productName.trim().toUpperCase()).append("%")
            .toString() ;
            addWhereCondition(barcodeQueryString, productNameParam,true);
            barcodeParamMap.put(productNameParam,productNameValue);
            addWhereCondition(modelQueryString, productNameParam,true);
            modelParamMap.put(productNameParam,productNameValue);
        }
        
        IDataSourceManager manager = DataSourceFactory.getUserSourceManager() ;
        List list = null ;
        try {
            // The barcode query runs only if the model query returns null or an empty list, so the
            // results never mix the two.
            list =  manager.universalQuery(modelQueryString.toString(), modelParamMap);
            if(null == list || list.isEmpty()){
                list =  manager.universalQuery(barcodeQueryString.toString(), barcodeParamMap);
            }
        } catch (DataSourceException e) {
            // A data source failure is printed and told apart from an empty result.
            e.printStackTrace();
            JOptionPane.showMessageDialog(this, "查询库存出现异常");
            return;
        }
        
        if(null != list && !list.isEmpty()){
            m_table.insertList(list,true);
        } else{
            // Shown when both queries return nothing. The table has already been cleared.
            JOptionPane.showMessageDialog(this, "搜索为空");
        }
    }

    /**
     * The first condition opens with " where" and later ones with " and", found by searching the
     * buffer for "where". Example: "from ProductStockView p " becomes "... where p.branchID =
     * :branchID", then "... and p.warehouse = :warehouse". The param name is both the property and
     * the named parameter, so the map key must be the same string. fuzzySearch picks "like"
     * instead of "=".
     */
    private void addWhereCondition(StringBuffer queryString,
            String param , boolean fuzzySearch) {
        if(!fuzzySearch){
            if(queryString.indexOf("where") != -1){
                queryString.append(" and p.").append(param).append(" = :").append(param);
            }else{
                queryString.append(" where p.").append(param).append(" = :").append(param);
            }
        }else{
            if(queryString.indexOf("where") != -1){
                queryString.append(" and p.").append(param).append(" like :").append(param);
            } else{
                queryString.append(" where p.").append(param).append(" like :").append(param);
            }
        }
    }
    
    /**
     * Used both to decide whether the Excel button is created and to guard doExcel itself.
     */
    private boolean hasRightExcelExport()
    {
        String rightName = "Excel导出" ;
        if(UserRightConfigFactory.getUserRightConfig().isAllowed(rightName)){
            return true ;
        } 
        return false ;
    }
    
    /**
     * The print button is always shown, so this right is checked only when it is clicked.
     */
    private boolean hasRightPrint()
    {
        String rightName = "打印功能权限" ;
        if(UserRightConfigFactory.getUserRightConfig().isAllowed(rightName)){
            return true ;
        } 
        return false ;
    }
    /**
     * 打印列表
     */
    private void doPrint()
    {
        if(!hasRightPrint()){
            JOptionPane.showMessageDialog(this, "对不起，您没有打印数据的权限");
            return ;
        } 
        // Emptiness is judged by getRowListWithGroupByRow, the same check that doExcel uses.
        if(null == m_table || m_table.getRowListWithGroupByRow().size() <=0){
            JOptionPane.showMessageDialog(this, "列表为空,不能打印");
            return ;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        // The header and footer values come from company info, the frame title, the current user
        // and today's date as yyyy-MM-dd.
        Map infoMap = new HashMap() ;
        infoMap.put("FIRST_TITLE",CompanyInfoUtil.getCompanyInfo("FIRST_TITLE"));
        infoMap.put("COMPANY_PHONE",CompanyInfoUtil.getCompanyInfo("COMPANY_PHONE"));
        infoMap.put("COMPANY_ADDRESS",CompanyInfoUtil.getCompanyInfo("COMPANY_ADDRESS"));
        infoMap.put("SECOND_TITLE",getTitle());
        infoMap.put("REPORT_MAKER", UserInfo.getCurrentUser().getUserName());
        infoMap.put("REPORT_DATE", format.format(new Date()));
        infoMap.put("PAGES_NUMBER","pagenumber");
        
        PageFormatDlg dlg = new PageFormatDlg(this, m_table, infoMap, "一般报表");
        String config = dlg.getChoose();
        // A null or blank choice from the dialog means nothing is printed.
        if(null != config && config.trim().length()>0) {
            UniversalPrinter.setDebug(false);
            // Landscape orientation and preview come from the user's choices in the dialog.
            UniversalPrinter.setPrintLandScape(dlg.isPrintLandScape());
            UniversalPrinter.print2AWT(infoMap, 
                    m_table, config,dlg.doPreview());
        }
    }
    
    private void doExcel() {
        if(!hasRightExcelExport()){
            JOptionPane.showMessageDialog(this, "对不起，您没有用EXCEL导出数据的权限");
            return ;
        }
        if (null == m_table || m_table.getRowListWithGroupByRow().isEmpty()) {
            JOptionPane.showMessageDialog(this, "列表为空,不能输出数据到EXCELL");
            return ;
        }
        try {
            ExportTable2Excel excel = new ExportTable2Excel();
            // A false return means the file selection was cancelled, so it returns without a
            // message.
            if (excel.showFileSelection(productField) == false)
                return;
            // Writes the JTable to the sheet starting at row 0, column 0, and then saves the file.
            excel.exportTableToSheet(m_table.getJTable(), 0, 0);
            excel.saveFile();
        } catch (Exception ex) {
            // Any failure during export or save is printed and reported in a dialog.
            ex.printStackTrace();
            JOptionPane.showMessageDialog(this, "输出数据到EXCELL失败");
        }
    }
    
    private JPanel buildBtnPanel()
    {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        JToolBar toolBar = new JToolBar();
        // One action is shared by both buttons. The command set on each button tells
        // FunctionKeyAction what to run.
        AbstractAction actionListener = new FunctionKeyAction(this);
        JButton printButton = new JButton();
        printButton.setActionCommand(PRINT);
        printButton.addActionListener(actionListener);
        printButton.setIcon(ResourceUtil.getIcon(PRINT_BTN_IMG));
        toolBar.add(printButton);
        
        // Without the export right, the Excel button is never added to the toolbar.
        if(hasRightExcelExport()){
            JButton excelExport = new JButton();
            excelExport.setActionCommand(EXCEL_EXPORT);
            excelExport.addActionListener(actionListener);
            excelExport.setIcon(ResourceUtil.getIcon(EXCEL_BTN_IMG));
            toolBar.add(excelExport);
        }
        panel.add(toolBar);
        panel.setOpaque(false);
        return panel ;
    }
    
    private JPanel buildContentPanel()
    {
        JPanel main = new JPanel();
        main.setOpaque(false);
        // Three columns with 2dlu margins. The rows hold the toolbar, a 10dlu gap, and the growing
        // table container.
        FormLayout lefLayout = new FormLayout("2dlu,fill:p:grow,2dlu",
                "fill:p,10dlu,p:grow(0.5),2dlu");
        main.setLayout(lefLayout);
        CellConstraints cc = new CellConstraints();

        FormLayout layout = new FormLayout("fill:p:grow","fill:p,10dlu,p:grow");
        JPanel tableContainer = new JPanel(layout);
        CellConstraints lcc = new CellConstraints();
        try{
            // Must run before buildConditionPanel, which adds m_warehouseBox to the panel and
            // would fail if the box were still null.
            initWarehouse();
            main.add(buildBtnPanel(),cc.xy(2, 1));
            tableContainer.add(buildConditionPanel(),lcc.xy(1, 1));
            tableContainer.add(buildTableComponent(),lcc.xy(1, 3));
            main.add(tableContainer,cc.xy(2, 3));
            
        }catch (Exception ex) {
            JOptionPane.showMessageDialog(this, "构建界面 出现异常");
            ex.printStackTrace();
        }
        return main;
    }
    
    /**
     * 构建查询条件面板
     */
    private JPanel buildConditionPanel()
    {
        Font font = ResourceUtil.getFont(14);
        // Column pairs hold unit, warehouse, style/barcode and product name, with the query button
        // after them. The two text fields share extra width 0.3 to 0.7.
        FormLayout layout = new FormLayout(
                "p,p,3dlu,p,p,3dlu,p,p:grow(0.3),3dlu,p,p:grow(0.7),3dlu,p,3dlu",
                "p,3dlu");

        CellConstraints cc = new CellConstraints();
        JPanel panel = new JPanel(layout);

        JLabel unitLabel = new JLabel("单位 :");
        unitLabel.setFont(font);

        JLabel warehouseLabel = new JLabel("仓库 :");
        warehouseLabel.setFont(font);

        JLabel productLabel = new JLabel("款号/条码 :");
        productLabel.setFont(font);
        
        productField = new JTextField(16);
        productField.setFont(font);
        
        JLabel productNameLabel = new JLabel("商品名称 :");
        productNameLabel.setFont(font);
        
        productNameField = new JTextField(16);
        productNameField.setFont(font);
        
        JButton queryBtn = new JButton(ResourceUtil.convertButtonText("查询(F2)"));
        queryBtn.setFont(font);
        queryBtn.setActionCommand(QUERY_BTN_COMMAND);
        queryBtn.addActionListener(new FunctionKeyAction(this));

        panel.add(unitLabel, cc.xy(1, 1));
        panel.add(buildUnitPanel(), cc.xy(2, 1));
        panel.add(warehouseLabel, cc.xy(4, 1));
        panel.add(m_warehouseBox, cc.xy(5, 1));
        panel.add(productLabel, cc.xy(7, 1));
        panel.add(productField, cc.xy(8, 1));
        panel.add(productNameLabel,cc.xy(10, 1));
        panel.add(productNameField,cc.xy(11, 1));
        panel.add(queryBtn,cc.xy(13, 1));
        panel.setOpaque(false);
        return panel;
    }
    

    /**
     * Returns a combo box only when this unit is the headquarters, or its name contains "总店副本",
     * and the user holds the "浏览其它店库存" right. Every other case falls back to a label with the own
     * unit name, including headquarters without the right, which reaches the final block.
     */
    private JComponent buildUnitPanel()
    {
        String thisUnitName = UnitInfoUtil.getThisUnitName() ;
        if(UnitInfoUtil.isThisHeadQuarter()||
                thisUnitName.indexOf("总店副本") >= 0){
            if(UserRightConfigFactory.getUserRightConfig().
                    isAllowed("浏览其它店库存")){
                List nameList = UnitInfoUtil.getAllUnitName();
                Vector vector = new Vector();
                // "全部" goes first so the default selection queries all units.
                vector.add(ALL_CONDITION);
                vector.addAll(nameList);
                m_unitNameBox = new JComboBox(vector);
                m_unitNameBox.setFont(ResourceUtil.getFont(16));
                return m_unitNameBox;
            }
        }else{
            String unitName = UnitInfoUtil.getThisUnitName();
            m_unitName = new JLabel();
            m_unitName.setFont(ResourceUtil.getFont(16));
            m_unitName.setText(unitName);
            return m_unitName ;
        }
        m_unitName = new JLabel();
        String unitName = UnitInfoUtil.getThisUnitName();
        m_unitName.setFont(ResourceUtil.getFont(16));
        m_unitName.setText(unitName);
        return m_unitName;
    }

    /**
     * 初始化仓库下拉框
     */
    private void initWarehouse() throws Exception
    {
        UIService service = UIService.getInstance();
        List list = service.getAllWarehouse();
        // Puts "全部" in front of the warehouses so the default selection means all warehouses.
        // Exceptions pass up to buildContentPanel.
        list.add(0,ALL_CONDITION);
        m_warehouseBox = new JComboBox(new Vector(list));
        m_warehouseBox.setFont(ResourceUtil.getFont(16));
    }
    
    private JComponent buildTableComponent() throws Exception {
        String configID = "Frame_Stock_Search_Table.xml";
        // The table layout XML is read from the database by this ID. The saver gets the same ID,
        // so changes are written back under it.
        String tableConfig = ResourceUtils.getConfigResourceFrmDB(configID);
        /**
         * 设置表格初始化配置值
         */
        m_table = new StoreTable();
        m_table.init(tableConfig);
        /**
         * 给表格注册配置的保存器
         */
        m_table.registerSaver(new StoreTableSaver(configID));

        JTable table = m_table.getJTable();
        // 屏幕宽度为800时限定表格可视高度
        if (800 == ScreenDimension.getScreenWidth()) {
            Dimension dimension = table.getPreferredScrollableViewportSize();
            table.setPreferredScrollableViewportSize(
                    new Dimension((int) dimension.getWidth(), 350));
        }
        JScrollPane tableScroll = new JScrollPane(m_table.getJTable());
        tableScroll
                .setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        tableScroll
                .setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
        tableScroll.setOpaque(false) ;
        return tableScroll;
    }
    
    /**
     * Routes every button and key event to the frame by action command. Unknown commands do
     * nothing.
     */
    protected static class FunctionKeyAction extends AbstractAction {
        private static final long serialVersionUID = 1L;
        private final StockSearchFrame frame ;
        protected FunctionKeyAction(StockSearchFrame frame) {
            this.frame=frame;
        }

        public void actionPerformed(ActionEvent e) {
            String command = e.getActionCommand();
            if (EXCEL_EXPORT.equals(command)) {
                frame.doExcel();
            } else if (PRINT.equals(command)) {
                frame.doPrint();
            } else if(SHORT_CUT_F2.equals(command) || QUERY_BTN_COMMAND.equals(command)){
                frame.doSelect();
            } else if(ENTER_SHORTCUT.equals(command)){
                // Enter in the style/barcode field moves focus to the name field, and Enter in the
                // name field runs the query. Elsewhere Enter does nothing.
                if(frame.productField.isFocusOwner()){
                    frame.productNameField.requestFocus();
                }else if(frame.productNameField.isFocusOwner()){
                    frame.doSelect();
                }
            }
        }
    }
}
