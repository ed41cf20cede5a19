/*
 * Workspace script node that stores its code file path, file encoding and last-validated timestamp
 * as string properties of the base node, under localized XML tag names and behind a private lock.
 * Setters validate their argument and then write the property. Getters read the property back,
 * parsing the timestamp. getContent reads the script text from disk using the stored path and
 * encoding. The path is also cached in a field, which is filled lazily from the property for nodes
 * built from an element.
 */
package com.mitebex.apex.toolkit.scriptide.datamodel.workspace;

import com.mitebex.apex.model.scripts.ScriptType;
import com.mitebex.apex.toolkit.scriptide.Settings;
import com.mitebex.apex.toolkit.scriptide.datamodel.scripttree.ScriptNode;
import com.mitebex.apex.toolkit.scriptide.util.FileUtilities;
import com.mitebex.apex.toolkit.scriptide.util.Localization;
import com.mitebex.apex.toolkit.scriptide.util.Validator;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.util.Date;

import org.w3c.dom.Element;

class WSScriptNode extends ScriptNode implements WSScript {
	
	private static final long serialVersionUID = 6964376570462169825L;
	private static final String[] strings;
	
	static {
		strings = new String[4];
		strings[0] = "";
		strings[1] = "";
		strings[2] = "";
		strings[3] = "";
	}
	
	/**
	 * A private monitor rather than this, so outside code that locks the node does not contend
	 * with these accessors.
	 */
	private final Object lock = new Object();
	/**
	 * Cached File, set by setCodePath or on the first getCodePath call for element-built nodes.
	 */
	private File path;
	
	WSScriptNode(String name, String notes, ScriptType type, File codePath, String encoding, Date lastValidated) {
		super(name, notes, type);
		// The setters take the same lock again, which works because Java monitors are reentrant.
		synchronized (this.lock) {
			this.setCodePath(codePath);
			this.setEncoding(encoding);
			// Here null is allowed and leaves the property unwritten, so getLastValidated then
			// returns null; setLastValidated itself rejects null.
			if (lastValidated != null) {
				this.setLastValidated(lastValidated);
			}
		}
	}
	
	WSScriptNode(Element serializedScript) {
		super(serializedScript);
	}

	public void setCodePath(File codePath) {
		// Validation runs before anything changes, so a rejected path leaves both the property and
		// the cache as they were.
		Validator.filePath(codePath);
		synchronized (this.lock) {
			String tagName = Localization.getXMLTag(strings[2]);
			// The property holds the absolute path, while the cached field keeps the File exactly
			// as given.
			super.setProperty(tagName, codePath.getAbsolutePath());
			this.path = codePath;
		}
	}

	public void setEncoding(String encoding) {
		Validator.nonempty(encoding);
		synchronized (this.lock) {
			String tagName = Localization.getXMLTag(strings[3]);
			super.setProperty(tagName, encoding);
		}
	}

	public void setLastValidated(Date lastValidated) {
		Validator.nonnull(lastValidated);
		synchronized (this.lock) {
			String tagName = Localization.getXMLTag(strings[0]);
			// getLastValidated parses with the same Settings format, so values written under a
			// different format will not parse back.
			String dateText = Settings.getTimestampFormat().format(lastValidated);
			super.setProperty(tagName, dateText);
		}
	}

	@Override
	public File getCodePath() {
		// For element-built nodes, the path comes from the property on first use; if the property
		// is absent, new File(null) throws NullPointerException.
		if (this.path == null) {
			String tagName = Localization.getXMLTag(strings[2]);
			this.path = new File(super.getProperty(tagName));
		}
		return this.path;
	}

	@Override
	public String getEncoding() {
		synchronized (this.lock) {
			String tagName = Localization.getXMLTag(strings[3]);
			return super.getProperty(tagName);
		}
	}
	
	@Override
	public String getContent() {
		synchronized (this.lock) {
			try {
				// I/O failures are rethrown unchecked with the original exception as cause.
				return FileUtilities.read(this.getCodePath(), this.getEncoding());
			} catch (IOException ioe) {
				throw new RuntimeException(ioe);
			}
		}
	}

	@Override
	public Date getLastValidated() {
		synchronized (this.lock) {
			Date results;
			try {
				String tagName = Localization.getXMLTag(strings[0]);
				String dateText = super.getProperty(tagName);
				// A missing or blank timestamp yields null rather than a date.
				if ((dateText == null) || dateText.trim().isEmpty()) {
					results = null;
				} else {
					results = Settings.getTimestampFormat().parse(dateText);
				}
			} catch (ParseException pe) {
				results = new Date(0L);
				String property = super.getProperty(Localization.getXMLTag(strings[0]));
				System.out.println(strings[1] + property);
			} catch (NumberFormatException nfe) {
				results = new Date(0L);
				String property = super.getProperty(Localization.getXMLTag(strings[0]));
				System.out.println(strings[1] + property);
			}
			return results;
		}
	}

	@Override
	public String getTitleString() {
		// Unlike the other workspace nodes, a script's title is its bare name with no suffix.
		synchronized (this.lock) {
			return getName();
		}
	}

}
