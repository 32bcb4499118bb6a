/*
 * Stand-in for the framework entity RetailOrderViewItem: a read-only view, the lines of saved
 * retail orders with their order's date and status.
 */
package com.webdesk.swing.core.datasource.model;

import com.webdesk.swing.core.datasource.reuse.BusinessOrderItem;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import org.hibernate.annotations.Immutable;

@Entity
@Immutable
@Table(name = "retail_order_view_item")
public class RetailOrderViewItem extends BusinessOrderItem {

	@Id
	private Integer rowID;
	@Temporal(TemporalType.DATE)
	private Date orderDate;
	private String statusE;
	private String paymentMethod;

	public Date getOrderDate() { return orderDate; }
	public String getPaymentMethod() { return paymentMethod; }
}
