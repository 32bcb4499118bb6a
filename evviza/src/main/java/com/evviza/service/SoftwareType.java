/*
 * Defines the contract each store type implements. UIService and the UI use it to vary the input
 * prompt, the entity listed for selection and how a chosen model or a typed code becomes a product
 * list.
 */
package com.evviza.service;

import com.webdesk.swing.core.datasource.reuse.ProductModelBase;

import java.util.List;

public abstract class SoftwareType {

    /**
     * These two names are returned by getSoftwareName in the common and fashion-retail subclasses.
     */
    protected final static String COMMON_TYPE = "Common";

    protected final static String FASHION_TYPE = "FashionRetail";

    public abstract String getSoftwareName();

    public abstract String getSelectionProductName();

    public abstract String getInputFieldLabel();

    public abstract List doSelectionProduct(ProductModelBase model)throws Exception;

    public abstract String getSelectionProductResourceID();

    /**
     * Subclasses read the argument differently: the common type treats it as a product ID, and
     * fashion retail treats it as a model ID.
     */
    public abstract List queryProducts(String productCode) throws Exception;


}
