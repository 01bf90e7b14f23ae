// Stand-in for xUtils' Selector (com.lidroid.xutils, not served by any registry).
package com.lidroid.xutils.db.sqlite;

/**
 * Which entities DbUtils.findAll lists, and in what order.
 */
public class Selector {

    private final Class<?> entityType;
    private String orderColumn;
    private boolean orderDesc;

    private Selector(Class<?> entityType) {
        this.entityType = entityType;
    }

    /** All stored entities of this class. */
    public static Selector from(Class<?> entityType) {
        return new Selector(entityType);
    }

    /** Orders by the column of the field named columnName, descending if desc. */
    public Selector orderBy(String columnName, boolean desc) {
        this.orderColumn = columnName;
        this.orderDesc = desc;
        return this;
    }

    public Class<?> getEntityType() {
        return entityType;
    }

    /** The column to order by, or null for no order. */
    public String getOrderColumn() {
        return orderColumn;
    }

    public boolean isOrderDesc() {
        return orderDesc;
    }
}
