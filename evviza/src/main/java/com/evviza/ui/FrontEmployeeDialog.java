/*
 * Shows a dialog that turns a typed employee code into a staff name. Enter in the employeeCode
 * control reaches dispatchEvent, which builds a unit-qualified code, looks it up through UIService
 * and closes on a hit. A blank entry closes with an empty name. An unknown code or a failed lookup
 * keeps the dialog open.
 */
package com.evviza.ui;

import com.evviza.service.UIService;
import com.webdesk.swing.common.ui.control.AbstractDynamicComponent;
import com.webdesk.swing.common.ui.control.simple.BasicTextField;
import com.webdesk.swing.core.datasource.UnitInfoUtil;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * 导购员dialog
 */
public class FrontEmployeeDialog extends FrontDialog {

	private static final long serialVersionUID = 1L;

	/** * EMPLOYEE FIELD. */
	private static final String EMPLOYEE = "employeeCode";

	private static final String PANEL_RESOURCE_ID = "Panel_Employee.xml";

	private BasicTextField employeeCode;

	private String staffName;

	/**
	 * Constructor.
	 * 
	 * @param title
	 *            String
	 * @param jframe
	 *            JFrame
	 */
	public FrontEmployeeDialog(String title, JFrame jframe) {
		super(title, jframe);

	}

	public Object getDlgResult() {
		// After Esc this returns "", even if a name was looked up earlier.
		if ("Enter".equals(dlgStatus)) {
			return this.staffName;
		}
		return "";
	}

	protected void dispatchControlEvent(String controlName, String eventName) {
		if (EMPLOYEE.equals(controlName) && "Enter".equals(eventName)) {
			this.dispatchEvent("Enter");
		}

	}

	protected void prepareUI(Object initObj) {
		if (null == this.panel) {
			return;
		}
		this.employeeCode = (BasicTextField) this.panel
				.getControlByName(EMPLOYEE);
	}

	protected String getCenterDynPanelResourceID() {
		return PANEL_RESOURCE_ID;
	}

	protected void dispatchEvent(String eventId) {
		if (null == eventId || "".equals(eventId)) {
			return;
		}
		if ("Enter".equals(eventId)) {
			// The status is set before validation; a later Esc overwrites it.
			dlgStatus = "Enter";
			Object empValue = employeeCode.getControlInputValue();
			// Blank input counts as choosing no employee: the name becomes "" and the dialog
			// closes.
			if (null == empValue || "".equals(empValue.toString().trim())) {
				this.staffName = "";
				this.closeDlg();
				return;
			}
			
			UIService uservice = UIService.getInstance();
			String unitCode = UnitInfoUtil.getThisUnitCode();
			// 员工编码格式：单位编码-输入编码
			StringBuffer sbuf = new StringBuffer();
			// For example, unit code "001" and input " 12 " give "001-12".
			sbuf.append(unitCode).append("-").append(empValue.toString().trim());
			try {
				this.staffName = uservice.getEmployeeByCode(sbuf.toString());
				// A null or empty name means not found: the input is cleared and refocused, and
				// the dialog stays open.
				if (null == staffName || "".equals(staffName)) {
					AbstractDynamicComponent.setTempTransferFocus(false);
					JOptionPane.showMessageDialog(FrontEmployeeDialog.this,"不存在此导购员");
					employeeCode.setControlValue("");
					employeeCode.getFocusGrabber(false).requestFocus();
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
				// 查询失败时提示并留在对话框中
				AbstractDynamicComponent.setTempTransferFocus(false);
				JOptionPane.showMessageDialog(FrontEmployeeDialog.this,"查询导购员出现异常");
				return;
			}
			this.closeDlg();

		} else if ("Esc".equals(eventId)) {
			dlgStatus = "Esc";
			this.closeDlg();

		}

	}

}
