/*
 * Collects how one retail order is paid across cash, bank card, deposit card and voucher, and then
 * shows that split read-only. Each instance runs in one of two modes fixed at construction. In add
 * mode, prepareUI takes a RetailOrder and shows its receivable. Enter runs collectPaymentData,
 * then validateInput, then writes PaymentRecords onto the order. On success, this instance hides,
 * opens a second instance in browse mode with the collected amounts plus the receivable text, and
 * closes itself. In browse mode the inputs are disabled and a key press or any dispatched command
 * closes the dialog; paymentDataMap is the state shared by collection, validation and the order
 * update.
 */
package com.evviza.ui;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.evviza.ui.control.PanelBorder;
import com.webdesk.swing.common.ui.LookFeelPreference;
import com.webdesk.swing.common.ui.control.common.NumberInputField;
import com.webdesk.swing.common.util.ResourceUtil;
import com.webdesk.swing.core.datasource.model.PaymentRecord;
import com.webdesk.swing.core.datasource.model.RetailOrder;
import com.webdesk.swing.core.datasource.model.StoreMember;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.Border;

/**
 * dlgStatus, parent, closeDlg and showDlg are inherited from FrontDialog. The protected overrides
 * here supply the mode, the center and bottom panels, and the initial data for that base class.
 */
public class FrontMixedPaymentDialog extends FrontDialog {

    private static final long serialVersionUID = -6446546681903612940L;

    private static final String VISIBILITY_ADD = "add";

    private static final String VISIBILITY_BROWSE = "browse";

    private static final String CONTROL_RECEIVABLE = "receivable";

    private static final String CASH = "cash";

    private static final String DEBITCARD = "debitcard";

    private static final String DEPOSIT_CARD = "depositCard";

    private static final String DIA_JING_QUAN = "diaJingQuan";

    private static final String MIXED_PAYMENT = "mixedPayment";

    private static final String PANEL_RESOURCE_ID = "Panel_Mixed_Payment.xml";

    private static final String PANEL_PAYMENT_METHOD_ID = "Panel_Payment_Method.xml";

    /**
     * Fixed per instance. "add" is for entry; "browse" is for the read-only summary that
     * dispatchEvent opens after a successful Enter.
     */
    private String visibilityType = VISIBILITY_ADD;

    private static final String CONFIRM_BTN_TEXT = "确定(Enter)";

    private static final String CANCEL_BTN_TEXT = "取消(Esc)";

    /**
     * isPrintReceipt reports this checkbox. prepareUI seeds it from printReceiptSelected, and the
     * F10 command toggles it.
     */
    private JCheckBox printReceipt = new JCheckBox("打印票据: F10");

    /**
     * 当前订单对象
     */
    private RetailOrder order;

    /**
     * 支付信息
     */
    private Map paymentDataMap = new HashMap();

    private static final String RECEIVABLE = "应  收:";

    private static final String CASH_TEXT = "现  金:";

    private static final String DEBITCARD_TEXT = "银行卡:";

    private static final String DEPOSIT_CARD_TEXT = "储值卡:";

    private static final String DIA_JING_QUAN_TEXT = "代金券:";

    private JLabel receivableControl = new JLabel();

    /**
     * Gets focus when the add dialog's window opens, and starts the Enter-key chain in
     * DlgControlKeyAdapter.
     */
    NumberInputField cashControl = new NumberInputField();

    private NumberInputField debitcardControl = new NumberInputField();

    /**
     * Its enabled state decides whether the deposit card takes part at all. collectPaymentData,
     * validateInput, validateDepositAndDebitcard and the Enter focus chain all test isEnabled on
     * it.
     */
    private NumberInputField depositCardControl = new NumberInputField();

    private NumberInputField diaJingQuanControl = new NumberInputField();

    /**
     * 支付总额
     */
    private Double paymentTotal;

    /**
     * 是否需要打印票据
     */
    private boolean printReceiptSelected;

