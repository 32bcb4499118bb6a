/*
 * Stand-in for the framework class com.webdesk.swing.core.datasource.model.ProductStockView: a
 * read-only view, the stock of one product at one unit and warehouse.
 */
package com.webdesk.swing.core.datasource.model;

import com.webdesk.swing.core.datasource.reuse.ProductModelBase;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.Immutable;

@Entity
@Immutable
@Table(name = "product_stock_view")
public class ProductStockView extends ProductModelBase {

	@Id
	private Integer rowID;
	private String branchID;
	private String warehouse;

	public String getBranchID() { return branchID; }
	public String getWarehouse() { return warehouse; }
}
