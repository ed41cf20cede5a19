package com.mitebex.apex.services.view;

/**
 * Locale (language and country) service. The notification service holds it as a collaborator; no member of it is
 * called in this code base.
 */
public interface LocaleService {
}
