/*
 * Models one script as an ordered list of actions that begins with a start action and ends with an
 * end action, together with its id, name, type, notes, code and package version. Script text is
 * produced by asking each action in list order for its output, with one interpreter shared across
 * them. The identity fields, package version, notes and code are written into a pretty-printed XML
 * document. That document initialises an InvoqScript, which is then cached in a process-wide
 * Ehcache keyed by the script id. The cache itself is created lazily under double-checked locking.
 */
package com.mitebex.apex.model.scripts.invoqscript;

import bsh.Interpreter;

import com.mitebex.apex.model.scripts.Script;
import com.mitebex.apex.model.scripts.ScriptPackageVersion;
import com.mitebex.apex.model.scripts.ScriptType;
import com.mitebex.apex.model.scripts.actions.Action;
import com.mitebex.apex.model.scripts.actions.ActionFactory;
import com.mitebex.apex.model.scripts.actions.EndAction;
import com.mitebex.apex.model.scripts.actions.StartAction;
import com.mitebex.foundation.FoundationObject;
import com.mitebex.foundation.exceptions.FoundationRuntimeException;
import com.mitebex.foundation.interpreter.invoqscript.script.InvoqScript;
import com.mitebex.foundation.interpreter.invoqscript.script.InvoqScriptImpl;
import com.mitebex.foundation.utility.StringUtility;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.sf.ehcache.Cache;
import net.sf.ehcache.CacheManager;

import org.jdom.CDATA;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

public class ScriptImpl extends FoundationObject implements Script, Serializable {

	private static final long serialVersionUID = -1439831991030046112L;
	
	public final static String DOC_ROOT = ""; 
	public final static String DOC_IDENT = ""; 
	public final static String DOC_SCRIPT = "";
	
	private long id;
	private ScriptType type;
	private String name;
	private String notes;
	private String code;
	private List<Action> actions;
	private ScriptPackageVersion scriptPackageVersion;
	/**
	 * Volatile so that the double-checked locking in getScriptCache publishes a fully built cache
	 * to other threads.
	 */
	private static volatile Cache scriptCache;
	private static final String SCRIPT_CACHE_NAME = decode("");
	private static final String texts[] = {
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode("")
	};
	private static final Object scLock = new Object();
	
	// Unmasks a string stored XOR-ed with a repeating five-value key.
	private static String decode(String masked) {
		int[] key = {34, 79, 4, 98, 122};
		char[] chars = masked.toCharArray();
		
		for (int i = 0; i < chars.length; i++) {
			chars[i] = (char) (chars[i] ^ key[i % 5]);
		}
		
		return new String(chars).intern();
	}
	
	public ScriptImpl() {
		// Both actions are inserted at index 0, end action first, so the list ends up as [start,
		// end]. Both also get this script set as their container.
		StartAction startAction = new StartAction();
		addAction(new EndAction(), 0);
		addAction(startAction, 0);
	}
	
	private List<Action> getActions() {
		if (actions == null) {
			actions = new ArrayList<Action>();
		}
		return actions;
	}
	
	@Override
	public Iterator<Action> getActionIterator() {
		return getActions().iterator();
	}
	
	@Override
	public void setActions(List<Action> actions) {
		// An empty list fails here with IndexOutOfBoundsException, and a null list with
		// NullPointerException, before the checks on start and end run.
		if (!(actions.get(0) instanceof StartAction)) {
			throw new FoundationRuntimeException(texts[0]); 
		} else if(!(actions.get(actions.size() - 1) instanceof EndAction)) {
			throw new FoundationRuntimeException(texts[1]); 
		}
		// The elements are copied into the existing list rather than adopting the caller's list.
		// Unlike addAction, this does not set the action container on them.
		getActions().clear();
		
		for (Action action : actions) {
			getActions().add(action);
		}
	}
	
	public String getCode() {
		return code;
	}
	
