/*
 * Provides Hibernate-backed data access for Property entities, through Spring's
 * HibernateDaoSupport template and the current session. Lookups, uniqueness checks and usage
 * queries run HQL strings that are assembled once at class load from decoded literal pieces and
 * entity class names, and named parameters use strings[0]. Hierarchy properties also keep their
 * categories and value tree as flat HierarchyPossibleValue rows. Persisting deletes a property's
 * rows, then writes a chain of category rows followed by the tree in depth-first order, drawing
 * ids from one HiLoGenerator. Reading rebuilds the tree by linking rows through their node and
 * parent ids, and getById and retrieveFullPropertiesByApplicationId attach the rebuilt parts.
 */
package com.quabelor.reb.services.properties;

import com.quabelor.reb.client.panel.MessagePanel;
import com.quabelor.reb.client.panel.PanelSectionItem;
import com.quabelor.reb.client.personprofile.PersonProfile;
import com.quabelor.reb.client.personprofile.PersonProfileSectionItem;
import com.quabelor.reb.client.properties.HierarchyListItemDTO;
import com.quabelor.reb.client.properties.HierarchyProperty;
import com.quabelor.reb.client.properties.HierarchyTreeNode;
import com.quabelor.reb.client.properties.Property;
import com.quabelor.reb.helper.GwtFriendlyUuid;
import com.quabelor.reb.helper.HiLoGenerator;
import com.quabelor.reb.services.scenario.RebScenarioDAO;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

/**
 * Performs database operations on Property objects
 *
 */
public class PropertyDAO extends HibernateDaoSupport {

    /**
     * Each query is built during class initialization as a decoded prefix, an entity class name
     * and a decoded suffix. decode and toChars are static methods, so they can run here before the
     * static block further down assigns strings.
     */
    private static final String HSQL_GET_PROPERTIES_BY_APPLICATION_ID = decode(toChars("")) + Property.class.getName()
            + decode(toChars(""));

    private static final String HSQL_GET_PROPERTIES_BY_PROFILE_ID = decode(toChars("")) + Property.class.getName()
            + decode(toChars(""));

    private static final String HSQL_GET_NON_SYSTEM_PROPERTIES_BY_APPLICATION_ID = decode(toChars("")) + Property.class.getName()
            + decode(toChars(""));

    private static final String HQL_IS_PROPERTY_NAME_UNIQUE_FOR_APPLICATION = decode(toChars("")) + Property.class.getName()
            + decode(toChars(""));

    private static final String HQL_IS_PROPERTY_NAME_UNIQUE_FOR_PROFILE = decode(toChars("")) + Property.class.getName()
            + decode(toChars(""));

    private static final String HQL_GET_HIERARCHY_PROPERTY_BY_PROPERTY_ID = decode(toChars("")) + HierarchyPossibleValue.class.getName()
            + decode(toChars(""));

    private static final String HQL_GET_HIERARCHY_CATEGORIES_PROPERTY_ID = decode(toChars("")) + HierarchyPossibleValue.class.getName()
            + decode(toChars(""));

    private static final String HQL_GET_HIERARCHY_PROPERTY_BY_PARENT_ID = decode(toChars("")) + HierarchyPossibleValue.class.getName()
            + decode(toChars(""));

    private static final String HQL_GET_HIERARCHY_PROPERTY_BY_PARENT_ID_IS_NULL = decode(toChars("")) + HierarchyPossibleValue.class.getName()
        + decode(toChars(""));

    private static final String HQL_DELETE_HIERARCHY_FOR_PROPERTY = decode(toChars("")) + HierarchyPossibleValue.class.getName()
            + decode(toChars(""));

    /**
     * These three queries embed the simple class name rather than the fully qualified one used
     * above.
     */
    private static final String HQL_IS_PROPERTY_IN_USE = decode(toChars("")) + PanelSectionItem.class.getSimpleName() 
            + decode(toChars(""));

