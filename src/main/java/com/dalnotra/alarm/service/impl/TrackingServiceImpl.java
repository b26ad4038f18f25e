/*
 * Implements TrackingService, with each instance building its own config and position DAOs from
 * the given context. The config methods work by key string: createApplicationConfig looks the key
 * up, sets the value and hands off to saveApplicationConfig. saveApplicationConfig then inserts or
 * updates depending on whether the id is null. Most position methods pass straight to PositionDao.
 * updatePositionSendStatus does a read, rebuild and write, because Position has no setters.
 */
package com.dalnotra.alarm.service.impl;

import android.content.Context;

import com.dalnotra.alarm.constants.ApplicationConfigTypes;
import com.dalnotra.alarm.data.dao.ApplicationConfigDao;
import com.dalnotra.alarm.data.dao.PositionDao;
import com.dalnotra.alarm.data.dao.impl.ApplicationConfigDaoImpl;
import com.dalnotra.alarm.data.dao.impl.PositionDaoImpl;
import com.dalnotra.alarm.data.entity.ApplicationConfig;
import com.dalnotra.alarm.data.entity.Position;
import com.dalnotra.alarm.service.TrackingService;

import java.util.List;

/**
 * TrackingService over the config and position DAOs of the "Radroid" database.
 */
public class TrackingServiceImpl implements TrackingService {
    private ApplicationConfigDao applicationConfigDao;
    private PositionDao positionDao;

    public TrackingServiceImpl(Context context) {
        applicationConfigDao = new ApplicationConfigDaoImpl(context);
        positionDao = new PositionDaoImpl(context);
    }

    /**
     * Inserts a config that has no id yet and updates one that has; returns its id.
     */
    @Override
    public Long saveApplicationConfig(ApplicationConfig config) {
        if (config.getPrimaryKey() == null) {
            // Returns the new row id from the DAO, which is -1 if the insert failed.
            return applicationConfigDao.create(config);
        }
        applicationConfigDao.update(config);
        // Returns the existing id even if the update matched no row.
        return config.getPrimaryKey();
    }

    @Override
    public void deletePosition(Long ID) {
        positionDao.delete(ID);
    }

    /**
     * Replaces the value of the row the key already has, so lookups by key see the new value;
     * inserts a row otherwise.
     */
    @Override
    public void createApplicationConfig(String configName, String configValue) {
        // For example, when TIME_INTERVAL is stored as "60000" and "30000" is passed, the existing
        // row is fetched and updated in place. When the key is absent, a new keyless-id entity is
        // created and inserted.
        ApplicationConfig config = applicationConfigDao.retrieveApplicationConfigByKey(configName);
        if (config == null) {
            config = new ApplicationConfig();
            config.setKey(configName);
        }
        config.setValue(configValue);
        saveApplicationConfig(config);
    }

    @Override
    public Long createLastPosition(Position report) {
        return positionDao.create(report);
    }

    @Override
    public Position getLastSentPosition() {
        return positionDao.retrieveLastSentPosition();
    }

    @Override
    public String retrieveApplicationConfigValue(String configName) {
        return applicationConfigDao.retrieveApplicationConfigValueByKey(configName);
    }

    @Override
    public List<Position> getAllNotSentPosition() {
        return positionDao.retrieveAllNotSent();
    }

    @Override
    public void updatePositionSendStatus(Long positionID, int status) {
        // An id with no stored row leaves everything unchanged.
        Position position = positionDao.retrieve(positionID);
        if (position != null) {
            // Every field except send is copied from the stored row, so only the status changes.
            positionDao.update(new Position(positionID, position.getLatitude(), position.getLongitude(),
                    position.getSpeed(), position.getDate(), status, position.getGpsOff()));
        }
    }

    @Override
    public ApplicationConfig retrieveApplicationConfig(ApplicationConfigTypes configTypes) {
        return applicationConfigDao.retrieveApplicationConfigByKey(configTypes.getApplicationConfigKey());
    }
}
