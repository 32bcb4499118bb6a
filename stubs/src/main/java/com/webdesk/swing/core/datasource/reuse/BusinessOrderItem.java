/*
 * Stand-in for the framework class com.webdesk.swing.core.datasource.reuse.BusinessOrderItem: an
 * order line, which takes the product's fields and adds quantity, prices and its place.
 */
package com.webdesk.swing.core.datasource.reuse;

import javax.persistence.MappedSuperclass;

@MappedSuperclass
public class BusinessOrderItem extends ProductModelBase {

	private String orderNumber;
	private Integer amount;
	private Double unitPrice;
	private Double unitDiscount;
	private Double memberDiscountRate;
	private Double memberPrice;
	private Double subTotal;
	/** the line's sub-number within its order */
	private Double orderTotal;
	private String branchID;
	private String warehouse;
	private String stationNumber;
	private String discountItems;
	/** 1: the product takes no member discount */
	private Integer integerField1;

	/* display flags of a summary row; never stored */
	private transient boolean sumupRow;
	private transient boolean groupByRow;
	private transient boolean percentDiscount;
	private transient boolean enableDouble2Percent;
	private transient ProductModelBase productModel;

	public String getOrderNumber() { return orderNumber; }
	public void setOrderNumber(String orderNumber) { this.orderNumber = orderNumber; }
	public Integer getAmount() { return amount; }
	public void setAmount(Integer amount) { this.amount = amount; }
	public void setUnitPrice(Double unitPrice) { this.unitPrice = unitPrice; }
	public void setUnitDiscount(Double unitDiscount) { this.unitDiscount = unitDiscount; }
	public void setMemberDiscountRate(Double memberDiscountRate) { this.memberDiscountRate = memberDiscountRate; }
	public Double getMemberPrice() { return memberPrice; }
	public void setMemberPrice(Double memberPrice) { this.memberPrice = memberPrice; }
	public Double getSubTotal() { return subTotal; }
	public void setSubTotal(Double subTotal) { this.subTotal = subTotal; }
	public Double getOrderTotal() { return orderTotal; }
	public void setOrderTotal(Double orderTotal) { this.orderTotal = orderTotal; }
	public String getBranchID() { return branchID; }
	public void setBranchID(String branchID) { this.branchID = branchID; }
	public String getWarehouse() { return warehouse; }
	public void setWarehouse(String warehouse) { this.warehouse = warehouse; }
	public void setStationNumber(String stationNumber) { this.stationNumber = stationNumber; }
	public String getDiscountItems() { return discountItems; }
	public void setDiscountItems(String discountItems) { this.discountItems = discountItems; }
	public Integer getIntegerField1() { return integerField1; }
	public void setIntegerField1(Integer integerField1) { this.integerField1 = integerField1; }
	public void setSumupRow(boolean sumupRow) { this.sumupRow = sumupRow; }
	public boolean isGroupByRow() { return groupByRow; }
	public void setGroupByRow(boolean groupByRow) { this.groupByRow = groupByRow; }
	public void setPercentDiscount(boolean percentDiscount) { this.percentDiscount = percentDiscount; }
	public boolean isEnableDouble2Percent() { return enableDouble2Percent; }
	public void setEnableDouble2Percent(boolean enableDouble2Percent) { this.enableDouble2Percent = enableDouble2Percent; }
	public void setProductModel(ProductModelBase productModel) { this.productModel = productModel; }
}
