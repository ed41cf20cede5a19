package com.quabelor.reb.client.properties;

/**
 * Marks a property object that is only a copy for transfer and cannot create values.
 */
public interface PropertyDTO extends PropertyBasicInfo {
}
