/*
 * Subtype of DalnotraBusinessException whose four constructors mirror the parent's, so callers can
 * catch it either on its own or as the base type.
 */
package com.dalnotra.alarm.exceptions;

/**
 * Unchecked, like every DalnotraBusinessException, so callers need not declare it.
 */
public class InvalidIntervalTimeException extends DalnotraBusinessException {
    public InvalidIntervalTimeException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public InvalidIntervalTimeException(Throwable throwable) {
        super(throwable);
    }

    public InvalidIntervalTimeException() {
        super();
    }

    public InvalidIntervalTimeException(String detailMessage) {
        super(detailMessage);
    }
}
