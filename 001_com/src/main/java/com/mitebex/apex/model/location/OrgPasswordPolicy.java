package com.mitebex.apex.model.location;

/**
 * The password policy of an organization.
 */
public interface OrgPasswordPolicy {

    /** The complexity a new policy demands. */
    OrgPasswordComplexity DEFAULT_PASSWORD_COMPLEXITY = OrgPasswordComplexity.NON_ALPHA;
}