    private static final String HQL_GET_PANELS_BY_PROPERTY = decode(toChars("")) + PanelSectionItem.class.getSimpleName() 
            + decode(toChars(""));

    private static final String HQL_GET_PERSON_PROFILES_BY_PROPERTY = decode(toChars("")) + PersonProfileSectionItem.class.getSimpleName() 
            + decode(toChars(""));

    /** The RebScenarioDAO instance. */
    private RebScenarioDAO rebScenarioDAO;

    /** Decoded strings: [0] the query parameter name, [1] the message for rejected hierarchy properties. */
    private static final String[] strings;

    /**
     * Sets the {@link #rebScenarioDAO}
     * @param dao  the dao instance
     */
    public void setRebScenarioDAO(RebScenarioDAO dao) {
        this.rebScenarioDAO = dao;
    }

    /**
     * Returns the {@link #rebScenarioDAO} instance
     * @return the dao
     */
    public RebScenarioDAO getRebScenarioDAO() {
        return this.rebScenarioDAO;
    }

    public Property getById(long id) {
        // When no row exists, get returns null; the instanceof test is then false, so null is
        // returned unchanged.
        Property p = getHibernateTemplate().get(Property.class, id);
            
        if (p instanceof HierarchyProperty) {
            HierarchyProperty hp = (HierarchyProperty) p;
            // Categories and tree are filled by two further queries over HierarchyPossibleValue
            // rows keyed by the same property id.
            hp.setCategories(retrieveHierarchyCategories(id));
            hp.setRootNode(retrieveHierarchyTree(id));
        }
        
        return p;
    }

    /** Loads a Property in a new session, bypassing the current session's cache. */
    public Property getByIdNoCache (final long propertyId) {
        // The new session has its own first-level cache, so stale objects in the current session
        // are not returned. Unlike getById, this does not attach hierarchy categories or the tree.
        return getHibernateTemplate().executeWithNewSession(new HibernateCallback<Property>() {
            public Property doInHibernate(Session session) throws HibernateException, SQLException {
                return (Property) session.get(Property.class, propertyId);
            }
        });
    }

    public void delete(Property o) {
        getHibernateTemplate().delete(o);
    }

    public void deleteById(long id) {
        // Going through getById also runs the hierarchy queries for hierarchy properties; a
        // missing id is silently a no-op.
        Property property = getById(id);
        if (property != null) {
            getHibernateTemplate().delete(property);
        }
    }
    
    public List<MessagePanel> getPanelsByProperty(long id) {
        Query query = getSession().createQuery(HQL_GET_PANELS_BY_PROPERTY);
        // strings[0] is the named parameter bound to the property id; the same name is used in
        // getPersonProfilesByProperty and deleteHierarchyForProperty.
        query.setLong(strings[0], id);
        return query.list();
    }

    public List<PersonProfile> getPersonProfilesByProperty(long id) {
        Query query = getSession().createQuery(HQL_GET_PERSON_PROFILES_BY_PROPERTY);
        query.setLong(strings[0], id);
        return query.list();
    }

    public boolean isPropertyInUse(long propertyId) {
        // Returns true as soon as the query yields at least one row for the id, bound as a
        // positional parameter.
        return  !getHibernateTemplate().find(HQL_IS_PROPERTY_IN_USE, propertyId).isEmpty();
    }

    public List<Property> retrievePropertiesByApplicationId(long id) {
        // The one-argument form defaults to excluding system properties.
        return retrievePropertiesByApplicationId(id, true /* non-system properties only */);
    }

    public List<Property> retrievePropertiesByApplicationId(long id, boolean nonSystemPropertiesOnly) {
        final String query = nonSystemPropertiesOnly ? HSQL_GET_NON_SYSTEM_PROPERTIES_BY_APPLICATION_ID
                : HSQL_GET_PROPERTIES_BY_APPLICATION_ID;
        return getHibernateTemplate().find(query, id);
    }

