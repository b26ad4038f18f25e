package com.dalnotra.alarm.service;

/**
 * Has no members and is not used by the services shown.
 */
public class TestNetwork {
}
