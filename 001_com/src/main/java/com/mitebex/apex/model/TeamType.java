/*
 * Lists the member ordering modes a team can have; TeamImpl starts every team as BASIC.
 */
package com.mitebex.apex.model;

/**
 * How a team orders its members: not at all, by rotating them on a time schedule, or by rotating them with the
 * coverage schedule.
 */
public enum TeamType {
    BASIC,
    TIME_BASED_ROUND_ROBIN,
    COVERAGE_BASED_ROTATION;
}
