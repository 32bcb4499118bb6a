/*
 * Stand-in for the framework class com.webdesk.swing.core.resource.ResourceLoader: the one reader
 * and writer of the account set's config resources (id -> text: layouts and settings). After
 * initMsapping it serves them from the mapping it loaded.
 */
package com.webdesk.swing.core.resource;

import com.webdesk.swing.core.datasource.DataSourceFactory;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ResourceLoader {

	private static final ResourceLoader CORE = new ResourceLoader();

	private Map mapping;

	public static ResourceLoader getCoreLoader() {
		return CORE;
	}

	/** Loads the id -> text mapping of all config resources. */
	public static void initMsapping() {
		Map map = new HashMap();
		try {
			List rows = DataSourceFactory.getUserSourceManager().sqlQuery("select id, content from config_resources", null);
			for (int i = 0; i < rows.size(); i++) {
				Object[] row = (Object[]) rows.get(i);
				map.put(row[0], row[1]);
			}
			CORE.mapping = map;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/** The text stored under id, or null (also when no account set is open). */
	public synchronized String getConfigResourceFrmDB(String id) {
		if (null != mapping) {
			return (String) mapping.get(id);
		}
		try {
			List rows = DataSourceFactory.getUserSourceManager().sqlQuery(
					"select content from config_resources where id = :id", Collections.singletonMap("id", id));
			return rows.isEmpty() ? null : (String) rows.get(0);
		} catch (Exception ex) {
			return null;
		}
	}

	public synchronized void setConfigResource(String id, String content) {
		Map param = new HashMap();
		param.put("id", id);
		param.put("content", content);
		try {
			DataSourceFactory.getUserSourceManager().sqlUpdate("insert into config_resources (id, content) values (:id, :content)"
					+ " on duplicate key update content = :content", param);
			if (null != mapping) {
				mapping.put(id, content);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
