/*
 * Carries the reply to an authorization attempt as entity -2, with an int state (member 1), a
 * message (2) and a session id (3). Because state is a primitive int, a generated wrapper reaches
 * it through its int-specific accessors.
 */
package com.obvovia.serialize;

@Entity(id = -2)
public class AuthorizationResponse {
    @Member(id = 1, type = int.class)
    private int state;
    @Member(id = 2, type = String.class)
    private String message;
    @Member(id = 3, type = String.class)
    private String sessionId;

    public String getMessage() {
        return message;
    }

    public String getSessionId() {
        return sessionId;
    }

    public int getState() {
        return state;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setState(int state) {
        this.state = state;
    }

    @Override
    public String toString() {
        return "AuthorizationResponse{" +
                "state=" + state +
                ", message='" + message + '\'' +
                ", sessionId='" + sessionId + '\'' +
                '}';
    }
}
