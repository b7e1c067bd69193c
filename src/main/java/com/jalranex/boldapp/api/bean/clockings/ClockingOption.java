package com.jalranex.boldapp.api.bean.clockings;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A type of clocking the user may choose. Its text is what the spinner shows.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ClockingOption {
    private int id;
    private String text;

    public ClockingOption() {
    }

    public ClockingOption(int id, String text) {
        this.id = id;
        this.text = text;
    }

    public int getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    @Override
    public String toString() {
        return text;
    }
}
