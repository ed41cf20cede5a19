/*
 * Produces the script text for a WHILE loop by filling a fixed template. The condition expression
 * goes in first, and then the script of every nested true action, with each newline in those child
 * scripts replaced by a stored string. The constructor sets up the template, shape and loop flag,
 * and clone rebuilds the action through that constructor before deep-copying its nested actions.
 */
package com.mitebex.apex.model.scripts.actions;

import bsh.Interpreter;

import java.util.Iterator;

public class WhileAction extends ConditionalAction {
	
	private static final long serialVersionUID = -1637625736076449384L;
	public static final String TRUE_ACTIONS = "%%TRUE_ACTIONS%%";
	public static final String CONDITIONAL_EXPRESSION = "%%CONDITIONAL_EXPRESSION%%";
	public static final String WHILE_SCRIPT_TEMPLATE = 
		"WHILE ( " + CONDITIONAL_EXPRESSION + " ) \n"	+
		"  " + TRUE_ACTIONS + "\n"						+
		"ENDWHILE\n";
	public static final String actionName = "WHILE";
	
	private static final String texts[] = {
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode("")
	};
	
	// Unmasks a string stored XOR-ed with a repeating five-value key.
	private static String decode(String masked) {
		int[] key = {32, 91, 9, 68, 48};
		char[] chars = masked.toCharArray();
		
		for (int i = 0; i < chars.length; i++) {
			chars[i] = (char) (chars[i] ^ key[i % 5]);
		}
		
		return new String(chars).intern();
	}
	
	public WhileAction() {
		// The template handed to the parent is built fresh for each instance, so instances never
		// share one template object.
		super(createWhileTemplate());
		
		// Marks this action as a loop, unlike a plain conditional that runs its true actions once.
		setLoop(true);
		return;
	}
	
	private static ActionTemplate createWhileTemplate() {
		ActionTemplate tmp;
		
		tmp = new ActionTemplate();
		tmp.setCode(WHILE_SCRIPT_TEMPLATE);
		tmp.setName(actionName);
		tmp.setShape(ActionShape.DIAMOND);
		
		return tmp;
	}
	
	@Override
	public String generateInvoqScript(Interpreter interpreter, boolean includeComments) {
		StringBuffer buffer = new StringBuffer();
		
		if (includeComments) {
			buffer.append(createActionHeaderComments());
		}
		// The condition is substituted before the true actions. So a marker string that appears
		// inside a child action's script is left as it is, while a condition containing the
		// TRUE_ACTIONS marker would have it replaced too.
		buffer.append(mergeTrueActions(interpreter, includeComments, 
				mergeConditionalExpression(WHILE_SCRIPT_TEMPLATE)));
		
		return buffer.toString();
	}
	
	private String mergeConditionalExpression(String template) {
		return template.replace(CONDITIONAL_EXPRESSION, getConditionExpression());
	}
	private String mergeTrueActions(Interpreter interpreter, boolean includeComments, String template) {
		return template.replace(TRUE_ACTIONS, generateTrueActionScript(interpreter, includeComments));
	}

	/**
	 * Concatenates each true action's script in iteration order, passing on the same interpreter
	 * and comment flag. With no true actions the placeholder becomes an empty string.
	 */
	private String generateTrueActionScript(Interpreter interpreter, boolean includeComments) {
		StringBuffer buffer = new StringBuffer();
		
		Iterator<Action> it = getTrueActionIterator();
		
		while (it.hasNext()) {
			Action action = it.next();
			buffer.append(indentScript(action.generateInvoqScript(interpreter, includeComments)));
		}
		
		return buffer.toString();
	}

	/**
	 * Joins the stored texts and this action's id and name in the fixed order 0, 1, id, 3, name,
	 * 2.
	 */
	private String createActionHeaderComments() {
		StringBuffer buffer = new StringBuffer();
		
		buffer.append(texts[0]);
		buffer.append(texts[1]);
		buffer.append(getId());
		buffer.append(texts[3]);
		buffer.append(getName());
		buffer.append(texts[2]);
		
		return buffer.toString();
	}
	
	private String indentScript(String script) {
		return script.replace("\n", texts[4]);
	}

	@Override
	public WhileAction clone() {
		// Built through the constructor, so the copy gets its own template and the loop flag. The
		// id is not copied, only name, notes, condition and the nested actions.
		WhileAction contactAction = new WhileAction();
		
		contactAction.setName(this.getName());
		contactAction.setNotes(this.getNotes());
		contactAction.setConditionExpression(this.getConditionExpression());
		Iterator<Action> it = getTrueActionIterator();
		while (it.hasNext()) {
			// Each nested action is cloned rather than shared, so editing the copy's children
			// leaves the original untouched.
			contactAction.addTrueAction(it.next().clone());
		}
		
		return contactAction;
	}
}
