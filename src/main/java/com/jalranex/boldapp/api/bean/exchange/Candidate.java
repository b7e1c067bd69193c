package com.jalranex.boldapp.api.bean.exchange;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A coworker who can take part in a shift exchange on the given date.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Candidate {
    private int id;
    private String name;
    private String date;

    public Candidate() {
    }

    public Candidate(int id, String name, String date) {
        this.id = id;
        this.name = name;
        this.date = date;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDate() {
        return date;
    }
}
