/*
 * Stand-in for the framework class com.webdesk.swing.core.datasource.model.RetailOrder: a retail
 * sale with its lines, its member, its order discount (a rate or an amount) and its payments.
 * The total is the lines' sum less the order discount; getLogic prepares the order for saving.
 */
package com.webdesk.swing.core.datasource.model;

import com.webdesk.swing.common.ui.LookFeelPreference;
import com.webdesk.swing.core.datasource.reuse.BusinessOrder;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "retail_orders")
public class RetailOrder extends BusinessOrder {

	public static final String BUSINESS_TYPE = "前台零售单";

	public static final String STATUS_NORMAL = "normal";

	private Double changeAmount;
	private Double paymentAmount;
	private Double discountRate;
	private Double discountAmount;
	private String vipCardNumber;

	private transient StoreMember storeMember;
	private transient RetailDiscountRecord discountRecord;
	private transient List paymentRecord = new ArrayList();

	public Double computeOrderTotalBeforeDiscount(List items) {
		double total = 0;
		for (int i = 0; null != items && i < items.size(); i++) {
			RetailOrderItem item = (RetailOrderItem) items.get(i);
			if (!item.isGroupByRow()) {
				total += item.computeSubTotal(storeMember);
			}
		}
		return LookFeelPreference.removeFractionDigit(total);
	}

	public Double computeOrderTotalAmount(List items) {
		double total = computeOrderTotalBeforeDiscount(items);
		if (null != discountRecord && null != discountRecord.getDiscountRate()) {
			total = total * discountRecord.getDiscountRate();
		} else if (null != discountRecord && null != discountRecord.getDiscountAmount()) {
			total = total - discountRecord.getDiscountAmount();
		}
		return LookFeelPreference.removeFractionDigit(total);
	}

	public void addOrderDiscount(RetailDiscountRecord record) {
		discountRecord = record;
		discountRate = record.getDiscountRate();
		discountAmount = record.getDiscountAmount();
	}

	/**
	 * Removes the given order discount, or the current one when null.
	 */
	public void removeOrderDiscount(RetailDiscountRecord record) {
		if (null == record || record == discountRecord) {
			discountRecord = null;
			discountRate = null;
			discountAmount = null;
		}
	}

	/**
	 * Rebuilds the order discount from its stored rate or amount.
	 */
	public void restoreDiscountRecord() {
		if (null == discountRecord && (null != discountRate || null != discountAmount)) {
			discountRecord = new RetailDiscountRecord();
			discountRecord.setDiscountRate(discountRate);
			discountRecord.setDiscountAmount(discountAmount);
		}
	}

	public RetailDiscountRecord getDiscountRecord() { return discountRecord; }

	/**
	 * Stamps the member's card and id on the order.
	 */
	public void setVipInfo() {
		vipCardNumber = null == storeMember ? null : storeMember.getCardNumber();
		if (null != storeMember) {
			setPartnerID(storeMember.getClientID());
		}
	}

	public RetailOrderLogic getLogic() {
		return new RetailOrderLogic();
	}

	/**
	 * The order's logic before a save.
	 */
	public class RetailOrderLogic {

		/**
		 * Marks the order a normal front retail sale, ties its lines ("ODER_ITEMS") to it, fixes
		 * the amount and makes one payment record per method (the mixed-payment records, else
		 * the one method with the order amount). False when there are no lines.
		 */
		public boolean doSynchronizeOrder(Map map) {
			List items = (List) map.get("ODER_ITEMS");
			if (null == items || items.isEmpty()) {
				return false;
			}
			setBusinessType(BUSINESS_TYPE);
			setStatusE(STATUS_NORMAL);
			if (null == getOrderDate()) {
				setOrderDate(new Date());
			}
			for (int i = 0; i < items.size(); i++) {
				RetailOrderItem item = (RetailOrderItem) items.get(i);
				item.setOrder(RetailOrder.this);
				item.setOrderNumber(getOrderNumber());
				if (null == item.getBranchID()) {
					item.setBranchID(getBranchID());
				}
				if (null == item.getWarehouse()) {
					item.setWarehouse(getWarehouse());
				}
			}
			Double total = computeOrderTotalAmount(items);
			if (null == getAmount()) {
				setAmount(total);
			}
			if (null == paymentRecord || paymentRecord.isEmpty()) {
				PaymentRecord record = new PaymentRecord();
				record.setPaymentMethod(getPaymentMethod());
				record.setPaymentAmount(getAmount());
				paymentRecord = new ArrayList();
				paymentRecord.add(record);
			}
			for (int i = 0; i < paymentRecord.size(); i++) {
				PaymentRecord record = (PaymentRecord) paymentRecord.get(i);
				record.setOrderNumber(getOrderNumber());
				record.setOrderDate(getOrderDate());
				record.setBranchID(getBranchID());
				record.setBusinessType(getBusinessType());
			}
			return true;
		}
	}

	public Double getChangeAmount() { return changeAmount; }
	public void setChangeAmount(Double changeAmount) { this.changeAmount = changeAmount; }
	public Double getPaymentAmount() { return paymentAmount; }
	public void setPaymentAmount(Double paymentAmount) { this.paymentAmount = paymentAmount; }
	public StoreMember getStoreMember() { return storeMember; }
	public void setStoreMember(StoreMember storeMember) { this.storeMember = storeMember; }
	public List getPaymentRecord() { return paymentRecord; }
	public void setPaymentRecord(List paymentRecord) { this.paymentRecord = paymentRecord; }
}
