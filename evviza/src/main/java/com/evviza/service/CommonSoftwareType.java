/*
 * Supplies the common store-type behaviour. Products are selected as single ProductDataView
 * records, so a chosen model is wrapped in a one-element list, and a typed code is looked up by
 * product ID through UIService.
 */
package com.evviza.service;

import com.webdesk.swing.core.datasource.reuse.ProductModelBase;

import java.util.ArrayList;
import java.util.List;

public class CommonSoftwareType extends SoftwareType {

    @Override
    public String getSoftwareName() {
        return COMMON_TYPE;
    }

    @Override
    public String getSelectionProductName() {
        return "ProductDataView";
    }

    @Override
    public List doSelectionProduct(ProductModelBase model) throws Exception {

        List list = new ArrayList();
        // The model is added even when it is null, so the caller always gets a list of size one.
        list.add(model);
        return list;
    }

    @Override
    public String getSelectionProductResourceID() {
        return "";
    }

    @Override
    public String getInputFieldLabel() {
        return "请输入条码或商品编码并回车";
    }

    @Override
    public List queryProducts(String barcode) throws Exception {
        return UIService.getInstance().queryProductByID(barcode);
    }
}