    public List<Property> retrieveFullPropertiesByApplicationId(long applicationId) {
        // Only non-system properties are loaded, and each hierarchy property among them costs two
        // extra queries.
        List<Property> results = retrievePropertiesByApplicationId(applicationId, true);

        for (Property p : results) {
            if (p instanceof HierarchyProperty) {
                HierarchyProperty hp = (HierarchyProperty) p;
                hp.setCategories(retrieveHierarchyCategories(p.getId()));
                hp.setRootNode(retrieveHierarchyTree(p.getId()));
            }
        }
        return results;
    }

    public Property persist(Property o) {
        // Hierarchy properties are refused here; persistHierarchyProperty is the path that also
        // writes their categories and tree rows.
        if (o instanceof HierarchyProperty)
            throw new IllegalArgumentException(strings[1]);
        // Existence by id decides between save and merge. merge returns a separate managed
        // instance, so o is reassigned and callers must use the returned object rather than the
        // one they passed in.
        if (getById(o.getId()) == null) { 
            getHibernateTemplate().save(o);
        } else {
            o =  getHibernateTemplate().merge(o);
        }
        return o;
    }

    public void clear() {
        // Detaches every object from the session; changes not yet flushed are lost.
        getHibernateTemplate().clear();
    }
    
    public boolean isPropertyNameUniqueForApplication(Property property) {
        boolean isUnique = false;
        // The positional order (name, application id, own id) must match the placeholders in the
        // query.
        final Object [] ids = new Object [] { property.getName(), property.getApplicationId(), property.getId() };
        List<?> results = getHibernateTemplate().find(HQL_IS_PROPERTY_NAME_UNIQUE_FOR_APPLICATION, ids);

        // A null result is treated like a non-empty one, so only an empty list reports the name as
        // unique.
        if (results != null && results.isEmpty())
            isUnique = true;

        return isUnique;
    }

    public boolean isPropertyNameUniqueForProfile(Property property) {
        boolean isUnique = false;
        // Same check as for applications, with the person profile id in second position.
        final Object [] ids = new Object [] { property.getName(), property.getPersonProfileId(), property.getId() };
        List<?> results = getHibernateTemplate().find(HQL_IS_PROPERTY_NAME_UNIQUE_FOR_PROFILE, ids);

        if (results != null && results.isEmpty())
            isUnique = true;

        return isUnique;
    }

    @SuppressWarnings("unchecked")
    public HierarchyTreeNode retrieveHierarchyTree(long propertyId) {
        //  keep track of the each persisted hierarchy possible value
        final Map<Long, HierarchyTreeNode> nodeMap = new HashMap<Long, HierarchyTreeNode>();
        final List< HierarchyPossibleValue> hpvList = getHibernateTemplate().find(HQL_GET_HIERARCHY_PROPERTY_BY_PROPERTY_ID, propertyId);
        final List<HierarchyPossibleValue>  hpList = new ArrayList<HierarchyPossibleValue>(hpvList);

        final HierarchyTreeNode rootNode = new HierarchyTreeNode();
        // HashMap accepts a null key, so in the second pass rows whose parent id is null attach to
        // this synthetic, valueless root.
        nodeMap.put(null, rootNode);

        // Two passes are needed because a child row may come before its parent in the result. For
        // example, rows (n2, parent n1, "Oslo") and (n1, parent null, "North") still yield root,
        // then North, then Oslo. A parent id with no matching row makes get return null, and
        // setParent receives null.
        for (final HierarchyPossibleValue hpv : hpList) {
            final HierarchyTreeNode hpn = new HierarchyTreeNode(hpv.getValue(), hpv.getDefault());
            nodeMap.put(hpv.getNodeId(), hpn);
        }
        for (final HierarchyPossibleValue hpv : hpList) {
            final HierarchyTreeNode child = nodeMap.get(hpv.getNodeId());
            if (child != null) {
                final HierarchyTreeNode parent = nodeMap.get(hpv.getParentNodeId());
                child.setParent(parent);
            }
        }

        return rootNode;
    }

