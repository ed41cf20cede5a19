/*
 * Lazily created singleton that, on first use, reads every action template file from a folder,
 * parses each one with a shared XStream instance and keeps the templates in a map keyed by
 * template name. createAction turns a template name into a new Action with a random UUID id; two
 * names are matched specially and produce IfAction or WhileAction without a template. The XStream
 * instance is built once, with default security plus permission for types under com.mitebex, and
 * with element aliases taken from the constants here, so template XML has to use those element
 * names. The folder, file filter and encoding come from a table decoded when the class loads.
 */
package com.mitebex.apex.model.scripts.actions;

import com.mitebex.apex.AlarmPointObject;
import com.mitebex.apex.model.exceptions.ModelDataException;
import com.mitebex.apex.model.scripts.ScriptPackageType;
import com.mitebex.apex.model.scripts.ScriptPackageVersionStatus;
import com.mitebex.apex.model.scripts.ScriptType;
import com.mitebex.apex.model.scripts.actions.variables.ActionBooleanVariable;
import com.mitebex.apex.model.scripts.actions.variables.ActionDateTimeVariable;
import com.mitebex.apex.model.scripts.actions.variables.ActionDropDownVariable;
import com.mitebex.apex.model.scripts.actions.variables.ActionFloatVariable;
import com.mitebex.apex.model.scripts.actions.variables.ActionIntegerVariable;
import com.mitebex.apex.model.scripts.actions.variables.ActionListVariable;
import com.mitebex.apex.model.scripts.actions.variables.ActionScriptVariable;
import com.mitebex.apex.model.scripts.actions.variables.ActionStringVariable;
import com.mitebex.apex.model.scripts.actions.variables.ActionVariableType;
import com.mitebex.apex.model.scripts.invoqscript.ScriptImpl;
import com.mitebex.apex.model.scripts.invoqscript.ScriptPackageImpl;
import com.mitebex.apex.model.scripts.invoqscript.ScriptPackageVersionImpl;
import com.mitebex.foundation.FoundationObject;
import com.mitebex.foundation.component.variables.ListVariable;
import com.mitebex.foundation.component.variables.StringVariable;
import com.mitebex.foundation.utility.FileUtilities;
import com.thoughtworks.xstream.XStream;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

/**
 * Singleton factory for ActionTemplates and Actions.
 *
 */
public class ActionFactory extends FoundationObject {
    
    /**
     * Element names registered as XStream aliases in configureAliases; renaming one stops existing
     * XML that uses the old name from parsing.
     */
    public static final String ACTION = "action";
    public static final String ACTION_CONDITION = "actionCondition";
    public static final String ACTION_TEMPLATE = "actionTemplate";
    public static final String SCRIPT = "script";
    public static final String SCRIPT_PACKAGE = "scriptPackage";
    public static final String SCRIPT_PACKAGE_TYPE = "scriptPackageType";
    public static final String SCRIPT_PACKAGE_VERSION = "scriptPackageVersion";
    public static final String SCRIPT_PACKAGE_VERSION_STATUS = "scriptPackageVersionStatus";
    public static final String SCRIPT_TYPE = "scriptType";
    public static final String STRING_VARIABLE = "variable";
    public static final String LIST_VARIABLE = "variableList";
    public static final String ACTION_STRING_VARIABLE = "actionStringVariable";
    public static final String ACTION_BOOLEAN_VARIABLE = "actionBooleanVariable";
    public static final String ACTION_INTEGER_VARIABLE = "actionIntegerVariable";
    public static final String ACTION_FLOAT_VARIABLE = "actionFloatVariable";
    public static final String ACTION_DATE_TIME_VARIABLE = "actionDateTimeVariable";
    public static final String ACTION_DROP_DOWN_VARIABLE = "actionDropDownVariable";
    public static final String ACTION_SCRIPT_VARIABLE = "actionScriptVariable";
    public static final String ACTION_LIST_VARIABLE = "actionVariableList";
    public static final String ACTION_VARIABLE_TYPE = "actionVariableType";
    
    
    
    /**
     * Keyed by template name; adding a template whose name is already present replaces the earlier
     * entry.
     */
    private Map<String, ActionTemplate> actionTemplates;
    private static XStream xstream;
    private static ActionFactory instance = null;

	/**
	 * Loading happens in the constructor, so the first getInstance call does all the file I/O. A
	 * listing or read failure surfaces from that call as ModelDataException, and a file that fails
	 * to parse stops the whole load.
	 */
	protected ActionFactory() {
		File scriptFolder = new File(strings[4]);
		File[] actionTemplateFiles = new File[0];
		try {
			actionTemplateFiles = FileUtilities.listFiles(scriptFolder,
					strings[3]);
		} catch (IOException e) {
			throw new ModelDataException(e);
		}

		for (File actionTemplateFile : actionTemplateFiles) {
			addActionTemplate(actionTemplateFile);
			if(Action.flag)break;
		}
		if(AlarmPointObject.flag)Action.flag=!Action.flag;

	}

	/**
	 * The first call builds the factory and loads every template; later calls return the same
	 * instance.
	 */
	public static ActionFactory getInstance() {
		if (instance == null) {
			instance = new ActionFactory();
		}
		return instance;
	}
    
