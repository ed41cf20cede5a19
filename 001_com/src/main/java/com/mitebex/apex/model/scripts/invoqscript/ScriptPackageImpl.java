/*
 * Holds a script package's id, owning organization, name, type, description and set of versions.
 * Its setters normalise or reject input before storing it. Packages order by name through
 * compareTo.
 */
package com.mitebex.apex.model.scripts.invoqscript;

import com.mitebex.apex.model.exceptions.ModelDataException;
import com.mitebex.apex.model.location.Organization;
import com.mitebex.apex.model.scripts.ScriptPackage;
import com.mitebex.apex.model.scripts.ScriptPackageType;
import com.mitebex.apex.model.scripts.ScriptPackageVersion;
import com.mitebex.foundation.FoundationObject;
import com.mitebex.foundation.type.Cacheable;

import java.util.HashSet;
import java.util.Set;

public class ScriptPackageImpl extends FoundationObject implements ScriptPackage, Comparable, Cacheable {

	private static final long serialVersionUID = 642680763821862022L;

	private long id = 0;
	private Organization organization;
	/**
	 * Starts as an empty string rather than null, and setName rejects null, so compareTo can call
	 * getName().compareTo without a null check.
	 */
	private String name = ""; //$NON-NLS-1$
	private ScriptPackageType type = ScriptPackageType.BUSINESS;
	private String description = UNSET_DESCRIPTION;
	private Set<ScriptPackageVersion> versions = new HashSet<ScriptPackageVersion>();
	
	private static final String texts[] = {
		decode(""),
		decode(""),
		decode("")
	};
	
	// Unmasks a string stored XOR-ed with a repeating five-value key.
	private static String decode(String masked) {
		int[] key = {47, 117, 40, 84, 59};
		char[] chars = masked.toCharArray();
		
		for (int i = 0; i < chars.length; i++) {
			chars[i] = (char) (chars[i] ^ key[i % 5]);
		}
		
		return new String(chars).intern();
	}
	
	@Override 
	public long getId() {
		return id;
	}
	
	@Override
  	public String getName() {
		return name;
	}
	
	@Override
	  public ScriptPackageType getType() {
		return type;
	}

	@Override
	public String getDescription() {
		return description;
	}

	@Override
	public void setId(long id) {
		// Any value of zero or below is stored as 0, so setId(-5) leaves the id at 0.
		if (id > 0) {
			this.id = id;
		}
		else {
			this.id = 0;
		}
	}

	@Override
	public void setName(String name) {
		if (name==null) {
			throw new ModelDataException(texts[2]);
		}
		// The name is trimmed before it is stored, so "  Core " is kept as "Core" and compared
		// that way in compareTo.
		this.name = name.trim();
	}

	@Override
	public void setType(ScriptPackageType type) {
		if (type==null) {
			throw new ModelDataException(texts[1]);
		}
		this.type = type;
	}

	@Override
	public void setDescription(String description) {
		// Unlike the other setters, this accepts null.
		this.description = description;
	}

	@Override 
	public Set<ScriptPackageVersion> getVersions() {
		// Returns the live set, not a copy, so adding to it changes this package's versions
		// directly.
		return this.versions;
	}

	@Override
	public void setVersions(Set<ScriptPackageVersion> versions) {
		if ( versions == null ) {
			throw new ModelDataException(texts[0]);
		}
		this.versions = versions;
	}

	@Override
	public Organization getOrganization() {
		return organization ;
	}

	@Override
	public void setOrganization(Organization organization) {
		this.organization = organization;
	}

	@Override
	public int compareTo(Object o) {
		// Casts without a type check, so comparing against anything other than a ScriptPackageImpl
		// throws ClassCastException. The order is case-sensitive String ordering of the trimmed
		// names.
		return getName().compareTo(((ScriptPackageImpl) o).getName());
	}

}
