/*
 * Defines the server's reply to authorization, tagged AUTH_RESP. It carries credit counts, the
 * money balance and a nested ThemeData, and the parser decodes it because
 * ServerRequestProcessor.initialize() registers it.
 */
package com.talbevan.casinosdk.net.command;

import com.obvovia.serialize.AuthorizationResponse;
import com.obvovia.serialize.Entity;
import com.obvovia.serialize.Member;

@Entity(id = EntityMeta.Entity.AUTH_RESP)
public class GameAuthorizationResponse extends AuthorizationResponse {

    @Member(id = 11, type = int.class)
    private int credits;
    @Member(id = 12, type = int.class)
    private int remainingCredits;
    @Member(id = 13, type = int.class)
    private int money;
    /**
     * This nested value is decoded as its own entity, using ThemeData's member ids 1 to 3.
     */
    @Member(id = 14, type = ThemeData.class)
    private ThemeData themeData;

    public int getCredits() {
        return credits;
    }

    public int getMoney() {
        return money;
    }

    public int getRemainingCredits() {
        return remainingCredits;
    }

    public ThemeData getThemeData() {
        return themeData;
    }

    public void setCredits(int credits) {
        this.credits = credits;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public void setRemainingCredits(int remainingCredits) {
        this.remainingCredits = remainingCredits;
    }

    public void setThemeData(ThemeData themeData) {
        this.themeData = themeData;
    }
}
