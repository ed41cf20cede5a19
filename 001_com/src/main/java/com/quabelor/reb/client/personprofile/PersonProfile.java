/*
 * Models a person profile of one organization as an ordered list of sections, each holding items
 * that point to properties. getProperties walks this two-level structure to collect the
 * properties. Removal and equality depend on uuids: profiles, sections and items count as equal
 * only when they share a non-null uuid. New sections are appended to the end of the list.
 */
package com.quabelor.reb.client.personprofile;

import com.quabelor.reb.client.properties.Property;
import com.quabelor.reb.helper.AbstractModelWithUuid;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A person profile of an organization: named sections of properties kept for each person.
 */
public class PersonProfile extends AbstractModelWithUuid {

    private static final long serialVersionUID = 1L;

    private long orgId;
    private String name;
    private String description;
    /**
     * New profiles are active by default.
     */
    private boolean active = true;
    /**
     * An ArrayList that is returned directly, so changes made through the getter change the
     * profile. Duplicate sections are allowed.
     */
    private List<PersonProfileSection> sections = new ArrayList<PersonProfileSection>();

    public PersonProfile() {
    }

    public PersonProfile(long orgId, String name) {
        this.orgId = orgId;
        this.name = name;
    }

    public long getOrgId() {
        return orgId;
    }

    public void setOrgId(long orgId) {
        this.orgId = orgId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public List<PersonProfileSection> getSections() {
        return sections;
    }

    public void setSections(List<PersonProfileSection> sections) {
        this.sections = sections;
    }

    public void addSection(PersonProfileSection section) {
        sections.add(section);
    }

    /** Removes the given sections from this profile. */
    public void removeAllSections(List<PersonProfileSection> sectionsToRemove) {
        // removeAll relies on the uuid-based equals of PersonProfileSection. A section with a null
        // uuid matches nothing and is therefore never removed by this call.
        sections.removeAll(sectionsToRemove);
    }

    /** @return the properties of all items of all sections */
    public Collection<Property> getProperties() {
        // Builds a new list on every call, in section order and then item order. Items without a
        // property are skipped, and a property used by two items appears twice.
        List<Property> properties = new ArrayList<Property>();
        for (PersonProfileSection section : sections) {
            for (PersonProfileSectionItem item : section.getItems()) {
                if (item.getProperty() != null) {
                    properties.add(item.getProperty());
                }
            }
        }
        return properties;
    }

    @Override
    public boolean equals(Object obj) {
        // A profile whose uuid is null equals no profile, not even itself, so such profiles cannot
        // be found by equals-based lookups.
        return obj instanceof PersonProfile && getUuid() != null
                && getUuid().equals(((PersonProfile) obj).getUuid());
    }

    @Override
    public int hashCode() {
        // Null uuids hash to 0, which matches the equals rule.
        return getUuid() == null ? 0 : getUuid().hashCode();
    }
}
