package com.selnerel.megascores.Pojo;

/**
 * How many picked players a role (key, shown as name) has, and its bounds.
 */
public class PlayerCounters_adapter {
    String key, name;
    int count, min, max;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setMin(int min) {
        this.min = min;
    }

    public void setMax(int max) {
        this.max = max;
    }
}
