/*
 * Stand-in for the framework class com.webdesk.swing.core.datasource.model.DialogConfiguration: a
 * dialog's stored size.
 */
package com.webdesk.swing.core.datasource.model;

public class DialogConfiguration {

	private Integer width;
	private Integer height;

	public Integer getWidth() { return width; }
	public Integer getHeight() { return height; }
}
