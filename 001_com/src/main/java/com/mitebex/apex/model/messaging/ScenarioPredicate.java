/*
 * A scenario's chosen predicate as a bean: a name, a rank and an importance flag, plus one
 * collection for values picked from a list and one for values entered as text. Both collections
 * start empty, so a new predicate has no values until entries are added.
 */
package com.mitebex.apex.model.messaging;

import java.util.ArrayList;
import java.util.Collection;

/**
 * A predicate chosen for a scenario, with its selected values.
 */
public class ScenarioPredicate implements java.io.Serializable {

    private static final long serialVersionUID = 1L;
    private long id;
    private String name;
    /**
     * Kept as given; nothing in this class orders predicates by it.
     */
    private int rankingNumber;
    private boolean important;
    private Collection<ScenarioPredicateListValue> selectedListValues;
    private Collection<ScenarioPredicateTextValue> selectedTextValues;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getRankingNumber() {
        return rankingNumber;
    }

    public void setRankingNumber(int rankingNumber) {
        this.rankingNumber = rankingNumber;
    }

    public boolean isImportant() {
        return important;
    }

    public void setImportant(boolean important) {
        this.important = important;
    }

    public Collection<ScenarioPredicateListValue> getSelectedListValues() {
        return selectedListValues;
    }

    /**
     * Stores the given collection itself, not a copy, so later changes to it show here; passing
     * null makes the getter return null instead of an empty list.
     */
    public void setSelectedListValues(Collection<ScenarioPredicateListValue> selectedListValues) {
        this.selectedListValues = selectedListValues;
    }

    public Collection<ScenarioPredicateTextValue> getSelectedTextValues() {
        return selectedTextValues;
    }

    public void setSelectedTextValues(Collection<ScenarioPredicateTextValue> selectedTextValues) {
        this.selectedTextValues = selectedTextValues;
    }

    /**
     * Starts both value collections as empty ArrayLists so callers can add values without a null
     * check.
     */
    public ScenarioPredicate() {
        selectedListValues = new ArrayList<ScenarioPredicateListValue>();
        selectedTextValues = new ArrayList<ScenarioPredicateTextValue>();
    }
}
