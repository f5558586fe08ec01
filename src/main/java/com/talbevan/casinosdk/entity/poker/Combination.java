/*
 * Named poker combination paired with an integer coefficient. The no-argument constructor leaves
 * the name null and the coefficient 0 until the setters run; toString prints both fields.
 */
package com.talbevan.casinosdk.entity.poker;

public class Combination {
    private String name;
    private int coef;

    public Combination() {
    }

    public Combination(String name, int coef) {
        this.name = name;
        this.coef = coef;
    }

    public int getCoef() {

        return coef;
    }

    public String getName() {
        return name;
    }

    public void setCoef(int coef) {
        this.coef = coef;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "Combination{" +
                "name='" + name + '\'' +
                ", coef=" + coef +
                '}';
    }
}
