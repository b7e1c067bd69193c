package com.jalranex.boldapp.api.bean.permission;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The yearly counter of one permission type: what is allowed, requested (pending), enjoyed
 * (approved) and the balance left, in hours or in days as assignType says
 * (ServerConstants.PERMISSION_TYPE_HOURS or PERMISSION_TYPE_FULL_DAYS).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PersonalCounter {
    private String name;
    private int assignType;
    private double allowed;
    private double requested;
    private double enjoyed;
    private double balance;

    public String getName() {
        return name;
    }

    public int getAssignType() {
        return assignType;
    }

    public double getAllowed() {
        return allowed;
    }

    public double getRequested() {
        return requested;
    }

    public double getEnjoyed() {
        return enjoyed;
    }

    public double getBalance() {
        return balance;
    }
}
