/*
 * Tests OrgPasswordPolicyImpl's size, minimum-age, current-password and history rules against a
 * PersonImpl whose web credential is built with a fixed salt. Each credential stores the output of
 * StringUtility.encrypt and a last-change time of now, and the age and match checks depend on
 * both.
 */
package com.mitebex.apex.model.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mitebex.apex.model.NativeCredential;
import com.mitebex.apex.model.PersonImpl;
import com.mitebex.foundation.utility.StringUtility;

import java.util.Date;

import org.junit.Test;

public class OrgPasswordPolicyImplTest {

    private static final byte[] SALT = {1, 2, 3};

    /**
     * The last change time is set to the current moment, so every password has only just been
     * changed when a test starts.
     */
    private static PersonImpl person(NativeCredential credential, String password) {
        PersonImpl person = new PersonImpl();
        credential.setSaltBytes(SALT);
        credential.setCredential(StringUtility.encrypt(password, SALT));
        credential.setLastChangeTime(new Date());
        person.setWebCredential(credential);
        return person;
    }

    @Test
    public void checksSizeAndMinimumAge() {
        OrgPasswordPolicyImpl policy = new OrgPasswordPolicyImpl();
        // A minimum of 8 accepts the eight-letter abcdefgh and rejects the seven-letter abcdefg,
        // so the bound is inclusive.
        policy.setMinimumSize(8);
        assertTrue(policy.passesSizeTest("abcdefgh"));
        assertFalse(policy.passesSizeTest("abcdefg"));

        PersonImpl person = person(new NativeCredential(), "first-pass");
        // With a minimum age of 0, a password that was just changed may be changed again; with 1,
        // it may not.
        policy.setMinimumPasswordAge(0);
        assertTrue(policy.passesMinAgeTest(person));
        policy.setMinimumPasswordAge(1);
        assertFalse(policy.passesMinAgeTest(person));
        assertTrue(policy.oldPasswordMatchesExistingOne(person, "first-pass"));
    }

    @Test
    public void remembersOnlyTheLastPasswords() throws InterruptedException {
        OrgPasswordPolicyImpl policy = new OrgPasswordPolicyImpl();
        policy.setHistorySize(2);
        NativeCredential credential = new NativeCredential();
        PersonImpl person = person(credential, "one");

        policy.addPasswordToHistory(person, "one");
        assertFalse(policy.passesHistoryTest(person, "one"));
        assertTrue(policy.passesHistoryTest(person, "two"));

        // The short sleeps make each change happen at a later clock time than the one before it.
        Thread.sleep(5);
        // The stored credential is updated before each history call, as in a real password change.
        credential.setCredential(StringUtility.encrypt("two", SALT));
        policy.addPasswordToHistory(person, "two");
        Thread.sleep(5);
        credential.setCredential(StringUtility.encrypt("three", SALT));
        policy.addPasswordToHistory(person, "three");
        // Three passwords went into a history of size 2 and only two remain, so entries beyond the
        // limit are dropped, and three, the latest, is still refused.
        assertEquals(2, credential.getHistoricalCredentials().size());
        assertFalse(policy.passesHistoryTest(person, "three"));
    }
}
