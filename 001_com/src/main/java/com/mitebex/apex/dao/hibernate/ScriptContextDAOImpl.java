/*
 * Stores and loads interpreter contexts through Hibernate, using the session and template that
 * ScriptDAO inherits. A static initializer builds six HQL query strings once, at class load, by
 * joining decoded text fragments around the InterpreterContext class name. The public methods bind
 * an interpreter id, a list of ids, or an application id plus the current time to those queries,
 * and return the mapped contexts or their ids. Reads of runnable contexts clear the start flag and
 * stamp a wakeup time on the loaded objects, while wakeupInterpreters sets the flag and saves each
 * context back. Lookup and removal share a single-id query helper and both use its first row.
 */
package com.mitebex.apex.dao.hibernate;

import com.mitebex.apex.dao.LogMessages;
import com.mitebex.apex.dao.ScriptContextDAO;
import com.mitebex.apex.dao.hibernate.types.TimestampUTCUserType;
import com.mitebex.foundation.interpreter.invoqscript.exceptions.ScriptPersistanceException;
import com.mitebex.foundation.interpreter.invoqscript.processor.InterpreterContext;
import com.mitebex.foundation.log.LogProxy;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.hibernate.Hibernate;
import org.hibernate.Query;

public class ScriptContextDAOImpl extends ScriptDAO implements ScriptContextDAO {

  /**
   * Name of the list parameter that the two multi-id queries use to receive interpreter ids.
   */
  private static final String LIST_PARAM = decodeString(xorChars(""));
  private static String HSQL_GET_CONTEXT_BY_INTID;
  private static String HSQL_GET_CONTEXT_BY_INTIDS;
  private static String HSQL_GET_RUNABLE_CONTEXT;
  private static String HSQL_GET_ALL_CONTEXT;
  private static String HSQL_GET_RUNABLE_ID;
  private static String HSQL_GET_CONTEXTS;
  
  /**
   * Class name placed into each query string, so the queries select InterpreterContext rows.
   */
  private static String SCRIPT_CONTEX_CLASS = InterpreterContext.class.getName();

  private LogProxy logProxy = new LogProxy(getClass());

  // Each query is built from encoded fragments placed around the context class name.
  static {
	    StringBuilder s = new StringBuilder();
	    // State starts at -1, so the first pass takes the default branch. Later passes move
	    // through states 0 to 9 in order, one fragment per pass.
	    int state = -1;
	    String str="";
	    decode:
	    while(true) {
	    	// Every pass decodes str before the switch uses it, and every branch resets str before
	    	// the next pass.
	    	str = decodeString(xorChars(str));
	        switch(state) {
	        // Most queries take two passes. Default/0, 1/2, 3/4, 6/7 and 8/9 each pair a pass that
	        // appends a leading fragment and the class name with a pass that appends the trailing
	        // fragment and stores the finished query.
	        default:
	            s.append(str).append(SCRIPT_CONTEX_CLASS);
	            state = 0;
	            str="";
	            continue;
	        case 0:
	            HSQL_GET_CONTEXT_BY_INTID = s.append(str).toString();
	            // A new builder keeps the next query from inheriting the text of the previous one.
	            s = new StringBuilder();
	            state = 1;
	            str="";
	            continue;
	        case 1:
	            s.append(str).append(SCRIPT_CONTEX_CLASS);
	            state = 2;
	            str="";
	            continue;
	        case 2:
	        	HSQL_GET_RUNABLE_CONTEXT = s.append(str).toString();
	            s = new StringBuilder();
	            state = 3;
	            str="";
	            continue;
	        case 3:
	            s.append(str).append(SCRIPT_CONTEX_CLASS);
	            state = 4;
	            str="";
	            continue;
	        case 4:
	            HSQL_GET_CONTEXT_BY_INTIDS = s.append(str).toString();
	            s = new StringBuilder();
	            state = 5;
	            str="";
	            continue;
	        case 5:
	            // This query ends with the class name, so one pass both builds and stores it.
	            HSQL_GET_ALL_CONTEXT = s.append(str).append(SCRIPT_CONTEX_CLASS).toString();
	            s = new StringBuilder();
	            state = 6;
	            str="";
	            continue;
	        case 6:
	            s.append(str).append(SCRIPT_CONTEX_CLASS);
	            state = 7;
	            str="";
	            continue;
	        case 7:
	            HSQL_GET_RUNABLE_ID = s.append(str).toString();
	            s = new StringBuilder();
	            state = 8;
	            str="";
	            continue;
	        case 8:
	            s.append(str).append(SCRIPT_CONTEX_CLASS);
	            state = 9;
	            str="";
	            continue;
	        case 9:
	            HSQL_GET_CONTEXTS = s.append(str).toString();
	            // The labeled break leaves the while loop. A plain break would only leave the
	            // switch, and state 9 would then repeat without end.
	            break decode;
	        }
	      }
  }

