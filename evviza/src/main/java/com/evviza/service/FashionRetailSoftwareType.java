/*
 * Supplies the fashion-retail store-type behaviour. Products are grouped by style model, so a
 * chosen ProductModelBase and a typed code both resolve to every ProductDataView row that shares
 * the model ID, through UIService.queryProductListByModelID.
 */
package com.evviza.service;

import com.webdesk.swing.core.datasource.reuse.ProductModelBase;

import java.util.ArrayList;
import java.util.List;

public class FashionRetailSoftwareType extends SoftwareType{

    @Override
    public String getSoftwareName() {
        return FASHION_TYPE;
    }

    @Override
    public String getSelectionProductName() {
        return "ProductModelView";
    }

    @Override
    public List doSelectionProduct(ProductModelBase model) throws Exception {
        // A null model or a blank model ID returns an empty list without querying. For example, an
        // ID of three spaces trims to empty.
        if(null == model)
            return new ArrayList(0);
        String modelID = model.getProductModelID();
        if(null == modelID || "".equals(modelID.trim()))
            return new ArrayList(0);
        return UIService.getInstance().queryProductListByModelID(modelID);
    }

    @Override
    public String getSelectionProductResourceID() {
        return "";
    }

    @Override
    public String getInputFieldLabel() {
        return "请输入条码或款号并回车";
    }

    @Override
    public List queryProducts(String modelID) throws Exception {
        // Unlike doSelectionProduct, the code is passed to the query with no blank check.
        return UIService.getInstance().queryProductListByModelID(modelID);
    }
}
