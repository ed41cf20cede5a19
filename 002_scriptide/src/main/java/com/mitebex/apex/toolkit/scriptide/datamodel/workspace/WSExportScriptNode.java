/*
 * Extends a workspace script node so that its XML output also embeds the script's source text,
 * read from its code file. The copy constructor takes over an existing script's fields.
 * toXML(Writer) writes the parent's XML, then a wrapping tag around the file contents, and the
 * no-argument toXML collects the same output in a StringWriter.
 */
package com.mitebex.apex.toolkit.scriptide.datamodel.workspace;

import com.mitebex.apex.toolkit.scriptide.util.FileUtilities;
import com.mitebex.apex.toolkit.scriptide.util.Localization;
import com.mitebex.apex.toolkit.scriptide.util.StandardExceptions;
import com.mitebex.apex.toolkit.scriptide.util.TextUtilities;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;

/**
 * This class is used during the export process, along with the <code>toXML()</code>
 * and <code>toXML(Writer)</code> methods.
 */
class WSExportScriptNode extends WSScriptNode {

	private static final long serialVersionUID = 6063468986026319470L;
	private static final String[] strings;
	static {
		strings = new String[4];
		strings[0] = "";
		strings[1] = "";
		strings[2] = "";
		strings[3] = "";
	}
	
	/**
	 * The fields go through the WSScriptNode constructor, so Validator rejects a script whose code
	 * path or encoding is invalid.
	 */
	public WSExportScriptNode(WSScriptNode script) {
		super(script.getName(), script.getNotes(), script.getType(), script.getCodePath(), script.getEncoding(), script.getLastValidated());
	}

	@Override
	public String toXML() {
		StringWriter writer = new StringWriter();
		try {
			toXML(writer);
		} catch (IOException e) {
			// The checked IOException becomes unchecked, so this overload declares no exception;
			// only the message is passed on.
			throw StandardExceptions.newInstance(RuntimeException.class, e.getMessage());
		}
		return writer.toString();
	}

	@Override
	public void toXML(Writer writer) throws IOException {
		// The parent's XML is written before the buffered writer is created, so it comes ahead of
		// the embedded code.
		super.toXML(writer);
		BufferedWriter theWriter = new BufferedWriter(writer);
		theWriter.write("");
		theWriter.write(Localization.getXMLTag(strings[2]));
		theWriter.write("");
		theWriter.write(strings[0]);
		// The file is read with the script's stored encoding, and the finally block closes the
		// reader even if copying fails.
		BufferedReader reader = FileUtilities.getFileReader(getCodePath(), getEncoding());
		try {
			TextUtilities.copy(reader, theWriter, true);
		} finally {
			reader.close();
		}
		theWriter.write(strings[1]);
		theWriter.write(strings[3]);
		theWriter.write(Localization.getXMLTag(strings[2]));
		theWriter.write("");
		// A flush is needed because theWriter is not closed, since closing it would close the
		// caller's writer; without it, buffered text could be lost.
		theWriter.flush();
	}
	
}
