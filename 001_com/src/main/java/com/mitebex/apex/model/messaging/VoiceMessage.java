/*
 * Read access to a voice message, plus setters that attach it to an owner by type name and owner
 * id.
 */
package com.mitebex.apex.model.messaging;

/**
 * A recorded or generated voice message.
 */
public interface VoiceMessage {

    long getId();

    String getPhrase();

    String getDomain();

    String getLanguage();

    void setDependencyType(String dependencyType);

    void setDependencyId(long dependencyId);
}
