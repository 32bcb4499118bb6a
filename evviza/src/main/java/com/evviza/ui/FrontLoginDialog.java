/*
 * Shows a login dialog. The user combo is filled from UIService, with each SystemUser wrapped in a
 * UserDetail and mapped back to it through userMap. Enter in the password control checks the
 * chosen name and password through UIService. On a match, the mapped SystemUser becomes the
 * current user in UserInfo and DataSourceFactory, and the dialog closes. Esc, or a
 * RuntimeException while loading the user list, ends the process with System.exit.
 */
package com.evviza.ui;

import com.evviza.service.UIService;
import com.evviza.util.ResourceUtils;
import com.webdesk.swing.common.ui.control.IDynamicComponent;
import com.webdesk.swing.common.ui.control.simple.BasicCombox;
import com.webdesk.swing.core.UserInfo;
import com.webdesk.swing.core.datasource.DataSourceFactory;
import com.webdesk.swing.core.datasource.model.SystemUser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;

/**
 * 
 * 登录对话框.
 * 
 */
public class FrontLoginDialog extends FrontDialog {

  /** * USer Field. */
  private static final String USER_NAME = "userName";
  private static final long serialVersionUID = -6446546681903612940L;
  private static final String LOGIN = "登录";
  /** * ResourceId(xml) Of Center Panel. */
  private static final String PANEL_RESOURCE_ID = "Panel_Login.xml";

  private BasicCombox userNameComp;
  private IDynamicComponent passwordComp;
  /**
   * The keys are UserDetail instances, which keep Object identity equality, so lookups only work
   * with the same objects the combo holds.
   */
  private Map userMap;

  /**
   * Constructor
   * <p>
   * 构造函数.
   * </p>
   */
  public FrontLoginDialog(String title, JFrame parent) {
    super(title, parent);
  }

  protected void dispatchControlEvent(String controlName, String eventName) {
    // Enter only submits from the password control.
    if ("Enter".equals(eventName)
        && "password".equals(controlName)) {
      this.dispatchEvent("Enter");
    }

  }

  public Object getDlgResult() {
    // Returns the selected UserDetail object, not a String; its toString gives the username.
    if ("Enter".equals(this.dlgStatus)) {
      return this.userNameComp.getControlInputValue();

    }
    return null;
  }

  protected void prepareUI(Object initObj) {
    if (null == this.panel) {
      return;
    }
    this.userNameComp = (BasicCombox) this.panel
            .getControlByName(USER_NAME);
    this.userNameComp.setControlEditable(false);
    if (this.userNameComp != null) {
      // The combo shows each UserDetail through toString, which is the username.
      this.userNameComp.populateChoice(this.queryUserList());
      JComponent com = this.userNameComp.getJComponent();
      com.setToolTipText(null);
    }
    // The password control's component must be a JPasswordField; its echo character is set to '*'.
    this.passwordComp = this.panel.getControlByName("password");
    ((JPasswordField) this.passwordComp.getJComponent())
            .setEchoChar('*');
  }

  protected String getCenterDynPanelResourceID() {
    return PANEL_RESOURCE_ID;
  }

  protected void dispatchEvent(String eventId) {
    if (null == eventId || "".equals(eventId)) {
      return;
    }
    // Trimming lets ids with surrounding spaces still match.
    eventId = eventId.trim();
    if ("Enter".equals(eventId)) {
      UserDetail ud = (UserDetail) this.userNameComp.getControlInputValue();

      // With no user selected, Enter does nothing.
      if (null == ud) {
        return;
      }
      Object passwordValue = this.passwordComp.getControlInputValue();
      // A blank password gets no message; focus simply returns to the password field.
      if (null == passwordValue || "".equals(passwordValue.toString().trim())) {
        /*无效的密码**/
        this.passwordComp.getFocusGrabber(false).requestFocus();
        return;
      }
      UIService uservice = UIService.getInstance();
      SystemUser verified = null;
      try {
        // The username passed to the query comes from UserDetail.toString.
        verified = uservice.queryUserByUsernameAndPassword(ud.toString(),
            passwordValue.toString());
      } catch (Exception e) {
        String msg = "登录时,查询用户异常";
        ResourceUtils.logException(e, msg);
        e.printStackTrace();
      }
      if(null != verified){
        this.dlgStatus = "Enter";
        // The current user is the SystemUser from the list, looked up by the selected UserDetail,
        // not the object returned by the verification query.
        SystemUser su = (SystemUser)this.userMap.get(ud);
        UserInfo.setCurrentUser(su);
        DataSourceFactory.setCurrentUser(su);
        this.closeDlg();
      }else{
        JOptionPane.showMessageDialog(FrontLoginDialog.this, "密码错误,请重新输入");
        this.passwordComp.getFocusGrabber(false).requestFocus();
      }
      

    } else if ("Esc".equals(eventId)) {
      this.dlgStatus = "Esc";
      this.closeDlg();
      // Esc ends the whole process with status 0 right after closing.
      System.exit(0);
    }

  }

  /**
   * 用户明细
   */
  private class UserDetail {
    private String username;
    private String password;

    public void setUsername(String username) {
      this.username = username;
    }

    public String getPassword() {
      return this.password;
    }

    public void setPassword(String password) {
      this.password = password;
    }

    public String toString() {
      return this.username;
    }
  }

  /**
   * 用户集合.
   * 
   * @return
   */
  private List queryUserList() {
    UIService uservice = UIService.getInstance();
    List list = null;
    try {
      list = uservice.queryUserList();
    } catch (RuntimeException e) {
      String msg = "查询用户数据异常";
      JOptionPane.showMessageDialog(FrontLoginDialog.this, msg);
      ResourceUtils.logException(e, msg);
      System.exit(-1);
    }
    // For a null or empty list, userMap is not created and the combo gets an empty list.
    if (null == list || list.isEmpty()) {
      return Collections.EMPTY_LIST;
    }

    List udlist = new ArrayList(list.size());
    this.userMap = new HashMap(list.size());
    // Each user gets a new UserDetail, and the same instance goes into both the returned list and
    // userMap.
    for (int i = 0; i < list.size(); i++) {
      SystemUser user = (SystemUser) list.get(i);

      UserDetail ud = new UserDetail();
      ud.setUsername(user.getUserName());
      udlist.add(ud);
      this.userMap.put(ud, user);
    }
    return udlist;
  }

}
