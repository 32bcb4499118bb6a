/*
 * Stand-in for the framework class com.webdesk.swing.core.datasource.reuse.BusinessOrder: the
 * header of an order (mapped columns, no table) and its lines, which the subclass stores itself.
 */
package com.webdesk.swing.core.datasource.reuse;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.persistence.Id;
import javax.persistence.MappedSuperclass;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

@MappedSuperclass
public class BusinessOrder {

	@Id
	private String orderNumber;
	@Temporal(TemporalType.DATE)
	private Date orderDate;
	private String businessType;
	private String statusE;
	private String branchID;
	private String warehouse;
	private String creator;
	private String handlePerson;
	private String partnerID;
	private String partnerName;
	private Double paid;
	private Double amount;
	private String paymentMethod;
	/** kind of the order discount: 0 a rate, 1 an amount */
	private Integer integerField2;

	private transient Set orderItems = new HashSet();
	private transient List orderItemsList = new ArrayList();

	public String getOrderNumber() { return orderNumber; }
	public void setOrderNumber(String orderNumber) { this.orderNumber = orderNumber; }
	public Date getOrderDate() { return orderDate; }
	public void setOrderDate(Date orderDate) { this.orderDate = orderDate; }
	public String getBusinessType() { return businessType; }
	public void setBusinessType(String businessType) { this.businessType = businessType; }
	public void setStatusE(String statusE) { this.statusE = statusE; }
	public String getBranchID() { return branchID; }
	public void setBranchID(String branchID) { this.branchID = branchID; }
	public String getWarehouse() { return warehouse; }
	public void setWarehouse(String warehouse) { this.warehouse = warehouse; }
	public void setCreator(String creator) { this.creator = creator; }
	public String getHandlePerson() { return handlePerson; }
	public void setHandlePerson(String handlePerson) { this.handlePerson = handlePerson; }
	public void setPartnerID(String partnerID) { this.partnerID = partnerID; }
	public String getPartnerName() { return partnerName; }
	public void setPartnerName(String partnerName) { this.partnerName = partnerName; }
	public void setPaid(Double paid) { this.paid = paid; }
	public Double getAmount() { return amount; }
	public void setAmount(Double amount) { this.amount = amount; }
	public String getPaymentMethod() { return paymentMethod; }
	public void setPaymentMethod(String paymentMethod) { this.paymentMethod = paymentMethod; }
	public void setIntegerField2(Integer integerField2) { this.integerField2 = integerField2; }
	public Set getOrderItems() { return orderItems; }
	public void setOrderItems(Set orderItems) { this.orderItems = orderItems; }
	public List getOrderItemsList() { return orderItemsList; }
	public void setOrderItemsList(List orderItemsList) { this.orderItemsList = orderItemsList; }
}
