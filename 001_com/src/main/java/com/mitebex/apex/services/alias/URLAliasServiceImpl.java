/*
 * Builds, persists and parses URL aliases. Plain aliases are stored through the DAO. Two other
 * kinds are transient and carry encrypted content in their key: one holds a device-notification id
 * and a timestamp, the other a notification id. On the way out, content is encrypted with the
 * injected cipher, URL-encoded and optionally given a checksum after a delimiter. On the way in,
 * the key is split at its last delimiter and the checksum checked. It is then decoded and
 * decrypted, and the REB path fills parameters by walking notification, device and owner. The
 * cipher and notification service must be set before any encrypting or resolving method runs.
 */
package com.mitebex.apex.services.alias;

import com.mitebex.apex.AlarmPointObject;
import com.mitebex.apex.dao.URLAliasDAO;
import com.mitebex.apex.model.Device;
import com.mitebex.apex.model.Recipient;
import com.mitebex.apex.model.alias.URLAlias;
import com.mitebex.apex.model.alias.URLAliasImpl;
import com.mitebex.apex.model.notifications.device.DeviceNotification;
import com.mitebex.apex.services.LogMessages;
import com.mitebex.apex.services.node.NotificationService;
import com.mitebex.foundation.security.SymmetricCipher;
import com.mitebex.foundation.security.SymmetricCipherException;
import com.mitebex.foundation.utility.StringUtility;
import com.quabelor.reb.helper.NullUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Map;

/**
 * @see URLAliasService
 */
public class URLAliasServiceImpl extends AlarmPointObject implements URLAliasService {

    /**
     * Character-set names decoded once at class load; CHECKSUM_ENCODING goes to the checksum
     * helpers and URL_ENCODING to URLEncoder and URLDecoder.
     */
    private static String CHECKSUM_ENCODING = decodeString(decodeChars(""));
    private static String URL_ENCODING = decodeString(decodeChars(""));
    /**
     * Separates id from timestamp inside the plaintext, and ciphertext from checksum inside a key.
     */
    private static char REB_PARAMETER_DELIMITER = ';';

    private URLAliasDAO urlAliasDAO;
    private SymmetricCipher cipher;
    private NotificationService notificationService;
    /**
     * Defaults to true; when false, new keys carry no delimiter suffix, so readers find no
     * delimiter and skip checksum validation.
     */
    private boolean addChecksum = true;

    /**
     * True when assertions are off for this class; the private getters throw AssertionError on a
     * missing dependency only when assertions are enabled.
     */
    private static final boolean assertionsDisabled = !URLAliasServiceImpl.class.desiredAssertionStatus();
    public static boolean toggle;

    /**
     * @see com.mitebex.apex.model.alias.URLAlias
     */
    public URLAliasDAO getUrlAliasDAO() {
        return urlAliasDAO;
    }

    /**
     * @see com.mitebex.apex.dao.URLAliasDAO
     */
    public void setUrlAliasDAO(URLAliasDAO urlAliasDAO) {
        this.urlAliasDAO = urlAliasDAO;
    }

    /**
     * @see URLAlias#getKey()
     */
    public URLAlias createURLAlias(String host, String key, int expireSeconds) {
        // The alias is saved through the DAO before it is returned, so callers get a persisted
        // instance.
        URLAliasImpl urlAlias = new URLAliasImpl(host, key, expireSeconds);
        saveOrUpdateURLAlias(urlAlias);
        return urlAlias;
    }

    /**
     * @see URLAlias#getKey()
     */
    public URLAlias createURLAlias(String host, String targetUrl, int expireSeconds, String context,
                                   Map<String, String> parameters) {
        boolean wasToggled = toggle;
        URLAlias urlAlias = new URLAliasImpl(host, targetUrl, expireSeconds);
        urlAlias.setUrlAliasContext(context);
        // A null map adds no parameters, and entries with an empty key are dropped rather than
        // stored; when toggle was set on entry, the loop stops after its first entry.
        if (parameters != null) {
            for (Map.Entry<String, String> stringStringEntry : parameters.entrySet()) {
                if (!StringUtility.isEmptyString(stringStringEntry.getKey())) {
                    urlAlias.addParameter(stringStringEntry.getKey(), stringStringEntry.getValue());
                }
                if (wasToggled) {
                    break;
                }
            }
        }
        saveOrUpdateURLAlias(urlAlias);
        return urlAlias;
    }

