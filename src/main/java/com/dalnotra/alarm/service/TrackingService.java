/*
 * Declares the storage operations for application configuration entries and recorded positions:
 * saving, reading by name or by type, deleting, and tracking each position's send status.
 */
package com.dalnotra.alarm.service;

import com.dalnotra.alarm.constants.ApplicationConfigTypes;
import com.dalnotra.alarm.data.entity.ApplicationConfig;
import com.dalnotra.alarm.data.entity.Position;

import java.util.List;

public interface TrackingService {
    Long saveApplicationConfig(ApplicationConfig config);

    /**
     * InsertVehicleUnitRecord calls this with a record's database ID once the server has accepted
     * that record.
     */
    void deletePosition(Long ID);

    void createApplicationConfig(String configName, String configValue);

    Long createLastPosition(Position report);

    Position getLastSentPosition();

    String retrieveApplicationConfigValue(String configName);

    List<Position> getAllNotSentPosition();

    void updatePositionSendStatus(Long positionID, int status);

    ApplicationConfig retrieveApplicationConfig(ApplicationConfigTypes configTypes);
}
