/*
 * Writes table configuration text to the database under a config ID. StockSearchFrame gives it the
 * same ID it loads the configuration from.
 */
package com.evviza.ui;

import com.evviza.util.ResourceUtils;
import com.webdesk.swing.common.ui.table.IStoreTableSaver;

/**
 * 描述 将表格配置信息 存储在数据库中
 */
public class StoreTableSaver implements IStoreTableSaver {

    /**
     * 与数据库对应的表格配置文件的ID
     */
    private String m_configID = null;

    /**
     * 设置ID
     */
    public void setConfigID(String id) {
        m_configID = id;
    }

    public StoreTableSaver(String configID) {
        m_configID = configID;
    }

    public void saveConfig(String config) {

        // With no ID, the configuration is not saved.
        if (null != m_configID) {

            ResourceUtils.setResourceToDBbyID(config, m_configID);
        }
    }
}
