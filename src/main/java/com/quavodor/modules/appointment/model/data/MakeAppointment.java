/*
 * Carries the accessCode and encRequest strings; it is what the MakeAppointment overload of
 * MakeAppointmentListener.start receives, and toString prints both values.
 */
package com.quavodor.modules.appointment.model.data;

public class MakeAppointment {
    private String accessCode;

    private String encRequest;

    public String getAccessCode ()
    {
        return accessCode;
    }

    public void setAccessCode (String accessCode)
    {
        this.accessCode = accessCode;
    }

    public String getEncRequest ()
    {
        return encRequest;
    }

    public void setEncRequest (String encRequest)
    {
        this.encRequest = encRequest;
    }

    @Override
    public String toString()
    {
        return "ClassPojo [accessCode = "+accessCode+", encRequest = "+encRequest+"]";
    }
}
