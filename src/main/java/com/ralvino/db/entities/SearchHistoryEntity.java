package com.ralvino.db.entities;

import java.util.Date;

/**
 * A search keyword kept in the SearchHistoryEntity table; id (the key) is the time it was saved
 * in ms. DbUtils reads and writes the fields directly.
 */
public class SearchHistoryEntity {

    /**
     * This is the save time in ms, so two keywords saved within the same millisecond share one
     * key.
     */
    private long id;
    private String keyword;
    private Date time;

    public void setId(long id) {
        this.id = id;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setTime(Date time) {
        this.time = time;
    }
}
