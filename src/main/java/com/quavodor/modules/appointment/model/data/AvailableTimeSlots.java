package com.quavodor.modules.appointment.model.data;

/**
 * A slot that is still free on a day; matched with {@link AllTimeSlots} by id.
 */
public class AvailableTimeSlots {
    private String id;
    private String from;
    private String to;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setTo(String to) {
        this.to = to;
    }
}
