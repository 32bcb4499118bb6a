/*
 * Stand-in for the framework class com.webdesk.swing.core.datasource.model.RetailDiscountRecord: a
 * discount given by rate (0.8 for 80%) or by amount (a reduction).
 */
package com.webdesk.swing.core.datasource.model;

public class RetailDiscountRecord {

	private String discountName;
	private Double discountRate;
	private Double discountAmount;

	public String getDiscountName() { return discountName; }
	public void setDiscountName(String discountName) { this.discountName = discountName; }
	public Double getDiscountRate() { return discountRate; }
	public void setDiscountRate(Double discountRate) { this.discountRate = discountRate; }
	public Double getDiscountAmount() { return discountAmount; }
	public void setDiscountAmount(Double discountAmount) { this.discountAmount = discountAmount; }
}
