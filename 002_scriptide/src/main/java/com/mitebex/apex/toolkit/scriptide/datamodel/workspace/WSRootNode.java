/*
 * Root node of the workspace tree; it behaves as RootNode and gives an empty part for editor
 * window titles.
 */
package com.mitebex.apex.toolkit.scriptide.datamodel.workspace;

import com.mitebex.apex.toolkit.scriptide.datamodel.scripttree.RootNode;

import org.w3c.dom.Element;

/**
 * Root node of the workspace tree.
 */
class WSRootNode extends RootNode implements WSRoot {

    private static final long serialVersionUID = 1L;

    WSRootNode(String label) {
        super(label);
    }

    WSRootNode(Element element) {
        super(element);
    }

    @Override
    public String getTitleString() {
        return "";
    }
}
