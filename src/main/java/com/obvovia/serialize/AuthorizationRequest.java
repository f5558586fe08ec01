/*
 * Carries a login attempt as a serializable entity. The class is tagged with entity id -1, and its
 * five string members carry ids 1 to 5. Each field has a public setX/getX pair, because
 * FieldHolder resolves accessors by exactly those names.
 */
package com.obvovia.serialize;

@Entity(id = -1)
public class AuthorizationRequest {
    @Member(id = 1, type = String.class)
    private String sessionId;
    @Member(id = 2, type = String.class)
    private String buildId;
    @Member(id = 3, type = String.class)
    private String uid;
    @Member(id = 4, type = String.class)
    private String login;
    @Member(id = 5, type = String.class)
    private String password;

    public String getBuildId() {
        return buildId;
    }

    public String getLogin() {
        return login;
    }

    public String getPassword() {
        return password;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getUid() {
        return uid;
    }

    public void setBuildId(String buildId) {
        this.buildId = buildId;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    @Override
    public String toString() {
        // The password text is not printed. A non-null value shows as '***' and a null one as
        // null, so logging a request does not reveal it.
        return "AuthorizationRequest{" +
                "sessionId='" + sessionId + '\'' +
                ", buildId='" + buildId + '\'' +
                ", uid='" + uid + '\'' +
                ", login='" + login + '\'' +
                ", password=" + (password == null ? "null" : "'***'") +
                '}';
    }
}
