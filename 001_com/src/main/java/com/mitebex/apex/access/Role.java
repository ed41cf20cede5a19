/*
 * Declares the identity of a system role: its id and name.
 */
package com.mitebex.apex.access;

/**
 * A system role (a standard function or administrative group template) that organizations take on as org roles.
 */
public interface Role {

    long getId();

    String getName();
}
