package com.quavodor.modules.appointment.model.data;

/**
 * One time slot of a day, "HH:mm" to "HH:mm"; the selection status says whether it can be picked.
 */
public class AllTimeSlots {
    private String id;
    private String from;
    private String to;
    private TimeSlotsStatus selectionStatus;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public TimeSlotsStatus getSelectionStatus() {
        return selectionStatus;
    }

    public void setSelectionStatus(TimeSlotsStatus selectionStatus) {
        this.selectionStatus = selectionStatus;
    }
}
