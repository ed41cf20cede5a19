/*
 * Mutable holder returned by DeviceDAO.getPageOfDevices. Its setters let the query fill in the
 * device list, page count and total before returning.
 */
package com.mitebex.apex.dao;

import com.mitebex.apex.model.Device;

import java.util.List;

/**
 * One page of devices, with the page count and the total number of matches.
 */
public interface DevicesPage {

    List<Device> getDevices();

    void setDevices(List<Device> devices);

    int getNumberOfPages();

    void setNumberOfPages(int numberOfPages);

    int getTotal();

    void setTotal(int total);
}
