/*
 * Has only the implicit no-argument constructor, so it carries no message or cause.
 */
package com.dalnotra.alarm.exceptions;

public class InvalidServerResultException extends DalnotraBusinessException {
}
