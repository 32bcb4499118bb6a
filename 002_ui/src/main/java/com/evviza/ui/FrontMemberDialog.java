package com.evviza.ui;

import com.evviza.util.UIService;
import com.webdesk.swing.common.ui.control.AbstractDynamicComponent;
import com.webdesk.swing.common.ui.control.IDynamicComponent;
import com.webdesk.swing.common.ui.control.label.ChoiceLabel;
import com.webdesk.swing.common.ui.control.label.ChoiceObject;
import com.webdesk.swing.core.datasource.DataSourceFactory;
import com.webdesk.swing.core.datasource.model.RetailOrder;
import com.webdesk.swing.core.datasource.model.StoreMember;
import com.webdesk.swing.core.datasource.util.MyUtil;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;

public class FrontMemberDialog extends FrontInputDialog {
	private static final long serialVersionUID = 1L;
	private IDynamicComponent memComp;

	public FrontMemberDialog() {
		setTitle("会员输入");
		m_initWidth = 250;
		m_initHeight = 160;
		this.addWindowListener(new WindowAdapter() {
			public void windowOpened(WindowEvent e) {
				if (memComp != null)
					memComp.getJComponent().requestFocus();
			}
		});
	}

	@Override
	protected String getPanelConfigID() {
		return "FRONT-MEMBER_PANEL_RESOURCE_ID";
	}

	@Override
	protected void initDynamic(Object initObj) {
		m_order = (RetailOrder) initObj;
		memComp = m_dynamicPanel.getControlByName("memberID");
	}

	protected void processButton(String cmd) {
		if (cmd.equals("确定(F3)")) {
			Object input = memComp.getControlInputValue();
			// 空会员直接添加空代表取消会员
			if (null == input || "".equals(input.toString().trim())) {
				m_order.setStoreMember(null);
				m_needUpdate = true;
				dispose();
				return;
			}
			StoreMember member = queryMember(input.toString().trim());
			if (null == member) {
				JOptionPane.showMessageDialog(this, "此会员不存在");
				AbstractDynamicComponent.setTempTransferFocus(false);
				memComp.setControlValue("");
				memComp.getFocusGrabber(false).requestFocus();
				return;
			}
			// 检查会员是否可用
			boolean isAvailable = MyUtil.checkMember(member);
			if (!isAvailable) {
				JOptionPane.showMessageDialog(this, "会员已经过期!");
				AbstractDynamicComponent.setTempTransferFocus(false);
				memComp.getFocusGrabber(false).requestFocus();
				return;
			}
			IDynamicComponent pwd = m_dynamicPanel.getControlByName("password");
			String pass = member.getMemberPassword();
			if (null == pass || "".equals(pass.trim())) {
				pwd.getJComponent().setEnabled(false);
				DataSourceFactory.getUserSourceManager().makeStoreMemberConsistent(member);
				m_order.setStoreMember(member);
				m_needUpdate = true;
				dispose();
				return;
			} else {
				if (null != pwd.getControlInputValue()) {
					if (pass.equals(pwd.getControlInputValue())) {
						DataSourceFactory.getUserSourceManager().makeStoreMemberConsistent(member);
						m_order.setStoreMember(member);
						m_needUpdate = true;
						dispose();
						return;
					} else {
						AbstractDynamicComponent.setTempTransferFocus(false);
						memComp.getFocusGrabber(false).requestFocus();
						JOptionPane.showMessageDialog(this, "密码错误");
						return;
					}
				} else {
					AbstractDynamicComponent.setTempTransferFocus(false);
					memComp.getFocusGrabber(false).requestFocus();
					JOptionPane.showMessageDialog(this, "密码错误");
					return;
				}
			}
		}
		dispose();
	}

	private StoreMember queryMember(String value) {
		ChoiceLabel label = (ChoiceLabel) memComp.getLabel();
		ChoiceObject choice = (ChoiceObject) label.getSelectedItem();
		String query = null;
		Map paramMap = new HashMap();
		if (choice.getName().equals("会员卡号")) {
			query = "from StoreMember o where o.cardNumber = :orderNumber order by o.createdTime desc";
			paramMap.put("orderNumber", value);
		} else if (choice.getName().equals("会员姓名")) {
			query = "from StoreMember o where o.clientName like :clientName order by o.createdTime desc";
			paramMap.put("clientName", "%" + value + "%");
		} else if (choice.getName().equals("会员电话")) {
			query = "from StoreMember o where o.cellNumber = :cellNumber OR o.phoneNumber= :phoneNumber  order by o.createdTime desc";
			paramMap.put("cellNumber", value);
			paramMap.put("phoneNumber", value);
		}
		List list = UIService.queryMemberByCondition(query, paramMap);
		System.out.println(list);
		if (null == list || list.isEmpty())
			return null;
		else {
			if (list.size() == 1)
				return (StoreMember) list.get(0);
			else {
				FrontSelectionDialog dlg = new FrontSelectionDialog("FRONT-MEMBER_SELECTION_PANEL_RESOURCE_ID", "请选择会员");
				Map map = new HashMap();
				map.put("m_order", m_order);
				map.put("list", list);
				map.put("isMember", true);
				dlg.showDialog(map);
				if (dlg.needUpdateGUI())
					return (StoreMember) m_order.getStoreMember();
				else
					return null;
			}
		}
	}


}