  @Override
  public void saveOrUpdateScriptContext(InterpreterContext context) throws ScriptPersistanceException {
    doSaveScriptContext(context, true);
  }

  @Override
  public void saveNotPersistantedScriptContext(InterpreterContext context) {
    doSaveScriptContext(context, false);
  }

  /**
   * Only the first row for the id is used. With no rows, a logged ScriptPersistanceException is
   * thrown, so this method never returns null.
   */
  @Override
  public InterpreterContext getScriptContext(String interpretorId) throws ScriptPersistanceException {
    InterpreterContext context = null;
    List results = queryScriptContext(interpretorId);
    if (results != null && results.size() > 0) {
      context = (InterpreterContext) results.get(0);
    }
    if (context == null) {
      throw new ScriptPersistanceException(getLogProxy().logString(LogMessages.INVALID_SCRIPT_CONT, interpretorId));
    }
    return context;
  }

  @Override
  public InterpreterContext removeScriptContext(String pInterpretorId) throws ScriptPersistanceException {
    InterpreterContext context = null;
    context = doRemoveScriptContext(pInterpretorId);
    if (context == null) {
      throw new ScriptPersistanceException(getLogProxy().logString(LogMessages.INVALID_SCRIPT_CONT, pInterpretorId));
    }
    return context;
  }

  @Override
  public List<InterpreterContext> getRunableScriptContextList(String pApplicationId, int pMaxResult) throws ScriptPersistanceException {
    List<InterpreterContext> returnVal = new ArrayList<InterpreterContext>();
    Query query = getSession().createQuery(HSQL_GET_RUNABLE_CONTEXT);
    // Positional parameter 0 is the application id. Parameter 1 is the current time, bound through
    // the TimestampUTCUserType custom type.
    query.setString(0, pApplicationId);
    query.setParameter(1, new Date(), Hibernate.custom(TimestampUTCUserType.class));
    // A limit of zero or less means no limit. For example, 0 returns every matching context and 5
    // returns at most five.
    if (pMaxResult > 0) {
      query.setMaxResults(pMaxResult);
    }
    List results = query.list();
    if (results != null && results.size() > 0) {
      for (Object context : results) {
        InterpreterContext interpreterContext = (InterpreterContext) context;
        // Each returned context has startNow cleared and wakeupTime set to the moment of this
        // read.
        interpreterContext.setStartNow(false);
        interpreterContext.setWakeupTime(new Date());
        returnVal.add(interpreterContext);
      }
    }
    return returnVal;
  }

  @Override
  public List<InterpreterContext> getInterpreterContexts(List<String> pInterpreterIdList) throws ScriptPersistanceException {
    List<InterpreterContext> returnVal = new ArrayList<InterpreterContext>();
    Query query = getSession().createQuery(HSQL_GET_CONTEXTS);
    // The whole id list is bound to the single named list parameter.
    query.setParameterList(LIST_PARAM, pInterpreterIdList);
    List results = query.list();
    if (results != null && results.size() > 0) {
      for (Object context : results) {
        InterpreterContext interpreterContext = (InterpreterContext) context;
        interpreterContext.setStartNow(false);
        interpreterContext.setWakeupTime(new Date());
        returnVal.add(interpreterContext);
      }
    }
    return returnVal;
  }

  @Override
  public List<String> getRunableScriptContextIdList(String pApplicationId, int pMaxResult) {
    List<String> idList = null;
    Query query = getSession().createQuery(HSQL_GET_RUNABLE_ID);
    query.setString(0, pApplicationId);
    query.setParameter(1, new Date(), Hibernate.custom(TimestampUTCUserType.class));
    if (pMaxResult > 0) {
      query.setMaxResults(pMaxResult);
    }
    // This query selects ids, so the rows are used directly as strings. A null result becomes an
    // empty list, so callers always get a list.
    idList = query.list();
    if (idList == null) {
      idList = new ArrayList<String>();
    }
    return idList;
  }

