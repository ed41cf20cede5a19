package com.mitebex.apex.model.search;

import com.mitebex.apex.AlarmPointObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * Complete search query object, containing the logical "AND"/"OR" relationship
 * between the criteria contained in it, and the search criterion representing
 * each criteria.
 *
 */
public class HibernateSearchCriteriaImpl extends AlarmPointObject implements SearchCriteria {

    /**
     * Id of this search criteria.
     */
    private long id;

    /**
     * Logic by which the criteria contained in this object are to be evaluated,
     * i.e. 'AND' or 'OR'.
     */
    private SearchCriteriaLogic searchCriteriaLogic;

    /**
     * Search criterion. Match search criteria components must be And'd together or
     * Or'd together.
     */
    private Collection<SearchCriterion> searchCriterion;
    
    /**
     * Composite search criteria.
     */
    private Collection<SearchCriteria> searchCriteria;

    /**
     * Prepared query text.
     */
    private String template;

    /**
     * For hibernate prepared queries, the select component.
     */
    private String select;
    
    /**
     * Still for hibernate prepared queries, the list of entity classes.
     */
    private List<String> entities;

    /**
     * A static where clause.
     */
    private String staticWhere;

    /**
     * Order by.
     */
    private String orderBy;
    
    public HibernateSearchCriteriaImpl() {
    }

    @Override
    public long getId() {
        return id;
    }

    @Override
    public void setId(long id) {
        this.id = id;
    }

    @Override
    public SearchCriteriaLogic getSearchCriteriaLogic() {
        return this.searchCriteriaLogic;
    }

    @Override
    public void setSearchCriteriaLogic(SearchCriteriaLogic searchCriteriaLogic) {
        this.searchCriteriaLogic = searchCriteriaLogic;
    }

    @Override
    public Collection<SearchCriterion> getSearchCriterion() {
        if (searchCriterion == null) {
            setSearchCriterion(new HashSet<SearchCriterion>());
        }
        return this.searchCriterion;
    }

    @Override
    public SearchCriterion getSearchCriterion(long searchCriterionId) {
        for (SearchCriterion searchCriterion : getSearchCriterion()) {
            if (searchCriterion.getId() == searchCriterionId) {
                return searchCriterion;
            }
        }

        return null;
    }

    @Override
    public void setSearchCriterion(Collection<SearchCriterion> searchCriterion) {
        this.searchCriterion = searchCriterion;
    }
    
    @Override
    public void addSearchCriterion(SearchCriterion theSearchCriterion) {
        getSearchCriterion().add(theSearchCriterion);
    }
    
    @Override
    public void removeSearchCriterion(SearchCriterion theSearchCriterion) {
        getSearchCriterion().remove(theSearchCriterion);
    }

    @Override
    public boolean containsCriterionWithOperator(SearchType searchType) {
        boolean containsOperator = false;
        for (SearchCriterion searchCriterion : getSearchCriterion()) {
            if (searchCriterion.isOfOperator(searchType)) {
                containsOperator = true;
                break;
            }
        }
        return containsOperator;
    }

    @Override
    public Collection<SearchCriterion> getCriterionWithOperator(SearchType searchType) {
        Collection<SearchCriterion> setOfCriterion = new HashSet<SearchCriterion>();
        for (SearchCriterion searchCriterion : getSearchCriterion()) {
            if (searchCriterion.isOfOperator(searchType)) {
                setOfCriterion.add(searchCriterion);
            }
        }
        return setOfCriterion;
    }

    @Override
    public boolean hasDisplayableCriterion() {
        boolean hasDisplayableCriterion = false;
        for (SearchCriterion searchCriterion : getSearchCriterion()) {
            if (searchCriterion.hasDisplayableOperator()) {
                hasDisplayableCriterion = true;
                break;
            }
        }
        return hasDisplayableCriterion;
    }

    @Override
    public boolean hasCriteria() {
        return ! getSearchCriteria().isEmpty();
    }

    @Override
    public boolean hasCriterion() {
        return ! getSearchCriterion().isEmpty();
    }

    @Override
    public boolean containsCriterionOfType(SearchCriterionType criterionType) {
        return ! getCriterionOfType(criterionType).isEmpty();
    }

    @Override
    public Collection<SearchCriterion> getCriterionOfType(SearchCriterionType criterionType) {
        Collection<SearchCriterion> result = new HashSet<SearchCriterion>();
        for (SearchCriterion criterion : getSearchCriterion()) {
            if (criterion.getSearchCriterionType() != null && criterion.getSearchCriterionType().equals(criterionType)) {
                result.add(criterion);
            }
        }
        return result;
    }

