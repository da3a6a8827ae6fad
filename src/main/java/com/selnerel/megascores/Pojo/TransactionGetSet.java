package com.selnerel.megascores.Pojo;

import java.util.ArrayList;

/**
 * mytransactions' answer: data holds one entry per date, and each of those holds that day's
 * transactions in its own data. dateTime reads "dd MMM yyyy HH:mm".
 */
public class TransactionGetSet {
    ArrayList<TransactionGetSet> data;
    String date, type, txnid, dateTime, amount;

    public ArrayList<TransactionGetSet> getData() {
        return data;
    }

    public String getDate() {
        return date;
    }

    public String getType() {
        return type;
    }

    public String getTxnid() {
        return txnid;
    }

    public String getDateTime() {
        return dateTime;
    }

    public String getAmount() {
        return amount;
    }
}
