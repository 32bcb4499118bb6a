/*
 * Stand-in for the framework entity ProductDataView: a read-only view, one row a product, its stock summed.
 */
package com.webdesk.swing.core.datasource.model;

import com.webdesk.swing.core.datasource.reuse.ProductModelBase;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.Immutable;

@Entity
@Immutable
@Table(name = "product_data_view")
public class ProductDataView extends ProductModelBase {

	@Id
	private String rowID;
}
