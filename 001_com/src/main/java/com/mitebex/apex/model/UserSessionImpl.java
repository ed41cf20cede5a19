/*
 * Holds the details of one user's login session as a plain mutable bean behind the UserSession
 * interface: a numeric id, session key, user name and id, login time, client address, web login
 * and user agent. The full constructor fills every field except id, which stays 0 until setId is
 * called. toString joins all eight fields with fixed label fragments for logging.
 */
package com.mitebex.apex.model;

import java.util.Date;

public class UserSessionImpl implements UserSession {

    // Label fragments used by toString()
    private static final String[] TO_STRING_PARTS = {"", "", "", "", "", "", "", ""};

    /**
     * This is a primitive, so it reads 0 until setId is called. userId, by contrast, is a Long and
     * can be null.
     */
    private long id;
    private String sessionId;
    private String userName;
    private Date loginTime;
    private String ipAddress;
    private String webLogin;
    private String userAgent;
    private Long userId;

    public UserSessionImpl() {
    }

    /**
     * The primitive userId parameter is boxed into the Long field, so this constructor never
     * leaves userId null. Use the no-argument constructor and setters when no user id is at hand.
     */
    public UserSessionImpl(String sessionId, String userName, Date loginTime, String ipAddress, String webLogin, String userAgent, long userId) {
        this.sessionId = sessionId;
        this.userName = userName;
        this.loginTime = loginTime;
        this.ipAddress = ipAddress;
        this.webLogin = webLogin;
        this.userAgent = userAgent;
        this.userId = userId;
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
    public String getSessionId() {
        return sessionId;
    }

    @Override
    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    @Override
    public String getUserName() {
        return userName;
    }

    @Override
    public void setUserName(String userName) {
        this.userName = userName;
    }

    @Override
    public Date getLoginTime() {
        return loginTime;
    }

    @Override
    public void setLoginTime(Date loginTime) {
        this.loginTime = loginTime;
    }

    @Override
    public String getIpAddress() {
        return ipAddress;
    }

    @Override
    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    @Override
    public String getWebLogin() {
        return webLogin;
    }

    @Override
    public void setWebLogin(String webLogin) {
        this.webLogin = webLogin;
    }

    @Override
    public String getUserAgent() {
        return userAgent;
    }

    @Override
    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    @Override
    public Long getUserId() {
        return userId;
    }

    @Override
    public void setUserId(Long userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        // The string fields get a closing quote after them; id, loginTime and userId do not. A
        // null field prints as the text null rather than failing.
        return TO_STRING_PARTS[4] + id +
                TO_STRING_PARTS[7] + sessionId + '\'' +
                TO_STRING_PARTS[0] + userName + '\'' +
                TO_STRING_PARTS[3] + loginTime +
                TO_STRING_PARTS[6] + ipAddress + '\'' +
                TO_STRING_PARTS[2] + webLogin + '\'' +
                TO_STRING_PARTS[5] + userAgent + '\'' +
                TO_STRING_PARTS[1] + userId +
                '}';
    }

}
