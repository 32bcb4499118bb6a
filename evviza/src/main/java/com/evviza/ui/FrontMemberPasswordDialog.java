/*
 * Shows a dialog that checks a typed member password against the expected value passed to
 * prepareUI as initObj. Enter and Esc from the password control both go to dispatchEvent. Enter
 * closes the dialog only when no password is expected or the entry matches exactly; otherwise it
 * shows a message and refocuses the field. getDlgResult gives the typed value after Enter and ""
 * otherwise.
 */
package com.evviza.ui;

import com.webdesk.swing.common.ui.control.AbstractDynamicComponent;
import com.webdesk.swing.common.ui.control.IDynamicComponent;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * 会员密码输入对话框
 */
public class FrontMemberPasswordDialog extends FrontDialog {
	private static final long serialVersionUID = 1L;
	private static final String PASSWORD = "password";
	private static final String CONFIRM_COMMAND = "confirm";

	private static final String PANEL_RESOURCE_ID = "Panel_Member_Password.xml";

	private IDynamicComponent comp;
	private String passwordVal;
	/**
	 * Constructor.
	 * 
	 * @param title
	 *            String
	 * @param jframe
	 *            JFrame
	 */
	public FrontMemberPasswordDialog(String title, JFrame jframe) {

		super(title, jframe);
	}

	protected void dispatchControlEvent(String controlName, String eventId) {
		if (PASSWORD.equals(controlName)) {

			if ("Enter".equals(eventId)) {
				this.dispatchEvent("Enter");
			}else if("Esc".equals(eventId)){
				this.dispatchEvent("Esc");
			}
		}
	}

	protected void prepareUI(Object initObj) {
		if (null == this.panel) {
			return;
		}

		this.comp = this.panel
				.getControlByName(PASSWORD);
		// The expected password is initObj.toString(); a null initObj leaves it null, so any Enter
		// passes.
		if(null != initObj){
			this.passwordVal = initObj.toString();
		}
	}

	public Object getDlgResult() {
		if ("Enter".equals(this.dlgStatus)) {
			return this.comp.getControlInputValue();
		}
		return "";
	}

	protected String getCenterDynPanelResourceID() {
		return PANEL_RESOURCE_ID;
	}

	protected void dispatchEvent(String eventId) {
		if (null == eventId || "".equals(eventId)) {
			return;
		}
		if ("Enter".equals(eventId)) {
			// The status is set before the check; an Esc after a failed try replaces it.
			this.dlgStatus = "Enter";
			// 未设置密码时直接通过
			if((null == this.passwordVal) || ("".equals(this.passwordVal.trim()))){
				this.closeDlg();
				return;
			}
			Object val = this.comp.getControlInputValue();
			String comVal = null;
			// An empty control counts as "". The comparison is exact and not trimmed, unlike the
			// blank check on the expected value.
			if(null == val ){
				comVal = "";
			}else{
				comVal = val.toString();
			}
			if(!this.passwordVal.equals(comVal)){
				JOptionPane.showMessageDialog(FrontMemberPasswordDialog.this, "对不起，会员密码输入错误。");
				AbstractDynamicComponent.setTempTransferFocus(false);
				this.comp.getFocusGrabber(false).requestFocus();
				return;				
			}
			this.closeDlg();

		} else if ("Esc".equals(eventId)) {
			this.dlgStatus = "Esc";
			this.closeDlg();

		}

	}

}
