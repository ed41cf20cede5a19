package com.mitebex.apex.toolkit.scriptide.datamodel.workspace;

import com.mitebex.apex.model.scripts.ScriptPackageType;
import com.mitebex.apex.model.scripts.ScriptPackageVersionStatus;
import com.mitebex.apex.model.scripts.ScriptType;
import com.mitebex.apex.toolkit.scriptide.Settings;
import com.mitebex.apex.toolkit.scriptide.util.FileUtilities;
import com.mitebex.apex.toolkit.scriptide.util.Localization;
import com.mitebex.apex.toolkit.scriptide.util.StandardExceptions;
import com.mitebex.apex.toolkit.scriptide.util.Validator;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * The local workspace: a tree root / organizations / script packages / package versions / script types / scripts,
 * the current selection, and its XML file. Every change goes through the tree model, so listeners see it.
 */
public class WorkspaceModel {

    /** Number of the next generated code file. */
    private static long fileCounter = 0L;

    private final WSRootNode root;
    private final DefaultTreeModel treeModel;
    private WSItem selection;
    /** Code files of scripts removed from the workspace, deleted by {@link #cleanup()}. */
    private final List<File> removedCodeFiles = new ArrayList<File>();

    /**
     * Creates an empty workspace.
     */
    public WorkspaceModel() {
        this(new WSRootNode(Localization.getLabel("workspace_Root")));
    }

    /**
     * Loads a workspace file.
     * @param file saved or exported workspace
     * @param type kind of file
     * @throws IOException if the file cannot be read or parsed
     */
    public WorkspaceModel(File file, FileType type) throws IOException {
        this(load(file, type));
    }

    private WorkspaceModel(WSRootNode root) {
        this.root = root;
        this.treeModel = new DefaultTreeModel(root);
    }