    /**
     * One adapter is shared by the four inputs and, in browse mode, by the dialog itself, so it
     * branches on the dialog's mode as well as on the key's source.
     */
    private final DlgControlKeyAdapter listener = new DlgControlKeyAdapter(this);

    public FrontMixedPaymentDialog(String title, JFrame parent) {
        this(title, parent, VISIBILITY_ADD);
    }
    
    /**
     * Has effect only if called before prepareUI, which copies the flag into the checkbox.
     */
    public void setPrintReceipt(boolean selected){
    	this.printReceiptSelected = selected; 
    }

    /**
     * The mode is stored first because the shared listener reads it on every key. In browse mode
     * the dialog itself listens for keys, since its inputs are disabled. In add mode the cash
     * field is focused once the window opens.
     */
    public FrontMixedPaymentDialog(String title, JFrame parent, final String visibilityType) {
        super(title, parent);
        this.visibilityType = visibilityType;
        if (VISIBILITY_BROWSE.equals(visibilityType)) {
            addKeyListener(listener);
        } else if (VISIBILITY_ADD.equals(visibilityType)) {
            addWindowListener(new WindowAdapter() {
                public void windowOpened(WindowEvent e) {
                    if (null != cashControl) {
                        cashControl.requestFocus();
                    }
                }
            });
        }
    }

    /**
     * Returns the amount actually paid, which can exceed the receivable when the user overpays. It
     * is null unless dlgStatus is "Enter", which this class sets only after validation passes; Esc
     * leaves it null.
     */
    public Object getDlgResult() {
        if ("Enter".equals(dlgStatus)) {
            return paymentTotal;
        }
        return null;
    }

    public boolean isPrintReceipt() {
        return printReceipt.isSelected();
    }

    protected String dlgVisibilityType() {
        return visibilityType;
    }

    /**
     * Builds one column of five content rows, each followed by a 5dlu gap, so the rows sit at
     * indexes 1, 3, 5, 7 and 9. Each row is a label and control built by buildPanel with a
     * top-only border on alternating white and light-blue backgrounds. All labels and inputs share
     * one bold font.
     */
    protected JComponent buildCenterDynPanel() {
        FormLayout layout = new FormLayout(
                "fill:p:grow",
                "fill:p:grow,5dlu," +
                        "fill:p:grow,5dlu," +
                        "fill:p:grow,5dlu," +
                        "fill:p:grow,5dlu," +
                        "fill:p:grow,5dlu");
        CellConstraints cc = new CellConstraints();
        JPanel panel = new JPanel(layout);
        panel.setOpaque(false);

        // 设置字体
        Font font = ResourceUtil.getBoldFont(50);


        // 应收
        JLabel receivableLbl = new JLabel(RECEIVABLE);
        receivableLbl.setFont(font);
        receivableControl.setFont(font);
        receivableLbl.setOpaque(false);
        receivableControl.setOpaque(false);
        Border receivableBorder = new PanelBorder(true, false, false, false);

        // 现金
        JLabel cashLbl = new JLabel(CASH_TEXT);
        cashLbl.setFont(font);
        cashControl.setFont(font);
        cashLbl.setOpaque(false);
        cashControl.setOpaque(false);
        Border cashBorder = new PanelBorder(true, false, false, false);

        // 银行卡
        JLabel debitcardLbl = new JLabel(DEBITCARD_TEXT);
        debitcardLbl.setFont(font);
        debitcardControl.setFont(font);
        debitcardLbl.setOpaque(false);
        debitcardControl.setOpaque(false);
        Border debitcardBorder = new PanelBorder(true, false, false, false);

        // 储值卡
        JLabel depositCardLbl = new JLabel(DEPOSIT_CARD_TEXT);
        depositCardLbl.setFont(font);
        depositCardControl.setFont(font);
        depositCardLbl.setOpaque(false);
        depositCardControl.setOpaque(false);
        Border depositCardBorder = new PanelBorder(true, false, false, false);

        // 代金券
        JLabel diaJingQuanLbl = new JLabel(DIA_JING_QUAN_TEXT);
        diaJingQuanLbl.setFont(font);
        diaJingQuanControl.setFont(font);
        diaJingQuanLbl.setOpaque(false);
        diaJingQuanControl.setOpaque(false);
        Border diaJingQuanBorder = new PanelBorder(true, false, false, false);

        // 为键盘输入框添加监听器
        cashControl.addKeyListener(listener);
        debitcardControl.addKeyListener(listener);
        depositCardControl.addKeyListener(listener);
        diaJingQuanControl.addKeyListener(listener);

        Color oddColor = Color.WHITE;
        Color evenColor = new Color(240, 248, 255);
        // 将面板添加到最终面板中
        panel.add(buildPanel(oddColor, receivableLbl, receivableControl, receivableBorder), cc.xy(1, 1));
        panel.add(buildPanel(evenColor, cashLbl, cashControl, cashBorder), cc.xy(1, 3));
        panel.add(buildPanel(oddColor, debitcardLbl, debitcardControl, debitcardBorder), cc.xy(1, 5));
        panel.add(buildPanel(evenColor, depositCardLbl, depositCardControl, depositCardBorder), cc.xy(1, 7));
        panel.add(buildPanel(Color.WHITE, diaJingQuanLbl, diaJingQuanControl, diaJingQuanBorder), cc.xy(1, 9));
        return panel;
    }

