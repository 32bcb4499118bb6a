/*
 * Stand-in for the framework entity ProductModelView: a read-only view, one row a product model.
 */
package com.webdesk.swing.core.datasource.model;

import com.webdesk.swing.core.datasource.reuse.ProductModelBase;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.Immutable;

@Entity
@Immutable
@Table(name = "product_model_view")
public class ProductModelView extends ProductModelBase {

	@Id
	private String rowID;
}
