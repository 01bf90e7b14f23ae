/*
 * Holds one balance movement for reading: a title, the amount as text, whether money came in or
 * went out, and when it was accepted as a long.
 */
package com.ralvino.domain.model.objectmodel;

/**
 * One balance transaction; income_and_exp is "收入" or "支出".
 */
public class MoneyInfoModel {

    private String title;
    /**
     * The amount is text, so it is displayed as given and not calculated with.
     */
    private String amount;
    private String income_and_exp;
    private long accepted_at_timestramp;

    public String getTitle() {
        return title;
    }

    public String getAmount() {
        return amount;
    }

    public String getIncome_and_exp() {
        return income_and_exp;
    }

    public long getAccepted_at_timestramp() {
        return accepted_at_timestramp;
    }
}
