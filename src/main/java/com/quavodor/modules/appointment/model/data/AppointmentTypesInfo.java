/*
 * Keeps appointment type entries in a keyed map and presents them together as one
 * ITEM_APPOINTMENT_TYPE item.
 */
package com.quavodor.modules.appointment.model.data;

import static com.quavodor.modules.appointment.model.constants.AppointmentConstant.ITEM_APPOINTMENT_TYPE;

import java.io.Serializable;
import java.util.HashMap;

public class AppointmentTypesInfo implements AppointmentItem, Serializable {
    public HashMap<String, AppointmentTypeInfo> appointmentTypeInfoDataMap;
    public AppointmentTypesInfo(){
        appointmentTypeInfoDataMap = new HashMap<>();
    }
    /**
     * Returns whichever value the HashMap iterates first, which depends on hashing and not on
     * insertion order. Returns null when the map is empty.
     */
    public AppointmentTypeInfo getFirstRandomItem() {
        for (AppointmentTypeInfo info : appointmentTypeInfoDataMap.values()) {
            return info;
        }
        return null;
    }

    @Override
    public int getPriority() {
        AppointmentTypeInfo appointmentTypeInfoData = getFirstRandomItem();
        // An empty map gives priority 0.
        return appointmentTypeInfoData != null ?  appointmentTypeInfoData.getPriority(): 0;
    }

    @Override
    public int getItemType() {
        return ITEM_APPOINTMENT_TYPE;
    }
}
