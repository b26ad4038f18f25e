/*
 * Adds position queries split by the send flag to the generic CRUD contract.
 */
package com.dalnotra.alarm.data.dao;

import com.dalnotra.alarm.data.entity.Position;

import java.util.List;

public interface PositionDao extends BaseDao<Position, Long> {
    List<Position> retrieveAllNotSent();

    Position retrieveLastSentPosition();
}
