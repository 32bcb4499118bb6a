/*
 * A base class for undecorated, modal, draggable dialogs built with a JGoodies FormLayout of a
 * title row, a center row and an optional button row. showDlg builds the layout, lets the subclass
 * fill it through prepareUI, sizes and centres it, and then blocks on setVisible(true) because the
 * dialog is modal. Enter, Esc, F2 to F8 and F10 are bound on the content pane to
 * FunctionKeyAction, which passes the command name to the overridable dispatchEvent. The center
 * panel is either a DynamicPanel built from XML configuration, whose control events reach
 * dispatchControlEvent, or a subclass's own component. Callers read getDlgStatus and getDlgResult
 * after showDlg returns.
 */
package com.evviza.ui;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.ColumnSpec;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;
import com.evviza.ui.control.DialogBorder;
import com.evviza.util.ResourceUtils;
import com.evviza.util.WindowMovingUtils;
import com.webdesk.swing.common.ui.AbstractCommandDispatcher;
import com.webdesk.swing.common.ui.DynamicPanel;
import com.webdesk.swing.common.ui.IDynamicPanel;
import com.webdesk.swing.common.ui.control.IControlListener;
import com.webdesk.swing.common.util.ResourceUtil;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.WindowConstants;

/**
 * 功能描述：公用的基本对话框
 */
public class FrontDialog extends JDialog {
	private static final long serialVersionUID = -785742280732436239L;

	/**
	 * Each function-key constant is used both as the InputMap key and as the action command that
	 * dispatchEvent receives.
	 */
	protected static final String SHORT_CUT_F10 = "F10";

	protected static final String SHORT_CUT_F8 = "F8";

	protected static final String SHORT_CUT_F7 = "F7";

	protected static final String SHORT_CUT_F6 = "F6";

	protected static final String SHORT_CUT_F5 = "F5";

	protected static final String SHORT_CUT_F4 = "F4";

	protected static final String SHORT_CUT_F2 = "F2";

	protected static final String SHORT_CUT_F3 = "F3";

	/**
	 * 回车键命令，同时用作对话框状态
	 */
	public static final String ENTER_SHORTCUT = "Enter";

	/**
	 * Like ENTER_SHORTCUT, this is both a command name and a value for dlgStatus.
	 */
	public static final String ESC_SHORTCUT = "Esc";

	/**
	 * Defaults to Esc, so a dialog closed without a confirming command reads as cancelled.
	 */
	protected String dlgStatus = ESC_SHORTCUT;
	
	/**
	 * Chooses the source for the center-panel configuration: the database when true, a
	 * class-relative resource when false.
	 */
	private boolean loadFromDB;
	
	/**
	 * Set only by the base buildCenterDynPanel; subclasses that override it may leave this null.
	 */
	protected IDynamicPanel panel;
	
	private String dlgTitle;

	/**
	 * Set by closeDlg, so a dialog closed while showDlg builds it is not shown.
	 */
	private boolean closed;

	public boolean isLoadFromDB()
    {
	    return loadFromDB;
    }

	public void setLoadFromDB(boolean loadFromDB)
    {
	    this.loadFromDB = loadFromDB;
    }

	public String getDlgStatus() {
		return dlgStatus;
	}
	public void setDlgStatus(String dlgStatus) {
		this.dlgStatus = dlgStatus;
	}

	/**
	 * Used as the owner and as the anchor for centering in showDlg.
	 */
	protected JFrame parent;

	/**
	 * 构造函数
	 */
	public  FrontDialog(JFrame parent) {
		super(parent);
		this.parent = parent;

		// Disposing on close releases the native window; closeDlg also disposes after hiding.
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		//无边框对话框
		setUndecorated(true);
		
		// 模态对话框
		setModal(true);
		//setResizable(true)的意思就是说 设置窗体大小是否可以变化的意思,false:不可以,true,:可以
		setResizable(true);
		
		// Undecorated windows have no title bar, so moving support is added separately.
		WindowMovingUtils.enableUndecoratedMoving(this);
	}

	public FrontDialog(String title, JFrame parent) {
		this(parent);
		this.dlgTitle = title;
	}
	/**
	 * 功能描述：显示对话框，根据实例化对象和大小
	 * @param initObject
	 */
	public void showDlg(Object initObject) {
		// A null dimension makes setDialogSize call pack, so the size follows the components'
		// preferred sizes.
		showDlg(initObject, null);
	}
	
