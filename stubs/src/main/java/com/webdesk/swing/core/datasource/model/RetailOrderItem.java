/*
 * Stand-in for the framework class com.webdesk.swing.core.datasource.model.RetailOrderItem: one
 * line of a retail sale. Sale price and discount go together (price = product price x discount);
 * the subtotal is price x quantity, at the member's rate where the order has a member and the
 * line does not refuse member discounts (integerField1 = 1).
 */
package com.webdesk.swing.core.datasource.model;

import com.webdesk.swing.common.ui.LookFeelPreference;
import com.webdesk.swing.core.datasource.reuse.BusinessOrderItem;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "retail_order_items")
public class RetailOrderItem extends BusinessOrderItem {

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Integer itemID;

	private transient RetailOrder order;

	public void setOrder(RetailOrder order) { this.order = order; }

	/**
	 * Recomputes the line after an edit: from the discount when discountChanged is true, else
	 * the discount from the price; then the subtotal.
	 */
	public void recompute(Boolean discountChanged) {
		Double base = getProductPrice();
		if (null != base && base.doubleValue() != 0) {
			if (Boolean.TRUE.equals(discountChanged)) {
				if (null != getRetailDiscount()) {
					setRetailPrice(LookFeelPreference.removeFractionDigit(base * getRetailDiscount()));
				}
			} else if (null != getRetailPrice()) {
				setRetailDiscount(Math.round(getRetailPrice() / base * 10000) / 10000.0);
			}
		}
		computeSubTotal(null == order ? null : order.getStoreMember());
	}

	/**
	 * An item discount: a rate sets the discount, an amount lowers the product price.
	 */
	public void addRetailDiscount(RetailDiscountRecord record) {
		if (null != record.getDiscountRate()) {
			setRetailDiscount(record.getDiscountRate());
			recompute(Boolean.TRUE);
		} else if (null != record.getDiscountAmount() && null != getProductPrice()) {
			setRetailPrice(LookFeelPreference.removeFractionDigit(getProductPrice() - record.getDiscountAmount()));
			recompute(Boolean.FALSE);
		} else {
			return;
		}
		setDiscountItems(record.getDiscountName());
	}

	/**
	 * Sets the member price and the subtotal for the given member (or none); a summary row keeps
	 * what it shows.
	 */
	public Double computeSubTotal(StoreMember member) {
		if (isGroupByRow()) {
			return getSubTotal();
		}
		Double rate = null;
		if (null != member && null != member.getDiscountRate()
				&& !Integer.valueOf(1).equals(getIntegerField1())) {
			rate = member.getDiscountRate();
		}
		double price = null == getRetailPrice() ? 0 : getRetailPrice();
		int quantity = null == getAmount() ? 0 : getAmount();
		setMemberDiscountRate(rate);
		setMemberPrice(null == rate ? null : LookFeelPreference.removeFractionDigit(price * rate));
		setSubTotal(LookFeelPreference.removeFractionDigit(price * (null == rate ? 1 : rate) * quantity));
		return getSubTotal();
	}
}
