/*
 * Contract of an APXML message: its originator, transaction, incident and destination values, its
 * method and subclass in both text and integer form, its data tags with their type attributes, and
 * its message text.
 */
package com.mitebex.apex.component.hub.ape2.foundation;

import java.util.Hashtable;
import java.util.List;

/**
 * An APXML message: transaction id, method, subclass and data tags.
 */
public interface APXMLInterface {

    String getOriginator();

    String getTransactionId();

    /**
     * The transaction id is exposed both as a String and as an int, and it can be set in either
     * form.
     */
    int getTransactionIdValue();

    void setTransactionId(String transactionId);

    void setTransactionId(int id);

    String getIncidentId();

    String getDestination();

    String getDataTag(String tag);

    /**
     * Each tag maps to a list of values, so one tag can carry several values; Hashtable admits no
     * null keys or values.
     */
    Hashtable<String, List<String>> getDataTags();

    int getMethod();

    boolean hasDataTag(String tag);

    boolean hasDataTagValue(String tag, String value);

    int getMethodSubclass();

    void setDataTags(Hashtable<String, List<String>> dataTags);

    void setTypeAttributes(Hashtable<String, String> typeAttributes);

    String getAPXMLMessage();

    void setMethod(String method);

    void setMethodSubclass(String methodSubclass);

    String getMethodSubclassString();

    String getMethodString();

    void setDataTag(String tag, String value);

    void setDataTag(String tag, String value, String typeAttribute);

    boolean removeDataTag(String tag);

    String getRebuildMessage();

    String getRebuild();

    void rebuildMessage();

    void rebuild();
}
