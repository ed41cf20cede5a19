/*
 * Adds a named web credential on top of CredentialImpl, with name, nameLower, credential string
 * and a webUpdated value. The setters for name, nameLower and credential each mark the object
 * modified through setModified. The type checks compare the superclass's getType() against
 * CredentialType constants. setType is overridden to ignore its argument, so the type seen here
 * comes only from getType(). Name and type together form the equates list.
 */
package com.mitebex.apex.model;

import java.util.List;

public abstract class WebCredentialImpl extends CredentialImpl implements
		WebCredential, AuditableModelObject {

	private static final long serialVersionUID = -5400604269754039720L;
	private static final String FIELD_NAME = "";

	private String name;
	private String nameLower;
	private String credential;
	private Long webUpdated;

	public WebCredentialImpl() {
	}

	public WebCredentialImpl(Person person) {
		super(person);
	}

    /**
     * A null source leaves every field unset. Otherwise the values go through the setters, so the
     * name is length-checked and the object is flagged modified.
     */
    public WebCredentialImpl(WebCredential credential) {
        if(credential != null) {
           setName(credential.getName());
           setNameLower(credential.getNameLower());
           setCredential(credential.getCredential());
           setLastChangeTime(credential.getLastChangeTime());
           setPerson(credential.getPerson());
        }
    }


    /** 
     * @see com/mitebex/apex/model/WebCredential#getName()
     */
	@Override
	public String getName() {
		return name;
	}

	/** 
	 * @see com/mitebex/apex/model/WebCredential#setName(java.lang.String)
	 */
	@Override
	public void setName(String name) {
		// checkLength runs before the assignment with a limit of 100. If it throws, the stored
		// name and the modified flag stay as they were.
		checkLength(FIELD_NAME, name, null, 100);
		this.name = name;
		setModified(true);
	}

	/** 
	 * @see com/mitebex/apex/model/WebCredential#getNameLower()
	 */
	@Override
	public String getNameLower() {
		return nameLower;
	}

	/** 
	 * @see com/mitebex/apex/model/WebCredential#setNameLower(java.lang.String)
	 */
	@Override
	public void setNameLower(String nameLower) {
		// Set on its own: setName does not touch this field, and nothing here derives it from
		// name.
		this.nameLower = nameLower;
		setModified(true);
	}

	/** 
	 * @see com/mitebex/apex/model/WebCredential#getCredential()
	 */
	@Override
	public String getCredential() {
		return credential;
	}

	/** 
	 * @see com/mitebex/apex/model/WebCredential#setCredential(java.lang.String)
	 */
	@Override
	public void setCredential(String credential) {
		this.credential = credential;
		setModified(true);
	}


	/** 
	 * @see com/mitebex/apex/model/WebCredential#setType(com.mitebex.apex.model.CredentialType)
	 */
	@Override
	public void setType(CredentialType credentialType) {
		// nothing to do here
	}

	/** 
	 * @see com/mitebex/apex/model/WebCredential#isNative()
	 */
	@Override
	public boolean isNative() {
		// getType() is dereferenced first, so a null type throws NullPointerException here, and
		// likewise in isLDAP and isSSO.
		return getType().equals(CredentialType.NATIVE);
	}

	/** 
	 * @see com/mitebex/apex/model/WebCredential#isLDAP()
	 */
	@Override
	public boolean isLDAP() {
		return getType().equals(CredentialType.LDAP);
	}

	/** 
	 * @see com/mitebex/apex/model/WebCredential#isSSO()
	 */
	@Override
	public boolean isSSO() {
		return getType().equals(CredentialType.SSO);
	}

	@Override
	public List<Object> registerMyEquates() {
		// Only name and type are passed; credential, nameLower and webUpdated play no part in the
		// equates list.
		return createEquatesList(new Object[]{getName(), getType()});
	}

	@Override
	public Long getWebUpdated() {
		return webUpdated;
	}

	@Override
	public void setWebUpdated(Long webUpdated) {
		// Unlike the other setters, this one does not call setModified.
		this.webUpdated = webUpdated;
	}

}
