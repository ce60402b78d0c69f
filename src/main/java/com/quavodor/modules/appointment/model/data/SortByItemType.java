/*
 * Orders items by ascending priority, not by type: priorities 2 and 5 compare as -3, so the item
 * with priority 2 sorts first.
 */
package com.quavodor.modules.appointment.model.data;

import java.util.Comparator;

public class SortByItemType implements Comparator<AppointmentItem> {

    @Override
    public int compare(AppointmentItem o1, AppointmentItem o2) {
        return o1.getPriority() - o2.getPriority();
    }
}
