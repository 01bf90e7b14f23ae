package com.ralvino.domain.model;

import com.ralvino.domain.model.objectmodel.BaseModel;
import com.ralvino.domain.model.objectmodel.PointsModel;

import java.util.List;

/**
 * Response holding the point total, the invite-exchange state and one page of point records.
 */
public class PointsListModel extends BaseModel {

    /**
     * The total comes as text. exchange_invite is an int and reads 0 when absent.
     */
    private String score;
    private int exchange_invite;
    /**
     * Only the current page of records; score is the overall total.
     */
    private List<PointsModel> points;

    public String getScore() {
        return score;
    }

    public int getExchange_invite() {
        return exchange_invite;
    }

    public List<PointsModel> getPoints() {
        return points;
    }
}