    /** Deletes all HierarchyPossibleValues for a given Property. */
    private void deleteHierarchyForProperty(long propertyId) {
        // A bulk HQL delete runs directly against the database and does not go through
        // session-managed objects.
        final Query query = getSession().createQuery(HQL_DELETE_HIERARCHY_FOR_PROPERTY);
        query.setLong(strings[0], propertyId);
        query.executeUpdate();
    }

    /** Creates a flat list of the hierarchy tree. */
    private static List<HierarchyPossibleValue> buildHierarchyPossibleValueListForPersist( final HierarchyTreeNode node,
                                                                                           final HiLoGenerator hiLoGenerator,
                                                                                           final Long parentNodeId,
                                                                                           final long propertyId) {
        final List<HierarchyPossibleValue> results = new ArrayList<HierarchyPossibleValue>();
        Long nodeId = null;
        // A node without a parent, the root passed in, gets no row, so its children are written
        // with a null parent id; retrieveHierarchyTree relies on this.
        if (node.getParent() != null) {
            nodeId = hiLoGenerator.next();
            results.add(new HierarchyPossibleValue(nodeId,
                    parentNodeId,
                    false,
                    propertyId,
                    node.getValue(),
                    node.isDefault()));
        }
        List<HierarchyTreeNode> children = node.getChildNodes();
        // Pre-order recursion passes the new id down. For root, then A holding B, then C, with
        // next() yielding k1, k2, k3, it writes A(k1, parent null), B(k2, parent k1), C(k3, parent
        // null).
        for (HierarchyTreeNode aNode : children) {
            results.addAll(buildHierarchyPossibleValueListForPersist(aNode,
                    hiLoGenerator, nodeId, propertyId));  
        }
        
        return results;
    }

    public void persistHierarchyProperty(HierarchyProperty aHierarchyProperty) {
        // saveOrUpdate runs first so the property has an identifier before getId is used as the
        // owner of the hierarchy rows.
        getHibernateTemplate().saveOrUpdate(aHierarchyProperty);
        persistHierarchyTree(aHierarchyProperty.getRootNode(), aHierarchyProperty.getCategory(), aHierarchyProperty.getId());
    }

    /** Persists the hierarchy tree using a depth first algorithm.*/
    private void persistHierarchyTree(HierarchyTreeNode aRootNode, List<String> aCategories, long aPropertyId) {
        // Existing rows are deleted first so a save replaces the stored hierarchy instead of
        // adding to it.
        deleteHierarchyForProperty(aPropertyId);

        // One generator feeds both lists, so category ids and tree node ids come from a single
        // sequence.
        HiLoGenerator hiLoGenerator = new HiLoGenerator(aPropertyId);

        List<HierarchyPossibleValue> hpvList = new ArrayList<HierarchyPossibleValue>();
        // Categories are built first and therefore take the first ids from the generator.
        hpvList.addAll(buildCategoryList(aCategories, hiLoGenerator, aPropertyId));
        hpvList.addAll(buildHierarchyPossibleValueListForPersist(aRootNode, hiLoGenerator, null, aPropertyId));

        getHibernateTemplate().saveOrUpdateAll(hpvList);
    }

