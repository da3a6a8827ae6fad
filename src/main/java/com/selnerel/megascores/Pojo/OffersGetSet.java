package com.selnerel.megascores.Pojo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * getoffers' answer and each offer in its data. Serializable, as the offers go to OffersActivity
 * in an intent extra. enddate reads "yyyy/MM/dd hh:mm".
 */
public class OffersGetSet implements Serializable {
    ArrayList<OffersGetSet> data;
    String _id, offer_code, title, description, enddate;

    public ArrayList<OffersGetSet> getData() {
        return data;
    }

    public String get_id() {
        return _id;
    }

    public String getOffer_code() {
        return offer_code;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getEnddate() {
        return enddate;
    }
}
