/*
 * Singleton facade over the user data source manager. Each method fetches the manager from
 * DataSourceFactory on every call, builds a query string with a named-parameter map and returns
 * the result. User, staff, warehouse and product lookups serve the front end.
 * getCurrentSoftwareType reads the data_prefix setting to pick the SoftwareType, which decides the
 * entity that queryAllProductModel lists. BoottrapRunning calls executeBackgroundTask after a data
 * source has been chosen.
 */
package com.evviza.service;

import com.evviza.util.ResourceUtils;
import com.webdesk.swing.common.ui.LookFeelPreference;
import com.webdesk.swing.core.datasource.DataSourceFactory;
import com.webdesk.swing.core.datasource.IDataSourceManager;
import com.webdesk.swing.core.datasource.UnitInfoUtil;
import com.webdesk.swing.core.datasource.exception.DataSourceException;
import com.webdesk.swing.core.datasource.model.ComboxValues;
import com.webdesk.swing.core.datasource.model.RetailOrder;
import com.webdesk.swing.core.datasource.model.SystemUser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UIService {

    /**
     * Created eagerly at class load, so getInstance returns this one object without locking.
     */
    private final static UIService instance = new UIService();

    private UIService (){}

    public static UIService getInstance (){
        return instance;
    }

    /**
     * 按给定查询语句和参数查询，出错时返回空列表
     */
    public List queryMemberByCondition(String query, Map param) {
        try {
            IDataSourceManager manager = DataSourceFactory.getUserSourceManager();
            return manager.universalQuery(query,param);
        } catch (Exception ex) {
            ex.printStackTrace();
            // Collections.EMPTY_LIST is immutable, so callers must not add to the list returned on
            // failure.
            return Collections.EMPTY_LIST;
        }
    }

    public SystemUser queryUserByUsernameAndPassword(String username,String password) throws Exception {

        // A null or blank username or password returns null before any query runs. Otherwise the
        // single matching SystemUser is cast and returned.
        if(null == username || "".equals(username.trim()))
            return null;
        if(null == password || "".equals(password.trim()))
            return null;

        IDataSourceManager manager = DataSourceFactory.getUserSourceManager();
        String queryStr = "from SystemUser s where s.userName = :username and s.password = :password";
        Map paramMap = new HashMap();
        paramMap.put("username",username);
        paramMap.put("password",password);
        return (SystemUser)manager.singelObjectQuery(queryStr,paramMap);
    }

    public String getEmployeeByCode(String clientCode)throws Exception {
        // A blank code returns null. Otherwise the result is the clientName of the StoreStaff
        // whose clientID matches.
        if(null == clientCode || "".equals(clientCode.trim()))
            return null;
        IDataSourceManager manager = DataSourceFactory.getUserSourceManager();
        String queryStr = "select s.clientName from StoreStaff s where s.clientID = :clientID";
        Map paramMap = new HashMap();
        paramMap.put("clientID",clientCode);
        return (String)manager.singelObjectQuery(queryStr,paramMap);
    }

    public List getAllWarehouse() throws Exception {
        String query = "select w.warehouseName from WarehouseType w";
        IDataSourceManager manager = DataSourceFactory.getUserSourceManager();
        List list = manager.universalQuery(query,null);
        final String MAIN_WAREHOUSE = "主仓库";
        // Guarantees the main warehouse name comes first. A null result becomes [MAIN], an empty
        // one becomes [MAIN], and [A, MAIN] becomes [MAIN, A].
        if(null == list) {
            list = new ArrayList(1);
            list.add(MAIN_WAREHOUSE);
        }
        else if(list.isEmpty()) {
            list.add(MAIN_WAREHOUSE);
        }
        else {
            // remove(Object) drops only the first match, so the name lands at index 0 whether or
            // not the table already held it.
            list.remove(MAIN_WAREHOUSE);
            list.add(0,MAIN_WAREHOUSE);
        }
        return list;
    }

    public List queryProductByBarcode(String barcode) throws Exception{
        // A blank barcode returns the immutable empty list without querying.
        if(null == barcode || "".equals(barcode.trim()))
            return Collections.EMPTY_LIST;
        String queryBarcode = "from ProductDataView p where p.barCode = :barCode";
        Map map = new HashMap();
        map.put("barCode", barcode);
        IDataSourceManager manager = DataSourceFactory.getUserSourceManager();
        return manager.universalQuery(queryBarcode,map);
    }

    public List queryProductByID(String productID) throws Exception{
        // There is no blank check here, so the ID is bound exactly as given.
        String queryProduct = "from ProductDataView p where p.productID = :productID";
        Map map = new HashMap();
        map.put("productID", productID);
        IDataSourceManager manager = DataSourceFactory.getUserSourceManager();
        return manager.universalQuery(queryProduct, map);
    }

    public List queryProductListByModelID(String modelID)throws Exception{

        String queryModel = "from ProductDataView p where p.productModelID = :productModelID";
        Map map = new HashMap();
        map.put("productModelID",modelID);
        IDataSourceManager manager = DataSourceFactory.getUserSourceManager();
        return manager.universalQuery(queryModel,map);
    }

    public List queryAllProductModel() throws Exception{
        StringBuffer buffer = new StringBuffer();
        SoftwareType type = getCurrentSoftwareType();
        // With no software type the method returns an empty list. Otherwise the query becomes
        // "from ProductDataView o " for the common type or "from ProductModelView o " for fashion
        // retail.
        if(null == type)
            return new ArrayList(0);
        buffer.append("from ").append(type.getSelectionProductName()).append(" o ");
        IDataSourceManager manager = DataSourceFactory.getUserSourceManager();
        return manager.universalQuery(buffer.toString(),null);
    }

    public List queryUserList() throws RuntimeException {
        IDataSourceManager manager = DataSourceFactory.getUserSourceManager();
        Map map = new HashMap(2);
        // Matches users of this unit's branch, plus the one fixed user ID in the map, whichever
        // branch it belongs to.
        map.put("branchIn",UnitInfoUtil.getThisUnitCode());
        map.put("userID","管理员");
        String query = "from SystemUser where branchIn= :branchIn OR userID= :userID";
        try{
            return manager.universalQuery(query, map);
        }
        catch (DataSourceException e) {
            ResourceUtils.logException(e,"UIService queryUserList exception");
            throw new RuntimeException(e);
        }
    }

    public void saveRetailOrder(RetailOrder order) throws Exception {

        Map map = new HashMap(2);
        // The order items go to the order's own logic under the key ODER_ITEMS. The order is saved
        // only if doSynchronizeOrder returns true; a false result skips the save silently.
        map.put("ODER_ITEMS",order.getOrderItemsList());

        if(order.getLogic().doSynchronizeOrder(map)){
            IDataSourceManager manager = DataSourceFactory.getUserSourceManager();
            manager.universalSaver(order);
        }
    }

    public void executeBackgroundTask (){
        // The fraction digits are set before the consistency sync. Because getDigitNumber handles
        // its own errors, this step still runs even when the sync later fails.
        LookFeelPreference.setFractionDigit(getDigitNumber());
        IDataSourceManager manager = DataSourceFactory.getUserSourceManager();
        try{
            manager.makeStoreMemberConsistent();

        }
        catch(Exception ex){
            ResourceUtils.logException(ex,"UIService executeBackgroundTask exception");
            ex.printStackTrace();
        }
    }

    private Integer getDigitNumber() {
        ComboxValues comboxValue = null;
        Map paramMap = new HashMap();
        paramMap.put("name","digitSetup");
        String query = "from ComboxValues o where o.name= :name";
        try {
            // A failed query is logged and treated the same as a missing row.
            comboxValue = (ComboxValues)DataSourceFactory.getUserSourceManager().singelObjectQuery(query, paramMap);
        }catch(Exception ex) {
            ResourceUtils.logException(ex,"UIService getDigitNumber exception");
        }

        if(null == comboxValue)
            return new Integer(1);
        return new Integer(comboxValue.getValue());
    }


    public  SoftwareType getCurrentSoftwareType (){
        String type = null;
        try{
            // A failure to read data_prefix becomes an unchecked exception. Turning the value into
            // a SoftwareType is left to ResourceUtils.getSoftwareType.
            type = DataSourceFactory.getPlatformDB().getConfigResourceFrmDB("data_prefix");
        }catch(Exception ex){
            ResourceUtils.logException(ex,"UIService getCurrentSoftwareType exception");
            throw new RuntimeException("找不到软件的类型",ex);
        }
        return ResourceUtils.getSoftwareType(type);
    }
}
