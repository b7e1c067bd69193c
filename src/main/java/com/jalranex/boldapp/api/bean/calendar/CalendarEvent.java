/*
 * Holds one calendar entry as plain strings and boolean flags so Jackson can build it from JSON
 * and write it back, matching each property through the public getters and setters. Properties in
 * the JSON that have no matching setter are skipped on reading rather than raising an error.
 */
package com.jalranex.boldapp.api.bean.calendar;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * <p>
 * Clase que representa un evento en el calendario.</p>
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CalendarEvent {

    private String day;//dia
    private String from;//inicio
    private String to;//fin
    /**
     * The two colors and the two texts are stored exactly as given, with no format or length
     * check.
     */
    private String color;
    private String monthText;
    private String detailedText;
    private String bgColor;
    /**
     * Because the getter is isFest, the JSON property is named fest, and a JSON document that
     * omits it leaves the flag false.
     */
    private boolean fest;//si es festivo o no
    private boolean visibleDetail;
    private boolean visibleMonth;

    /**
     * Jackson uses this constructor when reading JSON, then fills fields through the setters, so
     * strings stay null and flags false until set.
     */
    public CalendarEvent(){
    }
    /**
     * The three boolean flags come last and share a type, so passing them in the wrong order still
     * compiles.
     */
    public CalendarEvent(String day, String from, String to, String color, String monthText, String detailedText,String bgColor, boolean fest, boolean isVisibleDetail,boolean isVisibleMonth) {
        this.day = day;
        this.from = from;
        this.to = to;
        this.color = color;
        this.monthText = monthText;
        this.detailedText = detailedText;
        this.bgColor = bgColor;
        this.fest = fest;
        // The JSON names come from the getters, so these two flags appear as visibleDetail and
        // visibleMonth, not with the is prefix of the parameters.
        this.visibleDetail = isVisibleDetail;
        this.visibleMonth = isVisibleMonth;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getMonthText() {
        return monthText;
    }

    public void setMonthText(String monthText) {
        this.monthText = monthText;
    }

    public String getDetailedText() {
        return detailedText;
    }

    public void setDetailedText(String detailedText) {
        this.detailedText = detailedText;
    }

    public String getBgColor() {
        return bgColor;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public boolean isFest() {
        return fest;
    }

    public void setFest(boolean fest) {
        this.fest = fest;
    }

    public boolean isVisibleDetail() {
        return visibleDetail;
    }

    public void setVisibleDetail(boolean visibleDetail) {
        this.visibleDetail = visibleDetail;
    }

    public boolean isVisibleMonth() {
        return visibleMonth;
    }

    public void setVisibleMonth(boolean visibleMonth) {
        this.visibleMonth = visibleMonth;
    }
}
