package com.ralvino.domain.model.objectmodel;

/**
 * The order to pay: its id, the amount due and a risk notice.
 */
public class PayInfoModel {

    private String id;
    /**
     * No getter returns this text; it is read only through getActualAmountValue.
     */
    private String actual_amount;
    private String risk;

    public String getId() {
        return id;
    }

    public String getRisk() {
        return risk;
    }

    /**
     * Strips both yuan sign forms and surrounding spaces, then parses, so "¥ 12.50" gives 12.5.
     * Null or non-numeric text throws.
     */
    public float getActualAmountValue() {
        // Grouping commas are not stripped, so "1,200.00" throws NumberFormatException. A float
        // holds whole yuan exactly only up to 16777216.
        return Float.parseFloat(actual_amount.replace("¥", "").replace("￥", "").trim());
    }
}
