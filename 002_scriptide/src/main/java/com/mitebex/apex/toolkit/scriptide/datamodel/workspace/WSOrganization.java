package com.mitebex.apex.toolkit.scriptide.datamodel.workspace;

import com.mitebex.apex.toolkit.scriptide.datamodel.scripttree.Organization;

/**
 * Organization in the workspace.
 */
public interface WSOrganization extends WSItem, Organization {

    /**
     * @param id new organization id
     */
    void setId(Integer id);

    /**
     * @param name new organization name
     */
    void setName(String name);
}
