/*
 * Unchecked base for the app's business exceptions; its four constructors forward message and
 * cause to RuntimeException unchanged.
 */
package com.dalnotra.alarm.exceptions;

public class DalnotraBusinessException extends RuntimeException {
    public DalnotraBusinessException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public DalnotraBusinessException(Throwable throwable) {
        super(throwable);
    }

    public DalnotraBusinessException() {
        super();
    }

    public DalnotraBusinessException(String detailMessage) {
        super(detailMessage);
    }
}
