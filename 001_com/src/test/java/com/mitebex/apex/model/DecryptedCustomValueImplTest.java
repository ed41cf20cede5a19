/*
 * Checks that the decrypting wrapper around a stored custom value returns plain text for a
 * PASSWORD field and passes other field types through unchanged, while keeping the stored id. Both
 * wrappers are given the cipher before getValue is read.
 */
package com.mitebex.apex.model;

import static org.junit.Assert.assertEquals;

import com.mitebex.foundation.security.SymmetricCipher;

import java.util.Base64;

import org.junit.Test;

public class DecryptedCustomValueImplTest {

    private static CustomValueImpl stored(CustomType type, String value) {
        CustomFieldImpl field = new CustomFieldImpl();
        field.setName("Pin");
        field.setEnumType(type);
        CustomValueImpl stored = new CustomValueImpl();
        stored.setCustomField(field);
        stored.setId(9L);
        stored.setValue(value);
        return stored;
    }

    @Test
    public void decryptsOnlyPasswordValues() throws Exception {
        SymmetricCipher cipher = new SymmetricCipher();
        // setKey takes the key as Base64 text.
        cipher.setKey(Base64.getEncoder().encodeToString(new byte[16]));

        DecryptedCustomValueImpl password = new DecryptedCustomValueImpl(stored(CustomType.PASSWORD,
                cipher.encrypt("s3cret")));
        password.setSymmetricCipher(cipher);
        assertEquals("s3cret", password.getValue());
        // The id comes from the wrapped stored value.
        assertEquals(9L, password.getId());

        DecryptedCustomValueImpl plain = new DecryptedCustomValueImpl(stored(CustomType.STRING, "blue"));
        plain.setSymmetricCipher(cipher);
        // A STRING value is returned as stored, even though a cipher is set.
        assertEquals("blue", plain.getValue());
    }
}
