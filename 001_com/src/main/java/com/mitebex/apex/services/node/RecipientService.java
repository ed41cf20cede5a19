package com.mitebex.apex.services.node;

import com.mitebex.apex.exceptions.AlarmPointNotFoundException;
import com.mitebex.apex.model.Recipient;
import com.mitebex.apex.model.location.Organization;

/**
 * Finds recipients.
 */
public interface RecipientService {

    /**
     * @return the recipient of the organization with that target name
     * @throws AlarmPointNotFoundException when there is none
     */
    Recipient getRecipientByTargetName(Organization organization, String targetName) throws AlarmPointNotFoundException;
}
