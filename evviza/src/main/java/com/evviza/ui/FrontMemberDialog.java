/*
 * Finds a store member by card number, name or phone, as chosen in the memberID control's label,
 * and keeps the member once it passes the existence, expiry and optional password checks. Enter in
 * memberID goes through dispatchControlEvent to dispatchEvent, which calls queryMember. Several
 * matches open a selection dialog, and a member with a password opens a password dialog that must
 * end with status Enter. getDlgResult returns the member only when the status is Enter, and Esc
 * sets status Esc and closes. memComp is filled in prepareUI and gets focus when the window opens.
 */
package com.evviza.ui;

import com.evviza.service.UIService;
import com.webdesk.swing.common.ui.control.AbstractDynamicComponent;
import com.webdesk.swing.common.ui.control.IDynamicComponent;
import com.webdesk.swing.common.ui.control.label.ChoiceLabel;
import com.webdesk.swing.common.ui.control.label.ChoiceObject;
import com.webdesk.swing.core.datasource.model.StoreMember;
import com.webdesk.swing.core.util.MemberAvailableCheck;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * 会员查询对话框
 */
public class FrontMemberDialog extends FrontDialog {
	private static final long serialVersionUID = 1L;
	private static final String MEMBER_ID = "memberID";
	private static final String CONFIRM_COMMAND = "confirm";

	private static final String PANEL_RESOURCE_ID = "Panel_Member.xml";
	private static final String PANEL_SELECTION_TABLE_RESOURCE_ID = "Panel_Member_Selection.xml";

	/**
	 * Set only after every check passes; until then the local variable in dispatchEvent shadows
	 * it.
	 */
	private StoreMember member;

	IDynamicComponent memComp;
	
	/**
	 * Constructor.
	 * 
	 * @param title
	 *            String
	 * @param jframe
	 *            JFrame
	 */
	public FrontMemberDialog(String title, JFrame jframe) {

		super(title, jframe);
		// Focus goes to the search field on opening, so a card number can be typed at once.
		addWindowListener(new WindowAdapter() {
			public void windowOpened(WindowEvent e) {

				if(memComp != null){

					memComp.getJComponent().requestFocus();
				}
			}
		});
	}

	protected void dispatchControlEvent(String controlName, String eventId) {
		if (MEMBER_ID.equals(controlName)) {

			if ("Enter".equals(eventId)) {
				this.dispatchEvent("Enter");
			}
		}
	}

	protected void prepareUI(Object initObj) {
		if (null == this.panel) {
			return;
		}

		memComp = this.panel.getControlByName(MEMBER_ID);
		
	}

	public Object getDlgResult() {
		if ("Enter".equals(this.dlgStatus)) {
			return this.member;
		}
		return null;
	}

	protected String getCenterDynPanelResourceID() {
		return PANEL_RESOURCE_ID;
	}

	protected void dispatchEvent(String eventId) {
		if (null == eventId || "".equals(eventId)) {
			return;
		}
		if ("Enter".equals(eventId)) {
			// The status becomes Enter before any check, so a blank search closes with status
			// Enter, and getDlgResult returns the member already held, which is null on first use.
			this.dlgStatus = "Enter";
			Object memValObj = memComp.getControlInputValue();
			
			if ((null == memValObj) || "".equals(memValObj.toString().trim())) {
				this.closeDlg();
				return;
			}
			final StoreMember member = this.queryMember(memValObj.toString().trim());
			if(null == member){
				JOptionPane.showMessageDialog(FrontMemberDialog.this, "此会员不存在");
				AbstractDynamicComponent.setTempTransferFocus(false);
				// An unknown member clears the field for a new search; an expired one below keeps
				// the typed value.
				memComp.setControlValue("");
				memComp.getFocusGrabber(false).requestFocus(); 
				return;
			}
			boolean isAvailable = MemberAvailableCheck.checkMember(member);
			if(!isAvailable){
				JOptionPane.showMessageDialog(FrontMemberDialog.this, "会员已经过期!");
				AbstractDynamicComponent.setTempTransferFocus(false);
				memComp.getFocusGrabber(false).requestFocus();
				return;
			}
			// 会员设有密码时需先验证密码
			final String pass = member.getMemberPassword();
			// A null, empty or blank stored password skips the password dialog.
			if((null != pass) && (!"".equals(pass.trim()))){
				FrontMemberPasswordDialog dlg = new FrontMemberPasswordDialog("请输入会员密码",this.parent);
				// The stored password is handed to the password dialog as its init object.
				dlg.showDlg(pass);
				if(!"Enter".equals(dlg.getDlgStatus())){
					AbstractDynamicComponent.setTempTransferFocus(false);
					memComp.getFocusGrabber(false).requestFocus(); 
					return;
				}
			}
			this.member = member;

			this.closeDlg();

		} else if ("Esc".equals(eventId)) {
			this.dlgStatus = "Esc";
			this.closeDlg();

		}

	}
	
	/**
	 * Builds an object query from the selected search kind: an exact card number, a name
	 * containing the value (searching for ab binds %ab%), or a cell or landline number equal to
	 * it. Newest members come first in each query. An empty result gives null and a single row is
	 * returned as is. Several rows open a selection dialog; its first selected row is used if the
	 * dialog ends with Enter, otherwise null.
	 */
	public StoreMember queryMember(String searchValue){		
		ChoiceLabel cl = (ChoiceLabel) this.memComp.getLabel();
		ChoiceObject obj = (ChoiceObject)cl.getSelectedItem();
		String query = null;
		Map paramMap = new HashMap();
		// 按所选查询方式（卡号、姓名、电话）构造查询
	    if(obj.getName().equals("会员卡号")){
	    	query = "from StoreMember o where o.cardNumber = :orderNumber order by o.createdTime desc";
	    	paramMap.put("orderNumber", searchValue);
	    }else if(obj.getName().equals("会员姓名")){
	    	query = "from StoreMember o where o.clientName like :clientName order by o.createdTime desc";
	    	paramMap.put("clientName", new StringBuffer().append("%").append(searchValue).append("%").toString());
	    }else if(obj.getName().equals("会员电话")){
	    	query = "from StoreMember o where o.cellNumber = :cellNumber OR o.phoneNumber= :phoneNumber " +
	    			" order by o.createdTime desc";
	    	// Both parameters get the same value, so the phone search matches either number.
	    	paramMap.put("cellNumber", searchValue);
	    	paramMap.put("phoneNumber", searchValue);
	    }
		UIService uService = UIService.getInstance();
		List list = uService.queryMemberByCondition(query, paramMap);
		if (null == list || list.isEmpty()) {
			return null;
		}
		StoreMember found = null;
		if (list.size() == 1) {
			found = (StoreMember) list.get(0);
		} else {
			// 多个匹配时由用户选择
			FrontSelectionDialog dlg = new FrontSelectionDialog("选择会员 ",parent);
			dlg.setUseSelfResourceId(PANEL_SELECTION_TABLE_RESOURCE_ID); 			
			dlg.showDlg(list, null);
			if ("Enter".equals(dlg.getDlgStatus())) {
				List resList = (List) dlg.getDlgResult();
				found = (StoreMember) resList.get(0);
				return found;
			} else {
				return null;
			}
		}
		return found;
	}

}
