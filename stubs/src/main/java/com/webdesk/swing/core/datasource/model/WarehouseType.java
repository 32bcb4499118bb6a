/*
 * Stand-in for the framework entity WarehouseType: a warehouse by name.
 */
package com.webdesk.swing.core.datasource.model;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "warehouses")
public class WarehouseType {

	@Id
	private Integer id;
	private String warehouseName;

}
