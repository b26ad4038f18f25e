package com.dalnotra.alarm.service;

/**
 * Has no members and is not used.
 */
public class TestNetwork {
}
