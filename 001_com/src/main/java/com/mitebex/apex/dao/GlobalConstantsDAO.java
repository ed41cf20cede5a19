/*
 * Declares reading global constants by numeric id, by name or all at once, and saving or deleting
 * one constant object.
 */
package com.mitebex.apex.dao;

import com.mitebex.apex.model.location.GlobalConstants;

import java.util.List;

/**
 * Data access for global constants.
 */
public interface GlobalConstantsDAO {

    GlobalConstants getGlobalConstantById(long id);

    GlobalConstants getGlobalConstantByName(String name);

    List<GlobalConstants> getGlobalConstants();

    void saveOrUpdate(GlobalConstants gslObj);

    void delete(GlobalConstants gslObj);
}
