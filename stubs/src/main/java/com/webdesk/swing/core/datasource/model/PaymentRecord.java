/*
 * Stand-in for the framework class com.webdesk.swing.core.datasource.model.PaymentRecord: what one
 * payment method paid on an order.
 */
package com.webdesk.swing.core.datasource.model;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

@Entity
@Table(name = "payment_records")
public class PaymentRecord {

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Integer id;
	private String orderNumber;
	@Temporal(TemporalType.DATE)
	private Date orderDate;
	private String branchID;
	private String businessType;
	private String paymentMethod;
	private Double paymentAmount;

	public String getOrderNumber() { return orderNumber; }
	public void setOrderNumber(String orderNumber) { this.orderNumber = orderNumber; }
	public Date getOrderDate() { return orderDate; }
	public void setOrderDate(Date orderDate) { this.orderDate = orderDate; }
	public String getBranchID() { return branchID; }
	public void setBranchID(String branchID) { this.branchID = branchID; }
	public String getBusinessType() { return businessType; }
	public void setBusinessType(String businessType) { this.businessType = businessType; }
	public String getPaymentMethod() { return paymentMethod; }
	public void setPaymentMethod(String paymentMethod) { this.paymentMethod = paymentMethod; }
	public Double getPaymentAmount() { return paymentAmount; }
	public void setPaymentAmount(Double paymentAmount) { this.paymentAmount = paymentAmount; }
}
