/*
 * Shows a dialog that builds a custom RetailDiscountRecord from either a discount rate or a
 * discounted price, each typed into its own control on the panel. prepareUI looks up the two
 * controls by name, puts them in one ButtonGroup, listens to their check labels and picks the
 * default mode from the discount type. Once the window opens, changeChecked applies that mode. The
 * flag m_useAmountType is shared state: checkControlChanged, F2 and F3 set it, changeChecked shows
 * it, and createDiscount reads it. Enter closes the dialog only after createDiscount succeeds, and
 * the record is then read through getDlgResult.
 */
package com.evviza.ui;

import com.webdesk.swing.common.ui.AbstractKeylListener;
import com.webdesk.swing.common.ui.control.AbstractDynamicComponent;
import com.webdesk.swing.common.ui.control.ICheckLabel;
import com.webdesk.swing.common.ui.control.ICheckLabelListener;
import com.webdesk.swing.common.ui.control.IDynamicComponent;
import com.webdesk.swing.common.ui.control.ILabel;
import com.webdesk.swing.core.datasource.model.RetailDiscountRecord;

import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.ButtonGroup;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * 折扣对话框：按折扣率或折后价创建折扣.
 */
public class FrontDiscountDialog extends FrontDialog implements
		ICheckLabelListener {

	/**
	 * Field serialVersionUID.
	 */
	private static final long serialVersionUID = -1035504096540796308L;

	/** 折扣率字段. */
	private static final String DISCOUNT_RATE = "discountRate";
	/** * 折后价. */
	private static final String AFTER_DISCOUNT_AMOUNT = "afterDiscount";

	/** * Resource ID of Center panel. */
	private static final String PANEL_RESOURCE_ID = "Panel_Discount.xml";

	/** * 折后价 . */
	private IDynamicComponent m_afterDiscount = null;
	/** * 折扣 . */
	private IDynamicComponent m_discountRate = null;
	/**
	 * Discount-type values for the three-argument constructor; only ITEM_DISCOUNT makes rate entry
	 * the default, and any other value makes price entry the default.
	 */
	public static final String ITEM_DISCOUNT = "ITEM_DISCOUNT";
	public static final String ORDER_DISCOUNT = "ORDER_DISCOUNT";
	/**Dialog Result */
	private RetailDiscountRecord m_discount = null;
	/**
	 * Defaults to item discount when the two-argument constructor is used.
	 */
	private String currentDlgDiscountType = ITEM_DISCOUNT;
	/**
	 * True means the discounted-price control is active; false means the discount-rate control is
	 * active.
	 */
	private boolean m_useAmountType = true;

	/**
	 * Constructor.
	 */
	public FrontDiscountDialog(String title, JFrame parent) {
		super(title, parent);
		// Applies the current mode once the window has opened, so the check state and focus
		// request reach controls that are already showing.
		this.addWindowListener(new WindowAdapter() {
			public void windowOpened(WindowEvent evt) {
				super.windowOpened(evt);
				changeChecked();
			}

		
		});
	}
	/**
	 * The discount type only takes effect through prepareUI, which turns it into m_useAmountType.
	 */
	public FrontDiscountDialog(String title, JFrame parent,String discountType) {
		this(title, parent);
		this.currentDlgDiscountType = discountType;
	}

	/**
	 * Esc is matched by control name and Enter by event name; both go to dispatchEvent.
	 */
	protected void dispatchControlEvent(String controlName, String eventName) {
		if ("Esc".equals(controlName)) {
			this.dispatchEvent("Esc");
		} else if ("Enter".equals(eventName)) {
			this.dispatchEvent("Enter");
		}

	}

	/**
	 * Stays null unless an Enter produced a record.
	 */
	public Object getDlgResult() {
		return this.m_discount;
	}

	/*
	 * 选中某一选项时，按选项切换折扣方式（折后价或折扣率）.
	 */
	public void checkControlChanged(boolean newStatus, String componentName) {
		// Only a newly checked label changes the mode, so the unchecked event the ButtonGroup
		// fires for the other label is ignored. Any name other than afterDiscount
		// (case-insensitive), such as "discountRate", selects rate mode.
		if (newStatus) {
			if (componentName.equalsIgnoreCase(AFTER_DISCOUNT_AMOUNT)) {
				this.m_useAmountType = true;
				changeChecked();
			} else {
				this.m_useAmountType = false;
				changeChecked();
			}
		}
	}

	/**
	 * Skips null controls and labels that are not ICheckLabel, which then never report check
	 * changes.
	 */
	private void registerCheckListener(IDynamicComponent comp) {
		if (null == comp) {
			return;
		}
		ILabel label = comp.getLabel();
		if (label instanceof ICheckLabel) {
			((ICheckLabel) label).addChangeListener(this);

		}

	}

	protected void prepareUI(Object initObj) {
		if (null == panel) {
			return;
		}
		// A single listener serves both controls and only reacts to Escape.
		ControlKeyListener cl = new ControlKeyListener(this);
		ButtonGroup m_discountGroup = new ButtonGroup();
		this.m_discountRate = this.panel
				.getControlByName(DISCOUNT_RATE);
		this.m_afterDiscount = this.panel
				.getControlByName(AFTER_DISCOUNT_AMOUNT);
		// Sharing one ButtonGroup keeps at most one of the two options selected.
		this.m_discountRate.registerButtonGroup(m_discountGroup);
		this.registerCheckListener(this.m_discountRate);
		this.m_afterDiscount.registerButtonGroup(m_discountGroup);
		this.registerCheckListener(this.m_afterDiscount);

		/**注册键盘监听* */
		this.m_discountRate.addKeyListener(cl, false);
		this.m_afterDiscount.addKeyListener(cl, false);
		// 单品折扣默认按折扣率，其余默认按折后价
		if(ITEM_DISCOUNT.equals(currentDlgDiscountType)){
			this.m_useAmountType = false;
		}else {
			this.m_useAmountType = true;
		}

	}

	protected String getCenterDynPanelResourceID() {
		return PANEL_RESOURCE_ID;
	}

	/*
	 * 触发事件
	 */
	protected void dispatchEvent(String eventId) {

		// Null or empty ids are ignored.
		if (null == eventId || "".equals(eventId)) {
			return;
		}		
		if ("Enter".equals(eventId)) {
			// If createDiscount fails, dlgStatus is left alone and the dialog stays open.
			if (this.createDiscount()) {
				this.dlgStatus = "Enter"; //SET Dialog Status

				this.closeDlg();
			}
		} else if ("Esc".equals(eventId)) {
			this.dlgStatus = "Esc";

			this.closeDlg();
		}else if ("F2".equals(eventId)) {
			// F2 切换到折扣率
			this.checkControlChanged(true, "discountRate");


		}else if ("F3".equals(eventId)) {
			// F3 切换到折后价
			this.checkControlChanged(true, "afterDiscount");


		}		

	}

	/** * 根据输入创建折扣 * */
	private boolean createDiscount() {
		// Both values are read, but only the one for the current mode is checked.
		Object disCount = this.m_discountRate.getControlInputValue();
		Object afterDiscountAmount = this.m_afterDiscount
				.getControlInputValue();
		// 只检查所选方式的输入
		if ((this.m_useAmountType ? afterDiscountAmount : disCount) == null) {
			// On missing input the dialog shows a message, turns off temporary focus transfer and
			// re-applies the mode to refocus the active control, then reports failure.
			JOptionPane.showMessageDialog(FrontDiscountDialog.this, "请输入折扣率或折扣额");
			AbstractDynamicComponent.setTempTransferFocus(false);
			this.changeChecked();
			return false;
		}
		// A new record is made on each successful Enter. Only the amount or the rate is set, and
		// the casts require the control to return a Double.
		this.m_discount = new RetailDiscountRecord();
		this.m_discount.setDiscountName("自行定义");
		if (this.m_useAmountType) {
			this.m_discount.setDiscountAmount((Double) afterDiscountAmount);
		} else {
			this.m_discount.setDiscountRate((Double) disCount);
		}
		return true;

	}

	/**
	 * 改变Check标签.
	 */
	final void changeChecked() {
		// Needs prepareUI to have set both controls. The active control is checked and focused,
		// and the other is unchecked.
		if (this.m_useAmountType) {
			this.m_afterDiscount.enableCheckStatus(true);
			this.m_discountRate.enableCheckStatus(false);
			this.m_afterDiscount.getFocusGrabber(false).requestFocus();

		} else {
			this.m_afterDiscount.enableCheckStatus(false);
			this.m_discountRate.enableCheckStatus(true);
			this.m_discountRate.getFocusGrabber(false).requestFocus();
		}
	}

	/**
	 * 控件键盘监听.
	 */
	private static class ControlKeyListener extends AbstractKeylListener {
		private final FrontDiscountDialog owner;

		/**
		 * Constructor.
		 * 
		 * @param ownr
		 */
		private ControlKeyListener(FrontDiscountDialog ownr) {
			this.owner = ownr;
		}

		/**
		 * 只处理esc键.
		 */
		public void keyPressed(String controlName, KeyEvent evt) {
			// Only Escape is handled; other keys pass through untouched.
			if (KeyEvent.VK_ESCAPE == evt.getKeyCode()) {

				this.owner.dispatchEvent("Esc");

			}
		}

	}

}