  @Override
  public void deleteInterpreter(String interpretorId) {
    doRemoveScriptContext(interpretorId);
  }

  @Override
  public Collection<String> getAllPersistedInterpreterIDs() throws ScriptPersistanceException {
    List<String> returnVal = new ArrayList<String>();
    // Loads every stored context and keeps only its interpreter id.
    List results = getSession().createQuery(HSQL_GET_ALL_CONTEXT).list();
    if (results != null && results.size() > 0) {
      for (Object context : results) {
        returnVal.add(((InterpreterContext) context).getInterpreterId());
      }
    }
    return returnVal;
  }

  @Override
  public void wakeupInterpreters(Set<String> interpreterSet) {
    // The ids in the set are copied into a list and bound as one list parameter. Every matching
    // context then has startNow set and is saved back through the template.
    Query query = getSession().createQuery(HSQL_GET_CONTEXT_BY_INTIDS);
    List<String> intList = new ArrayList<String>();
    for (String intId : interpreterSet) {
      intList.add(intId);
    }
    query.setParameterList(LIST_PARAM, intList);
    List results = query.list();
    if (results != null && results.size() > 0) {
      for (int i = 0; i < results.size(); i++) {
        InterpreterContext context = (InterpreterContext) results.get(i);
        context.setStartNow(true);
        getHibernateTemplate().saveOrUpdate(context);
      }
    }
  }

  /**
   * Returns the deleted context, or null when no row matches. Only the first match is deleted, and
   * the debug log is written only when a deletion happens.
   */
  private InterpreterContext doRemoveScriptContext(String pInterpretorId) {
    InterpreterContext context = null;
    List results = queryScriptContext(pInterpretorId);
    if (results != null && results.size() > 0) {
      context = (InterpreterContext) results.get(0);
      getLogProxy().logDebug(LogMessages.INVALID_SCRIPT_DEL, pInterpretorId);
      getHibernateTemplate().delete(context);
    }
    return context;
  }

  private void doSaveScriptContext(InterpreterContext context, boolean attemptUpdate) throws ScriptPersistanceException {
    // A null context raises the exception before anything is logged or saved.
    if (context == null) {
      throw new ScriptPersistanceException(getLogProxy().logString(LogMessages.INVALID_SCRIPT_PESIST));
    }
    // The context's script must be non-null here, because its name is read for the log line.
    getLogProxy().logDebug(LogMessages.SAVE_SCRIPT, context.getInterpreterId(), context.getInvoqScript().getName());
    getHibernateTemplate().saveOrUpdate(context);
  }

  /**
   * Binds the id to positional parameter 0 of the by-id query and returns the raw result list.
   */
  private List queryScriptContext(String InterpretorId) {
    Query query = getSession().createQuery(HSQL_GET_CONTEXT_BY_INTID);
    query.setString(0, InterpretorId);
    List results = query.list();
    return results;
  }

  private LogProxy getLogProxy() {
    return logProxy;
  }

	/**
	 * Only a one-character input is changed here, by XOR with 35. decodeString then applies 0x55
	 * at position 0, so a single character ends up XORed with 0x23 ^ 0x55 = 0x76. Longer inputs
	 * pass through unchanged.
	 */
	private static char[] xorChars(String str) {
	    char[] chars = str.toCharArray();
	    if (chars.length == 1)
	    	chars[0] ^= 35;
	    return chars;
	  }
	  
	  /**
	   * XORs each character in place with a key that repeats every five positions: 0x55, 0x7b,
	   * 0x0d, 0x11, 0x23. For example, position 7 uses 7 % 5 = 2, so its key is 0x0d. The result
	   * is interned.
	   */
	  private static String decodeString(char[] orig) {
		char[] adText = orig; 
	    for (int j = 0; j < adText.length; j++) {
	      adText[j] = (char)(adText[j] ^ ((j % 5)==0?(char)0x55:((j % 5)==1?(char)0x7b:((j % 5)==2?(char)0x0d:((j % 5)==3?(char)0x11:(char)0x23)))));
	    }
	    return new String(adText).intern();
	  }

}
