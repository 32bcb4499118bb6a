package com.evviza.ui;

import com.evviza.util.ScreenDimension;
import com.webdesk.swing.core.resource.ResourceLoader;

import javax.swing.JFrame;

import org.apache.log4j.Logger;

/**
 * Base of the front's report windows: the config-resource loader, the screen size and a logger.
 */
public class FrontBaseFrame extends JFrame {

	private static final long serialVersionUID = 1L;

	protected ResourceLoader m_load = ResourceLoader.getCoreLoader();

	protected ScreenDimension m_sd = new ScreenDimension();

	protected Logger m_logger = Logger.getLogger(getClass());
}
