/*
 * Holds one exchange request as read from JSON by Jackson, with its status and direction stored as
 * plain int codes defined by the constants. isPending, isApproved and isDenied sort the seven
 * status codes into three groups, and three of the date getters replace a missing date with a
 * fixed fallback. Jackson also serializes the derived boolean getters, so written JSON carries
 * pending, approved, denied and fullDay beside the stored fields; on reading they are skipped by
 * ignoreUnknown since no setters exist for them.
 */
package com.jalranex.boldapp.api.bean.exchange;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Represents an exchange request for a worker/coworker.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Exchange {
    /**
     * Status codes run from 0 to 6: 0, 2 and 3 count as pending, 1, 4 and 5 as rejected and 6 as
     * approved, and any other value matches none of the three checks. The type codes reuse 0 and
     * 1, so the compiler will not catch a type passed where a status is expected.
     */
    public static final int STATUS_PENDING = 0,
            STATUS_REJECTED = 1,
            STATUS_PENDING_COWORKER = 2,
            STATUS_PENDING_BOSS = 3,
            STATUS_REJECTED_COWORKER = 4,
            STATUS_REJECTED_BOSS = 5,
            STATUS_APPROVED = 6,
            TYPE_INCOMING = 0,
            TYPE_OUTGOING = 1;
    @JsonProperty("RowNum")
    private int rowNum;
    @JsonProperty("ID")
    private int ID;
    private int type;//incoming or outgoing
    private int status;
    private String originStartDate;
    private String originEndDate;
    private String targetStartDate;
    private String targetEndDate;
    private String changeDate;
    private String coworker;
    private int coworkerID;
    /**
     * Only the value 1 counts as a full day in isFullDay(); 0 and any other number read as false.
     */
    private int isFullDay;//boolean

    public Exchange() {
    }

    public Exchange(int rowNum, int ID, int type, int status, String originStartDate, String originEndDate, String targetStartDate, String targetEndDate, String changeDate, String coworker, int coworkerID, int isFullDay) {
        this.rowNum = rowNum;
        this.ID = ID;
        this.type = type;
        this.status = status;
        this.originStartDate = originStartDate;
        this.originEndDate = originEndDate;
        this.targetStartDate = targetStartDate;
        this.targetEndDate = targetEndDate;
        this.changeDate = changeDate;
        this.coworker = coworker;
        this.coworkerID = coworkerID;
        this.isFullDay = isFullDay;
    }

    public int getRowNum() {
        return rowNum;
    }

    public void setRowNum(int rowNum) {
        this.rowNum = rowNum;
    }

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Default if date is empty
     */
    public String getOriginStartDate() {
        // A missing or empty value comes back as "1899-01-01", and serialization, which uses this
        // getter, writes that date instead. The target start and change dates follow the same
        // rule, while the end dates are returned as stored.
        if(originStartDate != null && !originStartDate.isEmpty())
            return originStartDate;
        else
            return "1899-01-01";
    }

    public void setOriginStartDate(String originStartDate) {
        this.originStartDate = originStartDate;
    }

    public String getOriginEndDate() {
        return originEndDate;
    }

    public void setOriginEndDate(String originEndDate) {
        this.originEndDate = originEndDate;
    }

    /**
     * Default if date is empty
     */
    public String getTargetStartDate() {
        // isEmpty checks only for zero length, so a string of spaces is returned as is rather than
        // replaced by the fallback.
        if(targetStartDate != null && !targetStartDate.isEmpty())
            return targetStartDate;
        else
            return "1899-01-01";
    }

    public void setTargetStartDate(String targetStartDate) {
        this.targetStartDate = targetStartDate;
    }

    public String getTargetEndDate() {
        return targetEndDate;
    }

    public void setTargetEndDate(String targetEndDate) {
        this.targetEndDate = targetEndDate;
    }

    /**
     * Default if date is empty
     */
    public String getChangeDate() {
        if(changeDate != null && !changeDate.isEmpty())
            return changeDate;
        else
            return "1899-01-01";
    }

    /**
     * The fallback is applied only when reading, so the field itself keeps null or an empty string
     * after this call.
     */
    public void setChangeDate(String changeDate) {
        this.changeDate = changeDate;
    }

    public String getCoworker() {
        return coworker;
    }

    public void setCoworker(String coworker) {
        this.coworker = coworker;
    }

    public int getCoworkerID() {
        return coworkerID;
    }

    public void setCoworkerID(int coworkerID) {
        this.coworkerID = coworkerID;
    }

    public int getIsFullDay() {
        return isFullDay;
    }

    public void setIsFullDay(int isFullDay) {
        this.isFullDay = isFullDay;
    }

    public boolean isFullDay() {
        return isFullDay == 1;
    }

    /**
     * For example, status 3 returns true here, while status 4 returns false here and true from
     * isDenied.
     */
    public boolean isPending() {
        return status == STATUS_PENDING || status == STATUS_PENDING_BOSS || status == STATUS_PENDING_COWORKER;
    }

    public boolean isApproved() {
        return status == STATUS_APPROVED;
    }

    public boolean isDenied() {
        return status == STATUS_REJECTED || status == STATUS_REJECTED_COWORKER || status == STATUS_REJECTED_BOSS;
    }

}
