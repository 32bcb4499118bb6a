package com.evviza.util;

import com.evviza.service.CommonSoftwareType;
import com.evviza.service.FashionRetailSoftwareType;
import com.evviza.service.SoftwareType;
import com.webdesk.swing.core.resource.ResourceLoader;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.apache.log4j.Logger;

/**
 * 资源工具：日志、配置资源、类路径资源和软件类型
 */
public class ResourceUtils {

	private static final Logger LOGGER = Logger.getLogger(ResourceUtils.class);

	/**
	 * Writes the message and the exception to the log file (logs/front.log) and the console.
	 */
	public static void logException(Exception e, String message) {
		LOGGER.error(message, e);
	}

	public static void closeStream(InputStream in, String name) {
		try {
			if (null != in) {
				in.close();
			}
		} catch (IOException e) {
			logException(e, "关闭 " + name + " 出错");
		}
	}

	/**
	 * The config resource stored under id in the account set, or null.
	 */
	public static String getConfigResourceFrmDB(String id) {
		return ResourceLoader.getCoreLoader().getConfigResourceFrmDB(id);
	}

	public static void setResourceToDBbyID(String config, String id) {
		ResourceLoader.getCoreLoader().setConfigResource(id, config);
	}

	/**
	 * A text resource (UTF-8) next to the given class, such as "resource/Panel_Login.xml".
	 */
	public static String getResourceStringByName(Class clazz, String name) {
		InputStream in = clazz.getResourceAsStream(name);
		if (null == in) {
			throw new IllegalArgumentException("找不到资源 " + name);
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			in.transferTo(out);
			return new String(out.toByteArray(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new IllegalStateException(name, e);
		} finally {
			closeStream(in, name);
		}
	}

	/**
	 * The software type of that name (Common or FashionRetail), or null.
	 */
	public static SoftwareType getSoftwareType(String type) {
		SoftwareType[] types = { new CommonSoftwareType(), new FashionRetailSoftwareType() };
		for (int i = 0; i < types.length; i++) {
			if (types[i].getSoftwareName().equals(type)) {
				return types[i];
			}
		}
		return null;
	}
}
