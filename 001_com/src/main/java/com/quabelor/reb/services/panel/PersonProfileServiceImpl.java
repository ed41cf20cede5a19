/*
 * Service layer for person profiles that passes reads and deletes straight to the DAO and adds
 * validation before saving. save runs the field validator, then asks the DAO whether another
 * profile in the same organisation already uses the name, and adds any name error to the same
 * result set. It hands the profile to the DAO only when no result has errors. The DAO must be
 * injected through setPersonProfileDAO before any call, because the constructor only creates the
 * validator.
 */
package com.quabelor.reb.services.panel;

import com.quabelor.reb.client.panel.validation.PersonProfileValidator;
import com.quabelor.reb.client.personprofile.PersonProfile;
import com.quabelor.reb.client.validation.ValidationResult;
import com.quabelor.reb.client.validation.ValidationResults;
import com.quabelor.reb.exceptions.ValidationException;
import com.quabelor.reb.helper.GwtFriendlyUuid;
import com.quabelor.reb.services.personprofile.PersonProfileDAO;

import java.util.List;

public class PersonProfileServiceImpl implements PersonProfileService{
    private PersonProfileDAO personProfileDAO;
    private final PersonProfileValidator validator;
    /**
     * Texts for the duplicate-name result in save: index 1 is the ValidationResult key and index 0
     * its error message. Both are decoded once, at class load.
     */
    private static final String[] STRINGS = { decode(""), decode("") };

    public PersonProfileServiceImpl() {
        validator = new PersonProfileValidator();
    }

    // Reverses the XOR masking applied to the embedded strings
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            // Each char is XORed with a mask chosen by its position modulo 5, so the five masks
            // repeat every five characters. For example, index 7 gives 7 % 5 = 2 and uses mask 11.
            // Running the routine twice returns the input.
            switch (i % 5) {
                case 0:
                    mask = 13;
                    break;
                case 1:
                    mask = 8;
                    break;
                case 2:
                    mask = 11;
                    break;
                case 3:
                    mask = 25;
                    break;
                default:
                    mask = 104;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        // intern returns the pooled canonical instance, so equal decoded texts share one object.
        return new String(chars).intern();
    }

    public void setPersonProfileDAO(PersonProfileDAO personProfileDAO) {
        this.personProfileDAO = personProfileDAO;
    }

    @Override
    public List<PersonProfile> retrievePersonProfilesByOrgId(long orgId) {
        return personProfileDAO.retrievePersonProfilesByOrgId(orgId);
    }

    @Override
    public List<PersonProfile> retrieveActivePersonProfilesByOrgId(long orgId) {
        return personProfileDAO.retrieveActivePersonProfilesByOrgId(orgId);
    }

    @Override
    public boolean isPersonProfileNameUnique(PersonProfile personProfile) {
        return personProfileDAO.isPersonProfileNameUnique(personProfile);
    }

    @Override
    public void save(PersonProfile personProfile)
            throws ValidationException {
        // Field validation runs first and collects every error, so the caller gets field errors
        // and a name clash together in one exception.
        ValidationResults validationResults = validator.validatePersonProfile(personProfile);
        // The uniqueness check runs before any write. A profile found under its own name counts as
        // unique, so re-saving an existing profile unchanged passes.
        if (!isPersonProfileNameUnique(personProfile)) {
            ValidationResult resultName = new ValidationResult(STRINGS[1]);
            resultName.addErrorMessage(STRINGS[0]);
            validationResults.addResult(resultName);
        }
        if (validationResults.hasErrors()) {
            throw new ValidationException(validationResults);
        }

        personProfileDAO.save(personProfile);
    }

    @Override
    public void deletePersonProfileByUuid(GwtFriendlyUuid uuid) {
        personProfileDAO.deletePersonProfileByUuid(uuid);
    }

    @Override
    public PersonProfile getPersonProfileByUuid(GwtFriendlyUuid personId) {
        return personProfileDAO.getPersonProfileByUuid(personId);
    }

    @Override
    public PersonProfile retrievePersonProfilesByOrgIdAndName(long orgId, String name) {
        return personProfileDAO.retrievePersonProfilesByOrgIdAndName(orgId, name);
    }
}
