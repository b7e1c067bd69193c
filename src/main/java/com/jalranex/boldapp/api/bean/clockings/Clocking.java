package com.jalranex.boldapp.api.bean.clockings;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * One clocking of a day: its time and a description (type, terminal).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Clocking {
    private String time;
    private String desc;

    public String getTime() {
        return time;
    }

    public String getDesc() {
        return desc;
    }
}
