package com.mitebex.apex.services;

/**
 * Person management (its class names the log category of the person classes).
 */
public class PersonServiceImpl {
}
