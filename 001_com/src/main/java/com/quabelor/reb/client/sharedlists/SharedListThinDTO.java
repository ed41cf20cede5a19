/*
 * Carries a shared list's id, name, description and company id without its values, in the same
 * shape as SharedList; SharedListValidator checks a name for uniqueness against a collection of
 * these.
 */
package com.quabelor.reb.client.sharedlists;

import com.quabelor.reb.helper.AbstractModelWithId;
import com.quabelor.reb.helper.NullUtil;

public class SharedListThinDTO extends AbstractModelWithId {

    private static final long serialVersionUID = 3684722969766447808L;
	
	private String name;
    private String description;
    private Long companyId;
    
    public SharedListThinDTO() {
    	
    }
    
    public String getDescription() {
        return NullUtil.nullCleanString(description);
    }
    
    /**
     * Unlike SharedList, this setter rejects a null description through NullUtil.assertNotNull
     * before storing it.
     */
    public void setDescription(String description) {
    	NullUtil.assertNotNull(description, "");
        this.description = description;
    }
    
    public String getName() {
        return NullUtil.nullCleanString(name);
    }
    
    public void setName(String name) {
        this.name = name;
    }
    
    /**
     * Copies the id, name and description; companyId is left null.
     */
    protected SharedListThinDTO(SharedListThinDTO sharedListThinDTO) {
    	super(sharedListThinDTO.getId());
        this.description = sharedListThinDTO.description;
        this.name = sharedListThinDTO.name;
    }
    
    protected SharedListThinDTO(String name) {
        NullUtil.assertNotNull(name, "");
        this.name = name;
    }

	public Long getCompanyId() {
		return companyId;
	}
		
	public void setCompanyId(Long companyId) {
		this.companyId = companyId;
	}

}
