/*
 * Stand-in for the framework class com.webdesk.swing.core.datasource.model.ComboxValues: a named
 * setting such as digitSetup.
 */
package com.webdesk.swing.core.datasource.model;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "combox_values")
public class ComboxValues {

	@Id
	private String name;
	private String value;

	public String getName() { return name; }
	public String getValue() { return value; }
}
