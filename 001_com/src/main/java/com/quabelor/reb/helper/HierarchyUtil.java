package com.quabelor.reb.helper;

import com.quabelor.reb.client.properties.HierarchyTreeNode;
import com.quabelor.reb.client.validation.ValidationHelper;
import com.quabelor.reb.client.validation.ValidationResult;
import com.quabelor.reb.exceptions.ValidationException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class HierarchyUtil {
    private static final String HIERARCHY_DISPLAY_DELIMITER = decode("");
	
	//encoded literals used for validation messages, the line separator and the node value expression
	private static final String[] STRINGS = {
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
	
	private static HierarchyUtil instance = new HierarchyUtil();
	
	private HierarchyUtil() {
		
	}
	
	/**
	 * Decodes an obfuscated string literal
	 * 
	 * @param encoded
	 * @return the decoded string
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		
		for (int i = 0; i < chars.length; i++) {
			int key;
			
			switch (i % 5) {
				case 0:
					key = 100;
					break;
				case 1:
					key = 75;
					break;
				case 2:
					key = 67;
					break;
				case 3:
					key = 60;
					break;
				default:
					key = 43;
					break;
			}
			
			chars[i] = (char) (chars[i] ^ key);
		}
		
		return new String(chars).intern();
	}
	
	/**
	 * Converts the hierarchy string into a HierarchyTreeNode structure
	 * 
	 * @param hierarchyString 
	 * @param delimeter User defined delimiter
	 * @param maxDepth	maximum node level
	 * @return The root node
	 * @throws ValidationException 
	 */
	public static HierarchyTreeNode convertToTreeNode(String hierarchyString, char delimeter, int maxDepth) throws ValidationException {
		HierarchyTreeNode root = new HierarchyTreeNode();
		
		if (!ValidationHelper.isEmpty(hierarchyString)) {
			//begin to populate the hierarchy
			List<HierarchyTreeNode> parentNodes = new ArrayList<HierarchyTreeNode>();
			
			parentNodes.add(root);
			
			String[] hierarchyNodes = hierarchyString.split(STRINGS[7]);
			
			Set<String> uniqueNodePathSet = new HashSet<String>();
			
			//create the root node info to represent root when validating
			NodeInfo previousNodeInfo = instance.new NodeInfo();
			previousNodeInfo.setLevel(0);
			previousNodeInfo.getNodePath().add("");
			
			NodeInfo defaultNodeInfo = null;
			int currentMaxLevel = 0;

			for (int i = 0; i < hierarchyNodes.length; i++) {
				String line = hierarchyNodes[i];
				
				if (ValidationHelper.isEmpty(line)) {
					continue;
				}
			
				NodeInfo currentNodeInfo = parseLine(new StringBuilder(line), delimeter, previousNodeInfo);
				
				//validate data format
				validateNode(currentNodeInfo, previousNodeInfo, defaultNodeInfo, uniqueNodePathSet, maxDepth);

				//add the current node to it's parent
				addToParent(currentNodeInfo, parentNodes);
				
				//current node is default node
				if (currentNodeInfo.isDefault()) {
					//set defaultNodeInfo to currentNodePath for validation checking on future set
					defaultNodeInfo = currentNodeInfo;
				}
				
				//add this node's path to the set
				uniqueNodePathSet.add(currentNodeInfo.getNodePathAsString());
				
				//track the max depth of this tree
				int currentNodeLevel = currentNodeInfo.getLevel();
				if (currentNodeLevel > currentMaxLevel) {
					currentMaxLevel = currentNodeLevel;
				}
				
				//update the pointer to the current node pointer for validation checking on future pass
				previousNodeInfo = currentNodeInfo;
			}
			
			//validate the max level
			validateMaxNodeLevel(currentMaxLevel, maxDepth);
		}
		
		return root;
	}

	/**
	 * Drills down into the hierarchy string and returns a representation of the parsed data as a NodeInfo
	 * 
	 * @param charBuffer
	 * @param delimeter
	 * @param previousNodeInfo contains data for the previous node
	 * @return the current NodeInfo object based on parsed data
	 */
	private static NodeInfo parseLine(StringBuilder charBuffer, char delimeter, NodeInfo previousNodeInfo) {
		NodeInfo currentNodeInfo = instance.new NodeInfo();
		
		int lineLength = charBuffer.length();
		int forwardDelimiterCount = getForwardDelimiterCount(charBuffer, delimeter);
		int trailingDelimiterCount = getTrailingDelimiterCount(charBuffer, delimeter, forwardDelimiterCount);
		int level = forwardDelimiterCount + 1;
		boolean isDefault = isDefaultValue(charBuffer, (lineLength - trailingDelimiterCount) - 1);
		
		int nodeStartIndex = forwardDelimiterCount;
		int nodeEndIndex = lineLength - trailingDelimiterCount;
		
		if (isDefault) {
			nodeEndIndex--;
		}
		
		String nodeValue =  charBuffer.substring(nodeStartIndex, nodeEndIndex);
		
		//set node properties
		currentNodeInfo.setLevel(level);
		currentNodeInfo.setDefault(isDefault);
		currentNodeInfo.setValue(nodeValue);
		currentNodeInfo.setTrailingDelimiterCount(trailingDelimiterCount);
		currentNodeInfo.setNodePath(getParentNodePath(currentNodeInfo, previousNodeInfo));
		
		if (!ValidationHelper.isEmpty(nodeValue)) {
			currentNodeInfo.getNodePath().add(nodeValue);
		}
		
		return currentNodeInfo;
	}
	
	/**
	 * returns the number of times the delimeter appears at the front of the string
	 * 
	 * @param charBuffer
	 * @param delimeter
	 * @return count
	 */
	private static int getForwardDelimiterCount(StringBuilder charBuffer, char delimeter) {
		int count = 0;
		
		for (int i = 0, len = charBuffer.length(); i < len; i++) {
			char current = charBuffer.charAt(i);
			
			if (current != delimeter) {
				break;
			}
			
			count++;
		}
		
		return count;
	}
	
	/**
	 * returns the number of times the delimeter appears at the end of the string
	 * 
	 * @param charBuffer
	 * @param delimeter
	 * @param maxSearchIndex
	 * @return count
	 */
	private static int getTrailingDelimiterCount(StringBuilder charBuffer, char delimeter, int maxSearchIndex) {
		int count = 0;
		
		for (int i = charBuffer.length() - 1; i > maxSearchIndex; i--) {
			char current = charBuffer.charAt(i);
			
			if (current != delimeter) {
				break;
			}
			
			count++;
		}
		
		return count;
	}
	
	/**
	 * returns true if the char at the index is *
	 * 
	 * @param charBuffer
	 * @param index
	 * @return true|false
	 */
	private static boolean isDefaultValue(StringBuilder charBuffer, int index) {
		boolean isDefault = false;
		
		if (index >= 0 && charBuffer.charAt(index) == '*') {
			isDefault = true;
		}
		
		return isDefault;
	}
	
	/**
	 * Adds then node as a child of the parent if the parent is at level - 1
	 * @param childNodeInfo
	 * @param parentNodes
	 */
	private static void addToParent(NodeInfo childNodeInfo, List<HierarchyTreeNode> parentNodes) {
		//get level
		int level = childNodeInfo.getLevel();

		HierarchyTreeNode childNode = childNodeInfo.getTreeNode();
		
		//add the level and treeNode to the list
		if (level > parentNodes.size()) {
			parentNodes.set(level, childNode);    // if size exceeds capacity then it is thrown
		} else {
			parentNodes.add(level, childNode);
		}
		
		if (level > 0) {
			HierarchyTreeNode immediateParent = parentNodes.get(level - 1);
			
			//add this childNode to it's parent
			immediateParent.addChildNode(childNode);
		}
	}
	
	/**
	 * validates a node's path uniqueness, level, and default setting
	 * 
	 * @param currentNodeInfo
	 * @param previousNodeInfo
	 * @param defaultNodeInfo The node info of the previously set default
	 * @param uniqueNodePathSet A set of the node paths used to validate uniqueness
	 * @param categoryLevel
	 * @throws ValidationException
	 */
	private static void validateNode(NodeInfo currentNodeInfo, NodeInfo previousNodeInfo, NodeInfo defaultNodeInfo, Set<String> uniqueNodePathSet, int categoryLevel) throws ValidationException {
		validateCurrentNodeIsAChildOfPreviousNode(currentNodeInfo, previousNodeInfo);
		validateNodeLevelIsLessThanCategoryLevel(currentNodeInfo, categoryLevel);
		validateNodeValueFormat(currentNodeInfo);
		validateNodeIsUnique(currentNodeInfo, uniqueNodePathSet);
		validateNodeDefault(currentNodeInfo, defaultNodeInfo);
	}
	
	/**
	 * validates that the current node is a direct child of the previous node
	 * 
	 * @param currentNodeInfo
	 * @param previousNodeInfo
	 * @throws ValidationException
	 */
	private static void validateCurrentNodeIsAChildOfPreviousNode(NodeInfo currentNodeInfo, NodeInfo previousNodeInfo) throws ValidationException {
		int previousLevel = -1;
		
		if (previousNodeInfo != null) {
			previousLevel = previousNodeInfo.getLevel();
		}

		if (currentNodeInfo != null) {
			int currentLevel = currentNodeInfo.getLevel();
			ValidationResult vResult = new ValidationResult(STRINGS[0]);
			
			//validate current node is a direct child of previous node
			if (currentLevel > (previousLevel + 1)) {
				List<String> args = new ArrayList<String>();
				
				args.add(currentNodeInfo.getValue());
				args.add(String.valueOf(currentLevel - 1));

				vResult.addErrorMessage(STRINGS[8], args);
			}

			ValidationResult.throwAsValidationException(vResult);
		}
	}
	
	/**
	 * validate that the current node has a level less than category level
	 * 
	 * @param currentNodeInfo
	 * @param categoryLevel
	 * @throws ValidationException
	 */
	private static void validateNodeLevelIsLessThanCategoryLevel(NodeInfo currentNodeInfo, int categoryLevel) throws ValidationException {
		
		if (currentNodeInfo != null) {
			int currentLevel = currentNodeInfo.getLevel();
			ValidationResult vResult = new ValidationResult(STRINGS[0]);

			//validate the node is not above the category level
			if (currentLevel > categoryLevel) {
				List<String> args = new ArrayList<String>();
				
				args.add(currentNodeInfo.getNodePathAsString());
				args.add(String.valueOf(currentLevel));
				args.add(String.valueOf(categoryLevel));

				vResult.addErrorMessage(STRINGS[1], args);
			}
			
			ValidationResult.throwAsValidationException(vResult);
		}
	}
	
	/**
	 * Validate that the current node has a valid node value
	 * 
	 * @param currentNodeInfo
	 * @throws ValidationException
	 */
	private static void validateNodeValueFormat(NodeInfo currentNodeInfo) throws ValidationException {
		
		if (currentNodeInfo != null) {
			String nodeValue = currentNodeInfo.getValue();
			ValidationResult vResult = new ValidationResult(STRINGS[0]);
			
			//validate valid node value
			if (ValidationHelper.isEmpty(nodeValue)) {
				List<String> args = new ArrayList<String>();
				
				args.add(currentNodeInfo.getNodePathAsString());

				vResult.addErrorMessage(STRINGS[5], args);
			} else if (!ValidationHelper.isMatch(nodeValue, STRINGS[4])) {
				List<String> args = new ArrayList<String>();
				
				args.add(currentNodeInfo.getNodePathAsString());

				vResult.addErrorMessage(STRINGS[6], args);
			}
			
			ValidationResult.throwAsValidationException(vResult);
		}
	}
	
	/**
	 * Validates that the node path created by the node info is unique
	 * 
	 * @param currentNodeInfo
	 * @param uniqueNodePathSet A set of the node paths used to validate uniqueness
	 * @throws ValidationException
	 */
	private static void validateNodeIsUnique(NodeInfo currentNodeInfo, Set<String> uniqueNodePathSet) throws ValidationException {
		
		if (currentNodeInfo != null) {
			ValidationResult vResult = new ValidationResult(STRINGS[0]);
			String currentNodePath = currentNodeInfo.getNodePathAsString();
			
			//validate is a unique node
			if (uniqueNodePathSet.contains(currentNodePath)) {
				List<String> args = new ArrayList<String>();
				
				args.add(currentNodePath);

				vResult.addErrorMessage(STRINGS[2], args);
			}
			
			ValidationResult.throwAsValidationException(vResult);
		}
	}
	
	/**
	 * Validate that the default node has not been set more than once
	 * 
	 * @param currentNodeInfo
	 * @param defaultNodeInfo The node info of the previously set default
	 * @throws ValidationException
	 */
	private static void validateNodeDefault(NodeInfo currentNodeInfo, NodeInfo defaultNodeInfo) throws ValidationException {
		
		if (currentNodeInfo != null) {
			ValidationResult vResult = new ValidationResult(STRINGS[0]);
			
			//validate a default has only been set once
			if (currentNodeInfo.isDefault() && defaultNodeInfo != null) {
				List<String> args = new ArrayList<String>();
				
				args.add(currentNodeInfo.getNodePathAsString());
				args.add(defaultNodeInfo.getNodePathAsString());

				vResult.addErrorMessage(STRINGS[3], args);
			}
			
			ValidationResult.throwAsValidationException(vResult);
		}
	}
	
	/**
	 * Validate that the current max is equal to the max node level
	 * @param currentMaxNodeLevel
	 * @param maxNodeLevel
	 * @throws ValidationException 
	 */
	private static void validateMaxNodeLevel(int currentMaxNodeLevel, int maxNodeLevel) throws ValidationException {
		ValidationResult vResult = new ValidationResult(STRINGS[0]);

		//validate the max level
		if(currentMaxNodeLevel != maxNodeLevel) {
			List<String> args = new ArrayList<String>();
			
			args.add(String.valueOf(currentMaxNodeLevel));
			args.add(String.valueOf(maxNodeLevel));

			vResult.addErrorMessage(STRINGS[9], args);
		}
		
		ValidationResult.throwAsValidationException(vResult);
	}
	
	/**
	 * returns a list that contains the node path to the current node's parent
	 * 
	 * @param currentNodeInfo
	 * @param previousNodeInfo
	 * @return list consisting of the parent's node path
	 */
	private static List<String> getParentNodePath(NodeInfo currentNodeInfo, NodeInfo previousNodeInfo) {
		List<String> nodePath = new ArrayList<String>();
		
		if (currentNodeInfo != null && previousNodeInfo != null) {
			nodePath.addAll(previousNodeInfo.getNodePath());
			
			//previous node index is >= current node
			if (currentNodeInfo.getLevel() <= previousNodeInfo.getLevel()) {
				//removes all elements from the current node level to the end of the list
				nodePath.subList(currentNodeInfo.getLevel(), nodePath.size()).clear();
			}
		}
		
		return nodePath;
	}
	
	/**
	 * 
	 * Converts the HierarchyTreeNode to a delimited string
	 * @param rootNode
	 * @param delimeter
	 * @return
	 */
	public static String convertToString(HierarchyTreeNode rootNode, char delimeter) {
		int level = 0;
		ArrayList<StringBuilder> nodeLines = new ArrayList<StringBuilder>();
		ArrayList<Integer> defaultLineIndex = new ArrayList<Integer>();
		defaultLineIndex.add(-1);
		
		convertToString(rootNode, delimeter, level, nodeLines, defaultLineIndex);
		
		int defaultIndex = defaultLineIndex.get(0);
		StringBuilder hierarchyStr = new StringBuilder();

		for (int i = 0, len = nodeLines.size(); i < len; i++) {
			StringBuilder nodeLine = nodeLines.get(i);
			
			hierarchyStr.append(nodeLine.toString());
			
			if (i == defaultIndex) {
				hierarchyStr.append("");
			}
			
			if (i < (len - 1)) {
				hierarchyStr.append('\n');
			}
		}

		return hierarchyStr.toString();
	}	
	
	/**
	 * Traverses the HierarchyTreeNode and stores the hierarchy nodes into nodeLines
	 * 
	 * @param treeNode
	 * @param delimeter
	 * @param level
	 * @param nodeLines
	 * @param defaultLineIndex
	 */
	private static void convertToString(HierarchyTreeNode treeNode, char delimeter, int level, ArrayList<StringBuilder> nodeLines, ArrayList<Integer> defaultLineIndex) {
		
		//should not convert the root to a string
		if (treeNode.getParent() != null) {
			StringBuilder nodeLine = new StringBuilder();
			
			//build leading delimeter string
			for (int i = 0; i < (level - 1); i++) {
				nodeLine.append(delimeter);
			}
			
			//add node value
			nodeLine.append(treeNode.getValue());
			
			//add current line to the node lines
			nodeLines.add(nodeLine);
			
			//update the default index to the current line index
			if (treeNode.isDefault()) {
				defaultLineIndex.set(0, new Integer(nodeLines.size() - 1));
			}
		}
		
		List<HierarchyTreeNode> children = treeNode.getChildNodes();
		
		if (children != null) {
			level++;

			for (HierarchyTreeNode child : children) {
				convertToString(child, delimeter, level, nodeLines, defaultLineIndex);
			}
		}
	}
	
	/**
	 * Returns the indentation of hierarchy field at the cursor position
	 * 
	 * @param hierarchyString
	 * @param delimeter
	 * @param cursorPosition
	 * @return
	 */
	public static String getIndentationAtCursorPosition(String hierarchyString, char delimeter, int cursorPosition) {
		String indentation = "";

		if (!ValidationHelper.isEmpty(hierarchyString)) {
			String[] hierarchyNodes = hierarchyString.split(STRINGS[7]);
			int charCount = 0;
			NodeInfo nodeInfo = null;
			
			for (int i = 0; i < hierarchyNodes.length; i++) {
				String nodeLine = hierarchyNodes[i];
				charCount += (nodeLine.length() + 1);
				
				if (cursorPosition <= charCount) {
					StringBuilder charBuffer = new StringBuilder(nodeLine);

					nodeInfo = parseLine(charBuffer, delimeter, null);
					//we have the matching node so stop parsing
					break;
				}
			}
			
			indentation = createNodeForwardIndentation(nodeInfo, delimeter);
		}
		
		return indentation;
	}
	
	/** 
	 * Replaces the delimeter in the hierarchy string 
	 * 
	 * @param hierarchyString
	 * @param currentDelimeter
	 * @param newDelimeter
	 * @return the hierarchy string with the new delimeter
	 */
	public static String replaceDelimiter(String hierarchyString, char currentDelimeter, char newDelimeter) {
		StringBuilder updatedHierarchyString = new StringBuilder();
		
		if (!ValidationHelper.isEmpty(hierarchyString)) {
			String[] hierarchyNodes = hierarchyString.split(STRINGS[7]);
			
			for (int i = 0, len = hierarchyNodes.length; i < len; i++) {
				String nodeLine = hierarchyNodes[i];
				StringBuilder charBuffer = new StringBuilder(nodeLine);
				
				NodeInfo nodeInfo = parseLine(charBuffer, currentDelimeter, null);
				updatedHierarchyString.append(createNodeForwardIndentation(nodeInfo, newDelimeter));
				updatedHierarchyString.append(nodeInfo.getValue());

				if (nodeInfo.isDefault()) {
					updatedHierarchyString.append('*');
				}
				
				int trailingDelimiterCount = nodeInfo.getTrailingDelimiterCount();
				
				for (int j = 0; j < trailingDelimiterCount; j++) {
					updatedHierarchyString.append(newDelimeter);
				}
				
				if (i < (len - 1)) {
					updatedHierarchyString.append('\n');
				}
			}			
		}
		
		return updatedHierarchyString.toString();		
	}
	
	/**
	 * Recursively collects the values of the default nodes below the given node
	 * 
	 * @param hTreeNode
	 * @param defaultNodePath
	 */
	public static void buildDefaultNodePathList(HierarchyTreeNode hTreeNode, List<String> defaultNodePath) {
		if (hTreeNode.getParent() != null) {
			//not a root node so add the value to the default node path list
			if (hTreeNode.isDefault()) {
				defaultNodePath.add(hTreeNode.getValue());
			}
		}
		
		List<HierarchyTreeNode> children = hTreeNode.getChildNodes();
		
		for (HierarchyTreeNode child : children) {
			if (child.isDefault()) {
				buildDefaultNodePathList(child, defaultNodePath);
			}
		}
	}
	
	/** 
	 * Returns the leading indentation for the current node
	 * @param currentNodeInfo
	 * @param delimeter
	 * @return string consisting of all the delimeters
	 */
	private static String createNodeForwardIndentation(NodeInfo currentNodeInfo, char delimeter) {
		StringBuilder forwardIndentation = new StringBuilder();
		
		if (currentNodeInfo != null) {
			int currentNodeLevel = currentNodeInfo.getLevel();
			
			for (int j = 0, len = currentNodeLevel - 1; j < len; j++) {
				forwardIndentation.append(delimeter);
			}
		}
		
		return forwardIndentation.toString();
	}
	
	/**
	 * Holds the parsed node data
	 *
	 */
	private class NodeInfo {
		private int level = -1;
		private int trailingDelimiterCount = 0;
		private final HierarchyTreeNode treeNode = new HierarchyTreeNode();
		private List<String> nodePath = new ArrayList<String>();
		
		public NodeInfo() {
			
		}

		public int getLevel() {
			return level;
		}

		public void setLevel(final int level) {
			this.level = level;
		}

		public String getValue() {
			return this.treeNode.getValue();
		}

		public void setValue(final String nodeValue) {
			this.treeNode.setValue(nodeValue);
		}

		public boolean isDefault() {
			return this.treeNode.isDefault();
		}

		public void setDefault(final boolean isDefault) {
			this.treeNode.setDefault(isDefault);
		}
		
		public HierarchyTreeNode getTreeNode() {
			return treeNode;
		}

		public List<String> getNodePath() {
			return nodePath;
		}

		public void setNodePath(final List<String> nodePaths) {
			this.nodePath = nodePaths;
		}
		
		public String getNodePathAsString() {
			return formatNodePath(nodePath);
		}

		private String formatNodePath(List<String> nodePaths) {
			StringBuilder nodePath = new StringBuilder();
			
			if (nodePaths != null && !nodePaths.isEmpty()) {
				nodePath.append(nodePaths.get(1));
				
				for (int j = 2, len = nodePaths.size(); j < len; j++) {
					nodePath.append("");
					nodePath.append(nodePaths.get(j));
				}
			}
			
			return nodePath.toString();
		}

		public int getTrailingDelimiterCount() {
			return trailingDelimiterCount;
		}

		public void setTrailingDelimiterCount(final int trailingDelimiterCount) {
			this.trailingDelimiterCount = trailingDelimiterCount;
		}
	} 
}
