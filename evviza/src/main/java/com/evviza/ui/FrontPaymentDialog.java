/*
 * Runs the checkout payment dialog in one of two modes. In add mode it shows the order total as
 * the receivable amount and takes the received amount in an input field. The cashier picks a
 * payment method by radio click or by an F2 to F6 command. On Enter it validates, saves the order
 * and prints receipts, then opens a second instance in browse mode. That second dialog shows
 * receivable, received and change read-only and closes on any key. The two radio maps,
 * selectedRadio and the static print flag are the state these steps share, and prepareUI needs the
 * panels built first because it reads receivableControl and nameToRadioComp.
 */
package com.evviza.ui;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.evviza.service.UIService;
import com.evviza.ui.control.DoubleTextField3;
import com.evviza.ui.control.PanelBorder;
import com.evviza.util.ResourceUtils;
import com.webdesk.swing.common.ui.LookFeelPreference;
import com.webdesk.swing.common.ui.control.common.NumberInputField;
import com.webdesk.swing.common.util.ResourceUtil;
import com.webdesk.swing.core.datasource.model.RetailOrder;
import com.webdesk.swing.core.datasource.model.StoreMember;
import com.webdesk.swing.core.ui.dialog.setup.ReceiptQuantitySetup;
import com.webdesk.swing.core.util.ReceiptPrinter;
import com.webdesk.swing.core.util.UserDataSourceQueryHelper;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.Border;

/**
 * The mode is fixed by the constructor, and most methods branch on it. The receipt print
 * preference in printFlagVal is shared by every instance in the process.
 */
public class FrontPaymentDialog extends FrontDialog {

	private static final long serialVersionUID = -6446546681903612940L;

	public static final String VISIBILITY_ADD = "add";

	public static final String VISIBILITY_BROWSE = "browse";

	/**
	 * Text of the labels shown beside each radio; the commands the code reacts to are the plain
	 * "F2" to "F6" action commands set on the radios.
	 */
	private static final String CASH = ":F2";

	private static final String DEBITCARD = ":F3";

	private static final String DEPOSIT_CARD = ":F4";

	private static final String DIA_JING_QUAN = ":F5";

	private static final String MIXED_PAYMENT = ":F6";

	private static final String PANEL_RESOURCE_ID = "Panel_Payment.xml";

	/**
	 * The two-argument constructor leaves this at add but attaches neither the window listener nor
	 * the dialog key listener, so only the three-argument constructor gives the focus-on-open and
	 * print-flag saving behaviour.
	 */
	private String visibilityType = VISIBILITY_ADD;

	private RetailOrder order;

	/**
	 * 现金
	 */
	static final String CASH_TEXT = "现金";

	/**
	 * 银行卡
	 */
	static final String DEBITCARD_TEXT = "银行卡";

	/**
	 * 储值卡
	 */
	static final String DEPOSIT_CARD_TEXT = "储值卡";

	/**
	 * 代金券
	 */
	static final String DIA_JING_QUAN_TEXT = "代金券";

	/**
	 * 混合支付
	 */
	private static final String MIXED_PAYMENT_TEXT = "混合支付";

	/**
	 * Keys are the radio texts, so any payment type string passed to changeRadioEnable or compared
	 * here must equal a radio's text exactly.
	 */
	private Map nameToRadioComp;

	/**
	 * Maps each action command "F2" to "F6" to its radio; selectionChange looks radios up here for
	 * both function-key commands and radio clicks.
	 */
	private Map shortCutToComp;

	private static final String CONFIRM_BTN_TEXT = "确定(Enter)";

	private static final String CANCEL_BTN_TEXT = "取消(Esc)";

	/**
	 * Its state at close is compared with printFlagVal and persisted only when it differs.
	 */
	JCheckBox printReceipt = new JCheckBox("打印票据: F10");

	private static final String RECEIVABLE = "应收:";

	private static final String RECEIVED = "实收:";

	private static final String PAYBACK = "应找:";

	private JLabel receivableControl;

	/**
	 * A NumberInputField-backed component in add mode and a JLabel in browse mode; every cast of
	 * this field elsewhere relies on being in the matching mode.
	 */
	JComponent receivedControl;

	private JLabel paybackControl;

