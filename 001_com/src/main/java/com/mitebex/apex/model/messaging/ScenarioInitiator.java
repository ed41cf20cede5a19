/*
 * Holds one grant of scenario rights as a plain bean: it links a scenario to a role, a person or
 * both, and carries one boolean per permitted action. Nothing here makes role and person exclusive
 * or checks the flags; the code that reads this object decides what they permit. Every flag starts
 * false after the no-argument constructor, so a new grant allows nothing until its setters run.
 */
package com.mitebex.apex.model.messaging;

import com.mitebex.apex.access.AdministrativeGroup;
import com.mitebex.apex.model.Person;

import java.io.Serializable;

/**
 * Persistent right of a role or a person to use a scenario: what they may test, launch and edit in it.
 */
public class ScenarioInitiator implements Serializable {

    /**
     * Serialization stream version; it must change when the serialized fields change incompatibly,
     * or older streams fail to load or load wrongly.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Zero until assigned; the class never generates it.
     */
    private long id;

    /**
     * The scenario the rights apply to; null until set.
     */
    private Scenario scenario;

    /**
     * Null when the grant is held by a person alone.
     */
    private AdministrativeGroup role;

    /**
     * Null when the grant is held by a group alone.
     */
    private Person person;

    /**
     * Testing and launching are separate flags, so one can be granted without the other.
     */
    private boolean testAllowed;

    private boolean launchAllowed;

    /**
     * The edit flags below each cover one part of the scenario and are independent; granting
     * message editing, for example, does not grant recipient editing.
     */
    private boolean editConferenceBridgeAllowed;

    private boolean editMessageAllowed;

    private boolean editAttachmentsAllowed;

    private boolean editPredicatesAllowed;

    private boolean editRecipientsAllowed;

    private boolean editResponsesAllowed;

    private boolean editHandlingAllowed;

    private boolean editDevicesAllowed;

    private boolean editStatusMessagesAllowed;

    /**
     * Leaves every reference null, the id 0 and every flag false; callers fill the grant through
     * the setters.
     */
    public ScenarioInitiator() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public Scenario getScenario() {
        return scenario;
    }

    public void setScenario(Scenario scenario) {
        this.scenario = scenario;
    }

    public AdministrativeGroup getRole() {
        return role;
    }

    public void setRole(AdministrativeGroup role) {
        this.role = role;
    }

    public Person getPerson() {
        return person;
    }

    public void setPerson(Person person) {
        this.person = person;
    }

    public boolean isTestAllowed() {
        return testAllowed;
    }

    public void setTestAllowed(boolean testAllowed) {
        this.testAllowed = testAllowed;
    }

    public boolean isLaunchAllowed() {
        return launchAllowed;
    }

    public void setLaunchAllowed(boolean launchAllowed) {
        this.launchAllowed = launchAllowed;
    }

    public boolean isEditConferenceBridgeAllowed() {
        return editConferenceBridgeAllowed;
    }

    public void setEditConferenceBridgeAllowed(boolean editConferenceBridgeAllowed) {
        this.editConferenceBridgeAllowed = editConferenceBridgeAllowed;
    }

    public boolean isEditMessageAllowed() {
        return editMessageAllowed;
    }

    public void setEditMessageAllowed(boolean editMessageAllowed) {
        this.editMessageAllowed = editMessageAllowed;
    }

    public boolean isEditAttachmentsAllowed() {
        return editAttachmentsAllowed;
    }

    public void setEditAttachmentsAllowed(boolean editAttachmentsAllowed) {
        this.editAttachmentsAllowed = editAttachmentsAllowed;
    }

    public boolean isEditPredicatesAllowed() {
        return editPredicatesAllowed;
    }

    public void setEditPredicatesAllowed(boolean editPredicatesAllowed) {
        this.editPredicatesAllowed = editPredicatesAllowed;
    }

    public boolean isEditRecipientsAllowed() {
        return editRecipientsAllowed;
    }

    public void setEditRecipientsAllowed(boolean editRecipientsAllowed) {
        this.editRecipientsAllowed = editRecipientsAllowed;
    }

    public boolean isEditResponsesAllowed() {
        return editResponsesAllowed;
    }

    public void setEditResponsesAllowed(boolean editResponsesAllowed) {
        this.editResponsesAllowed = editResponsesAllowed;
    }

    public boolean isEditHandlingAllowed() {
        return editHandlingAllowed;
    }

    public void setEditHandlingAllowed(boolean editHandlingAllowed) {
        this.editHandlingAllowed = editHandlingAllowed;
    }

    public boolean isEditDevicesAllowed() {
        return editDevicesAllowed;
    }

    public void setEditDevicesAllowed(boolean editDevicesAllowed) {
        this.editDevicesAllowed = editDevicesAllowed;
    }

    public boolean isEditStatusMessagesAllowed() {
        return editStatusMessagesAllowed;
    }

    public void setEditStatusMessagesAllowed(boolean editStatusMessagesAllowed) {
        this.editStatusMessagesAllowed = editStatusMessagesAllowed;
    }
}
