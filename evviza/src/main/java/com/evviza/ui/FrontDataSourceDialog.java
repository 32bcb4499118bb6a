/*
 * Lists the data-source configuration files in the data_config folder of the working directory and
 * shows them in a table so the user can pick one. The picked source is then set up on a background
 * thread while a welcome window is shown. FrontDialog.showDlg calls buildBottomDynPanel, then
 * buildCenterDynPanel, which creates m_table, and only then prepareUI, which fills it. Enter and
 * Esc arrive from the button action, the content-pane key bindings, the table key listener or a
 * double-click, and all of them go through dispatchEvent. The result is read through getDlgResult.
 */
package com.evviza.ui;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.ColumnSpec;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;
import com.evviza.util.ResourceUtils;
import com.webdesk.swing.common.ui.AbstractKeylListener;
import com.webdesk.swing.common.ui.IStoreTable;
import com.webdesk.swing.common.ui.OptionPane;
import com.webdesk.swing.common.ui.StoreTable;
import com.webdesk.swing.common.util.OpenBrowser;
import com.webdesk.swing.common.util.ResourceUtil;
import com.webdesk.swing.core.DataSourceBean;
import com.webdesk.swing.core.datasource.DataSourceFactory;
import com.webdesk.swing.core.datasource.model.DialogConfiguration;
import com.webdesk.swing.core.util.DBDialectUtil;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.table.JTableHeader;

/**
 * 功能描述： 前台登录选择数据源，公用数据源对话框
 * 多数据源对话框，选择数据源启动对话框
 */
public class FrontDataSourceDialog extends FrontDialog
{
	private static final long serialVersionUID = 5768241828223985870L;

	/**
	 * 存储的table
	 */
	private IStoreTable m_table = null;//table 跟iDynamicPanel 类似 都是根据xml进行实例化
	

	/**
	 * 确认按钮
	 */
	private static final String CONFIRM_BTN_TEXT = "确定(Enter)";
	
	/**
	 * 取消按钮
	 */
	private static final String CANCEL_BTN_TEXT = "取消(Esc)";

	/**
	 * 数据源对话框配置
	 */
	private DialogConfiguration m_config = null;
	
	/**
	 * 选择的数据源bean
	 */
	private DataSourceBean m_choiceBean;

	/**
	 * 内容面板配置文件Resource ID
	 */
	private static final String PANEL_RESOURCE_ID = "Panel_DataSource_Table.xml";
	
	public FrontDataSourceDialog(String title, JFrame parent)
	{
		super(title,parent);
	}

	/**
	 * Returns the bean picked on Enter, or null if the dialog was cancelled or nothing was chosen;
	 * the caller should check getDlgStatus first.
	 */
	public Object getDlgResult()
	{
		return m_choiceBean;
	}
	
	/**
	 * 准备界面
	 * 获取所有的数据源并填入table
	 * @param initObject Object
	 */
	protected void prepareUI(Object initObject)  
	{
		
		//获取所有的数据源，扫描data_config文件夹
		List list =	findAllDatasource();
		
		//table控件获取
		if (null != list && !list.isEmpty()) 
		{
			// The flag passed with the list goes to StoreTable; an empty folder leaves the table
			// without rows.
			m_table.insertList(list, true);
		}
	}

	
	/**
	 * 控件布局加载逻辑
	 * 根据配置文件创建table
	 * 为表格添加键盘、鼠标监听器
	 * 显示数据源的列表
	 */
	protected JComponent buildCenterDynPanel()
	{

		JPanel centerPanel = new JPanel();
		// The resource ID here is fixed to the table layout XML, so the base class's DynamicPanel
		// path is replaced by an IStoreTable built from the same kind of configuration text.
		String resourceID = getCenterDynPanelResourceID();
		if (null != resourceID &&!"".equals(resourceID))
		{
			String centerConfig=null;
			try
			{
				// isLoadFromDB picks the source of the XML: the database, or a class-relative
				// resource under "resource/".
				if (this.isLoadFromDB()) 
				{
					centerConfig = ResourceUtils.getConfigResourceFrmDB(resourceID);
				}
				else
				{
					centerConfig = ResourceUtils.getResourceStringByName(this.getClass(), "resource/"+resourceID);	
				}
				//table初始化
				m_table = new StoreTable();
				m_table.init(centerConfig);
			}
			catch (RuntimeException e)
			{
				//失败时，对话框显示
				String msg="查找配置文件出现异常";
				// A RuntimeException shows a message, closes the dialog and returns the empty panel;
				// any other exception closes the dialog and returns it without a message.
				ResourceUtils.logException(e, msg);
				JOptionPane.showMessageDialog(this, msg);
				closeDlg();
				return centerPanel;
			}
			catch (Exception e)
			{
				//异常处理
				ResourceUtils.logException(e, resourceID);
				e.printStackTrace();
				closeDlg();
				return centerPanel;
			}


			//键盘与鼠标监听
			m_table.setKeyListener( new ControlKeyListener(this) );
			m_table.setMouseListener( new TableMouseListener(this) );

			// The table is returned wrapped in a scroll pane in place of centerPanel.
			return packageTable(m_table);
		}
		return centerPanel;
	}