	/**
	 * 功能描述：
	 * 显示对话框-设置对话框大小
	 * @param initObject
	 * @param dimension
	 */
	public void showDlg(Object initObject, Dimension dimension) {
		//ui的布局
		init(dlgTitle);
		// A center panel that failed to load has closed the dialog; it is then neither filled nor
		// shown.
		if (closed) {
			return;
		}
		//prepare function --初始化ui.	
		prepareUI(initObject);
		//容器大小设置
		setDialogSize(dimension);
		//容器位置设置
		setLocationRelativeTo(parent);
		// The dialog is modal, so the setVisible(true) that follows blocks until closeDlg or
		// another hide; after that, callers read the status and result.
		setFocusableWindowState(true);
		//container visible
		setVisible(true);
	}

	/**
	 * 功能描述：
	 * 对话框返回结果
	 * @return Object
	 */
	public Object getDlgResult() {
		// Subclasses override this to return their selection; the base dialog has none.
		return null;
	}
	
	/**
	 * 功能描述：
	 * 对话框大小设置
	 * @param dimension
	 */
	protected void setDialogSize(Dimension dimension) {
		if (null == dimension) {
			//根据布局和控件的推荐大小设置容器大小
			pack();
		} else {
			//通过setSize传递的dimension宽度和高度 设置大小
			setSize(dimension);
		}
	}

	/**
	 * Builds a new content panel each time it is called and adds it to the dialog's content pane.
	 */
	private void init(String title) {

		JPanel contentPane = new JPanel();

		ColumnSpec mColumn = ColumnSpec.decode("p:grow");

		ColumnSpec[] colSpecs = new ColumnSpec[] { mColumn };

//		 title row without gap
		RowSpec titleRow = RowSpec.decode("p");

//		 buttons row
		RowSpec buttonsRow = RowSpec.decode("p:grow");

		RowSpec tfRow = RowSpec.decode("p:grow");
		// The title row takes its preferred height; the center and button rows both grow.
		RowSpec[] rowSpecs = new RowSpec[] { titleRow, tfRow, buttonsRow };
		//构建一个form布局
		FormLayout layout = new FormLayout(colSpecs, rowSpecs);

		CellConstraints cc = new CellConstraints();

		//创建一个用户界面
		contentPane.setOpaque(true);//不透明，绘制背景色
		contentPane.setLayout(layout);
		contentPane.setBackground(Color.WHITE);

		contentPane.add(buildTitlePanel(title), cc.xy(1, 1));

		// The bottom panel is built before the center panel, so a subclass's buildBottomDynPanel
		// runs before its buildCenterDynPanel. A null bottom panel lets the center span rows 2 and
		// 3.
		JPanel botPanel = buildBottomDynPanel();
		if (null != botPanel) {
			contentPane.add(buildCenterDynPanel(), cc.xy(1, 2));
			contentPane.add(botPanel, cc.xy(1, 3));
		} else {
//			没有底部面板时，中间面板占用两行
			contentPane.add(buildCenterDynPanel(), cc.xywh(1, 2, 1, 2));
		}
		
//		绑定回车事件
		contentPane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(
				KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), ENTER_SHORTCUT);
		// WHEN_ANCESTOR_OF_FOCUSED_COMPONENT makes these keys work while any child of the panel
		// has focus. Each key gets its own action whose command name is the same string as its map
		// key.
		AbstractAction enterAction = new FunctionKeyAction(this);
		enterAction.putValue(Action.ACTION_COMMAND_KEY, ENTER_SHORTCUT);
		contentPane.getActionMap().put(ENTER_SHORTCUT, enterAction);
		

//		绑定Esc事件
		contentPane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(
				KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), ESC_SHORTCUT);
		AbstractAction escAction = new FunctionKeyAction(this);
		escAction.putValue(Action.ACTION_COMMAND_KEY, ESC_SHORTCUT);
		contentPane.getActionMap().put(ESC_SHORTCUT, escAction);
		

//		绑定F2事件
		contentPane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(
				KeyStroke.getKeyStroke(KeyEvent.VK_F2, 0), SHORT_CUT_F2);
		AbstractAction f2Action = new FunctionKeyAction(this);
		f2Action.putValue(Action.ACTION_COMMAND_KEY, SHORT_CUT_F2);
		contentPane.getActionMap().put(SHORT_CUT_F2, f2Action);



