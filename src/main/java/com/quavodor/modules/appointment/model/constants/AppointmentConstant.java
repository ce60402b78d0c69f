/*
 * Item-type codes 0 to 8, returned by getItemType of AppointmentItem implementations.
 */
package com.quavodor.modules.appointment.model.constants;

public interface AppointmentConstant {

    /**
     * Interface fields are implicitly public static final, so those written without the modifiers
     * are constants too.
     */
    public int ITEM_BANNER = 0;
    public static final int ITEM_INFO         = 1;
    public static final int ITEM_MY_APPOINTMENT = 2;
    public static final int ITEM_APPOINTMENT_TYPE = 3;
    public int ITEM_AUDIT = 4;

    public static final int ITEM_HEADING = 5;

    public static final int ITEM_PAYMENT_HISTORY = 6;
    public int ITEM_AUDIT_CARD = 7;
    public int ITEM_GROUP_AUDIT = 8;
}
