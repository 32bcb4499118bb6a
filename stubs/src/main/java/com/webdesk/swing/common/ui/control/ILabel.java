/*
 * Stand-in for the framework interface com.webdesk.swing.common.ui.control.ILabel: a control's
 * label that is more than a caption.
 */
package com.webdesk.swing.common.ui.control;

import javax.swing.JComponent;

public interface ILabel {

	JComponent getLabelComponent();

	String getLabelText();
}