	/**
	 * Null until a method is chosen; checkPaymentInfo refuses Enter while it is null, and the
	 * Enter key defaults it to cash via F2.
	 */
	private JRadioButton selectedRadio;

	/**
	 * Starts false; it is loaded once per class load and then updated only by an add dialog
	 * closing.
	 */
	static boolean printFlagVal;
	static {
		Boolean printFlag = UserDataSourceQueryHelper
				.isReceiptPrintingOn("ReceiptPrint");
		// A null result from the query leaves the default false in place.
		if (null != printFlag) {
			printFlagVal = printFlag.booleanValue();
		}

	}

	public FrontPaymentDialog(String title, JFrame parent) {
		super(title, parent);
	}

	public FrontPaymentDialog(String title, JFrame parent, String visibilityType) {
		this(title, parent);
		this.visibilityType = visibilityType;
		if (VISIBILITY_BROWSE.equals(visibilityType)) {
			addKeyListener(keyListener);
		} else if (VISIBILITY_ADD.equals(visibilityType)) {
			addWindowListener(new WindowAdapter() {
				public void windowOpened(WindowEvent e) {
					// Focus goes to the received field on open so the cashier can type the amount
					// at once.
					if (null != receivedControl) {
						receivedControl.requestFocus();
					}
				}

				public void windowClosed(WindowEvent e) {
					boolean flag = printReceipt.isSelected();
					// Writing only on change avoids a store update each time the dialog closes
					// with an unchanged checkbox.
					if (flag != printFlagVal) {
						printFlagVal = flag;
						UserDataSourceQueryHelper.enableReceiptPrint(printReceipt
								.isSelected(), "ReceiptPrint");
					}

				}

			});
		}
	}

	protected void dispatchControlEvent(String name, String suffix) {

	}

	protected String dlgVisibilityType() {
		return this.visibilityType;
	}

	private JPanel buildTopPanel() {
		FormLayout layout = new FormLayout("fill:p:grow",
				"fill:p:grow,5dlu,fill:p:grow,5dlu,fill:p:grow,5dlu");
		CellConstraints cc = new CellConstraints();
		JPanel panel = new JPanel(layout);
		panel.setOpaque(false);
		Font font = ResourceUtil.getBoldFont(60);
		JLabel receivableLbl = new JLabel(RECEIVABLE);
		receivableLbl.setBorder(null);
		receivableControl = new JLabel();
		receivableLbl.setFont(font);
		receivableControl.setFont(font);
		receivableLbl.setOpaque(false);
		receivableControl.setOpaque(false);
		Border receivableBorder = new PanelBorder(true, false, false, false);
		if (VISIBILITY_ADD.equals(visibilityType)) {
			// dispatchEvent, selectionChange and changePaybackCompValue cast this component to
			// NumberInputField, so the component returned here must be one.
			receivedControl = new DoubleTextField3().getJComponent();
			receivedControl.addFocusListener(new FocusAdapter() {

				public void focusLost(FocusEvent e) {
					// When Enter was pressed, the key adapter has already recomputed the change
					// and then moved focus away, so this skips a second recomputation. Clearing
					// the flag on every focus loss means the next ordinary loss recalculates
					// again.
					if (!isEnterKeyPressed) {
						changePaybackCompValue();
					}
					isEnterKeyPressed = false;
				}

			});
			receivedControl.addKeyListener(keyListener);
			receivedControl.setOpaque(false);
		} else {
			receivedControl = new JLabel();
			receivedControl.setOpaque(false);
		}
		JLabel receivedLbl = new JLabel(RECEIVED);
		receivedLbl.setFont(font);
		receivedControl.setFont(font);
		receivedLbl.setOpaque(false);
		receivedControl.setOpaque(false);
		Border receivedBorder = new PanelBorder(true, false, false, false);
		JLabel paybackLbl = new JLabel(PAYBACK);
		paybackControl = new JLabel();
		paybackLbl.setOpaque(false);
		paybackControl.setOpaque(false);
		paybackLbl.setFont(font);
		paybackControl.setFont(font);
		Border paybackBorder = new PanelBorder(true, false, false, false);

		panel.add(buildPanel(Color.WHITE, receivableLbl, receivableControl,
				receivableBorder), cc.xy(1, 1));
		panel.add(buildPanel(new Color(240, 248, 255), receivedLbl,
				receivedControl, receivedBorder), cc.xy(1, 3));
		panel.add(buildPanel(Color.WHITE, paybackLbl, paybackControl,
				paybackBorder), cc.xy(1, 5));
		return panel;
	}

