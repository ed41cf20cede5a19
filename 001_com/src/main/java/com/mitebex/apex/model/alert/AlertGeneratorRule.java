/*
 * Serializable rule naming the AlertGenerator bean to run, the conditions under which it applies,
 * and how earlier alerts are treated. Its generatorBeanName, roleId and licenseHash match the
 * fields of the same names on Alert. By GeneratorRuleCondition, roleId matters when the condition
 * set holds ON_ROLE, and licenseHash when it holds ON_LICENSE.
 */
package com.mitebex.apex.model.alert;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 * A rule that says when the alert generator bean it names runs for a person, and what happens to alerts it has
 * created before.
 */
public class AlertGeneratorRule implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * What to do when the person already has alerts of this rule.
     */
    public enum DuplicationBehaviour {
        /** Always generate new alerts */
        GENERATE,
        /** Generate only if the person never had an alert of this rule */
        IGNORE,
        /** Generate only if the person has no alert of this rule that is not deleted */
        KEEP_ONE_ACTIVE
    }

    private long id;
    private String generatorBeanName;
    /**
     * Starts as an empty set, so getCondition never returns null unless setCondition is given
     * null; being a Set it holds each condition at most once, so adding ON_ROLE twice still leaves
     * one entry.
     */
    private Set<GeneratorRuleCondition> condition = new HashSet<GeneratorRuleCondition>();
    private String licenseHash;
    private Long roleId;
    /**
     * Defaults to GENERATE, so a rule that never sets this creates new alerts on every run.
     */
    private DuplicationBehaviour duplicationBehaviour = DuplicationBehaviour.GENERATE;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getGeneratorBeanName() {
        return generatorBeanName;
    }

    public void setGeneratorBeanName(String generatorBeanName) {
        this.generatorBeanName = generatorBeanName;
    }

    public Set<GeneratorRuleCondition> getCondition() {
        return condition;
    }

    public void setCondition(Set<GeneratorRuleCondition> condition) {
        this.condition = condition;
    }

    public String getLicenseHash() {
        return licenseHash;
    }

    public void setLicenseHash(String licenseHash) {
        this.licenseHash = licenseHash;
    }

    public Long getRoleId() {
        return roleId;
    }

    public void setRoleId(Long roleId) {
        this.roleId = roleId;
    }

    public DuplicationBehaviour getDuplicationBehaviour() {
        return duplicationBehaviour;
    }

    public void setDuplicationBehaviour(DuplicationBehaviour duplicationBehaviour) {
        this.duplicationBehaviour = duplicationBehaviour;
    }
}