    /**
     * With a component, the label goes in column 2 and the component in column 4 of a five-column
     * form. That form has 40dlu margins at both ends, a 10dlu gap in between, and a 5dlu top
     * spacer row; only the component column grows. With a null component, the label is centred
     * alone, which the browse footer uses. The panel is opaque so that bgColor shows.
     */
    private JPanel buildPanel(Color bgColor, JLabel label, JComponent comp, Border border) {
        JPanel panel = new JPanel();

        if (null != comp) {
            FormLayout layout = new FormLayout(
                    "fill:40dlu,fill:p,10dlu,fill:p:grow,fill:40dlu",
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

    /**
     * Browse mode returns only the centred message asking for any key. Add mode places the receipt
     * checkbox in the wide column 2, confirm in column 4 and cancel in column 6, with 30dlu and
     * 25dlu gaps between them.
     */
    protected JPanel buildBottomDynPanel() {

        Color bgColor = new Color(240, 248, 255);
        if (VISIBILITY_BROWSE.equals(visibilityType)) {
            JLabel infoLbl = new JLabel("结账已完成，请按任意键退出");
            infoLbl.requestFocus();
            infoLbl.setFont(ResourceUtil.getBoldFont(20));
            return buildPanel(bgColor, infoLbl, null, new PanelBorder(true, false, false, false));
        }
        JPanel bottomPanel = new JPanel();
        FormLayout layout = new FormLayout(
                "20dlu," +
                        "fill:180dlu:grow," +
                        "30dlu," +
                        "p," +
                        "25dlu," +
                        "p," +
                        "fill:25dlu:grow", "2dlu," +
                "p:grow,2dlu");
        bottomPanel.setLayout(layout);
        CellConstraints cc = new CellConstraints();

        // Both buttons share one action. Their action commands "Enter" and "Esc" are the same
        // strings that dispatchEvent and getDlgResult compare against.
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
        bottomPanel.setBorder(new PanelBorder(true, false, false, false));
        bottomPanel.setBackground(bgColor);
        return bottomPanel;
    }

    /**
     * Null gives the caller's default. A Double goes through the same LookFeelPreference
     * formatting that prepareUI used for the receivable, and anything else uses its own toString.
     * The browse map mixes a String receivable with Double amounts, so both paths are used.
     */
    private String toString(Object obj, String defaultValue) {
        if (null == obj) {
            return defaultValue;
        }
        if (obj instanceof Double) {
            return LookFeelPreference.removeFractionDigitToString((Double) obj);
        }
        return obj.toString();
    }

    /**
     * initObject must be a RetailOrder in add mode and a Map otherwise; a wrong type throws
     * ClassCastException. The map is the one dispatchEvent builds: method labels map to Doubles,
     * and "receivable" maps to the on-screen text. Missing methods show as empty, and a missing
     * receivable shows "0".
     */
    protected void prepareUI(Object initObject) {
        // 判断visibilityType属性.如果是添加的.则计算订单总金额.
        if (VISIBILITY_ADD.equals(visibilityType)) {
            this.order = (RetailOrder) initObject;
            // The receivable exists afterwards only as label text. Both card and total validators
            // parse that text back rather than keeping this Double.
            Double total = order.computeOrderTotalAmount(order.getOrderItemsList());
            receivableControl.setText(LookFeelPreference.removeFractionDigitToString(total));
            printReceipt.setFont(ResourceUtil.getFont(14));
            //如果当前订单没有会员.则禁用储值卡
            if (null == order.getStoreMember()) {
                depositCardControl.setEditable(false);
                depositCardControl.setEnabled(false);
                depositCardControl.setOpaque(true);
            }
        } else {
            Map map = (Map) initObject;
            // Every input is disabled so the summary cannot be edited.
            cashControl.setEnabled(false);
            debitcardControl.setEnabled(false);
            depositCardControl.setEnabled(false);
            diaJingQuanControl.setEnabled(false);
            receivableControl.setText(toString(map.get(CONTROL_RECEIVABLE),"0"));
            cashControl.setText(toString(map.get("现金"), ""));
            debitcardControl.setText(toString(map.get("银行卡"),""));
            depositCardControl.setText(toString(map.get("储值卡"),""));
            diaJingQuanControl.setText(toString(map.get("代金券"),""));
        }
        // Runs in both modes, so the checkbox matches printReceiptSelected whenever the dialog
        // opens.
        printReceipt.setFont(ResourceUtil.getFont(14));
        printReceipt.setSelected(printReceiptSelected);
    }

    protected String getCenterDynPanelResourceID() {
        return PANEL_RESOURCE_ID;
    }

    /**
     * Browse mode closes on any command, even null. In add mode, null or empty commands are
     * ignored, the rest are trimmed and matched against Enter, Esc and F10, and anything else does
     * nothing.
     */
    protected void dispatchEvent(String command) {
        if (VISIBILITY_BROWSE.equals(visibilityType)) {
            closeDlg();
            return;
        }

        if (null == command || "".equals(command)) {
            return;
        }
        command = command.trim();
        if ("Enter".equals(command)) {
            // Collection must come first because every validator reads paymentDataMap, not the
            // fields.
            collectPaymentData();
            if (validateInput()) {
                dlgStatus = "Enter";
                // The receivable goes into a copy, not into paymentDataMap. In paymentDataMap,
                // changeRetailOrderPaymentRecord would turn it into a payment record and
                // validateTotalAmount would count it as paid.
                Map map = new HashMap(paymentDataMap);
                map.put(CONTROL_RECEIVABLE, receivableControl.getText());
                // The order is changed only after every check has passed, so a rejected Enter
                // leaves its payment records as they were.
                changeRetailOrderPaymentRecord();
                // 关闭当前面板
                this.setVisible(false);
                FrontMixedPaymentDialog fmpd = new FrontMixedPaymentDialog("结账完成",
                        parent, VISIBILITY_BROWSE);
                fmpd.showDlg(map, this.getSize());
                this.closeDlg();
            }
        } else if ("Esc".equals(command)) {
            // Esc leaves the order untouched, and getDlgResult then returns null.
            dlgStatus = "Esc";
            closeDlg();
        } else if ("F10".equals(command)) {
            printReceipt.setSelected(!printReceipt.isSelected());
        }
    }

    /**
     * 修改订单的支付信息
     */
    private void changeRetailOrderPaymentRecord() {
        // Builds one PaymentRecord per collected method, with the Chinese label as the method name
        // and the amount parsed back from the Double's string. It then replaces the order's whole
        // record list. Record order follows HashMap iteration, not screen order, and blank or zero
        // methods get no record.
        Set set = paymentDataMap.entrySet();
        Iterator iterator = set.iterator();
        List list = new ArrayList(set.size());
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            PaymentRecord record = new PaymentRecord();
            record.setPaymentMethod(entry.getKey().toString());
            record.setPaymentAmount(new Double(entry.getValue().toString()));
            list.add(record);
        }
        this.order.setPaymentRecord(list);
    }

    /**
     * In add mode, Enter moves focus from cash to bank card, then to the deposit card if enabled
     * (otherwise straight to the voucher). Enter on the voucher field dispatches "Enter" as the
     * confirm button would. Other keys reach the field unchanged, and in browse mode every key
     * press closes the dialog.
     */
    private static class DlgControlKeyAdapter extends KeyAdapter {

        private final FrontMixedPaymentDialog dialog;

        private DlgControlKeyAdapter(FrontMixedPaymentDialog dialog) {
            this.dialog = dialog;
        }

        public void keyPressed(KeyEvent e) {
            if (VISIBILITY_BROWSE.equals(dialog.visibilityType)) {
                dialog.closeDlg();
                e.consume();
            } else if (VISIBILITY_ADD.equals(dialog.visibilityType)) {
                if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    Object comp = e.getSource();
                    if (dialog.cashControl == comp) {
                        dialog.debitcardControl.requestFocus();
                    } else if (dialog.debitcardControl == comp) {
                        if (dialog.depositCardControl.isEnabled()) {
                            dialog.depositCardControl.requestFocus();
                        } else {
                            dialog.diaJingQuanControl.requestFocus();
                        }
                    } else if (dialog.depositCardControl == comp) {
                        dialog.diaJingQuanControl.requestFocus();
                    } else if (dialog.diaJingQuanControl == comp) {
                        dialog.dispatchEvent("Enter");
                    }
                    // Consumed so the field does not also act on the Enter that moved focus or
                    // submitted.
                    e.consume();
                }
            }
        }
    }

    /**
     * Stores one payment method's amount under its display label. The same labels are the keys the
     * browse dialog reads back in prepareUI. A blank field or an explicit 0 removes that key, so
     * an amount from an earlier Enter attempt does not stay and zero-amount methods never become
     * payment records. A non-numeric string reaches Double.parseDouble and throws
     * NumberFormatException.
     */
    private void putPaymentData(Object controlVal, String key) {
        if (null == controlVal || "".equals(controlVal.toString().trim())) {
            paymentDataMap.remove(key);
            return;
        }
        // Negative amounts are non-zero, so they are kept as entries. For example, "-5" stores
        // -5.0 and is later counted toward the paid total.
        double value = Double.parseDouble(controlVal.toString());
        if (value != 0)
            paymentDataMap.put(key, new Double(value));
        else{
            if(paymentDataMap.containsKey(key)){
                paymentDataMap.remove(key);
            }
        }

    }

    /**
     * paymentDataMap is never cleared between Enter presses; each field read sets or removes its
     * own method. The deposit card is read only while its field is enabled, so an order without a
     * member never carries a 储值卡 entry.
     */
    private void collectPaymentData() {
        Object cashVal = cashControl.getValue();
        Object debitcard = debitcardControl.getValue();
        Object diaJingQuanVal = diaJingQuanControl.getValue();
        putPaymentData(cashVal, "现金");
        putPaymentData(debitcard, "银行卡");
        putPaymentData(diaJingQuanVal, "代金券");
        if (depositCardControl.isEnabled()) {
            Object depositCardVal = depositCardControl.getValue();
            putPaymentData(depositCardVal, "储值卡");
        }
    }

    /**
     * Returns false only when the member's balance is short and the user picks "No".
     * Choosing "Yes" or closing the prompt lets an
     * over-balance amount through. A null balance is treated as 0. getStoreMember() is
     * dereferenced here, so callers must reach this only when the deposit field is enabled, which
     * prepareUI ties to a member being present.
     */
    private boolean validateMemberBal() {
        Double amount = (Double) paymentDataMap.get("储值卡");
        if (null == amount) {
            return true;
        }
        StoreMember member = order.getStoreMember();
        Double bal = member.getBalance();
        if (null == bal) {
            bal = new Double(0);
        }
        // With balance 50 and deposit amount 80, the user is asked to confirm. With balance 80 and
        // amount 80 there is no prompt, because equal is not short.
        if (amount > bal) {
            if (JOptionPane.NO_OPTION == JOptionPane.showConfirmDialog(this,
                    "该会员账上的余额不够，您要继续吗？", "余额不够", JOptionPane.YES_NO_OPTION)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Card-type payments together may not exceed the receivable, while cash and voucher may
     * overpay. For example, on receivable 100, bank card 80 plus deposit 30 sums to 110 and fails,
     * and 70 plus 30 passes. Each Double is converted through its string so the sum is
     * decimal-exact. An empty map sums to zero and passes.
     */
    private boolean validateDepositAndDebitcard() {
        BigDecimal depositAndDebitcardAmount = BigDecimal.ZERO;
        if (depositCardControl.isEnabled()) {
            Double depositVal = (Double) paymentDataMap.get("储值卡");
            if (null != depositVal) {
                depositAndDebitcardAmount = depositAndDebitcardAmount.add(new BigDecimal(depositVal.toString()));
            }
        }
        Double debitcardVal = (Double) paymentDataMap.get("银行卡");
        if (null != debitcardVal) {
            depositAndDebitcardAmount = depositAndDebitcardAmount.add(new BigDecimal(debitcardVal.toString()));
        }
        // toString substitutes "0" only when getText returns null; otherwise the label text is
        // parsed as it stands.
        BigDecimal totalAmount = new BigDecimal(toString(receivableControl.getText(), "0"));
        if (depositAndDebitcardAmount.compareTo(totalAmount) > 0) {
            return false;
        }
        return true;
    }

    /**
     * Checks run in a fixed order and stop at the first failure: first the balance prompt (only
     * with the deposit card enabled), then the card limit, then the paid total. A failure leaves
     * paymentDataMap as collected and focuses the field to correct, so a second Enter collects
     * again. The total check runs last because it also records paymentTotal.
     */
    private boolean validateInput() {
        if(depositCardControl.isEnabled()){
            if (!validateMemberBal()) {
                return false;
            }   
        }

        if (!validateDepositAndDebitcard()) {
            JOptionPane.showMessageDialog(this, "对不起，储值卡和银行卡的支付金额超过了应付金额");
            debitcardControl.requestFocus();
            return false;
        }

        if (!validateTotalAmount()) {
            JOptionPane.showMessageDialog(this, "对不起，您的支付金额不足。");
            cashControl.requestFocus();
            return false;
        }
        return true;
    }

    /**
     * Sums every collected amount and compares it with the receivable text. For example,
     * receivable 100 with cash 50, card 30 and voucher 20 gives paid 100, which is accepted.
     * Overpaying is allowed as well. The amounts are added as decimals, so 0.7 and 0.1 pay 0.8
     * exactly. paymentTotal is set only when the check passes, so getDlgResult never sees a short
     * total.
     */
    private boolean validateTotalAmount() {
        BigDecimal paid = BigDecimal.ZERO;
        Set entrySet = paymentDataMap.entrySet();
        for (Iterator iterator = entrySet.iterator(); iterator.hasNext();) {
            Map.Entry entry = (Map.Entry) iterator.next();
            paid = paid.add(new BigDecimal(entry.getValue().toString()));
        }
        BigDecimal totalAmount = new BigDecimal(toString(receivableControl.getText(), "0"));
        if (paid.compareTo(totalAmount) >= 0) {
            this.paymentTotal = new Double(paid.doubleValue());
            return true;

        }
        return false;

    }
}