    @SuppressWarnings("unchecked")
    public List<HierarchyListItemDTO> retrieveHierarchyValues(final Long parentId,
                                                              final long property,
                                                              final List<String> propertyDefaults,
                                                              final boolean isParentChanging) {
        List<HierarchyPossibleValue> hpList;

        // A null parent selects the top level through the property id; otherwise rows are found by
        // parent id alone and the property argument is not used.
        if (parentId == null) {
            hpList = getHibernateTemplate().find(HQL_GET_HIERARCHY_PROPERTY_BY_PARENT_ID_IS_NULL, property);
        } else {
            hpList = getHibernateTemplate().find(HQL_GET_HIERARCHY_PROPERTY_BY_PARENT_ID, parentId);
        }

        final List<HierarchyListItemDTO> list = new ArrayList<HierarchyListItemDTO>();
        for (final HierarchyPossibleValue hp : hpList) {
            // Category rows are skipped, so only value rows become list items.
            if (!hp.getCategory()){
                boolean isDefault = false;
                // Explicit defaults win. With defaults ["Oslo"], only Oslo is marked, whatever the
                // stored flag says. With no defaults and an unchanged parent, the stored flag is
                // used. With no defaults while the parent is changing, nothing is marked.
                if (propertyDefaults.contains(hp.getValue())) {
                    isDefault = true;
                } else if (propertyDefaults.isEmpty() && !isParentChanging) {
                    isDefault = hp.getDefault();
                }
                list.add(new HierarchyListItemDTO(hp.getNodeId(), hp.getValue(), isDefault));
            }
        }
        return list;
    }

    /** Constructs a flattened list of the categories.*/
    private static List<HierarchyPossibleValue> buildCategoryList(List<String> categories,
                                                                  HiLoGenerator hiLoGenerator,
                                                                  long propertyId) {
        List<HierarchyPossibleValue> hpvs = new ArrayList<HierarchyPossibleValue>();
        Long lastNodeId = null;

        // Each category's parent is the previous category: ["Region", "City"] becomes Region(k1,
        // parent null) and City(k2, parent k1). An empty list yields no rows.
        for (String category : categories) {
            long nodeId = hiLoGenerator.next();
            HierarchyPossibleValue hpv = new HierarchyPossibleValue(nodeId, lastNodeId, true, propertyId, category, false);
            hpvs.add(hpv);
            lastNodeId = nodeId;
        }

        return hpvs;
    }

    @SuppressWarnings("unchecked")
    public List<String> retrieveHierarchyCategories(long propertyId) {
        // Category order follows the order in which the query returns the rows.
        List<HierarchyPossibleValue> hpvs = getHibernateTemplate().find(HQL_GET_HIERARCHY_CATEGORIES_PROPERTY_ID, propertyId);

        List<String> categories = new ArrayList<String>();
        for (HierarchyPossibleValue hpv : hpvs) {
            categories.add(hpv.getValue());
        }

        return categories;
    }

    @SuppressWarnings("unchecked")
    public List<Property> retrievePropertiesByPersonProfileId(GwtFriendlyUuid guid)
    {
        // The GwtFriendlyUuid is bound directly as the single positional parameter.
        return getHibernateTemplate().find(HSQL_GET_PROPERTIES_BY_PROFILE_ID, guid);
    }

    static {
        // The array is filled locally and then published to the final field in one assignment.
        final String[] ax = new String[2];
        ax[0] = decode(toChars(""));
        ax[1] = decode(toChars(""));
        strings = ax;
    }

    /** First step of decoding the encoded literals: single-character strings get their only character flipped. */
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        // Only one-character strings get this extra flip; longer or empty inputs pass through
        // unchanged.
        if (chars.length == 1) {
            chars[0] ^= 0x24;
        }
        return chars;
    }

    /** Second step of decoding the encoded literals: each character is XORed with a repeating five-value key. */
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            // i % 5 selects the key, so position 7 uses the same key as position 2.
            switch (i % 5) {
                case 0:
                    key = 46;
                    break;
                case 1:
                    key = 103;
                    break;
                case 2:
                    key = 113;
                    break;
                case 3:
                    key = 110;
                    break;
                default:
                    key = 36;
                    break;
            }
            // toCharArray returns a fresh array, so decoding in place leaves the source literal
            // untouched.
            chars[i] = (char) (chars[i] ^ key);
        }
        // intern returns the canonical pooled instance for equal strings.
        return new String(chars).intern();
    }
}