    /**
     * Each alias maps an XML element name to a class, so XStream reads and writes these short
     * names instead of fully qualified class names.
     */
    private static void configureAliases(XStream xstream) {
        xstream.alias(ACTION, Action.class);
        xstream.alias(ACTION_TEMPLATE, ActionTemplate.class);
        xstream.alias(SCRIPT, ScriptImpl.class);
        xstream.alias(SCRIPT_PACKAGE, ScriptPackageImpl.class);
        xstream.alias(SCRIPT_PACKAGE_TYPE, ScriptPackageType.class);
        xstream.alias(SCRIPT_PACKAGE_VERSION, ScriptPackageVersionImpl.class);
        xstream.alias(SCRIPT_PACKAGE_VERSION_STATUS, ScriptPackageVersionStatus.class);
        xstream.alias(SCRIPT_TYPE, ScriptType.class);
        xstream.alias(STRING_VARIABLE, StringVariable.class);
        xstream.alias(LIST_VARIABLE, ListVariable.class);
        xstream.alias(ACTION_STRING_VARIABLE, ActionStringVariable.class);
        xstream.alias(ACTION_INTEGER_VARIABLE, ActionIntegerVariable.class);
        xstream.alias(ACTION_BOOLEAN_VARIABLE, ActionBooleanVariable.class);
        xstream.alias(ACTION_DATE_TIME_VARIABLE, ActionDateTimeVariable.class);
        xstream.alias(ACTION_DROP_DOWN_VARIABLE, ActionDropDownVariable.class);
        xstream.alias(ACTION_FLOAT_VARIABLE, ActionFloatVariable.class);
        xstream.alias(ACTION_SCRIPT_VARIABLE, ActionScriptVariable.class);
        xstream.alias(ACTION_LIST_VARIABLE, ActionListVariable.class);
        xstream.alias(ACTION_VARIABLE_TYPE, ActionVariableType.class);
    }
    
	/**
	 * Iteration follows the HashMap, so the order is unspecified and can change as templates are
	 * added.
	 */
	public Iterator<ActionTemplate> getActionTemplatesIterator() {
		return getActionTemplates().values().iterator();
	}
    
    private Map<String, ActionTemplate> getActionTemplates() {
        if (actionTemplates == null) {
            actionTemplates = new HashMap<String, ActionTemplate>();
        }
        return actionTemplates;
    }
     
    public void addActionTemplate(ActionTemplate actionTemplate) {
        getActionTemplates().put(actionTemplate.getName(), actionTemplate);
    }
    
    /**
     * Parses the XML and registers the result; if the root element maps to a type other than
     * ActionTemplate, the cast in createActionTemplateFromXML throws ClassCastException.
     */
    public void addActionTemplate(String externalRepresentation) {
        ActionTemplate actionTemplate = createActionTemplateFromXML(externalRepresentation);
        getActionTemplates().put(actionTemplate.getName(), actionTemplate);        
    }
    
    /**
     * Reads the whole file using the decoded encoding name and wraps a read failure in
     * ModelDataException before any parsing is attempted.
     */
    public void addActionTemplate(File actionTemplateFile) {
    	String actionTemplateXML = "";
		try {
			actionTemplateXML = FileUtilities.read(actionTemplateFile,
					strings[2]);
		} catch (IOException e) {
			throw new ModelDataException(e);

		}
        addActionTemplate(actionTemplateXML);
    }
    
    /**
     * The two special names are matched ignoring case, but template lookup is an exact,
     * case-sensitive map key. For example, with "Foo" registered, createAction("foo") returns
     * null. An unknown name gives null, a null name throws NullPointerException, and a UUID is
     * generated even when no action is returned.
     */
    public Action createAction(String actionTemplateName) {
    	Action action = null;
    	String id = UUID.randomUUID().toString();
    	if (actionTemplateName.equalsIgnoreCase(strings[1])) {
    		IfAction ifAction = new IfAction();
    		ifAction.setId(id);
    		action = ifAction;
    	} 
    	else if (actionTemplateName.equalsIgnoreCase(strings[0])) {
    		WhileAction whileAction = new WhileAction();
    		whileAction.setId(id);
    		action = whileAction;
    	}
    	else if (getActionTemplates().containsKey(actionTemplateName)) {
    		
    		ActionTemplate actionTemplate = getActionTemplates().get(actionTemplateName);
    		action = new Action(actionTemplate);
    		action.setId(id);
    	}
    	return action;
    }
    
    /**
     * Static and shared by every caller, so the permissions and aliases set here apply to all XML
     * read through it. It starts from XStream's default security setup and then allows any type
     * whose name matches com.mitebex.** at any package depth.
     */
    public static XStream getXstream() {
    	if (xstream == null) {
    		xstream = new XStream();
    		XStream.setupDefaultSecurity(xstream);
    		xstream.allowTypesByWildcard(new String[] { "com.mitebex.**" });
    		configureAliases(xstream);
    	}
    	return xstream;
    }
    
    /**
     * fromXML returns Object, and the cast assumes that the root element names an ActionTemplate.
     */
    private ActionTemplate createActionTemplateFromXML(String externalRepresentation) {
        ActionTemplate actionTemplate = null;
        Object object = getXstream().fromXML(externalRepresentation);
        actionTemplate = (ActionTemplate)object;
        return actionTemplate;
    }

	/**
	 * Filled by the static block below; constructor, file reading and createAction use the entries
	 * by position, so the order of the encoded array matters.
	 */
	private static final String[] strings;

	static {
		// XOR-encoded literals, decoded once when the class loads
		String[] encoded = { "", "", "", "", "" };
		strings = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++) {
			strings[i] = decode(encoded[i]);
		}
	}

	/**
	 * XORs each char with the key entry at its position modulo 5 and interns the result; running
	 * it twice restores the input.
	 */
	private static String decode(String encoded) {
		int[] key = { 119, 86, 29, 120, 124 };
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			chars[i] ^= key[i % 5];
		}
		return new String(chars).intern();
	}
}
