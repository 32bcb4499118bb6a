/*
 * Stand-in for the framework class com.webdesk.swing.common.ui.control.label.ChoiceObject: one
 * choice of a choice label.
 */
package com.webdesk.swing.common.ui.control.label;

public class ChoiceObject {

	private final String name;

	public ChoiceObject(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public String toString() {
		return name;
	}
}
