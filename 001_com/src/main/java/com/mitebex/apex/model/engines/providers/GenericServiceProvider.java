/*
 * Holds the settings for a generic protocol that runs an external executable. These settings are
 * the executable path, an argument list, a wait time and a message split size. The constructor
 * registers the GEN protocol category. The split size uses -1 to mean "no splitting", and the web
 * getter and setter turn that sentinel into null and back. Validation checks only that the
 * executable path is not empty.
 */
package com.mitebex.apex.model.engines.providers;

import com.mitebex.apex.component.MessageProtocol;
import com.mitebex.apex.exceptions.AlarmPointInvalidDataException;
import com.mitebex.apex.model.LogMessages;
import com.mitebex.foundation.utility.StringUtility;

import java.util.List;

public class GenericServiceProvider extends PagerServiceProvider {
	private static final long serialVersionUID = -2291034595257055970L;
	private String exePath;
	private List<String> arguments;
	private int splitSize = -1;
	private int waitTime;

	private static final String splitSizeName = "".intern();
	
	public GenericServiceProvider() {
		setProtocolCategory(MessageProtocol.GEN);
	}
	
	@Override
	public int getSplitSize() {
		return splitSize;
	}
	
	@Override
	public Integer getWebSplitSize() {
		if (splitSize == -1)
			return null;
		return splitSize;
	}
	
	@Override
	public void setWebSplitSize(Integer webSplitSize) {
		if (webSplitSize == null) {
			this.splitSize = -1;
			return;
		}
		// Any value other than -1 must be at least 10. For example, setWebSplitSize(5) fails the
		// range check, and setWebSplitSize(-1) is stored directly.
		if (webSplitSize.intValue() != -1)
			checkRange(splitSizeName, webSplitSize, 10, null);
		this.splitSize = webSplitSize;
	}

	@Override
	public void setSplitSize(int splitSize) {
		// Both 0 and -1 become the sentinel, so after setSplitSize(0) getWebSplitSize returns
		// null.
		if (splitSize == 0 || splitSize == -1) {
			this.splitSize = -1;
			return;
		}
		if (splitSize != -1)
			checkRange(splitSizeName, splitSize, 10, null);	
		this.splitSize = splitSize;
	}

	public String getExePath() {
		return exePath;
	}

	public void setExePath(String exePath) {
		this.exePath = exePath;
	}

	@Override
	public void checkProtocolData() {
		if (StringUtility.isEmptyString(getExePath()))
			throw new AlarmPointInvalidDataException(logString(LogMessages.GEN_EMPTY_EXE_PATH));
	}

	public int getWaitTime() {
		return waitTime;
	}

	public void setWaitTime(int waitTime) {
		this.waitTime = waitTime;
	}

	public List<String> getArguments() {
		return arguments;
	}

	public void setArguments(List<String> arguments) {
		this.arguments = arguments;
	}
}
