package com.jalranex.boldapp.api.bean.clockings;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The current or next shift of the user, with how much of it has passed (0 to 100).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Schedule {
    private String message;
    private int progressBarPercent;
    private String scheduleText;
    private String scheduleDetailedInfo;

    public String getMessage() {
        return message;
    }

    public int getProgressBarPercent() {
        return progressBarPercent;
    }

    public String getScheduleText() {
        return scheduleText;
    }

    public String getScheduleDetailedInfo() {
        return scheduleDetailedInfo;
    }
}