//		绑定F3事件
		contentPane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(
				KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0), SHORT_CUT_F3);
		AbstractAction f3Action = new FunctionKeyAction(this);
		f3Action.putValue(Action.ACTION_COMMAND_KEY, SHORT_CUT_F3);
		contentPane.getActionMap().put(SHORT_CUT_F3, f3Action);
			
//		绑定F4事件
		contentPane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(
				KeyStroke.getKeyStroke(KeyEvent.VK_F4, 0), SHORT_CUT_F4);
		AbstractAction f4Action = new FunctionKeyAction(this);
		f4Action.putValue(Action.ACTION_COMMAND_KEY, SHORT_CUT_F4);
		contentPane.getActionMap().put(SHORT_CUT_F4, f4Action);

		
//		绑定F5事件
		contentPane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(
				KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0), SHORT_CUT_F5);
		AbstractAction f5Action = new FunctionKeyAction(this);
		f5Action.putValue(Action.ACTION_COMMAND_KEY, SHORT_CUT_F5);
		contentPane.getActionMap().put(SHORT_CUT_F5, f5Action);
		
		
//		绑定F6事件
		contentPane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(
				KeyStroke.getKeyStroke(KeyEvent.VK_F6, 0), SHORT_CUT_F6);
		AbstractAction f6Action = new FunctionKeyAction(this);
		f6Action.putValue(Action.ACTION_COMMAND_KEY, SHORT_CUT_F6);
		contentPane.getActionMap().put(SHORT_CUT_F6, f6Action);

		
//		绑定F7事件
		contentPane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(
				KeyStroke.getKeyStroke(KeyEvent.VK_F7, 0), SHORT_CUT_F7);
		AbstractAction f7Action = new FunctionKeyAction(this);
		f7Action.putValue(Action.ACTION_COMMAND_KEY, SHORT_CUT_F7);
		contentPane.getActionMap().put(SHORT_CUT_F7, f7Action);
		
//		绑定F8事件
		contentPane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(
				KeyStroke.getKeyStroke(KeyEvent.VK_F8, 0), SHORT_CUT_F8);
		AbstractAction f8Action = new FunctionKeyAction(this);
		f8Action.putValue(Action.ACTION_COMMAND_KEY, SHORT_CUT_F8);
		contentPane.getActionMap().put(SHORT_CUT_F8, f8Action);
		