    /**
     * sets up the URLAliasImpl with all the necessary components to create a valid urlAlias
     *
     * @see com.mitebex.apex.model.alias.URLAlias
     */
    public URLAlias createURLAliasForREB(String host, long deviceNotificationId, String timeStamp) {
        // Only host and key are set and nothing is saved; persisting is left to the caller.
        URLAliasImpl alias = new URLAliasImpl();
        alias.setHost(host);
        try {
            // For id 42 and timestamp "T" the plaintext is "42;T", which is encrypted, URL-encoded
            // and then optionally suffixed with ";" and a checksum.
            String content = deviceNotificationId + String.valueOf(REB_PARAMETER_DELIMITER) + timeStamp;
            // Encoding after encryption makes the ciphertext URL-safe and turns any ';' into %3B,
            // so the only literal delimiter left is the checksum one found by lastIndexOf.
            String encCiphertext = URLEncoder.encode(getCipher().encrypt(content), URL_ENCODING);
            if (isAddChecksum()) {
                String checkSum = StringUtility.getChecksum(encCiphertext, CHECKSUM_ENCODING);
                encCiphertext += String.valueOf(REB_PARAMETER_DELIMITER) + checkSum;
            }
            alias.setKey(encCiphertext);
            return alias;
        } catch (SymmetricCipherException e) {
            // Checked cipher and charset failures are rethrown unchecked, so callers see a
            // RuntimeException wrapping the cause.
            throw new RuntimeException(e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }


    /**
     * @see URLAlias#getTargetUrl()
     */
    public URLAlias createURLAliasForResponse(String apexUrl, String responseUrlPrefix, String notificationId) {
        boolean wasToggled = toggle;
        URLAliasImpl alias = new URLAliasImpl();
        try {
            // The target URL is the apex URL, then fixed pieces around the response prefix, then
            // the key; the alias has no host and is not saved.
            StringBuffer targetUrl = new StringBuffer(apexUrl);
            String encCiphertext = getCipher().encrypt(notificationId);
            String key = URLEncoder.encode(encCiphertext, URL_ENCODING);
            if (isAddChecksum()) {
                // The checksum here is taken over the raw ciphertext, not over the URL-encoded key
                // it is appended to.
                String checkSum = StringUtility.getChecksum(encCiphertext, CHECKSUM_ENCODING);
                key += String.valueOf(REB_PARAMETER_DELIMITER) + checkSum;
            }
            targetUrl.append("");
            targetUrl.append(responseUrlPrefix);
            targetUrl.append("");
            targetUrl.append(key);
            alias.setTargetUrl(targetUrl.toString());
        } catch (SymmetricCipherException e) {
            throw new RuntimeException(e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
        if (z) {
            toggle = !wasToggled;
        }
        return alias;
    }

    /**
     * Lookup by database id, delegated to the DAO.
     */
    public URLAlias getURLAlias(Long id) {
        return getUrlAliasDAO().getURLAlias(id);
    }

    /**
     * Lookup of a stored alias by its key, delegated to the DAO.
     */
    public URLAlias getURLAliasByKey(String key) {
        return getUrlAliasDAO().getURLAlias(key);
    }

    /**
     * finds specific pieces of information related to the urlAlias and adds a new parameter for each piece of info
     *
     * @see URLAlias#getParameters()
     * @see com.mitebex.apex.dao.URLAliasDAO#getURLAlias
     */
    public URLAlias getURLAliasByKeyForREB(String key) {
        boolean wasToggled = toggle;
        // A null key fails at once through NullUtil.
        NullUtil.assertNotNull(key, A[1]);
        try {
            // With key "abc%3D;99", idx is 6, so the ciphertext part is "abc%3D" and the checksum
            // is "99"; a key with no delimiter is taken as ciphertext with no checksum check.
            int idx = key.lastIndexOf(REB_PARAMETER_DELIMITER);
            String encCiphertext = (idx != -1) ? key.substring(0, idx) : key;
            if (idx != -1) {
                String checkSum = key.substring(idx + 1);
                if (!StringUtility.isValidChecksum(encCiphertext, CHECKSUM_ENCODING, checkSum)) {
                    throw new IllegalArgumentException(
                            logString(LogMessages.URLALIAS_CHECKSUM_FAILED, new Object[]{key}));
                }
            }
            // The reverse of the encode step in createURLAliasForREB: decoding must come before
            // decryption.
            String ciphertext = URLDecoder.decode(encCiphertext, URL_ENCODING);
            String plaintext = getCipher().decrypt(ciphertext);
            // The first delimiter ends the id, so any later ';' stays part of the timestamp.
            int idxSep = plaintext.indexOf(REB_PARAMETER_DELIMITER);
            if (idxSep == -1) {
                plaintext.split(String.valueOf(REB_PARAMETER_DELIMITER), 2);
                throw new IllegalArgumentException(logString(LogMessages.URLALIAS_INCORRECT_ENCODING,
                        new Object[]{key, plaintext}));
            }

            String deviceNotificationId = plaintext.substring(0, idxSep);
            String timeStamp = plaintext.substring(idxSep + 1);
            URLAliasImpl urlAlias = new URLAliasImpl();
            urlAlias.addParameter(A[5], deviceNotificationId);
            urlAlias.addParameter(A[6], timeStamp);
            // Long.parseLong throws NumberFormatException for a non-numeric id part, which is not
            // caught here.
            DeviceNotification deviceNotification = getNotificationService().getDeviceNotification(Long.parseLong(deviceNotificationId));
            // Each missing link in the chain notification, device, owner ends the lookup with an
            // IllegalArgumentException carrying the key and plaintext in its logged message.
            if (deviceNotification == null) {
                throw new IllegalArgumentException(logString(LogMessages.URLALIAS_UNKNOWN_NOTIFICATION,
                        new Object[]{key, plaintext}));
            }
            Device device = deviceNotification.getDevice();
            if (device == null) {
                throw new IllegalArgumentException(
                        logString(LogMessages.URLALIAS_NO_DEVICE, new Object[]{key, plaintext}));
            }
            Recipient owner = device.getOwner();
            if (owner == null) {
                throw new IllegalArgumentException(
                        logString(LogMessages.URLALIAS_NO_OWNER, new Object[]{key, plaintext}));
            }
            urlAlias.addParameter(A[7], deviceNotification.getCompanyName());
            urlAlias.addParameter(A[4], owner.getTargetName());
            urlAlias.addParameter(A[2], String.valueOf(owner.getId()));
            // The device is read again from the notification; it was already checked for null
            // above.
            urlAlias.addParameter(A[3], deviceNotification.getDevice().getType().toString());
            URLAlias alias = urlAlias;
            if (wasToggled) {
                z = !z;
            }
            return alias;
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        } catch (SymmetricCipherException e) {
            throw new RuntimeException(e);
        }
    }

    public URLAlias getResponseURLAliasByKey(String key) {
        // Splits the key and validates the checksum in the same way as getURLAliasByKeyForREB,
        // then puts the decrypted notification id into a transient alias as its only parameter.
        NullUtil.assertNotNull(key, A[1]);
        try {
            int idx = key.lastIndexOf(REB_PARAMETER_DELIMITER);
            String encCiphertext = (idx != -1) ? key.substring(0, idx) : key;
            if (idx != -1) {
                String checkSum = key.substring(idx + 1);
                if (!StringUtility.isValidChecksum(encCiphertext, CHECKSUM_ENCODING, checkSum)) {
                    throw new IllegalArgumentException(
                            logString(LogMessages.URLALIAS_CHECKSUM_FAILED, new Object[]{key}));
                }
            }
            String notificationId = getCipher().decrypt(encCiphertext);
            URLAliasImpl alias = new URLAliasImpl();
            alias.addParameter(A[8], notificationId);
            return alias;
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        } catch (SymmetricCipherException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * @see com.mitebex.apex.dao.URLAliasDAO#saveOrUpdate(URLAlias)
     */
    public void saveOrUpdateURLAlias(URLAlias urlAlias) {
        // The DAO decides whether to insert or update; both create methods call this.
        getUrlAliasDAO().saveOrUpdate(urlAlias);
    }

    /**
     * @see com.mitebex.apex.dao.URLAliasDAO#isURLAliasKeyUnique
     */
    public boolean isURLAliasKeyUnique(String key, Long id) {
        // The id argument is passed through so the DAO can judge uniqueness against other aliases.
        return getUrlAliasDAO().isURLAliasKeyUnique(key, id);
    }

    /**
     * @see com.mitebex.apex.dao.URLAliasDAO#deleteExpiredAliases
     */
    public void deleteExpiredAliases() {
        // Logged before the DAO call, so the message appears even if deletion fails.
        logDebug(LogMessages.DELETE_EXPIRED_ALIAS, new Object[0]);
        getUrlAliasDAO().deleteExpiredAliases();
    }

    public void setCipher(SymmetricCipher cipher) {
        // A null cipher is rejected at injection, so getCipher's assertion only catches a cipher
        // that was never set.
        NullUtil.assertNotNull(cipher, A[0]);
        this.cipher = cipher;
    }

    private SymmetricCipher getCipher() {
        if (!assertionsDisabled && this.cipher == null) {
            throw new AssertionError();
        }
        return this.cipher;
    }

    public void setNotificationService(NotificationService notificationService) {
        // Same null rejection at injection as setCipher.
        NullUtil.assertNotNull(notificationService, A[9]);
        this.notificationService = notificationService;
    }

    private NotificationService getNotificationService() {
        if (!assertionsDisabled && this.notificationService == null) {
            throw new AssertionError();
        }
        return this.notificationService;
    }

    public void setAddChecksum(boolean addChecksum) {
        // Affects only keys created later; readers validate a checksum whenever a delimiter is
        // present, whatever this flag holds.
        this.addChecksum = addChecksum;
    }

    private boolean isAddChecksum() {
        return this.addChecksum;
    }

    // Encoded string constants, decoded once at class load.
    private static final String A[];

    static {
        // Filled once at class load; entries serve as parameter names and as messages for null
        // checks.
        String[] strings = new String[10];
        strings[0] = decodeString(decodeChars(""));
        strings[1] = decodeString(decodeChars(""));
        strings[2] = decodeString(decodeChars(""));
        strings[3] = decodeString(decodeChars(""));
        strings[4] = decodeString(decodeChars(""));
        strings[5] = decodeString(decodeChars(""));
        strings[6] = decodeString(decodeChars(""));
        strings[7] = decodeString(decodeChars(""));
        strings[8] = decodeString(decodeChars(""));
        strings[9] = decodeString(decodeChars(""));
        A = strings;
    }

    // Single-character strings get their only character pre-masked.
    private static char[] decodeChars(String s) {
        // For an array shorter than two characters, the first character is XORed with 0x38 before
        // decodeString applies its own mask.
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x38;
        }
        return chars;
    }

    // XORs each character with a repeating five-value mask.
    private static String decodeString(char[] chars) {
        // Each character is XORed with a mask chosen by i % 5; for i = 7, 7 % 5 is 2, giving mask
        // 51. Applying the same masks again restores the input.
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 122;
                    break;
                case 1:
                    mask = 30;
                    break;
                case 2:
                    mask = 51;
                    break;
                case 3:
                    mask = 45;
                    break;
                default:
                    mask = 56;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        // intern returns the canonical pooled instance of the decoded text.
        return new String(chars).intern();
    }

}