	/**
	 * 创建底部面板（按钮确认与取消）
	 */
	protected JPanel buildBottomDynPanel()
	{
		JPanel bottomPanel = new JPanel();

		// left column spec
		ColumnSpec left = ColumnSpec.decode("10dlu");
		// center column with variable with
		ColumnSpec center = ColumnSpec.decode("fill:50dlu:grow");
		// right column spec
		ColumnSpec right = ColumnSpec.decode("10dlu");
		// buttons column spec
		ColumnSpec buttons = ColumnSpec.decode("p");
		// column spec for large horizontal gaps
		ColumnSpec largeGap = ColumnSpec.decode("10dlu:grow");

		// equal width gap column for  保证确定按钮和取消按钮居中
		ColumnSpec equalW = ColumnSpec.decode("10dlu");

		// Seven columns: margin, a growing filler, a gap, the confirm button, a fixed 10dlu gap,
		// the cancel button and a growing trailing gap; the buttons sit in columns 4 and 6.
		ColumnSpec[] colSpecs =
			new ColumnSpec[]
			               { left, center, right, buttons, equalW,buttons, largeGap };
		// top row spec
		RowSpec top = RowSpec.decode("5dlu");
		// bottom row spec
		RowSpec bottom = RowSpec.decode("2dlu");
		// center row with variable heigt
		RowSpec row = RowSpec.decode("p:grow");
		RowSpec[] rowSpecs = new RowSpec[] { top, row, bottom };

		FormLayout layout = new FormLayout(colSpecs, rowSpecs);
		bottomPanel.setLayout(layout);

		// Create a reusable instance of CellConstraints
		CellConstraints cc = new CellConstraints();

		
		// One action object serves both buttons; each button's action command decides whether
		// dispatchEvent treats the click as Enter or Esc.
		FunctionKeyAction action = new FunctionKeyAction(this);
		// 确定按钮
		JButton confirmBtn = new JButton(action);
		// 将生成的名称转换为显示字符串,设置执行命令
		confirmBtn.setText(ResourceUtil.convertButtonText(CONFIRM_BTN_TEXT));
		// The action command must equal ENTER_SHORTCUT exactly, because dispatchEvent compares
		// strings.
		confirmBtn.setActionCommand(ENTER_SHORTCUT);

		JButton cancelBtn = new JButton(action);// 取消按钮
		cancelBtn.setActionCommand(ESC_SHORTCUT);
		cancelBtn.setText(ResourceUtil.convertButtonText(CANCEL_BTN_TEXT));

		confirmBtn.setFont(ResourceUtil.getFont());
		cancelBtn.setFont(ResourceUtil.getFont());

		bottomPanel.add(confirmBtn, cc.xy(4, 2));
		bottomPanel.add(cancelBtn, cc.xy(6, 2));

		bottomPanel.setOpaque(true);
		bottomPanel.setBackground(new Color(240, 248, 255));

		return bottomPanel;
	}
	
	
	/**
	 * 功能描述：
	 * 对话框尺寸的设置（获取对话框的高度（宽度），和设置长度（宽度））
	 * 将列表的值给m_table
	 * 
	 * @param itemList List
	 */
	public void showItemSelectionDlg(List itemList)
	{

		//将列表的值给table
		if (null != itemList && null != m_table) 
		{
			m_table.insertList(itemList, true);
		}
		
		
		// The size is applied only when both dimensions are present and positive; for example,
		// width 400 with height 0 leaves the dialog at its current size.
		if(null != m_config && null != m_config.getWidth() &&null != m_config.getHeight())
		{
			int width = m_config.getWidth();//获取宽度高度
			int height = m_config.getHeight();
			
			if (width > 0&& height > 0) 
			{
				//设置对话框大小
				setSize(new Dimension(width, height));
			}
		}
	}
	
	
	/**
	 * 功能描述：封装Table
	 * @param table IStoreTable
	 * @return JComponent
	 */
	private JComponent packageTable(IStoreTable table)
    {
		//获取jtable，设置表头（不透明的，背景色，预览高度）
		JTable jTable = table.getJTable();
		JTableHeader header = jTable.getTableHeader();
		header.setOpaque(true);
		header.setBackground(Color.WHITE);
		// The preferred viewport height is fixed at 150 pixels; the width is the table's preferred
		// width.
		jTable.setPreferredScrollableViewportSize(new Dimension(jTable.getPreferredSize().width, 150));
		
		//加滚动条  
		JScrollPane tableScroll = new JScrollPane(jTable);
	    //横向与纵向滚动条始终显示
		tableScroll
				.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		// Both scroll bars always show, so the layout does not shift when the row count or column
		// width changes.
		tableScroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
		tableScroll.getViewport().setOpaque(false);
		tableScroll.setBackground(Color.WHITE);
		return tableScroll;
    }
	
	
	/**
	 * Static nested listener holding an explicit dialog reference rather than an implicit outer
	 * instance.
	 */
	private static class TableMouseListener extends MouseAdapter{
		private final FrontDataSourceDialog dialog;
		private TableMouseListener(FrontDataSourceDialog dialog){
			this.dialog = dialog;
		}
		
