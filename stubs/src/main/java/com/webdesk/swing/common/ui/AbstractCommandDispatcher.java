/*
 * Stand-in for the framework class com.webdesk.swing.common.ui.AbstractCommandDispatcher: receives
 * the action commands of a dynamic panel's buttons.
 */
package com.webdesk.swing.common.ui;

import java.awt.event.ActionListener;
import java.io.Serializable;

public abstract class AbstractCommandDispatcher implements ActionListener, Serializable {

	private static final long serialVersionUID = 1L;
}