    private static WSRootNode load(File file, FileType type) throws IOException {
        Validator.filePath(file);
        Validator.nonnull(type);
        Document document;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            document = factory.newDocumentBuilder().parse(file);
        } catch (Exception e) {
            throw new IOException(e.getMessage(), e);
        }
        TreeNode node = build(document.getDocumentElement(), type, true);
        if (!(node instanceof WSRootNode)) {
            throw StandardExceptions.newInstance(IOException.class, "workspace_NoRoot", file.getAbsolutePath());
        }
        return (WSRootNode) node;
    }

    /**
     * Builds a workspace node (and, if asked, its subtree) from its element.
     * @param element node element
     * @param type kind of file the element comes from
     * @param withChildren whether to build the children too
     * @return the node, or null if the element is no workspace node
     */
    private static MutableTreeNode build(Element element, FileType type, boolean withChildren) throws IOException {
        String tag = element.getTagName();
        DefaultMutableTreeNode node;
        if (tag.equals(Localization.getXMLTag("scripttree_Root"))) {
            node = new WSRootNode(element);
        } else if (tag.equals(Localization.getXMLTag("scripttree_Organization"))) {
            node = new WSOrganizationNode(element);
        } else if (tag.equals(Localization.getXMLTag("scripttree_ScriptPackage"))) {
            node = new WSScriptPackageNode(element);
        } else if (tag.equals(Localization.getXMLTag("scripttree_PackageVersion"))) {
            node = new WSPackageVersionNode(element);
        } else if (tag.equals(Localization.getXMLTag("scripttree_ScriptTypeGroup"))) {
            node = new WSScriptTypeNode(element);
        } else if (tag.equals(Localization.getXMLTag("scripttree_Script"))) {
            WSScriptNode script = new WSScriptNode(element);
            if (type == FileType.export) {
                importCode(script, element);
            }
            return script;
        } else {
            return null;
        }
        if (withChildren) {
            NodeList children = element.getChildNodes();
            for (int i = 0; i < children.getLength(); i++) {
                Node child = children.item(i);
                if (child instanceof Element) {
                    MutableTreeNode childNode = build((Element) child, type, true);
                    if (childNode != null) {
                        node.add(childNode);
                    }
                }
            }
        }
        return node;
    }

    /**
     * Writes the code that an export carries after a script element into a new workspace code file.
     */
    private static void importCode(WSScriptNode script, Element element) throws IOException {
        String code = "";
        for (Node next = element.getNextSibling(); next != null; next = next.getNextSibling()) {
            if (next instanceof Element) {
                code = next.getTextContent();
                break;
            }
        }
        File codeFile = newCodeFile();
        String encoding = Settings.getWorkspaceEncoding();
        BufferedWriter writer = FileUtilities.getFileWriter(codeFile, encoding);
        try {
            writer.write(code);
        } finally {
            writer.close();
        }
        script.setCodePath(codeFile);
        script.setEncoding(encoding);
    }

    /**
     * Creates a new empty code file in the workspace directory.
     */
    private static File newCodeFile() throws IOException {
        File dir = Settings.getWorkspaceDir();
        File file;
        synchronized (WorkspaceModel.class) {
            do {
                file = new File(dir, Settings.getScriptPrefix() + System.currentTimeMillis() + "_" + (fileCounter++)
                        + Settings.getScriptSuffix());
            } while (file.exists());
        }
        createEmpty(file);
        return file;
    }

    private static void createEmpty(File file) throws IOException {
        File parent = file.getAbsoluteFile().getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            throw new IOException(parent.getAbsolutePath());
        }
        if (!file.exists() && !file.createNewFile()) {
            throw new IOException(file.getAbsolutePath());
        }
    }

    /**
     * Saves the workspace.
     * @param file target file
     * @param encoding charset
     * @throws IOException if writing fails
     */
    public void save(File file, String encoding) throws IOException {
        write(root, file, encoding);
    }

    /**
     * Exports the workspace with the code of every script inside.
     * @param file target file
     * @param encoding charset
     * @throws IOException if writing fails
     */
    public void export(File file, String encoding) throws IOException {
        WSRootNode copy = (WSRootNode) copy(root, true);
        replaceScripts(copy);
        write(copy, file, encoding);
    }

    private void replaceScripts(DefaultMutableTreeNode node) {
        for (int i = 0; i < node.getChildCount(); i++) {
            TreeNode child = node.getChildAt(i);
            if (child instanceof WSScriptNode) {
                node.remove(i);
                node.insert(new WSExportScriptNode((WSScriptNode) child), i);
            } else {
                replaceScripts((DefaultMutableTreeNode) child);
            }
        }
    }

    private static void write(WSRootNode node, File file, String encoding) throws IOException {
        Validator.nonnull(file);
        BufferedWriter writer = FileUtilities.getFileWriter(file, encoding);
        try {
            writer.write("<?xml version=\"1.0\" encoding=\"" + encoding + "\"?>\n");
            node.toXML(writer);
        } finally {
            writer.close();
        }
    }

    /**
     * Deletes the code files of the scripts removed from the workspace.
     * @throws IOException if a file cannot be deleted
     */
    public void cleanup() throws IOException {
        List<File> failed = new ArrayList<File>();
        synchronized (removedCodeFiles) {
            for (File file : removedCodeFiles) {
                if (file.isFile() && !containsCodeFile(root, file) && !file.delete()) {
                    failed.add(file);
                }
            }
            removedCodeFiles.clear();
        }
        if (!failed.isEmpty()) {
            throw new IOException(failed.toString());
        }
    }

    private boolean containsCodeFile(TreeNode node, File file) {
        for (Enumeration<WSScript> e = getScripts((WSItem) node); e.hasMoreElements();) {
            WSScript script = e.nextElement();
            try {
                if (file.equals(script.getCodePath())) {
                    return true;
                }
            } catch (RuntimeException noPath) {
                // a script without a code file holds no file
            }
        }
        return false;
    }

    /**
     * @return the tree model of the workspace
     */
    public TreeModel getTreeModel() {
        return treeModel;
    }

    /**
     * @return the root
     */
    public WSRoot getRoot() {
        return root;
    }

    /**
     * @param item item to select
     */
    public void select(WSItem item) {
        Validator.nonnull(item);
        selection = item;
    }

    /**
     * Clears the selection.
     */
    public void clearSelection() {
        selection = null;
    }

    /**
     * @return the selected item, or null
     */
    public WSItem getSelection() {
        return selection;
    }

    /**
     * @param item an item (null: none)
     * @return the scripts in the subtree of the item
     */
    public Enumeration<WSScript> getScripts(WSItem item) {
        List<WSScript> scripts = new ArrayList<WSScript>();
        if (item != null) {
            collectScripts(item, scripts);
        }
        return Collections.enumeration(scripts);
    }

    private static void collectScripts(TreeNode node, List<WSScript> scripts) {
        if (node instanceof WSScript) {
            scripts.add((WSScript) node);
        }
        for (int i = 0; i < node.getChildCount(); i++) {
            collectScripts(node.getChildAt(i), scripts);
        }
    }

    /**
     * A script is validated when it was validated after its code file last changed.
     * @param item an item
     * @return true if every script in the subtree of the item is validated
     */
    public boolean isValidated(WSItem item) {
        for (Enumeration<WSScript> e = getScripts(item); e.hasMoreElements();) {
            WSScript script = e.nextElement();
            Date lastValidated = script.getLastValidated();
            if (lastValidated == null || lastValidated.getTime() < script.getCodePath().lastModified()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Copies the path from the root to an item, with the whole subtree of the item, into a new tree.
     * @param item the item
     * @return root of the copy
     */
    public WSRoot getBranch(WSItem item) {
        Validator.nonnull(item);
        if (item == root) {
            return (WSRoot) copy(root, true);
        }
        MutableTreeNode branch = copy(item, true);
        TreeNode parent = item.getParent();
        while (parent != null) {
            DefaultMutableTreeNode parentCopy = (DefaultMutableTreeNode) copy(parent, false);
            parentCopy.add(branch);
            branch = parentCopy;
            parent = parent.getParent();
        }
        return (WSRoot) branch;
    }

    /**
     * Copies a node through its XML form.
     */
    private static MutableTreeNode copy(TreeNode node, boolean withChildren) {
        try {
            String xml = ((com.mitebex.apex.toolkit.scriptide.datamodel.scripttree.Node) node).toXML();
            Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new InputSource(new StringReader(xml)));
            return build(document.getDocumentElement(), FileType.save, withChildren);
        } catch (Exception e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    /**
     * @param name organization name
     * @return the organization of that name, or null
     */
    public WSOrganization getOrganization(String name) {
        return (WSOrganization) findChild(root, name, null);
    }

    /**
     * @param name organization name
     * @return true if the workspace has that organization
     */
    public boolean hasOrganization(String name) {
        return getOrganization(name) != null;
    }

    /**
     * @param organization organization name
     * @param name package name
     * @return true if the organization has that package
     */
    public boolean hasScriptPackage(String organization, String name) {
        WSOrganization org = getOrganization(organization);
        return org != null && getScriptPackage(org, name) != null;
    }

    /**
     * @param organization an organization
     * @param name package name
     * @return the package of that name in the organization, or null
     */
    public WSScriptPackage getScriptPackage(WSOrganization organization, String name) {
        Validator.nonnull(organization);
        return (WSScriptPackage) findChild(organization, name, null);
    }

    /**
     * @param version a package version
     * @param type a script type
     * @return the script type group of the version (created if missing)
     */
    public WSScriptType getScriptType(WSPackageVersion version, ScriptType type) {
        Validator.nonnull(version);
        Validator.nonnull(type);
        for (int i = 0; i < version.getChildCount(); i++) {
            WSScriptType child = (WSScriptType) version.getChildAt(i);
            if (child.getType() == type) {
                return child;
            }
        }
        WSScriptTypeNode node = new WSScriptTypeNode(type);
        treeModel.insertNodeInto(node, (MutableTreeNode) version, version.getChildCount());
        return node;
    }

    /**
     * Creates an organization.
     * @param index position among the organizations
     * @param id organization id
     * @param name name
     * @param policy what to do if the name is taken
     * @return the organization (the existing one with {@link DuplicatePolicy#ignore})
     */
    public WSOrganization createOrganization(int index, Integer id, String name, DuplicatePolicy policy) {
        Validator.nonempty(name);
        TreeNode existing = findChild(root, name, null);
        if (existing != null && policy == DuplicatePolicy.ignore) {
            return (WSOrganization) existing;
        }
        WSOrganizationNode node = new WSOrganizationNode(id == null ? 0 : id.intValue(),
                uniqueName(root, name, null, policy));
        insert(node, root, index);
        return node;
    }

    /**
     * Creates a script package.
     * @param organization parent
     * @param index position
     * @param name name
     * @param type package type
     * @param description description
     * @param policy what to do if the name is taken
     * @return the package
     */
    public WSScriptPackage createScriptPackage(WSOrganization organization, int index, String name,
            ScriptPackageType type, String description, DuplicatePolicy policy) {
        Validator.nonnull(organization);
        Validator.nonempty(name);
        Validator.nonnull(type);
        TreeNode existing = findChild(organization, name, null);
        if (existing != null && policy == DuplicatePolicy.ignore) {
            return (WSScriptPackage) existing;
        }
        WSScriptPackageNode node = new WSScriptPackageNode(uniqueName(organization, name, null, policy), type,
                description);
        insert(node, organization, index);
        return node;
    }

    /**
     * Creates a package version with the script type groups of its package type.
     * @param scriptPackage parent
     * @param index position
     * @param revision revision
     * @param version version label
     * @param status status
     * @param notes notes
     * @param policy what to do if the label is taken
     * @return the version
     */
    public WSPackageVersion createPackageVersion(WSScriptPackage scriptPackage, int index, Long revision,
            String version, ScriptPackageVersionStatus status, String notes, DuplicatePolicy policy) {
        Validator.nonnull(scriptPackage);
        Validator.nonempty(version);
        TreeNode existing = findChild(scriptPackage, version, null);
        if (existing != null && policy == DuplicatePolicy.ignore) {
            return (WSPackageVersion) existing;
        }
        String name = uniqueName(scriptPackage, version, null, policy);
        WSPackageVersionNode node = new WSPackageVersionNode(Long.valueOf(0L), name, status, name,
                scriptPackage.getType());
        node.setRevision(revision);
        node.setNotes(notes);
        insert(node, scriptPackage, index);
        return node;
    }

    /**
     * Creates a script.
     * @param type parent group
     * @param index position
     * @param name name
     * @param notes notes
     * @param codePath code file (null: a new file in the workspace directory); created empty if missing
     * @param encoding encoding of the code file
     * @param policy what to do if the name is taken
     * @return the script
     * @throws IOException if the code file cannot be created
     */
    public WSScript createScript(WSScriptType type, int index, String name, String notes, File codePath,
            String encoding, DuplicatePolicy policy) throws IOException {
        Validator.nonnull(type);
        Validator.nonempty(name);
        TreeNode existing = findChild(type, name, null);
        if (existing != null && policy == DuplicatePolicy.ignore) {
            return (WSScript) existing;
        }
        String uniqueName = uniqueName(type, name, null, policy);
        File file = codePath;
        if (file == null) {
            file = newCodeFile();
        } else {
            createEmpty(file);
        }
        WSScriptNode node = new WSScriptNode(uniqueName, notes, type.getType(), file, encoding, new Date(0L));
        insert(node, type, index);
        return node;
    }

    /**
     * Updates a package version after a check-in.
     * @param version the version
     * @param label version label
     * @param revision revision
     * @param notes notes
     */
    public void update(WSPackageVersion version, String label, Long revision, String notes) {
        Validator.nonnull(version);
        Validator.nonempty(label);
        WSPackageVersionNode node = (WSPackageVersionNode) version;
        node.setVersion(label);
        node.setName(label);
        node.setRevision(revision);
        node.setNotes(notes);
        treeModel.nodeChanged(node);
    }

    /**
     * Updates the properties of a package version.
     * @param version the version
     * @param label version label
     * @param status status
     * @param notes notes
     * @param policy what to do if the label is taken
     */
    public void update(WSPackageVersion version, String label, ScriptPackageVersionStatus status, String notes,
            DuplicatePolicy policy) {
        Validator.nonnull(version);
        Validator.nonempty(label);
        Validator.nonnull(status);
        WSPackageVersionNode node = (WSPackageVersionNode) version;
        String name = uniqueName(node.getParent(), label, node, policy);
        node.setVersion(name);
        node.setName(name);
        node.setStatus(status);
        node.setNotes(notes);
        treeModel.nodeChanged(node);
    }

    /**
     * Updates the properties of a script.
     * @param script the script
     * @param name new name
     * @param notes notes
     * @param lastValidated when it was validated (null: unchanged)
     * @param policy what to do if the name is taken
     */
    public void update(WSScript script, String name, String notes, Date lastValidated, DuplicatePolicy policy) {
        Validator.nonnull(script);
        Validator.nonempty(name);
        WSScriptNode node = (WSScriptNode) script;
        String unique = uniqueName(node.getParent(), name, node, policy);
        node.setName(unique);
        node.setNotes(notes);
        if (lastValidated != null) {
            node.setLastValidated(lastValidated);
        }
        treeModel.nodeChanged(node);
    }

    /**
     * Updates the properties of a script package. The type can change only while the package has no versions.
     * @param scriptPackage the package
     * @param name new name
     * @param type new type
     * @param description description
     * @param policy what to do if the name is taken
     */
    public void update(WSScriptPackage scriptPackage, String name, ScriptPackageType type, String description,
            DuplicatePolicy policy) {
        Validator.nonnull(scriptPackage);
        Validator.nonempty(name);
        Validator.nonnull(type);
        WSScriptPackageNode node = (WSScriptPackageNode) scriptPackage;
        if (type != node.getType() && node.getChildCount() > 0) {
            throw StandardExceptions.newInstance(IllegalArgumentException.class, "workspace_TypeFixed", name);
        }
        String unique = uniqueName(node.getParent(), name, node, policy);
        node.setName(unique);
        node.setType(type);
        node.setDescription(description);
        treeModel.nodeChanged(node);
    }

    /**
     * Deletes an item; deleting the root deletes its children.
     * @param item the item
     */
    public void delete(WSItem item) {
        Validator.nonnull(item);
        if (item == root) {
            deleteChildren(item);
            return;
        }
        removeFromParent(item);
    }

    /**
     * Deletes the children of an item.
     * @param item the item
     */
    public void deleteChildren(WSItem item) {
        Validator.nonnull(item);
        while (item.getChildCount() > 0) {
            removeFromParent((WSItem) item.getChildAt(item.getChildCount() - 1));
        }
    }

    /**
     * Takes an item out of the tree.
     * @param item the item
     */
    public void removeFromParent(WSItem item) {
        Validator.nonnull(item);
        if (item.getParent() == null) {
            return;
        }
        if (selection != null && isInSubtree(selection, item)) {
            clearSelection();
        }
        synchronized (removedCodeFiles) {
            for (Enumeration<WSScript> e = getScripts(item); e.hasMoreElements();) {
                WSScript script = e.nextElement();
                try {
                    removedCodeFiles.add(script.getCodePath());
                } catch (RuntimeException noPath) {
                    // a script without a code file leaves nothing to clean up
                }
            }
        }
        treeModel.removeNodeFromParent((MutableTreeNode) item);
    }

    private static boolean isInSubtree(TreeNode node, TreeNode top) {
        for (TreeNode n = node; n != null; n = n.getParent()) {
            if (n == top) {
                return true;
            }
        }
        return false;
    }

    /**
     * Adds a copy of a package version to a package.
     * @param target the package
     * @param index position
     * @param version the version to copy
     * @param policy what to do if the label is taken
     */
    public void graft(WSScriptPackage target, int index, WSPackageVersion version, DuplicatePolicy policy) {
        graftCopy((MutableTreeNode) target, index, version, policy);
    }

    /**
     * Adds a copy of an organization to the workspace.
     * @param index position
     * @param organization the organization to copy
     * @param policy what to do if the name is taken
     */
    public void graft(int index, WSOrganization organization, DuplicatePolicy policy) {
        graftCopy(root, index, organization, policy);
    }

    /**
     * Adds a copy of a script package to an organization.
     * @param target the organization
     * @param index position
     * @param scriptPackage the package to copy
     * @param policy what to do if the name is taken
     */
    public void graft(WSOrganization target, int index, WSScriptPackage scriptPackage, DuplicatePolicy policy) {
        graftCopy((MutableTreeNode) target, index, scriptPackage, policy);
    }

    private void graftCopy(MutableTreeNode target, int index, WSItem item, DuplicatePolicy policy) {
        Validator.nonnull(target);
        Validator.nonnull(item);
        String name = nameOf(item);
        if (findChild(target, name, null) != null && policy == DuplicatePolicy.ignore) {
            return;
        }
        String unique = uniqueName(target, name, null, policy);
        MutableTreeNode copy = copy(item, true);
        rename(copy, unique);
        insert(copy, target, index);
    }

    private static void rename(TreeNode node, String name) {
        if (node instanceof WSOrganizationNode) {
            ((WSOrganizationNode) node).setName(name);
        } else if (node instanceof WSScriptPackageNode) {
            ((WSScriptPackageNode) node).setName(name);
        } else if (node instanceof WSPackageVersionNode) {
            ((WSPackageVersionNode) node).setName(name);
            ((WSPackageVersionNode) node).setVersion(name);
        } else if (node instanceof WSScriptNode) {
            ((WSScriptNode) node).setName(name);
        }
    }

    private void insert(MutableTreeNode node, TreeNode parent, int index) {
        int position = Math.max(0, Math.min(index, parent.getChildCount()));
        treeModel.insertNodeInto(node, (MutableTreeNode) parent, position);
    }

    private static String nameOf(TreeNode node) {
        return ((com.mitebex.apex.toolkit.scriptide.datamodel.scripttree.Node) node).getName();
    }

    /**
     * @return the child of parent (other than exclude) with that name, or null
     */
    private static TreeNode findChild(TreeNode parent, String name, TreeNode exclude) {
        if (parent == null) {
            return null;
        }
        for (int i = 0; i < parent.getChildCount(); i++) {
            TreeNode child = parent.getChildAt(i);
            if (child != exclude && name != null && name.equals(nameOf(child))) {
                return child;
            }
        }
        return null;
    }

    /**
     * A name free among the children of parent (other than exclude), as the policy wants it.
     */
    private static String uniqueName(TreeNode parent, String name, TreeNode exclude, DuplicatePolicy policy) {
        if (findChild(parent, name, exclude) == null) {
            return name;
        }
        if (policy == DuplicatePolicy.rename) {
            for (int n = 2;; n++) {
                String candidate = name + " (" + n + ")";
                if (findChild(parent, candidate, exclude) == null) {
                    return candidate;
                }
            }
        }
        if (policy == DuplicatePolicy.ignore) {
            return name;
        }
        throw StandardExceptions.newInstance(IllegalArgumentException.class, "workspace_DuplicateName", name);
    }
}