		/**
		 * 双击的时候发生动作事件Enter
		 * @param evt MouseEvent
		 */
		public void mouseClicked(MouseEvent evt)
		{
			// Only a click count of exactly 2 counts as confirmation; a single click just selects,
			// and a third rapid click is ignored.
			if(evt.getClickCount()==2)
			{
				dialog.dispatchEvent(ENTER_SHORTCUT);
			}
		}

	}
	/**
	 * 关于键盘动作的监听
	 * 触发Enter
	 * 触发Esc
	 */
	private static class ControlKeyListener extends AbstractKeylListener{
		private final FrontDataSourceDialog dialog;
		
		private ControlKeyListener(FrontDataSourceDialog dialog) {
			this.dialog = dialog;
		}
		/**
		 * The key is handled on release. Only Enter and Escape are mapped; the name argument is
		 * not used.
		 */
		public void keyReleased(String name, KeyEvent e)
		{
			if(e.getKeyCode() == KeyEvent.VK_ENTER)
			{
				dialog.dispatchEvent(ENTER_SHORTCUT);// ENTER_SHORTCUT = "Enter";
			}
			else if(e.getKeyCode() == KeyEvent.VK_ESCAPE)
			{
				dialog.dispatchEvent(ESC_SHORTCUT);
			}
		}
	}

	protected String getCenterDynPanelResourceID()
	{
		return PANEL_RESOURCE_ID;
	}
		