	private JPanel buildPanel(Color bgColor, JComponent label,
			JComponent comp, Border border) {
		// With comp null only the label is centred, which the browse-mode info line uses.
		// Otherwise the label sits in column 2 and the value in column 4, and the 0.1 and 0.9 grow
		// weights give most spare width to the value.
		JPanel panel = new JPanel();
		if (null != comp) {
			FormLayout layout = new FormLayout(
					"fill:60dlu,fill:p:grow(0.1),10dlu,fill:p:grow(0.9),fill:60dlu",
					"5dlu,fill:p:grow");
			CellConstraints cc = new CellConstraints();
			panel.setLayout(layout);
			panel.add(label, cc.xy(2, 2));
			panel.add(comp, cc.xy(4, 2));
		} else {
			FlowLayout layout = new FlowLayout(FlowLayout.CENTER);
			panel.setLayout(layout);
			panel.add(label);
		}
		panel.setOpaque(true);
		panel.setBackground(bgColor);
		panel.setBorder(border);
		return panel;
	}

	protected JComponent buildCenterDynPanel() {
		JPanel mainPanel = new JPanel();
		JComponent paymentpanel = buildTopPanel();
		JPanel paymentMethodPanel = buildPaymentMethodPanel();
		FormLayout layout = new FormLayout("fill:p:grow",
				"2dlu,p:grow,2dlu,p:grow,2dlu");
		mainPanel.setLayout(layout);
		CellConstraints cc = new CellConstraints();
		mainPanel.add(paymentpanel, cc.xy(1, 2));
		mainPanel.add(paymentMethodPanel, cc.xy(1, 4));
		mainPanel.setOpaque(false);
		return mainPanel;
	}

	protected JPanel buildBottomDynPanel() {
		Color bgColor = new Color(240, 248, 255);
		// Browse mode shows only a message, because any key or command closes that dialog.
		if (VISIBILITY_BROWSE.equals(visibilityType)) {
			JLabel infoLbl = new JLabel("结账已完成，请按任意键退出");
			infoLbl.setFont(ResourceUtil.getBoldFont(20));
			return buildPanel(bgColor, infoLbl, null, null);
		}
		JPanel bottomPanel = new JPanel();
		FormLayout layout = new FormLayout(
				"10dlu,fill:150dlu:grow,40dlu,p,40dlu,p,fill:20dlu:grow",
				"2dlu,p:grow,2dlu");
		bottomPanel.setLayout(layout);
		CellConstraints cc = new CellConstraints();
		// Both buttons share one action instance, so the action commands "Enter" and "Esc" set
		// below are what tell them apart.
		Action action = new FrontDialog.FunctionKeyAction(this);
		JButton confirmBtn = new JButton(action);
		confirmBtn.setText(ResourceUtil.convertButtonText(CONFIRM_BTN_TEXT));
		confirmBtn.setActionCommand("Enter");
		JButton cancelBtn = new JButton(action);
		cancelBtn.setActionCommand("Esc");
		cancelBtn.setText(ResourceUtil.convertButtonText(CANCEL_BTN_TEXT));
		confirmBtn.setFont(ResourceUtil.getFont());
		cancelBtn.setFont(ResourceUtil.getFont());
		confirmBtn.setOpaque(false);
		cancelBtn.setOpaque(false);
		printReceipt.setOpaque(false);
		bottomPanel.add(printReceipt, cc.xy(2, 2));
		bottomPanel.add(confirmBtn, cc.xy(4, 2));
		bottomPanel.add(cancelBtn, cc.xy(6, 2));
		bottomPanel.setOpaque(true);
		bottomPanel.setBackground(bgColor);
		return bottomPanel;
	}

