/*
 * Stand-in for the framework interface com.webdesk.swing.common.ui.IDynamicPanelBeanFactory: the
 * beans a dynamic panel's controls are filled from.
 */
package com.webdesk.swing.common.ui;

public interface IDynamicPanelBeanFactory {

	Object createNewBeanInstance();

	Class getBeanClass();

	Object createEmptyBeanInstance();
}
