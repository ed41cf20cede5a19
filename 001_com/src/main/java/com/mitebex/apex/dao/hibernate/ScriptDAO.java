/*
 * Base class for the script DAOs, giving them a Hibernate session and template through
 * HibernateDaoSupport. Its static initializer decodes two parameter names and builds one query
 * around the ScriptObjectProxy class name. It also records the ScriptVariable class name for
 * subclasses. queryScriptObject binds an object id's key and name to that query and returns the
 * raw rows.
 */
package com.mitebex.apex.dao.hibernate;

import com.mitebex.foundation.interpreter.invoqscript.persistance.ScriptObjectId;
import com.mitebex.foundation.interpreter.invoqscript.persistance.ScriptObjectProxy;
import com.mitebex.foundation.interpreter.invoqscript.processor.ScriptVariable;

import java.util.List;

import org.hibernate.Query;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

public class ScriptDAO extends HibernateDaoSupport {

  protected static String SCRIPT_VAR_CLASS;
  protected static String SCRIPT_OBJ_CLASS;
  protected static String HSQL_GET_OBJECT_BY_NAME;

  /**
   * In queryScriptObject, index 0 names the parameter for the object name and index 1 names the
   * parameter for the object key.
   */
  private static final String[] PARAM_NAMES;

  // The query is built from encoded fragments placed around the object class name.
  static {
	String[] names = new String[2];
	names[0] = decodeString(xorChars(""));
	names[1] = decodeString(xorChars(""));
	PARAM_NAMES = names;
	SCRIPT_VAR_CLASS = ScriptVariable.class.getName();
	SCRIPT_OBJ_CLASS = ScriptObjectProxy.class.getName();
	StringBuilder s = new StringBuilder();
	s.append(decodeString(xorChars(""))).append(SCRIPT_OBJ_CLASS);
	HSQL_GET_OBJECT_BY_NAME = s.append(decodeString(xorChars(""))).toString();
  }

  protected List queryScriptObject(ScriptObjectId id) {
    Query query = getSession().createQuery(HSQL_GET_OBJECT_BY_NAME);
    query.setString(PARAM_NAMES[1], id.getObjectKey());
    query.setString(PARAM_NAMES[0], id.getName());
    return query.list();
  }
  
	/**
	 * Only a one-character input is changed, by XOR with 0x2c. With decodeString's 0x19 at
	 * position 0, the net change is XOR with 0x2c ^ 0x19 = 0x35.
	 */
	private static char[] xorChars(String st) {
	    char[] c = st.toCharArray();
	    if (c.length == 1)
	    	c[0] ^= 0x2c;
	    return c;
	  }

	/**
	 * Overwrites the given array in place, XORing with a five-position repeating key: 0x19, 0x1e,
	 * 0x24, 0x45, 0x2c. The result is interned.
	 */
	private static String decodeString(char[] adText) {
	    for (int j = 0; j < adText.length; j++) {
	      adText[j] = (char)(adText[j] ^ ((j % 5)==0?(char)0x19:((j % 5)==1?(char)0x1e:((j % 5)==2?(char)0x24:((j % 5)==3?(char)0x45:(char)0x2c)))));
	    }
	    return new String(adText).intern();
	  }
}