	/**
	 * Add mode expects a RetailOrder and browse mode a PaymentValueObject; the wrong type fails
	 * the cast.
	 */
	protected void prepareUI(Object initObject) {
		if (VISIBILITY_ADD.equals(visibilityType)) {
			order = (RetailOrder) initObject;
			Double total = order.computeOrderTotalAmount(order
					.getOrderItemsList());
			receivableControl.setText(LookFeelPreference
					.removeFractionDigitToString(total));

			printReceipt.setFont(ResourceUtil.getFont(14));
			printReceipt.setSelected(printFlagVal);
			StoreMember member = order.getStoreMember();
			// Without a store member the stored-value card radio is disabled. selectionChange then
			// ignores both clicks and F4 for it.
			if (null == member) {
				JRadioButton radio = (JRadioButton) nameToRadioComp.get(DEPOSIT_CARD_TEXT);
				if (null != radio) {
					radio.setEnabled(false);
				}
			}
		} else {
			PaymentValueObject paymentVO = (PaymentValueObject) initObject;
			receivableControl
					.setText(LookFeelPreference
							.removeFractionDigitToString(paymentVO
									.getReceivable()));
			JLabel label = (JLabel) receivedControl;
			label.setText(LookFeelPreference
					.removeFractionDigitToString(paymentVO.getReceived()));
			paybackControl.setText(LookFeelPreference
					.removeFractionDigitToString(paymentVO.getPayback()));
			// With flag false the recorded method stays shown as selected while every radio is
			// disabled, so the summary cannot be changed.
			changeRadioEnable(paymentVO.getPaymentType(), false);
		}
	}

	protected String getCenterDynPanelResourceID() {
		return PANEL_RESOURCE_ID;
	}

	protected void dispatchEvent(String command) throws RuntimeException {
		// Any command, including Esc or an unknown key, closes the browse dialog.
		if (VISIBILITY_BROWSE.equals(visibilityType)) {
			closeDlg();
			return;
		}
		if (null == command || "".equals(command)) {
			return;
		}
		command = command.trim();
		if ("Enter".equals(command)) {
			String receivableText = receivableControl.getText();
			NumberInputField field = (NumberInputField) receivedControl;
			Object receivedValue = field.getValue();
			if (null == receivableText || ("".equals(receivableText.trim()))
					|| (null == receivedValue)
					|| ("".equals(receivedValue.toString().trim()))) {
				JOptionPane.showMessageDialog(this, "请正确输入付款金额");
				field.requestFocus();
				return;
			}
			// Both amounts are compared and subtracted as BigDecimal parsed from their text,
			// avoiding binary rounding. For example, received "100" against receivable "87.5"
			// passes and gives change 12.5.
			BigDecimal receivableDecimal = new BigDecimal(receivableText);
			BigDecimal receivedDecimal = new BigDecimal(receivedValue.toString());
			if(!checkPaymentInfo(receivableDecimal, receivedDecimal)){
				receivedControl.requestFocus();
				return;
			}
			// The stored amount is the receivable, not the received, passed through
			// removeFractionDigit.
			order.setAmount(new Double(LookFeelPreference
					.removeFractionDigit(receivableDecimal.doubleValue())));
			try {
				saveOrder();
			} catch (Exception e) {
				String msg ="单据保存失败";
				ResourceUtils.logException(e, msg); 
				JOptionPane.showMessageDialog(this, msg);
				dlgStatus = "Esc";
				closeDlg();
				throw new RuntimeException(e);
			}
			// The dialog is hidden before printing and before the summary dialog opens.
			setVisible(false);
			try {
				Runtime.getRuntime().exec("lib/open.exe");
			} catch (Exception e) {
			}
			printReceipt(receivableDecimal, receivedDecimal);
			showPaymentInfoDlg(receivableDecimal, receivedDecimal);
			// Status Enter is set only after save, print and summary have all run; every earlier
			// return leaves the status unchanged.
			dlgStatus = "Enter";
			closeDlg();
		} else if ("Esc".equals(command)) {
			closeDlg();
		} else if ("F10".equals(command)) {
			printReceipt.setSelected(!printReceipt.isSelected());
		} else {
			// Remaining commands are treated as shortcut keys. A command with no entry in
			// shortCutToComp sets selectedRadio to null.
			selectionChange(command, shortCutToComp);
		}

	}
	