//		绑定F10事件
		contentPane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(
				KeyStroke.getKeyStroke(KeyEvent.VK_F10, 0), SHORT_CUT_F10);
		// F9 and F1 are not bound, so they never reach dispatchEvent.
		AbstractAction f10Action = new FunctionKeyAction(this);
		f10Action.putValue(Action.ACTION_COMMAND_KEY, SHORT_CUT_F10);
		contentPane.getActionMap().put(SHORT_CUT_F10, f10Action);
		
		//设置对话框边框
		contentPane.setBorder(new DialogBorder());

		//getContentPane()返回此对话框的 contentPane对象
		getContentPane().add(contentPane);
	}

	private JPanel buildTitlePanel(String title) {
		JPanel titlePanel = new JPanel();
		titlePanel.setBackground(new Color(240, 248, 255));

		// A null or whitespace-only title leaves an empty tinted strip without a label.
		if (null != title && !"".equals(title.trim())) {
			JLabel titleLabel = new JLabel(title);
			titleLabel.setOpaque(false);
			titleLabel.setFont(ResourceUtil.getFont(18));
			titlePanel.add(titleLabel);
		}
		titlePanel.setOpaque(true);
		return titlePanel;
	}
	/**
	 * 功能描述：根据对象，初始化
	 * @param initObject
	 */
	protected void prepareUI(Object initObject) {
	}

	protected String dlgVisibilityType() {
		return "";
	}

	protected String getCenterDynPanelResourceID() {
		return "";
	}

	protected JComponent buildCenterDynPanel() {
		JPanel centerPanel = new JPanel();
		// An empty resource ID, the base default, skips building and returns a blank opaque panel.
		String resourceID = getCenterDynPanelResourceID();
		if (null != resourceID && !"".equals(resourceID)) {
			String centerConfig = null;
			try {
				if (this.isLoadFromDB()) 
				{
					centerConfig = ResourceUtils.getConfigResourceFrmDB(resourceID);
				}
				else
				{
					centerConfig = ResourceUtils.getResourceStringByName(this
							.getClass(), "resource/" + resourceID);
				}
				// The CommandHandler sends the panel's action commands to dispatchEvent, the same
				// path the function keys use.
				panel = DynamicPanel.createDynamicPanel(centerConfig, new CommandHandler(this));
				// An empty visibility type, the base default, leaves the panel's visibility
				// setting unchanged.
				String visibility = dlgVisibilityType();
				if(null != visibility && !"".equals(visibility))
				{
					panel.setControlVisibilityType(visibility);
				}
				panel.addControlListener(new MyControlListener());
				centerPanel = panel.buildPanel();
			} catch (RuntimeException e) {
				// After a RuntimeException the dialog is closed, so showDlg does not show it; the
				// method still returns the empty panel, marked opaque.
				String msg="查找配置文件出现异常";
				JOptionPane.showMessageDialog(this,msg);
				ResourceUtils.logException(e, msg);
				closeDlg();
			} catch (Exception e) {
				// Any other exception is logged with the resource ID, and the empty panel is
				// returned before it is made opaque.
				ResourceUtils.logException(e, resourceID);
				return centerPanel;
			}
		}
		centerPanel.setOpaque(true);

		return centerPanel;
	}

	/**
	 * Maps each control event to dispatchControlEvent with an event type: "Item", null for edit
	 * finished, "Focus" or "Enter". The value passed to enterHit is not forwarded.
	 */
	protected class MyControlListener implements IControlListener
	{

		public void itemChanged(String controlID) {
			dispatchControlEvent(controlID, "Item");
		}

		public void editFinished(String controlID) {
			dispatchControlEvent(controlID, null);
		}

		public void controlGainFocus(String controlID) {
			dispatchControlEvent(controlID, "Focus");

		}

		public void enterHit(String controlID, String value) {
			dispatchControlEvent(controlID, "Enter");

		}

	}

	protected JPanel buildBottomDynPanel()
	{
		return null;
	}

	/**
	 * Hides the dialog first, which releases a blocked showDlg, and then frees the window's
	 * resources.
	 */
	protected void closeDlg() {
		closed = true;
		setVisible(false);
		dispose();
	}
	
	/**
	 * Adapts DynamicPanel action events to dispatchEvent. Any exception is rethrown wrapped in a
	 * RuntimeException.
	 */
	protected static class CommandHandler extends AbstractCommandDispatcher {
		
		private static final long serialVersionUID = 6722142602496518701L;
		
		private final FrontDialog dialog;
		
		protected CommandHandler(FrontDialog dialog) {
			this.dialog = dialog;
		}
		public void actionPerformed(ActionEvent event)
		{
			try {
				dialog.dispatchEvent(event.getActionCommand());
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}
	
	/**
	 * Shared by the key bindings and the subclass buttons; the action command carried by the event
	 * decides what dispatchEvent does.
	 */
	protected static class FunctionKeyAction extends AbstractAction
	{
		private static final long serialVersionUID = 1L;
		private final FrontDialog dialog;
		
		protected FunctionKeyAction(FrontDialog dialog) {
			this.dialog = dialog;
		}
		public void actionPerformed(ActionEvent e)
		{
			try {
				dialog.dispatchEvent(e.getActionCommand());
			} catch (Exception ex) {
				throw new RuntimeException(ex);
			}

		}
	}


	/**
	 * Hook for control events from the dynamic panel; it does nothing in the base class.
	 */
	protected void dispatchControlEvent(String controlID,String eventType) {
		
	}

	/**
	 * Hook for command strings from keys, buttons and panel actions; it does nothing in the base
	 * class, so Enter and Esc have no effect unless a subclass overrides it.
	 */
	protected void dispatchEvent(String command) throws RuntimeException
	{
	}
	
	
	
	/**
	 * Builds and shows a sample payment dialog on the event thread with no parent frame.
	 */
	public static void main(String[] args) {
        SwingUtilities.invokeLater( new Runnable(){
        	public void run()
    		{
            
        		try
    			{
    				// If the system look and feel cannot be set, the error is printed and the
    				// default look and feel stays.
    				UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());   	
    			} 
        		catch (Exception e)   
    			{
    				e.printStackTrace();
    			}
    		
        		// The value object is created as an inner instance of the dialog, so it needs this
        		// dialog instance.
        		FrontPaymentDialog dlg = new FrontPaymentDialog("结账窗口 ", null, "browse");
                dlg.showDlg(dlg.new PaymentValueObject());
    		}
        });
        
	}
	}
