/*
 * Holds a named list with a description, an owning company id and a collection of SharedListValue
 * entries, as a mutable bean built on AbstractModelWithId. The name and description getters pass
 * the stored text through NullUtil.nullCleanString, so callers read the cleaned form even when the
 * field is null. SharedListValidator reads these getters and the length limits declared here.
 */
package com.quabelor.reb.client.sharedlists;

import com.quabelor.reb.helper.AbstractModelWithId;
import com.quabelor.reb.helper.NullUtil;

import java.util.ArrayList;
import java.util.Collection;

public class SharedList extends AbstractModelWithId
{
  private static final long serialVersionUID = -4592675283782020617L;

  public static final String NAME_FIELD_ID = "nameLabel";
  public static final String DESCRIPTION_FIELD_ID = "descriptionLabel";
  public static final String VALUE_FIELD_ID = "sharedListValues";

  /**
   * SharedListValidator enforces these length limits and passes the number on as the error-message
   * parameter.
   */
  public static final int NAME_MAX_CHARS = 100;
  public static final int DESCRIPTION_MAX_CHARS = 2000;
  
  private String name;
  private String description;
  private Collection<SharedListValue> values;
  private Long companyId;
  
  public SharedList()
  {
    values = new ArrayList<SharedListValue>();
  }
  
  public String getDescription()
  {
    return NullUtil.nullCleanString(description);
  }
  public void setDescription(String description)
  {
    this.description = description;
  }
  public String getName()
  {
    return NullUtil.nullCleanString(name);
  }
  public void setName(String name)
  {
    this.name = name;
  }
  public Collection<SharedListValue> getValues()
  {
      return values;
  }
 public void setValues(Collection<SharedListValue> values)
  {
    this.values = values;
  }
  /**
   * Copies only the id, name and description; values and companyId are not copied.
   */
  protected SharedList(SharedList sharedList)
  {
    super(sharedList.getId());
    this.description = sharedList.description;
    this.name = sharedList.name;
  }
  protected SharedList(String name)
  {
    NullUtil.assertNotNull(name, "");
    this.name = name;
  }
  public Long getCompanyId()
  {
    return companyId;
  }
  public void setCompanyId(Long companyId)
  {
    this.companyId = companyId;
  }
  
}
