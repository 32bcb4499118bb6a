/*
 * Starts the front-end retail client. It loads libraries on the calling thread, then on the Swing
 * event thread takes the user through choosing a data source, running the background task and
 * logging in. After a rights check it opens FrontMainFrame and verifies the class path resources.
 * Each step runs only if the one before it succeeded. Cancelling the data source dialog, or any
 * exception, exits the process. A cancelled login or a missing panel right just returns from the
 * runnable without opening the frame.
 */
package com.evviza.ui;

import com.evviza.service.UIService;
import com.evviza.util.ResourceUtils;
import com.webdesk.swing.boottrap.ClassPathChecker;
import com.webdesk.swing.common.ui.table.render.DoubleCurrencyCellRenderer3;
import com.webdesk.swing.common.ui.table.render.PercentCellRenderer2;
import com.webdesk.swing.core.DataSourceBean;
import com.webdesk.swing.core.datasource.UnitInfoUtil;
import com.webdesk.swing.core.resource.ResourceLoader;
import com.webdesk.swing.core.util.IUserRightConfig;
import com.webdesk.swing.core.util.UserRightConfigFactory;

import java.awt.Dimension;

import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class BoottrapRunning {

    /**
     * 程序入口：与框架的启动器一样调用run
     */
    public static void main(String[] args) throws Exception {
        new BoottrapRunning().run(args);
    }

    public void run(Object obj) throws Exception {

        // These ClassPathChecker calls finish before any UI work is queued.
        ClassPathChecker.startGetaroudClock();
        ClassPathChecker.loadLibary();
        // Every dialog and frame below is built inside this runnable on the event dispatch thread.
        SwingUtilities.invokeLater(new Runnable(){
            public void run() {
                try {
                    UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
                } catch (Exception e) {
                    // A look-and-feel failure is only logged, so startup continues with the
                    // default look.
                    ResourceUtils.logException(e,"lookAndFeel 没找到");
                }
                try{
                    FrontDataSourceDialog fdsd = new FrontDataSourceDialog("请选择一个帐套",null);
                    fdsd.showDlg(null, new Dimension(540, 260));
                    DataSourceBean dataBean = (DataSourceBean)fdsd.getDlgResult();
                    // The process exits unless the dialog closed with status "Enter" and also
                    // returned a DataSourceBean.
                    if (! "Enter".equals(fdsd.getDlgStatus()) || dataBean == null){
                        System.exit(0);
                    }

                    UIService service = UIService.getInstance();

                    service.executeBackgroundTask(); //启动后台程序及同步信息
                    FrontLoginDialog login = new FrontLoginDialog("用户登录",null);
                    login.showDlg(null);
                    if(! "Enter".equals(login.getDlgStatus())) {
                        return;
                    }

                    IUserRightConfig config = UserRightConfigFactory.getUserRightConfig();
                    // Without the right to add this front-retail panel, startup ends before any
                    // resources or frame are loaded.
                    if(! config.isPanelAddable("销售业务","前台零售")) {
                        return;
                    }

                    // A single rights check sets both renderers, so cost and percentage columns
                    // are shown or hidden together.
                    if (UserRightConfigFactory.getUserRightConfig().isAllowed("看成本价")) {
                        DoubleCurrencyCellRenderer3.setRightToSee(true);
                        PercentCellRenderer2.setRightToSee(true);
                    } else {
                        DoubleCurrencyCellRenderer3.setRightToSee(false);
                        PercentCellRenderer2.setRightToSee(false);
                    }

                    ResourceLoader.getCoreLoader();
                    ResourceLoader.initMsapping();

                    FrontMainFrame frame = new FrontMainFrame();
                    frame.showMainFrame();

                    String classPath = UnitInfoUtil.getConfigResourceFrmDB("CLASS_PATH_RESOURCE_ID");
                    String pathResource = UnitInfoUtil.getConfigResourceFrmDB("PATH_RESOURCE_ID");

                    // The frame is given to ClassPathChecker before checkPathOK runs. The check
                    // takes both stored resources and the file of the chosen data source.
                    ClassPathChecker.setFrame(frame);
                    ClassPathChecker.checkPathOK(classPath,pathResource,dataBean.getFile());

                    String pathSetting = ClassPathChecker.pathIsSet();
                    // A non-null result from pathIsSet is written back under PATH_RESOURCE_ID, so
                    // the next startup reads it as pathResource.
                    if(null != pathSetting)
                         UnitInfoUtil.setResourceToDBbyID(pathSetting,"PATH_RESOURCE_ID");

                }catch(Exception ex){
                    ResourceUtils.logException(ex,BoottrapRunning.class.getName());
                    System.exit(0);
                }
            }
        });
    }

}
