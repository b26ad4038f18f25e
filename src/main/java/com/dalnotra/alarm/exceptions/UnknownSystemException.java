/*
 * Subtype of DalnotraBusinessException whose four constructors pass message and cause straight to
 * the parent, so any throwable can be wrapped in it.
 */
package com.dalnotra.alarm.exceptions;

public class UnknownSystemException extends DalnotraBusinessException {
    public UnknownSystemException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public UnknownSystemException(Throwable throwable) {
        super(throwable);
    }

    public UnknownSystemException() {
        super();
    }

    public UnknownSystemException(String detailMessage) {
        super(detailMessage);
    }
}
