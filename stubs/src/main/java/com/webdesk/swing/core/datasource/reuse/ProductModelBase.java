/*
 * Stand-in for the framework class com.webdesk.swing.core.datasource.reuse.ProductModelBase: the
 * product fields shared by the product views and by order items (mapped columns, no table).
 */
package com.webdesk.swing.core.datasource.reuse;

import javax.persistence.MappedSuperclass;

@MappedSuperclass
public class ProductModelBase {

	private String productID;
	private String productModelID;
	private String productName;
	private String barCode;
	/** colour */
	private String attribute1;
	/** size */
	private String attribute2;
	/** list price (定价) */
	private Double productPrice;
	private Double retailPrice;
	/** retail discount rate, 0.9 for 90% */
	private Double retailDiscount;
	private Double costPrice;
	private Integer amountInstock;
	private Boolean hasMemberDiscount;

	/**
	 * Copies the product fields of another product or item.
	 */
	public void copyFrom(ProductModelBase model) {
		productID = model.productID;
		productModelID = model.productModelID;
		productName = model.productName;
		barCode = model.barCode;
		attribute1 = model.attribute1;
		attribute2 = model.attribute2;
		productPrice = model.productPrice;
		retailPrice = model.retailPrice;
		retailDiscount = model.retailDiscount;
		costPrice = model.costPrice;
		amountInstock = model.amountInstock;
		hasMemberDiscount = model.hasMemberDiscount;
	}

	public String getProductID() { return productID; }
	public String getProductModelID() { return productModelID; }
	public String getProductName() { return productName; }
	public String getBarCode() { return barCode; }
	public void setBarCode(String barCode) { this.barCode = barCode; }
	public String getAttribute1() { return attribute1; }
	public String getAttribute2() { return attribute2; }
	public Double getProductPrice() { return productPrice; }
	public Double getRetailPrice() { return retailPrice; }
	public void setRetailPrice(Double retailPrice) { this.retailPrice = retailPrice; }
	public Double getRetailDiscount() { return retailDiscount; }
	public void setRetailDiscount(Double retailDiscount) { this.retailDiscount = retailDiscount; }
	public Double getCostPrice() { return costPrice; }
	public Integer getAmountInstock() { return amountInstock; }
	public void setAmountInstock(Integer amountInstock) { this.amountInstock = amountInstock; }
	public Boolean getHasMemberDiscount() { return hasMemberDiscount; }
}
