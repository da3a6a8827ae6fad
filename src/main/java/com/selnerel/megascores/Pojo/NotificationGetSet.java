/*
 * One type serves as the answer wrapper, read through getData, and also as each notification in
 * it, read through getTitle and getCreatedAt.
 */
package com.selnerel.megascores.Pojo;

import java.util.ArrayList;

/**
 * getnotification's answer and each notification in its data.
 */
public class NotificationGetSet {
    ArrayList<NotificationGetSet> data;
    String title, createdAt;

    public ArrayList<NotificationGetSet> getData() {
        return data;
    }

    public String getTitle() {
        return title;
    }

    public String getCreatedAt() {
        return createdAt;
    }
}
