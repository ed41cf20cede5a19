/*
 * Holds a name, description and type that OrgDeviceName can copy from. It orders by type and then
 * by case-sensitive name, uses name and type for equality, and getTypeName falls back to
 * DEFAULT_TYPE_NAME when there is no type.
 */
package com.mitebex.apex.model.devices;

import com.mitebex.apex.AlarmPointObject;
import com.mitebex.apex.model.AuditableModelObject;
import com.mitebex.apex.model.LogMessages;

import java.util.List;

public class StandardDeviceName
    extends AlarmPointObject
    implements Comparable<Object>, DeviceName, AuditableModelObject {

    private static final String DEFAULT_TYPE_NAME = "";
    private long id;
    protected String description;
    protected String name;
    protected DeviceType type;
    private Long webUpdated;

    /**
     * @return Returns the id.
     */
    public long getId() {
        return id;
    }

    /**
     * @param id The id to set.
     */
    public void setId(long id) {
        this.id = id;
    }

    /**
     * @return Returns the description.
     */
    public String getDescription() {
        return description;
    }

    /**
     * @param description The description to set.
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * @return Returns the name.
     */
    public String getName() {
        return name;
    }

    /**
     * @param name The name to set.
     */
    public void setName(String name) {
        this.name = name;
    }

    public DeviceType getType() {
        return type;
    }

    public void setType(DeviceType type) {
        this.type = type;
    }

    public List<Object> registerMyEquates() {
        return createEquatesList(new Object[] {
            getName(),
            getType()
        });
    }

    /**
     * The argument is cast to DeviceName, so an OrgDeviceName can be compared too, and for one
     * with no type of its own its getType fallback is used.
     */
    public int compareTo(Object obj) {
        int i = 0;
        if (obj == null) {
            throw new ClassCastException(logString(LogMessages.INVALID_COMPARE));
        }
        // The type decides first. A null type here throws, because getType() is dereferenced.
        i = getType().compareTo(((DeviceName)obj).getType());
        if (i == 0) {
            // Unlike OrgDeviceName.compareTo, case matters here, so "Pager" sorts before "pager".
            i = getName().compareTo(((DeviceName)obj).getName());
        }
        return i;
    }

    public String getTypeName() {
        // The default is returned when there is no type, so callers never get null from this
        // method.
        String ret = DEFAULT_TYPE_NAME;
        if (getType() != null) {
            ret = getType().toString();
        }
        return ret;
    }

    public Long getWebUpdated() {

        return webUpdated;
    }

    public void setWebUpdated(Long webUpdated) {

        this.webUpdated = webUpdated;
    }

}
