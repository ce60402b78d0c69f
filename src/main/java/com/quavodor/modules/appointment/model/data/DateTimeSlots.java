/*
 * Holds one date string together with its arrays of available time slots and all time slots.
 */
package com.quavodor.modules.appointment.model.data;

public class DateTimeSlots {
    private String date;

    private AvailableTimeSlots[] availableTimeSlots;

    private AllTimeSlots[] allTimeSlots;

    public String getDate ()
    {
        return date;
    }

    public void setDate (String date)
    {
        this.date = date;
    }

    public AvailableTimeSlots[] getAvailableTimeSlots ()
    {
        return availableTimeSlots;
    }

    /**
     * The array is stored by reference, so later changes made by the caller show through the
     * getter.
     */
    public void setAvailableTimeSlots (AvailableTimeSlots[] availableTimeSlots)
    {
        this.availableTimeSlots = availableTimeSlots;
    }

    public AllTimeSlots[] getAllTimeSlots ()
    {
        return allTimeSlots;
    }

    public void setAllTimeSlots (AllTimeSlots[] allTimeSlots)
    {
        this.allTimeSlots = allTimeSlots;
    }

    @Override
    public String toString()
    {
        // The arrays are concatenated with their default toString, which prints type and hash code
        // rather than the elements.
        return "ClassPojo [date = "+date+", availableTimeSlots = "+availableTimeSlots+", allTimeSlots = "+allTimeSlots+"]";
    }
}
