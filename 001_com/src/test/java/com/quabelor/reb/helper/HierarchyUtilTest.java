/*
 * Checks two things on a hierarchy tree: rendering it as indented text lines, and collecting the
 * names along the chain of default children from the root.
 */
package com.quabelor.reb.helper;

import static org.junit.Assert.assertEquals;

import com.quabelor.reb.client.properties.HierarchyTreeNode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class HierarchyUtilTest {

    /**
     * The root has no name and is not printed. Each node's boolean marks it as a default child:
     * Europe under the root, Rome under Europe, and Tokyo under Asia.
     */
    private static HierarchyTreeNode tree() {
        HierarchyTreeNode root = new HierarchyTreeNode();
        HierarchyTreeNode europe = new HierarchyTreeNode("Europe", true);
        HierarchyTreeNode asia = new HierarchyTreeNode("Asia", false);
        root.addChildNode(europe);
        root.addChildNode(asia);
        europe.addChildNode(new HierarchyTreeNode("Paris", false));
        europe.addChildNode(new HierarchyTreeNode("Rome", true));
        asia.addChildNode(new HierarchyTreeNode("Tokyo", true));
        return root;
    }

    @Test
    public void convertsTreeToIndentedLines() {
        // Each level below the top is prefixed by one more indent character. Lines are joined by
        // newlines with no trailing newline.
        assertEquals("Europe\n-Paris\n-Rome\nAsia\n-Tokyo", HierarchyUtil.convertToString(tree(), '-'));
    }

    @Test
    public void defaultPathFollowsOnlyDefaultBranches() {
        List<String> path = new ArrayList<String>();
        // The path stops at Rome. Tokyo is also a default, but it lies under the non-default Asia,
        // so it is never reached.
        HierarchyUtil.buildDefaultNodePathList(tree(), path);
        assertEquals(Arrays.asList("Europe", "Rome"), path);
    }
}
