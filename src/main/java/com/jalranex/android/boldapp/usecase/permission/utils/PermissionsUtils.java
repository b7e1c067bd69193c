package com.jalranex.android.boldapp.usecase.permission.utils;

import com.jalranex.boldapp.api.bean.permission.AvailablePermission;
import com.jalranex.boldapp.api.util.DateUtils;
import com.jalranex.boldapp.api.util.ServerConstants;

import org.joda.time.DateTime;

/**
 * Rules of a permission request for the chosen type and dates.
 */
public class PermissionsUtils {

    private AvailablePermission permission;
    private DateTime start;
    private DateTime end;

    public PermissionsUtils(AvailablePermission permission, DateTime start, DateTime end) {
        update(permission, start, end);
    }

    public void update(AvailablePermission permission, DateTime start, DateTime end) {
        this.permission = permission;
        this.start = start;
        this.end = end;
    }

    /**
     * A type counted in hours, asked for a single day, may be asked for the full day or for some
     * hours.
     */
    public boolean mustShowFullDaySwitch() {
        return permission.getAssignType() == ServerConstants.PERMISSION_TYPE_HOURS
                && DateUtils.isSameDayDates(start, end);
    }
}
