/*
 * Contract for an organization's custom recipient field: its name, value type, whether it is
 * mandatory, its display order, the allowed values of list types, minimum and maximum bounds, and
 * its link to an external source with a last sync time. The type can be read and set both as a
 * CustomType and as a string, and fields compare with one another so they can be sorted.
 */
package com.mitebex.apex.model;

import com.mitebex.apex.model.location.Organization;
import java.sql.Timestamp;
import java.util.Collection;
import java.util.Set;

/**
 * A custom field of an organization's recipients: its name, type and allowed values.
 */
public interface CustomField extends Comparable<CustomField> {

    void setName(String name);

    String getName();

    void setEnumType(CustomType type);

    void setType(String type);

    void setType(CustomType type);

    CustomType getEnumType();

    String getType();

    boolean isMandatory();

    void setMandatory(boolean mandatory);

    Integer getDisplayOrder();

    void setDisplayOrder(Integer displayOrder);

    boolean getMandatory();

    Set<String> getValues();

    void setValues(Set<String> values);

    boolean isListType();

    void addValue(String value);

    void addValues(Collection<String> values);

    void removeValue(String value);

    void removeValues(Collection<String> values);

    String getMax();

    int getMaxValue();

    void setMax(String max);

    String getMin();

    int getMinValue();

    void setMin(String min);

    Organization getOrganization();

    void setOrganization(Organization organization);

    boolean validateValue(String value);

    String getExternalKey();

    void setExternalKey(String externalKey);

    boolean isExternallyOwned();

    void setExternallyOwned(boolean externallyOwned);

    Timestamp getLastSyncDate();

    void setLastSyncDate(Timestamp lastSyncDate);

    long getId();
}
