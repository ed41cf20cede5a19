package com.mitebex.apex.services.view;

import java.util.Properties;

/**
 * Reads the global constants.
 */
public interface GlobalConstantsService {

    /** @return all global constants, by name */
    Properties getGlobalConstantsAsProperties();
}