    @Override
    public void purgeCriterion() {
        for( Iterator<SearchCriterion> i = getSearchCriterion().iterator(); i.hasNext();) {
            SearchCriterion sc = i.next();
            sc.setCriteria(null);
            i.remove();
        }
    }
    
    @Override
    public void addSearchCriteria(SearchCriteria theSearchCriteria) {
        getSearchCriteria().add(theSearchCriteria);
    }

    @Override
    public void removeSearchCriteria(SearchCriteria theSearchCriteria) {
        getSearchCriteria().remove(theSearchCriteria);
    }

    @Override
    public Collection<SearchCriteria> getSearchCriteria() {
        if (searchCriteria == null) {
            searchCriteria = new ArrayList<SearchCriteria>(5);
        }
        return this.searchCriteria;
    }

    @Override
    public boolean isEmpty() {
        return this.getSearchCriterion().isEmpty();
    }

    /**
     * Gets the template where the dto-level search was translated into a prepared query.
     *
     * @return String
     */
    public String getTemplate() {
        return template;
    }

    /**
     * Sets the prepared query template with placeholders to be
     * replaced by additional fields in this class.
     *
     * @param template String
     */
    public void setTemplate(String template) {
        this.template = template;
    }

    /**
     * Gets the select component of the hibernate prepared query.
     * 
     * @return String
     */
    public String getSelect() {
        return select;
    }

    /**
     * Sets the select component of the hibernate prepared query.
     * 
     * @param select
     */
    public void setSelect(String select) {
        this.select = select;
    }

    /**
     * Gets a static where clause for the Hibernate query.
     * 
     * @return String
     */
    public String getStaticWhere() {
        return staticWhere;
    }

    /**
     *  Sets a static where clause for the Hibernate query.
     * 
     * @param staticWhere
     */
    public void setStaticWhere(String staticWhere) {
        this.staticWhere = staticWhere;
    }

    /**
     * Gets the order in which this search is to return the results.
     *
     * @return String
     */
    public String getOrderBy() {
        return orderBy;
    }

    /**
     * Sets the order in which this search is to return the results.
     *
     * @param orderBy
     */
    public void setOrderBy(String orderBy) {
        this.orderBy = orderBy;
    }
    
    public List<String> getEntities() {
        if(entities==null){
            entities = new ArrayList<String>();
        }
        return entities;
    }
    
    public void setEntities(List<String> entities){
        this.entities = entities;
    }

    public void addEntity(String entityClass){
        getEntities().add(entityClass);
    }

    public void removeEntity(String entityClass){
        getEntities().remove(entityClass);
    }
    
    public boolean hasEntity(String entityClass){
        return getEntities().contains(entityClass);
    }

    /**
     * Indicates if this object contains enough data to produce a prepared query.
     * I.e., if {@link #getTemplate()} actually contains a query.
     *
     * @return A boolean value: true if {@link #getTemplate()} contains a query, false otherwise.
     */
    public boolean hasPreparedQuery() {
        return getTemplate() != null;
    }

    /**
     * Translates this object into a prepared query.
     *
     * @return the prepared query string.
     */
    public String getPreparedQuery() {
        if (! hasPreparedQuery()) {
            return "";
        }

        StringBuilder q = new StringBuilder(getTemplate());

        q = replaceToken(q, "", getSelect());

        StringBuilder entities = new StringBuilder("");
        for (String entityClass : getEntities()) {
            if (entities.length() > 0) {
                entities.append("");
            }

            StringBuilder alias = new StringBuilder(entityClass.toLowerCase());
            if (alias.lastIndexOf("") > -1) {
                alias.delete(0, alias.lastIndexOf("") + 1);
            }
            entities.append(entityClass).append("").append(alias);
        }

        q = replaceToken(q, "", entities.toString());

        q = replaceToken(q, "", getStaticWhere());

        q = replaceToken(q, "", getOrderBy());
        return q.toString();
    }

    /**
     * Replaces the first occurrence of a token within an Hibernate query with a value.
     * A null value is replaced by an empty string.
     *
     * @param hql - The query to be modified.
     * @param token - The token placeholder
     * @param replaceBy - The replacing value
     * @return The StringBuilder referenced by hql
     */
    private StringBuilder replaceToken(StringBuilder hql, String token, String replaceBy) {
        int index = hql.indexOf(token);
        if (index < 0) {
            // The token doesn't exists in the template
            return hql;
        }
        String replaceByValue = replaceBy;
        if (replaceByValue == null) {
            replaceByValue = "";
        }
        hql.replace(index, index + token.length(), replaceByValue);
        return hql;
    }

    public List<Object> registerMyEquates() {
        return createEquatesList(getSearchCriteriaLogic(), getSearchCriterion());
    }
}
