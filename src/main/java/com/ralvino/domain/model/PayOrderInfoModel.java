/*
 * Carries payment details: a free-transaction flag string, a balance amount string and a
 * PayInfoModel. Two helpers turn the strings into a boolean and a float.
 */
package com.ralvino.domain.model;

import android.text.TextUtils;

import com.ralvino.domain.model.objectmodel.BaseModel;
import com.ralvino.domain.model.objectmodel.PayInfoModel;

public class PayOrderInfoModel extends BaseModel {

    private String free_transaction;
    private String balance_amount;
    private PayInfoModel order;

    public String getFree_transaction() {
        return free_transaction;
    }

    /**
     * True only when free_transaction is exactly "0". Null, empty or any other text, such as "1",
     * gives false.
     */
    public boolean isFreeTransaction(){
        return !TextUtils.isEmpty(free_transaction)&&free_transaction.equals("0");
    }

    public void setFree_transaction(String free_transaction) {
        this.free_transaction = free_transaction;
    }

    public String getBalance_amount() {
        return balance_amount;
    }

    /**
     * Removes both the half-width and full-width yuan signs and any surrounding spaces before
     * parsing, so "¥ 12.50" gives 12.5. A null balance throws NullPointerException, and
     * non-numeric text throws NumberFormatException.
     */
    public float getBalanceAmountValue(){
       return Float.parseFloat(balance_amount.replace("¥", "").replace("￥", "").trim());
    }

    public void setBalance_amount(String balance_amount) {
        this.balance_amount = balance_amount;
    }

    public PayInfoModel getOrder() {
        return order;
    }

    public void setOrder(PayInfoModel order) {
        this.order = order;
    }

}
