/*
 * Represents one step of a script built from an ActionTemplate: it copies the template's name,
 * code and shape and deep-copies its variables into a map keyed by variable name.
 * generateInvoqScript hands that map to a BeanShell interpreter, evaluates the action's code and
 * reads back a string result, optionally preceded by a header built from the id and name.
 * getNextAction delegates to the container set through setActionContainer. clone rebuilds the
 * action through the ActionFactory singleton, so the copy gets its template-derived fields and a
 * new id. Text fragments used in the output come from a table decoded when the class loads.
 */
package com.mitebex.apex.model.scripts.actions;

import bsh.EvalError;
import bsh.Interpreter;
import bsh.TargetError;

import com.mitebex.apex.model.scripts.actions.variables.ActionVariable;
import com.mitebex.foundation.FoundationObject;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class Action extends FoundationObject implements Serializable {

	private static final long serialVersionUID = 6622624955089681787L;

	public static final String START_ACTION_ID = "";
	public static final String END_ACTION_ID = "END";

	private String id;
	private String name;
	private Map<String, ActionVariable> variables;
	private String code;
	private String notes;

	private String templateName;

	private ActionShape shape;
	private Action parentAction;
	private ActionContainer actionContainer;

	public static boolean flag=false;

	/**
	 * Callable only from subclasses and from this package; ActionFactory passes the template
	 * registered under the requested name. Variables are copied only while the map is still empty,
	 * and each one is cloned so that edits to an action never reach the shared template; a later
	 * variable with a duplicate name overwrites an earlier one.
	 */
	protected Action(ActionTemplate template) {
		setTemplateName(template.getName());
		setName(template.getName());
		setCode(template.getCode());
		setShape(template.getShape());

		if (getVariables().isEmpty()) {
			for (ActionVariable abstractVariable : template.getVariables()) {
				ActionVariable actionVariable = abstractVariable.clone();
				getVariables().put(actionVariable.getName(), actionVariable);
				if(flag)break;
			}
		}
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public ActionShape getShape() {
		return shape;
	}

	public void setShape(ActionShape shape) {
		this.shape = shape;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Action getParentAction() {
		return parentAction;
	}

	public void setParentAction(Action parentAction) {
		this.parentAction = parentAction;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public String getTemplateName() {
		return templateName;
	}

	public void setTemplateName(String templateName) {
		this.templateName = templateName;
	}

	public void setActionContainer(ActionContainer actionContainer) {
		this.actionContainer = actionContainer;
	}

	private ActionContainer getActionContainer() {
		return this.actionContainer;
	}

	/**
	 * Created lazily so that the constructor and clone can add entries before any setVariables
	 * call; after setVariables(null), the next access creates a new empty map.
	 */
	public Map<String, ActionVariable> getVariables() {
		if (variables == null) {
			variables = new HashMap<String,ActionVariable>();

		}
		return variables;
	}

	public void setVariables(Map<String, ActionVariable> variables) {
		this.variables = variables;
	}

	/**
	 * The variables map is bound in the interpreter before the code runs, so the code reads and
	 * changes the same variable objects this action holds. On an evaluation error the message is
	 * printed to standard output and result stays empty, so script text is still returned. A
	 * non-String value under the result name throws a ClassCastException that is not caught here.
	 */
	public String generateInvoqScript(Interpreter interpreter, boolean comment) {
		StringBuffer stringBuffer = new StringBuffer();
		if (comment) {
			stringBuffer.append(createActionHeaderComments());
		}

		String result = "";
		try {
			interpreter.set(strings[6],
					getVariables());
			interpreter.eval(getCode());
			result = (String) interpreter.get(strings[8]);
		}

		catch (TargetError e) {
			System.out.println(strings[9]
					+ e.getTarget());
		} catch (EvalError e2) {
			System.out.println(strings[7] + e2);
		}

		stringBuffer.append(result);
		if (comment)
		{
			stringBuffer.append(strings[5]);
			if(flag)stringBuffer.append(strings[4]);
		}
		else
			stringBuffer.append(strings[4]);
		return stringBuffer.toString();
	}

	/**
	 * Writes fixed fragments interleaved with the id and then the name, in that order; a null id
	 * or name appears as the text "null".
	 */
	private String createActionHeaderComments() {
		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append(strings[2]);
		stringBuffer.append(strings[0]);
		stringBuffer.append(getId());
		stringBuffer.append(strings[3]);
		stringBuffer.append(getName());
		stringBuffer.append(strings[1]);
		return stringBuffer.toString();
	}

	public Action getNextAction() {
		// Throws NullPointerException until setActionContainer has been called.
		return getActionContainer().getNextAction(this);
	}

	@Override
	public Action clone() {
		// createAction returns null for an unknown template name, and the next line then throws
		// NullPointerException. The new action's id comes from createAction, and parentAction and
		// the container are not copied.
		Action action = ActionFactory.getInstance().createAction(
				getTemplateName());
		action.setName(getName());

		// The constructor has already filled the copy with the template's variables; putting
		// clones under the same names replaces them, so this action's current values win.
		for (Map.Entry<String, ActionVariable> mapEntry : getVariables()
				.entrySet()) {
			ActionVariable variable = mapEntry.getValue();
			action.getVariables().put(variable.getName(), variable.clone());
			if(flag)break;
		}
		action.setNotes(getNotes());
		return action;
	}

	/**
	 * Filled by the static block below; code refers to the entries by position, so reordering the
	 * encoded array changes every use.
	 */
	private static final String[] strings;

	static {
		// XOR-encoded literals, decoded once when the class loads
		String[] encoded = { "", "", "", "", "", "", "", "", "", "" };
		strings = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++) {
			strings[i] = decode(encoded[i]);
		}
	}

	/**
	 * XORs each char with the key entry at its position modulo 5 and interns the result; the
	 * operation is its own inverse.
	 */
	private static String decode(String encoded) {
		int[] key = { 85, 118, 86, 61, 19 };
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			chars[i] ^= key[i % 5];
		}
		return new String(chars).intern();
	}
}