	private boolean checkPaymentInfo(BigDecimal receivableDecimal,
			BigDecimal receivedDecimal) {
		// Checks run in this order: a method is chosen, the stored-value card rules, then received
		// at least receivable.
		if (null == selectedRadio) {
			JOptionPane.showMessageDialog(this, "请选择支付方式");
			return false;
		}
		if (selectedRadio == nameToRadioComp.get(DEPOSIT_CARD_TEXT)) {
			StoreMember member = order.getStoreMember();
			if(null == member){
				JOptionPane.showMessageDialog(this, "请先输入会员信息");
				return false;
			}
			boolean isEnoughBalance = true;
			Double balance = member.getBalance();
			// A missing or negative balance counts as insufficient; the balance is checked against
			// the received amount, not the receivable. For example, a balance of 50 with 80
			// received asks for confirmation.
			if (null == balance || (balance < 0)) {
				isEnoughBalance = false;
			} else {
				BigDecimal balDec = new BigDecimal(balance.toString());
				// compareTo ignores scale, so a balance of 50.0 against 50 counts as enough.
				if (balDec.compareTo(receivedDecimal) == -1) {
					isEnoughBalance = false;
				}
			}
			if (!isEnoughBalance) {
				int response = JOptionPane.showConfirmDialog(this,
						"该会员账上的余额不够，您要继续吗？", "余额不够",
						JOptionPane.YES_NO_OPTION);
				// Only the No answer rejects. Yes, or closing the confirm box, carries on with the
				// payment.
				if (response == JOptionPane.NO_OPTION) {
					return false;
				}
			}
		}
		// Only a strictly smaller received amount is rejected. For example, 99.5 against 100
		// fails, while exactly 100 passes with zero change.
		if (receivedDecimal.compareTo(receivableDecimal) == -1) {
			JOptionPane.showMessageDialog(this, "请正确输入金额");
			if (null != receivableControl) {
				receivableControl.requestFocus();
			}
			return false;
		}
		return true;
	}

	private void showPaymentInfoDlg(BigDecimal receivableDecimal,
			BigDecimal receivedDecimal) {
		// A fresh dialog in browse mode shows the summary; this instance is already hidden when it
		// opens.
		FrontPaymentDialog fpd = new FrontPaymentDialog("结账窗口", parent,
				FrontPaymentDialog.VISIBILITY_BROWSE);
		PaymentValueObject pvo = new PaymentValueObject();
		// Change is received minus receivable, e.g. 100 minus 87.5 gives 12.5. Each Double is
		// built from the BigDecimal text.
		BigDecimal paybackDecimal = receivedDecimal.subtract(receivableDecimal);
		pvo.setReceivable(new Double(receivableDecimal.toString()));
		pvo.setReceived(new Double(receivedDecimal.toString()));
		pvo.setPayback(new Double(paybackDecimal.toString()));
		// The summary dialog gets the radio's text as its payment type. changeRadioEnable looks it
		// up by that same text in nameToRadioComp.
		String paymentType = selectedRadio.getText();
		if (null != paymentType && !"".equals(paymentType.trim())) {
			pvo.setPaymentType(paymentType);
		}
		fpd.showDlg(pvo);

	}

