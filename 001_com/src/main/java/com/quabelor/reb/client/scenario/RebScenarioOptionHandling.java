/*
 * Stores a scenario's handling choices against that scenario's UUID. These are a priority, an
 * expiration amount and unit, voice options as text, and four on/off switches. The scenario id is
 * set once through the public constructor and has no setter, while every other field can be set
 * freely; the numeric id is 0 until set. No field is validated, so each string holds whatever the
 * caller stores.
 */
package com.quabelor.reb.client.scenario;

import com.quabelor.reb.helper.GwtFriendlyUuid;

import java.io.Serializable;

/**
 * The handling options a scenario stores: priority, expiration and the voice and escalation choices.
 */
public class RebScenarioOptionHandling implements Serializable {

    private static final long serialVersionUID = 1L;

    private long id;
    private GwtFriendlyUuid scenarioId;
    private String priority;
    /**
     * Kept as text beside a separate unit; nothing here parses it as a number or checks that the
     * unit is set with it.
     */
    private String expiration;
    private String expirationUnit;
    private String voiceOptions;
    /**
     * The four flags default to false, so a new instance has every override and phone option off.
     */
    private boolean overrideDeviceRest;
    private boolean escalationOverride;
    private boolean bypassPhoneIntro;
    private boolean requirePhonePassword;

    /**
     * Leaves the scenario id null; code outside this package and its subclasses must use the
     * public constructor.
     */
    protected RebScenarioOptionHandling() {
    }

    public RebScenarioOptionHandling(GwtFriendlyUuid scenarioId) {
        this.scenarioId = scenarioId;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public GwtFriendlyUuid getScenarioId() {
        return scenarioId;
    }

    public String getPriority() {
        return priority;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public String getExpiration() {
        return expiration;
    }

    public void setExpiration(String expiration) {
        this.expiration = expiration;
    }

    public String getExpirationUnit() {
        return expirationUnit;
    }

    public void setExpirationUnit(String expirationUnit) {
        this.expirationUnit = expirationUnit;
    }

    public String getVoiceOptions() {
        return voiceOptions;
    }

    public void setVoiceOptions(String voiceOptions) {
        this.voiceOptions = voiceOptions;
    }

    public boolean isOverrideDeviceRest() {
        return overrideDeviceRest;
    }

    public void setOverrideDeviceRest(boolean overrideDeviceRest) {
        this.overrideDeviceRest = overrideDeviceRest;
    }

    public boolean isEscalationOverride() {
        return escalationOverride;
    }

    public void setEscalationOverride(boolean escalationOverride) {
        this.escalationOverride = escalationOverride;
    }

    public boolean isBypassPhoneIntro() {
        return bypassPhoneIntro;
    }

    public void setBypassPhoneIntro(boolean bypassPhoneIntro) {
        this.bypassPhoneIntro = bypassPhoneIntro;
    }

    public boolean isRequirePhonePassword() {
        return requirePhonePassword;
    }

    public void setRequirePhonePassword(boolean requirePhonePassword) {
        this.requirePhonePassword = requirePhonePassword;
    }
}
