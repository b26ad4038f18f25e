/*
 * Adds key-based lookups of configuration rows to the generic CRUD contract, with Long ids.
 */
package com.dalnotra.alarm.data.dao;

import com.dalnotra.alarm.data.entity.ApplicationConfig;

public interface ApplicationConfigDao extends BaseDao<ApplicationConfig, Long> {
    String retrieveApplicationConfigValueByKey(String key);

    ApplicationConfig retrieveApplicationConfigByKey(String key);
}
