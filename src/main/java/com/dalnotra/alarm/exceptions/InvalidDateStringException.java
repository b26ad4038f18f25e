/*
 * Carries the rejected date string as its exception message.
 */
package com.dalnotra.alarm.exceptions;

public class InvalidDateStringException extends DalnotraBusinessException {
    public InvalidDateStringException(String date) {
        super(date);
    }
}
