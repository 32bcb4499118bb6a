package com.evviza.ui;

import com.evviza.util.UIService;
import com.webdesk.swing.common.ui.control.AbstractDynamicComponent;
import com.webdesk.swing.common.ui.control.IDynamicComponent;
import com.webdesk.swing.core.datasource.model.SystemUser;

import javax.swing.JOptionPane;

public class FrontLockDialog extends FrontInputDialog {

	private static final long serialVersionUID = 1L;
	
	private String currentUser;
	private IDynamicComponent passwordComp;

	@Override
	public void showDialog(Object initObj) {
		this.setTitle("锁屏");
		super.showDialog(initObj);
	}

	@Override
	protected String getPanelConfigID() {
		return "FRONT-USER_PANEL_RESOURCE_ID";
	}

	@Override
	protected void initDynamic(Object initObj) {
		this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		IDynamicComponent userNameComp = m_dynamicPanel.getControlByName("userName");
		currentUser = initObj.toString();
		passwordComp = m_dynamicPanel.getControlByName("password");
		if (userNameComp != null) {
			userNameComp.setControlValue(currentUser);
		}
	}

	protected void processButton(String cmd) {
		if (cmd.equals("确定(F3)")) {
			Object value = passwordComp.getControlInputValue();
			// 空密码进行提示
			if (null == value || "".equals(value.toString().trim())) {
				AbstractDynamicComponent.setTempTransferFocus(false);
				passwordComp.getFocusGrabber(false).requestFocus();
				return;
			}
			SystemUser user = null;
			try {
				user = UIService.queryUserByUsernameAndPassword(currentUser, value.toString());
			} catch (Exception ex) {
				logger.error("锁屏时,查询用户异常", ex);
			}
			if (null == user) {
				JOptionPane.showMessageDialog(this, "密码错误,请重新输入");
				AbstractDynamicComponent.setTempTransferFocus(false);
				passwordComp.getFocusGrabber(false).requestFocus();
				return;
			} else {
				dispose();
				return;
			}
		}
	}

}
