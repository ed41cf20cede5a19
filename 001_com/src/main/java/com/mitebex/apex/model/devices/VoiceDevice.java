/*
 * Models a voice device whose only address is a PhoneNumber held in one field, which the
 * constructor fills with a fresh instance so the getters start with a non-null value. The setters
 * run the inherited checkRegex and checkLength calls on each part, using patterns and field names
 * from the STRINGS table, before handing the value on. getDetails and getGlobalPIN both read the
 * number back through getPhoneNumber().
 */
package com.mitebex.apex.model.devices;

import com.mitebex.apex.component.GlobalPIN;
import com.mitebex.apex.model.DeviceImpl;
import com.mitebex.apex.model.DeviceStatus;
import com.mitebex.apex.model.RecipientCategory;
import com.mitebex.foundation.utility.StringUtility;

/**
 * A voice device, addressed by a phone number.
 */
public class VoiceDevice extends DeviceImpl implements CountrySpecificDevice {

    private static final long serialVersionUID = -660498053261471205L;
    private PhoneNumber phoneNumber;

    /** Masked string constants, unmasked once when the class is loaded. */
    private static final String[] STRINGS;

    static {
        // Each character is XORed with a key picked by its position mod 5, so position 5 reuses
        // the key of position 0; each result is interned, and the setters and getDetails reach the
        // results by fixed index.
        String[] masked = { "", "", "", "", "", "" };
        STRINGS = new String[masked.length];
        for (int index = 0; index < masked.length; index++) {
            char[] chars = masked[index].toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                int mask;
                switch (pos % 5) {
                    case 0:
                        mask = 41;
                        break;
                    case 1:
                        mask = 61;
                        break;
                    case 2:
                        mask = 116;
                        break;
                    case 3:
                        mask = 16;
                        break;
                    default:
                        mask = 76;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ mask);
            }
            STRINGS[index] = new String(chars).intern();
        }
    }

    public VoiceDevice() {
        super();
        this.phoneNumber = new PhoneNumber();
        // New devices start in the DEVICE category with ACTIVE status, so a caller does not need
        // to set either after construction.
        setCategory(RecipientCategory.DEVICE);
        setStatus(DeviceStatus.ACTIVE);
    }

    @Override
    public GlobalPIN getGlobalPIN() {
        // The returned GlobalPIN is built fresh on each call and carries whatever getPhoneNumber()
        // returns at that moment.
        GlobalPIN res = new GlobalPIN();
        res.setPhoneNumber(getPhoneNumber());
        return res;
    }

    /**
     * @return the phoneNumber
     */
    public PhoneNumber getPhoneNumber() {
        return this.phoneNumber;
    }

    /**
     * @param phoneNumberNew
     *            the phoneNumber to set
     */
    public void setPhoneNumber(PhoneNumber phoneNumberNew) {
        // The number, area code and extension are all checked before the field is assigned, so the
        // field is replaced only once every check call has returned; a null argument fails here
        // with a NullPointerException on getNumber().
        checkRegex(STRINGS[4], phoneNumberNew.getNumber(),
                STRINGS[2]);

        // The area code must be 0 to 10 characters long and match the STRINGS[3] pattern; the
        // extension must also be 0 to 10 characters long.
        checkLength(STRINGS[1], phoneNumberNew.getAreaCode(), 0, 10);
        checkRegex(STRINGS[1], phoneNumberNew.getAreaCode(),
                STRINGS[3]);

        checkRegex(STRINGS[0], phoneNumberNew.getExtension(),
                STRINGS[2]);
        checkLength(STRINGS[0], phoneNumberNew.getExtension(), 0, 10);

        this.phoneNumber = phoneNumberNew;
    }

    /** {@inheritDoc} */
    @Override
    public String getDetails() {
        // Builds the text as area code, then number, then extension; for example, area code "555",
        // number "1234567" and a null extension give "5551234567".
        String areaCode = getPhoneNumber().getAreaCode();
        if (areaCode == null)
            areaCode = "";
        else
            areaCode = areaCode + "";

        String extension = getPhoneNumber().getExtension();
        if (extension == null)
            extension = "";
        else
            extension = STRINGS[5] + extension;

        return areaCode + getPhoneNumber().getNumber() + extension;
    }

    public void setAreaCode(String areaCodeNew) {
        // Uses the same length and pattern checks on the area code as setPhoneNumber, run before
        // the PhoneNumber is touched.
        checkLength(STRINGS[1], areaCodeNew, 0, 10);
        checkRegex(STRINGS[1], areaCodeNew, STRINGS[3]);

        PhoneNumber phoneNumberNew = getPhoneNumber();
        if (phoneNumberNew == null) {
            phoneNumberNew = new PhoneNumber();
        }
        phoneNumberNew.setAreaCode(areaCodeNew);
    }

    public String getAreaCode() {
        if (getPhoneNumber() != null) {
            return getPhoneNumber().getAreaCode();
        } else {
            return null;
        }
    }

    public void setCountry(String countryNew) {
        PhoneNumber phoneNumberNew = getPhoneNumber();
        if (phoneNumberNew == null) {
            phoneNumberNew = new PhoneNumber();
        }
        phoneNumberNew.setCountryCode(countryNew);
    }

    @Override
    public String getCountry() {
        if (getPhoneNumber() != null) {
            return getPhoneNumber().getCountryCode();
        } else {
            return null;
        }
    }

    public void setExtension(String extensionNew) {
        // Extension checks run only for a non-empty value, by StringUtility.isEmptyString, so an
        // empty or null extension is passed on without validation, unlike in setPhoneNumber.
        if (!StringUtility.isEmptyString(extensionNew)) {
            checkRegex(STRINGS[0], extensionNew,
                    STRINGS[2]);

            checkLength(STRINGS[0], extensionNew, 0, 10);
        }

        PhoneNumber phoneNumberNew = getPhoneNumber();
        if (phoneNumberNew == null) {
            phoneNumberNew = new PhoneNumber();
        }
        phoneNumberNew.setExtension(extensionNew);
    }

    public String getExtension() {
        if (getPhoneNumber() != null) {
            return getPhoneNumber().getExtension();
        } else {
            return null;
        }
    }

    public void setNumber(String numberNew) {
        // Only the pattern is checked for the number; there is no length check here, as there is
        // none in setPhoneNumber.
        checkRegex(STRINGS[4], numberNew,
                STRINGS[2]);

        PhoneNumber phoneNumberNew = getPhoneNumber();
        if (phoneNumberNew == null) {
            phoneNumberNew = new PhoneNumber();
        }
        phoneNumberNew.setNumber(numberNew);
    }

    public String getNumber() {
        if (getPhoneNumber() != null) {
            return getPhoneNumber().getNumber();
        } else {
            return null;
        }
    }

}
