/*
 * Contract for one user's web session record: the session id, the user name and optional user id,
 * the login time, the client address, the web login and the user agent, each with a getter and
 * setter.
 */
package com.mitebex.apex.model;

import java.util.Date;

/**
 * A web session of a user.
 */
public interface UserSession {

    long getId();

    void setId(long id);

    String getSessionId();

    void setSessionId(String sessionId);

    String getUserName();

    void setUserName(String userName);

    Date getLoginTime();

    void setLoginTime(Date loginTime);

    String getIpAddress();

    void setIpAddress(String ipAddress);

    String getWebLogin();

    void setWebLogin(String webLogin);

    String getUserAgent();

    void setUserAgent(String userAgent);

    /**
     * Boxed, so a session may have no user id at all.
     */
    Long getUserId();

    void setUserId(Long userId);
}
