/*
 * Plain data holder for a client's state: a credit balance, wallet and phone strings, and four
 * flags that control showing money take-out, showing refill, a play-money bonus and a question
 * about switching to real money. It has only getters, setters and a toString, with no checks or
 * derived values. The int field starts at 0, the strings start as null and the flags start as
 * false until they are set.
 */
package com.talbevan.casinosdk.entity;

public class Client {
    private int balanceInCredit;
    private String wallet;
    private String phone;
    private boolean showMoneyTakeOut;
    private boolean showRefill;
    private boolean addedPlayMoneyBonus;
    private boolean askAboutSwitchToRealMoney;

    public int getBalanceInCredit() {
        return balanceInCredit;
    }

    public String getPhone() {
        return phone;
    }

    public String getWallet() {
        return wallet;
    }

    public boolean isAddedPlayMoneyBonus() {
        return addedPlayMoneyBonus;
    }

    public boolean isAskAboutSwitchToRealMoney() {
        return askAboutSwitchToRealMoney;
    }

    public boolean isShowMoneyTakeOut() {
        return showMoneyTakeOut;
    }

    public boolean isShowRefill() {
        return showRefill;
    }

    public void setAddedPlayMoneyBonus(boolean addedPlayMoneyBonus) {
        this.addedPlayMoneyBonus = addedPlayMoneyBonus;
    }

    public void setAskAboutSwitchToRealMoney(boolean askAboutSwitchToRealMoney) {
        this.askAboutSwitchToRealMoney = askAboutSwitchToRealMoney;
    }

    public void setBalanceInCredit(int balanceInCredit) {
        this.balanceInCredit = balanceInCredit;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setShowMoneyTakeOut(boolean showMoneyTakeOut) {
        this.showMoneyTakeOut = showMoneyTakeOut;
    }

    public void setShowRefill(boolean showRefill) {
        this.showRefill = showRefill;
    }

    public void setWallet(String wallet) {
        this.wallet = wallet;
    }

    /**
     * Lists every field. The wallet and phone strings are quoted, so a null value prints as 'null'
     * inside the quotes.
     */
    @Override
    public String toString() {
        return "Client{" +
                "balanceInCredit=" + balanceInCredit +
                ", wallet='" + wallet + '\'' +
                ", phone='" + phone + '\'' +
                ", showMoneyTakeOut=" + showMoneyTakeOut +
                ", showRefill=" + showRefill +
                ", addedPlayMoneyBonus=" + addedPlayMoneyBonus +
                ", askAboutSwitchToRealMoney=" + askAboutSwitchToRealMoney +
                '}';
    }
}
