package com.mitebex.foundation.licensing;

/**
 * Stand-in for the licence message cipher of the licensing library, which is not available: it holds
 * no licence key, so it cannot decode licence texts and always refuses. Callers fall back on the
 * encoded text.
 */
public class MessageCipher {

    public MessageCipher() {
    }

    /**
     * @throws UnsupportedOperationException always: no licence key is available
     */
    public String decode(String encoded) {
        throw new UnsupportedOperationException("licence message cipher not available");
    }
}