	private void printReceipt(BigDecimal receivableDecimal,
			BigDecimal receivedDecimal) {
		// Change and payment amounts are written to the order only when printing, because the
		// receipt reads them from the order.
		if (printReceipt.isSelected()) {
			double change = receivedDecimal.subtract(receivableDecimal)
					.doubleValue();
			change = LookFeelPreference.removeFractionDigit(change);
			order.setChangeAmount(new Double(change));
			order.setPaymentAmount(new Double(receivedDecimal.toString()));
			try {
				Integer quantity = ReceiptQuantitySetup.getRetailReceipt();
				// A missing setup value means one copy. A zero or negative count skips the loop,
				// so nothing prints.
				if (null == quantity) {
					quantity = new Integer(1);
				}
				for (int i = 0; i < quantity.intValue(); i++) {
					ReceiptPrinter.printOrder(order, order.getOrderItemsList(),
							false, null);
					// The pause sign comes between copies, not after the last one. Three copies
					// give three prints and two pauses.
					if (i < quantity.intValue() -1) {
						ReceiptQuantitySetup.showStopSign(FrontPaymentDialog.this);
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	private void saveOrder() throws Exception {
		// Saving happens only in add mode; a browse dialog has no order to store.
		if (!VISIBILITY_ADD.equals(visibilityType)) {
			return;
		}
		if (null != selectedRadio) {
			// The payment method saved is the radio's display text, the same string used as the
			// key in nameToRadioComp.
			order.setPaymentMethod(selectedRadio.getText());
			order.setVipInfo();
		}
		// Exceptions from the save propagate to dispatchEvent, which handles them.
		UIService.getInstance().saveRetailOrder(order);
	}

	private void selectionChange(String name, Map compMap) {
		if (null == name || "".equals(name)) {
			return;
		}
		JRadioButton radio = (JRadioButton) shortCutToComp.get(name);
		if (null != radio) {
			// A disabled radio is ignored entirely, and the previous selection stays as it was.
			if (!radio.isEnabled()) {
				return;
			}
			radio.setEnabled(true);
			radio.setSelected(true);
			radio.requestFocus();
		}
		selectedRadio = radio;
		// For the bank card the received amount is set to exactly the receivable, so the
		// recomputed change is zero.
		if ("F3".equals(name)) {// 银行卡
			String value = receivableControl.getText();
			NumberInputField field = (NumberInputField) receivedControl;
			field.setValue(value);
			changePaybackCompValue();
		} else if ("F6".equals(name)) {// 混合支付
			// Mixed payment hides this dialog while its own dialog runs. On Enter the returned
			// total becomes the received amount and Enter is dispatched again to run the normal
			// save, print and summary steps; otherwise this dialog is shown again.
			setVisible(false);
			FrontMixedPaymentDialog dlg = new FrontMixedPaymentDialog("混合支付窗口 ",
					parent);
			dlg.setPrintReceipt(printReceipt.isSelected());
			dlg.showDlg(order);
			if ("Enter".equals(dlg.getDlgStatus())) {
				// The result is cast to Double, so the mixed-payment dialog must return one when
				// its status is Enter.
				Double douVal = (Double) dlg.getDlgResult();
				// The print choice made in the mixed dialog is carried back before the
				// re-dispatched Enter, so printReceipt honours it.
				printReceipt.setSelected(dlg.isPrintReceipt());
				NumberInputField field = (NumberInputField) receivedControl;
				field
						.setValue(LookFeelPreference
								.removeFractionDigitToString(douVal));
				dispatchEvent("Enter");
			} else {
				setVisible(true);
			}
		}
	}

	private JPanel buildPaymentMethodPanel() {

		Font font = ResourceUtil.getFont(24);
		JRadioButton cashRadio = new JRadioButton(CASH_TEXT);
		// Each radio's action command equals its shortcut key, so clicks and function keys both
		// reach selectionChange with the same name.
		cashRadio.setActionCommand("F2");
		JRadioButton debitcardRadio = new JRadioButton(DEBITCARD_TEXT);
		debitcardRadio.setActionCommand("F3");
		JRadioButton depositCardRadio = new JRadioButton(DEPOSIT_CARD_TEXT);
		depositCardRadio.setActionCommand("F4");
		JRadioButton diaJingQuanRadio = new JRadioButton(DIA_JING_QUAN_TEXT);
		diaJingQuanRadio.setActionCommand("F5");
		JRadioButton mixedPaymentRadio = new JRadioButton(MIXED_PAYMENT_TEXT);
		mixedPaymentRadio.setActionCommand("F6");

		// Both maps are created here, so this panel must be built before prepareUI or any
		// selection runs.
		nameToRadioComp = new HashMap(5);
		nameToRadioComp.put(CASH_TEXT, cashRadio);
		nameToRadioComp.put(DEBITCARD_TEXT, debitcardRadio);
		nameToRadioComp.put(DEPOSIT_CARD_TEXT, depositCardRadio);
		nameToRadioComp.put(DIA_JING_QUAN_TEXT, diaJingQuanRadio);
		nameToRadioComp.put(MIXED_PAYMENT_TEXT, mixedPaymentRadio);

		shortCutToComp = new HashMap(5);
		shortCutToComp.put("F2", cashRadio);
		shortCutToComp.put("F3", debitcardRadio);
		shortCutToComp.put("F4", depositCardRadio);
		shortCutToComp.put("F5", diaJingQuanRadio);
		shortCutToComp.put("F6", mixedPaymentRadio);

		cashRadio.setFont(font);
		debitcardRadio.setFont(font);
		depositCardRadio.setFont(font);
		diaJingQuanRadio.setFont(font);
		mixedPaymentRadio.setFont(font);
		// Radios in one group stay mutually exclusive, so at most one method shows as selected.
		ButtonGroup group = new ButtonGroup();
		group.add(cashRadio);
		group.add(debitcardRadio);
		group.add(depositCardRadio);
		group.add(diaJingQuanRadio);
		group.add(mixedPaymentRadio);
		cashRadio.setOpaque(false);
		debitcardRadio.setOpaque(false);
		depositCardRadio.setOpaque(false);
		diaJingQuanRadio.setOpaque(false);
		mixedPaymentRadio.setOpaque(false);
		RadioSelectionListener listener = new RadioSelectionListener();
		cashRadio.addActionListener(listener);
		debitcardRadio.addActionListener(listener);
		depositCardRadio.addActionListener(listener);
		diaJingQuanRadio.addActionListener(listener);
		mixedPaymentRadio.addActionListener(listener);

		JLabel cashLabel = new JLabel(CASH);
		JLabel debitcardLabel = new JLabel(DEBITCARD);
		JLabel depositCardLabel = new JLabel(DEPOSIT_CARD);
		JLabel diaJingQuanLabel = new JLabel(DIA_JING_QUAN);
		JLabel mixedPaymentLabel = new JLabel(MIXED_PAYMENT);
		cashLabel.setFont(font);
		debitcardLabel.setFont(font);
		depositCardLabel.setFont(font);
		diaJingQuanLabel.setFont(font);
		mixedPaymentLabel.setFont(font);

		JLabel paymentLabel = new JLabel("请选择支付方式");
		paymentLabel.setFont(font);

		FormLayout layout = new FormLayout(
				"10dlu,p,p,45dlu,p,p,45dlu,p,p,10dlu",
				"5dlu,p,10dlu,p,5dlu,p,5dlu");
		CellConstraints cc = new CellConstraints();
		JPanel paymentMethodPanel = new JPanel(layout);
		paymentMethodPanel.setOpaque(false);
		// The prompt spans columns 2 to 10 above two rows of radio and label pairs, three in the
		// first row and two in the second.
		paymentMethodPanel.add(paymentLabel, cc.xyw(2, 2, 9));
		paymentMethodPanel.add(cashRadio, cc.xy(2, 4));
		paymentMethodPanel.add(cashLabel, cc.xy(3, 4));
		paymentMethodPanel.add(debitcardRadio, cc.xy(5, 4));
		paymentMethodPanel.add(debitcardLabel, cc.xy(6, 4));
		paymentMethodPanel.add(depositCardRadio, cc.xy(8, 4));
		paymentMethodPanel.add(depositCardLabel, cc.xy(9, 4));
		paymentMethodPanel.add(diaJingQuanRadio, cc.xy(2, 6));
		paymentMethodPanel.add(diaJingQuanLabel, cc.xy(3, 6));
		paymentMethodPanel.add(mixedPaymentRadio, cc.xy(5, 6));
		paymentMethodPanel.add(mixedPaymentLabel, cc.xy(6, 6));

		paymentMethodPanel.setBorder(new PanelBorder(true, true, false, false));
		return paymentMethodPanel;
	}

	/**
	 * The first argument is matched against the radio texts.
	 * With flag false, the matched radio is selected and disabled, and all the others are disabled
	 * and deselected.
	 */
	private void changeRadioEnable(String radioText, boolean flag) {
		JRadioButton radio = (JRadioButton) nameToRadioComp.get(radioText);
		if (radio != null) {
			radio.setSelected(!flag);
			radio.setEnabled(flag);
		}
		// The matched radio is removed from a copy of the values. If radioText matched nothing,
		// remove(null) removes nothing, so every radio receives the flag.
		Set set = new HashSet(nameToRadioComp.values());
		set.remove(radio);
		Iterator it = set.iterator();
		while (it.hasNext()) {
			JRadioButton radioComp = (JRadioButton) it.next();
			radioComp.setEnabled(flag);
			radioComp.setSelected(flag);
		}
	}

	final void changePaybackCompValue() {
		String receivableText = receivableControl.getText();
		NumberInputField field = (NumberInputField) receivedControl;
		Object receivedValue = field.getValue();
		// Missing or blank values return silently, leaving the change label as it was.
		if (null == receivableText || (null == receivedValue)){
			return ;
		}
		if (("".equals(receivableText.trim()))
				|| ("".equals(receivedValue.toString().trim()))) {
			return;
		}
		String value = receivedValue.toString();
		try {
			BigDecimal receivableDecimal = new BigDecimal(receivableText
					.toString());
			BigDecimal receivedDecimal = new BigDecimal(value);
			// Change is received minus receivable and may be negative: 80 against 100 shows -20,
			// and Enter later rejects it.
			BigDecimal paybackDecimal = receivedDecimal
					.subtract(receivableDecimal);
			Double paybackDouble = new Double(paybackDecimal.toString());
			// The received field is rewritten in the formatting used for the other amounts.
			field.setValue(LookFeelPreference.removeFractionDigitToString(Double
					.parseDouble(value)));
			paybackControl.setText(LookFeelPreference
					.removeFractionDigitToString(paybackDouble));
		} catch (Exception e) {
			String msg = "请输入正确的金额";
			JOptionPane.showMessageDialog(this, msg);
			return;
		}
	}

	private class RadioSelectionListener implements ActionListener {

		/**
		 * Routes radio clicks through the same selectionChange path that function-key commands
		 * take.
		 */
		public void actionPerformed(ActionEvent e) {
			String command = e.getActionCommand();
			selectionChange(command, shortCutToComp);
		}

	}

	/**
	 * Carries the add dialog's figures to the browse dialog's prepareUI. Its payment type must
	 * equal a radio text for the matching radio to be shown.
	 */
	public class PaymentValueObject {

		private Double receivable;

		private Double received;

		private Double payback;

		private String paymentType;

		public Double getReceivable() {
			return receivable;
		}

		public void setReceivable(Double receivable) {
			this.receivable = receivable;
		}

		public Double getReceived() {
			return received;
		}

		public void setReceived(Double received) {
			this.received = received;
		}

		public Double getPayback() {
			return payback;
		}

		public void setPayback(Double payback) {
			this.payback = payback;
		}

		public String getPaymentType() {
			return paymentType;
		}

		public void setPaymentType(String paymentType) {
			this.paymentType = paymentType;
		}

	}

	/**
	 * Set by the key adapter on Enter and cleared by the received field's focus listener.
	 */
	boolean isEnterKeyPressed = false;

	private final DlgKeyAdapter keyListener = new DlgKeyAdapter(this);

	/**
	 * In browse mode any key closes the dialog. In add mode only Enter is handled, so other keys
	 * reach the field and typed digits still arrive.
	 */
	private static class DlgKeyAdapter extends KeyAdapter {
		private final FrontPaymentDialog dialog;

		private DlgKeyAdapter(FrontPaymentDialog dialog) {
			this.dialog = dialog;
		}

		public void keyPressed(KeyEvent e) {
			if (VISIBILITY_BROWSE.equals(dialog.visibilityType)) {
				dialog.closeDlg();
				e.consume();
			} else if (VISIBILITY_ADD.equals(dialog.visibilityType)
					&& e.getKeyCode() == KeyEvent.VK_ENTER) {
				// Set before focus moves away, because the move fires focusLost, which reads this
				// flag to skip its own recomputation.
				dialog.isEnterKeyPressed = true;
				dialog.changePaybackCompValue();
				if (null == dialog.selectedRadio) {
					// If no method is chosen yet, Enter picks cash through the same path as F2.
					dialog.selectionChange("F2", dialog.shortCutToComp);
				} else {
					dialog.selectedRadio.setSelected(true);
					dialog.selectedRadio.requestFocus();
				}
				e.consume();
			}
		}
	}
}
