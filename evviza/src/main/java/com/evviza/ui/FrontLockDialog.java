/*
 * A lock screen that closes only when the current user's password is entered again. prepareUI
 * takes the user name as its init object, keeps it in currentUser, shows it in the userName
 * control and masks the password field. Enter in the password field goes through
 * dispatchControlEvent to dispatchEvent, which looks the user up by name and password through
 * UIService. prepareUI must run first, since it sets passwordComp. A blank password or a failed
 * lookup keeps the dialog open with focus on the password field, and a match closes it.
 */
package com.evviza.ui;

import com.evviza.service.UIService;
import com.evviza.util.ResourceUtils;
import com.webdesk.swing.common.ui.control.AbstractDynamicComponent;
import com.webdesk.swing.common.ui.control.IDynamicComponent;
import com.webdesk.swing.core.datasource.model.SystemUser;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;

/**
 * Lock Dialog.
 */
public class FrontLockDialog extends FrontDialog {

	/**
	 * Field serialVersionUID.
	 */
	private static final long serialVersionUID = -6446546681903612940L;
	/** 解锁文字. */
	private static final String UN_LOCK_TEXT = "解锁";
	/** * ResourceId(xml) Of Center Panel. */
	private static final String PANEL_RESOURCE_ID = "Panel_User.xml";

	/**
	 * The only user name the lock accepts a password for, set from the init object in prepareUI.
	 */
	private String currentUser;
	private IDynamicComponent passwordComp;

	/**
	 * Constructor.
	 */
	public FrontLockDialog(String title, JFrame parent) {
		super(title, parent);
	}

	protected void dispatchControlEvent(String controlName, String eventName) {
		// Only Enter from the password control tries to unlock; other controls and events are
		// ignored.
		if ("Enter".equals(eventName) && "password".equals(controlName)) {
			this.dispatchEvent("Enter");
		}

	}

	protected void prepareUI(Object initObj) {
		// 锁屏时不能关闭窗口
		this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		// Without a loaded panel there are no controls to wire, so currentUser and passwordComp
		// stay null.
		if (null == this.panel) {
			return;
		}
        this.currentUser=initObj.toString();
		IDynamicComponent userNameComp = this.panel
				.getControlByName("userName");
		this.passwordComp = this.panel
				.getControlByName("password");
		((JPasswordField) this.passwordComp.getJComponent())
				.setEchoChar('*');
		if (userNameComp != null) {
			userNameComp.setControlValue(initObj);
		}		
	}

	protected String getCenterDynPanelResourceID() {
		return PANEL_RESOURCE_ID;
	}

	protected void dispatchEvent(String eventId) {
		if (null == eventId || "".equals(eventId)) {
			return;
		}
		
		if("Enter".equals(eventId.trim())){
			Object passwordValue = this.passwordComp.getControlInputValue();
			// Input that is empty or only spaces never reaches the service.
			if (null == passwordValue || "".equals(passwordValue.toString().trim())) {
				/*无效的密码**/
				AbstractDynamicComponent.setTempTransferFocus(false);

				this.passwordComp.getFocusGrabber(false).requestFocus();
				return;
			}
			UIService uservice = UIService.getInstance();
			SystemUser su = null;
			// A lookup that throws is logged and leaves su null, so it is handled like a wrong
			// password.
			try {
				su = uservice.queryUserByUsernameAndPassword(this.currentUser,
						passwordValue.toString());
			} catch (Exception e) {
				String msg = "锁屏时,查询用户异常";
				ResourceUtils.logException(e, msg);
				e.printStackTrace();
			}
			if (null == su) {
				JOptionPane.showMessageDialog(FrontLockDialog.this, "密码错误,请重新输入");
				AbstractDynamicComponent.setTempTransferFocus(false);
				passwordComp.getFocusGrabber(false).requestFocus();
			} else {
				this.closeDlg();
			}
		}

	}

}