	public void setCode(String code) {
		this.code = code;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	@Override
	public String getNotes() {
		return notes;
	}

	@Override
	public void setNotes(String notes) {
		this.notes = notes;
	}

	@Override
	public ScriptType getType() {
		return type;
	}

	@Override
	public void setType(ScriptType type) {
		this.type = type;
	}

	@Override
	public void addAction(Action action) {
		// A null action is ignored. Any other action is inserted just before the trailing end
		// action, so [start, A, end] becomes [start, A, B, end] after adding B.
		if (action != null) {
			int endIndex = getActions().size() - 1;
			
			if (getActions().get(endIndex) instanceof EndAction) {
				action.setActionContainer(this);
				getActions().add(endIndex, action);
			} else {
				throw new FoundationRuntimeException(texts[1]);
			}
		}
	}

	@Override
	public void addAction(Action action, int index) {
		// No start or end check is made here. The index follows List.add rules, so it must be
		// between 0 and size inclusive, and a null action fails on this line.
		action.setActionContainer(this);
		getActions().add(index, action);
	}
	
	@Override
	public String generateInvoqScript(boolean includeComments) {
		// One interpreter is created per call and passed to every action in order, so state one
		// action leaves in it is seen by the actions after it.
		Interpreter interpreter = new Interpreter();
		StringBuilder buffer = new StringBuilder();
		
		Iterator<Action> it = getActions().iterator();
		while ( it.hasNext() ) {
			Action action = it.next();
			buffer.append(action.generateInvoqScript(interpreter, includeComments));
		}

		return buffer.toString();
	}

	@Override
	public String generateMetaData() {
		// XStream serialises the whole action list, start and end actions included.
		String metaData = ActionFactory.getXstream().toXML(actions);
		
		return metaData;
	}

	@Override
	public Action getNextAction(Action action) {
		if (getActions().contains(action))
		{
			// With duplicates present, the action after the last occurrence is returned. Null is
			// returned when the action is the final element.
			int index = getActions().lastIndexOf(action);
			
			if (index < getActions().size() - 1) {
				return getActions().get(index + 1);
			}
		} else {
			throw new FoundationRuntimeException(texts[2] + action);
		}
		
		return null;
	}
	
	private String createXMLString() {
		Element root = new Element(DOC_ROOT);
		Document doc = new Document(root);
		Element identifier = new Element(DOC_IDENT);
		Element script = new Element(DOC_SCRIPT);

		// identification
			identifier.setAttribute(texts[7], getScriptPackageVersion().getScriptPackage() == null?"":getScriptPackageVersion().getScriptPackage().getName());
			identifier.setAttribute(texts[8], getName());
			identifier.setAttribute(texts[10], Long.toString(getId()));
			identifier.setAttribute(texts[9], getType().toString());
			
			// Version and Revision
			if (StringUtility.isEmptyString(getScriptPackageVersion().getVersion())) {
				// A revision is written only when the version string is non-empty. Otherwise a
				// stored constant is used for the same attribute.
				identifier.setAttribute(texts[6], texts[5]);
			} else {		
				identifier.setAttribute(texts[6], Long.toString(getScriptPackageVersion().getRevision()));
			}
			
			// Description
			Element descriptorEl = new Element(texts[4]);
			descriptorEl.setText(getNotes());
			identifier.addContent(descriptorEl);
			
		root.addContent(identifier);
		
		// Code
		script.setContent(new CDATA(getCode()));
		root.addContent(script);
		
		// Formatter
		Format formatter = Format.getPrettyFormat();
		formatter.setIndent(texts[3]);
		XMLOutputter outputter = new XMLOutputter(formatter);
		
		return outputter.outputString(doc);
	}
	
	public List<Object> registerRequired() {
		return createRequiredList(new Object[]{getId(), getName(), getType()});
	}
	
	@Override
	public ScriptPackageVersion getScriptPackageVersion() {
		return scriptPackageVersion;
	}

	@Override
	public void setScriptPackageVersion(ScriptPackageVersion scriptPackageVersion) {
		this.scriptPackageVersion = scriptPackageVersion;
	}
	
	/**
	 * If this {@link InvoqScript} is in the {@link CacheManager}, return it.
	 * <br>Otherwise, create a new one, store in the {@link CacheManager} and 
	 * return that one.
	 */
	@Override
	public InvoqScript getInvoqScript() {
		// The cache is keyed only by id, so once an entry exists later calls return it without
		// rebuilding from the current code or notes.
		InvoqScript is = getCachedInvoqScript(getId());
		
		if (is == null) {
			is = new InvoqScriptImpl();
			
		    is.initialize(createXMLString());
		    
			setCachedInvoqScript(getId(), is);
		}
		
		return is;
	}
	
	private static Cache getScriptCache() {
		if (scriptCache == null) {
			synchronized (scLock) {
				if (scriptCache == null) {
			        // CacheManager.create returns the shared singleton manager, and addCache
			        // creates the named cache with that manager's default settings.
			        CacheManager manager = CacheManager.create();
			        manager.addCache(SCRIPT_CACHE_NAME);
			        scriptCache = manager.getCache(SCRIPT_CACHE_NAME);
				}
				
			}
			
		}

		return scriptCache;
	}
	
	private static InvoqScript getCachedInvoqScript(long id) {
		// The long id is autoboxed to a Long key. It must match the key type used in
		// setCachedInvoqScript for lookups to hit.
		net.sf.ehcache.Element el = getScriptCache().get(id);
		
		if (el == null) {
			return null;
		}
		
		return (InvoqScript) el.getObjectValue();
	}
	
	private static void setCachedInvoqScript(long id, InvoqScript is) {
		net.sf.ehcache.Element el = new net.sf.ehcache.Element(id, is);
		
		getScriptCache().put(el);
	}
	
	
}
