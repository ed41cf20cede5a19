/*
 * Adds no state or queries: getPresentationByID only forwards the id to the inherited getById, so
 * its result and its null handling are those of the DAO.
 */
package com.quabelor.reb.services;

import com.quabelor.reb.client.panel.Presentation;

/**
 * The presentation lookups that notification handling needs. It is the presentation DAO, with the
 * presentation found by id under the name its users call.
 */
public class PresentationService extends PresentationDAO {

    /** @return the presentation with that id, or null */
    public Presentation getPresentationByID(long presentationId) {
        return getById(presentationId);
    }
}
