/*
 * Stand-in for the framework class com.webdesk.swing.core.DataSourceBean: one account-set file as
 * the account-set dialog lists it.
 */
package com.webdesk.swing.core;

import java.io.File;
import java.net.InetAddress;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DataSourceBean {

	private static final String URL_KEY = "hibernate.connection.url";

	private String sourceName;
	private String description;
	private File file;
	private Properties prop;

	/**
	 * Puts the IP address of the connection URL's host in place of its name.
	 */
	public void convertDNS2IP() {
		String url = prop.getProperty(URL_KEY);
		Matcher m = Pattern.compile("^(jdbc:[a-z]+://)([^:/;?]+)(.*)$").matcher(null == url ? "" : url);
		if (m.matches()) {
			try {
				prop.setProperty(URL_KEY, m.group(1) + InetAddress.getByName(m.group(2)).getHostAddress() + m.group(3));
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	public String getSourceName() { return sourceName; }
	public void setSourceName(String sourceName) { this.sourceName = sourceName; }
	public String getDescription() { return description; }
	public void setDescription(String description) { this.description = description; }
	public File getFile() { return file; }
	public void setFile(File file) { this.file = file; }
	public Properties getProp() { return prop; }
	public void setProp(Properties prop) { this.prop = prop; }
}
