package com.mitebex.apex.model.time;

import com.mitebex.apex.model.AlarmPointAuditableModelObject;
import java.util.Comparator;

/**
 * A group (coverage) of recipients with its schedules.
 */
public class GroupImpl extends AlarmPointAuditableModelObject {

    private static final long serialVersionUID = 1L;
    private String targetName;
    private String description;
    private boolean active;
    private boolean complete;

    public String getTargetName() {
        return targetName;
    }

    public void setTargetName(String targetName) {
        this.targetName = targetName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isComplete() {
        return complete;
    }

    public void setComplete(boolean complete) {
        this.complete = complete;
    }

    /** @return the comparator that orders groups by description */
    public static Comparator<GroupImpl> getDescriptionComparator() {
        return new DescriptionComparator();
    }

    /** @return the comparator that puts active groups first */
    public static Comparator<GroupImpl> getActiveComparator() {
        return new ActiveComparator();
    }

    /** @return the comparator that puts complete groups first */
    public static Comparator<GroupImpl> getCompleteComparator() {
        return new CompleteComparator();
    }

    /** Orders groups by target name. */
    public static class DefaultCoverageComparator implements Comparator<GroupImpl>, java.io.Serializable {
        private static final long serialVersionUID = 1L;
    
        @Override
        public int compare(GroupImpl g1, GroupImpl g2) {
            return String.valueOf(g1.getTargetName()).compareToIgnoreCase(String.valueOf(g2.getTargetName()));
        }
    }

    /** Orders groups by description, then target name. */
    public static class DescriptionComparator extends DefaultCoverageComparator {
        private static final long serialVersionUID = 1L;
    
        @Override
        public int compare(GroupImpl g1, GroupImpl g2) {
            int i = String.valueOf(g1.getDescription()).compareToIgnoreCase(String.valueOf(g2.getDescription()));
            return i != 0 ? i : super.compare(g1, g2);
        }
    }

    /** Puts active groups first, then orders by target name. */
    public static class ActiveComparator extends DefaultCoverageComparator {
        private static final long serialVersionUID = 1L;
    
        @Override
        public int compare(GroupImpl g1, GroupImpl g2) {
            int i = Boolean.valueOf(g2.isActive()).compareTo(Boolean.valueOf(g1.isActive()));
            return i != 0 ? i : super.compare(g1, g2);
        }
    }

    /** Puts complete groups first, then orders by target name. */
    public static class CompleteComparator extends DefaultCoverageComparator {
        private static final long serialVersionUID = 1L;
    
        @Override
        public int compare(GroupImpl g1, GroupImpl g2) {
            int i = Boolean.valueOf(g2.isComplete()).compareTo(Boolean.valueOf(g1.isComplete()));
            return i != 0 ? i : super.compare(g1, g2);
        }
    }
}
