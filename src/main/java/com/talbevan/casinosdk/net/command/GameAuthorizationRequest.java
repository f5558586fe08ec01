/*
 * Defines the authorization message the client sends, tagged with AUTH_REQ so the serializer knows
 * its type. Its six fields carry the user, package, app credentials, an incoming balance and a
 * version. It is registered with the parser in ServerRequestProcessor.initialize() and handed to
 * the client through setAuthorizationRequest().
 */
package com.talbevan.casinosdk.net.command;

import com.obvovia.serialize.AuthorizationRequest;
import com.obvovia.serialize.Entity;
import com.obvovia.serialize.Member;

@Entity(id = EntityMeta.Entity.AUTH_REQ)
public class GameAuthorizationRequest extends AuthorizationRequest {

    /**
     * The serializer identifies these fields by the member ids 11 to 16, not by name. Renumbering
     * one changes the wire format both sides must agree on.
     */
    @Member(id = 11, type = String.class)
    private String userId;
    @Member(id = 12, type = String.class)
    private String projectPackageName;
    @Member(id = 13, type = String.class)
    private String appId;
    @Member(id = 14, type = String.class)
    private String appKey;
    @Member(id = 15, type = int.class)
    private int incomeBalance;
    @Member(id = 16, type = int.class)
    private int version;

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public int getIncomeBalance() {
        return incomeBalance;
    }

    public String getProjectPackageName() {
        return projectPackageName;
    }

    public String getUserId() {
        return userId;
    }

    public int getVersion() {
        return version;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setIncomeBalance(int incomeBalance) {
        this.incomeBalance = incomeBalance;
    }

    public void setProjectPackageName(String projectPackageName) {
        this.projectPackageName = projectPackageName;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