	/**
	 * 处理ENTER键，ESC键
	 * 确认选择时检查选择值，并初始化数据源
	 * 取消选择，关闭对话框
	 */
	protected void dispatchEvent(String command) 
	{
		// A null or empty command is ignored, as is any command other than Enter or Esc.
		if (null == command || "".equals(command)) 
		{
			return;
		}
		
		
		if (ENTER_SHORTCUT.equals(command)) 
		{//ENTER_SHORTCUT = "Enter";
			// The status is set to Enter before the selection check, so it stays Enter even when
			// the user is asked to choose and the dialog remains open.
			dlgStatus = ENTER_SHORTCUT;
			final List list = m_table.getSelectedRowList();
			if(null == list || list.isEmpty())
			{
			    JOptionPane.showMessageDialog(this, "请选择账套 ");
			    return;
			}
			// Hiding the modal dialog before setting the choice lets the caller resume once this
			// event returns; by then m_choiceBean is already set.
			setVisible(false);
			// Only the first selected row is used when several are selected.
			m_choiceBean = (DataSourceBean)list.get(0);

			//开启线程初始化数据源，同时显示启动窗口
			final WelcomeWindow window = new WelcomeWindow("system/Start.png", null);
			// The data-source setup runs off the event thread so the welcome window can paint.
			// When it finishes, or fails, the dialog and the window are closed back on the event
			// thread through invokeLater.
			Thread dsThread = new Thread(){
				
				public void run() {
					try {
						initDatasource();//初始化数据 
					} finally {
						SwingUtilities.invokeLater(new Runnable(){//这些事件发到事件调度线程
							public void run() {
								closeDlg();
								window.closeWindow();
							}
						});
					}
				}
			};
			// Runs at maximum thread priority.
			dsThread.setPriority(Thread.MAX_PRIORITY);
			dsThread.start();
			// Shown after the thread starts, so the setup may already be running or finished when
			// the window appears.
			window.showWindow();
		} 
		else if (ESC_SHORTCUT.equals(command))
		{
			// Esc records a cancel status and closes without touching m_choiceBean.
			dlgStatus = ESC_SHORTCUT;
			closeDlg();
		}

	}
	/**
	 * 获取所有的数据源
	 * 扫描当前路径data_config文件夹中的配置文件，并遍历读取文件信息
	 * @return List
	 */
	private List findAllDatasource()
	{
		List list = new ArrayList();
		// The relative path resolves against the process working directory. A missing folder makes
		// listFiles return null, which gives an empty list.
		File dsConfigDir = new File("./data_config");
		File[] listFiles = dsConfigDir.listFiles(new DataSourceFileFilter());
		if(null != listFiles && listFiles.length >0)
		{
			for (int i = 0; i < listFiles.length; i++)
			{
				File dsFile = listFiles[i];
				Properties prop = new Properties();
				try
				{
					// Files are read one at a time. An exception on one file is logged and the
					// loop moves on to the next, so one bad file does not hide the rest.
					InputStream inStream = new FileInputStream(dsFile);
					try {
						//将输入流文件数据读到prop中得到所需要property值
						prop.load(inStream);
					} finally {
						ResourceUtils.closeStream(inStream, dsFile.getName()); 
					}
					
					String connectionURL = prop.getProperty("hibernate.connection.url");
					// Files whose connection URL fails the dialect check are skipped silently.
					if(DBDialectUtil.isCorrectDialect(connectionURL))
					{
						DataSourceBean bean = new DataSourceBean();
						String name = prop.getProperty("isale.data.name");
						// A file also needs a non-blank name property; otherwise no bean is added
						// for it.
						if (null != name && name.trim().length()>0) 
						{
							bean.setSourceName(name);
							bean.setFile(dsFile);
							bean.setDescription(prop.getProperty("isale.data.desc"));
							bean.setProp(prop);
							list.add(bean);
						}
					}
					
				}catch(Exception ex)
				{
					ResourceUtils.logException(ex, "FrontDataSourceDialog findAllDatasource 异常");
					ex.printStackTrace();
				}
			}

		}
		return list;
	}
		
	/**
	 * 初始化数据库操作
	 * 根据选择的数据源配置初始化数据源，连接失败时可打开帮助文件，然后退出程序
	 */
	final void initDatasource() 
	{ 	
		//datasorce生成 数据源
		m_choiceBean.convertDNS2IP();
		// The host is converted to an IP first, so the data source is built from the converted
		// properties.
		DataSourceFactory.setDataSource(m_choiceBean.getProp());//数据源配置

		//数据源连接失败
		if(DataSourceFactory.getUserSourceManager() == null)
		{
			// A null user source manager is taken as a failed connection. The confirm dialog is
			// raised from the background thread that calls this method.
			int confirm = OptionPane.showConfirmDialog(this, "数据库连接失败，要检查未启动原因吗？", "数据库连接失败", JOptionPane.YES_NO_OPTION);
			if(confirm == JOptionPane.YES_OPTION)
			{
				String path = System.getProperty("user.dir");
				//帮助文件确认
				File exeFile = new File(path + "/help.files/start/logonfq.htm");
				// If the first help page is missing, a second location is tried; neither path is
				// checked after that.
				if(!exeFile.exists())
				{
					exeFile = new File(path + "/示例在线帮助.files/start/logonfq.htm" );
				}
				try
				{
					//用浏览器打开帮助文件
					new OpenBrowser(exeFile);
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}
			}
			// The process exits whether the user answers yes or no; only a successful connection
			// returns normally.
			System.exit(0);
		}
	}
	//数据源配置文件过滤器
	private class DataSourceFileFilter implements FilenameFilter{
		
		//文件名中含有.properties的文件
		public boolean accept(File dir, String name)
		{

			// Requires ".properties" somewhere after the first character: "a.properties" and
			// "a.properties.bak" match, while a name starting with ".properties" (index 0) does
			// not.
			if(name.indexOf(".properties") > 0)
			{
				return true;
			}
			return false;
		}
	}
	
}
