/*
 * Plain data holder for one audit option, listed as an AppointmentItem with a fixed item type and
 * a settable priority. Amount, tax and amountInWords are strings, so any arithmetic on them needs
 * parsing first. Being Serializable, it can be put into a Bundle or Intent extra as a whole. Every
 * field starts unset: null for the strings and the Boolean, 0 for the ints.
 */
package com.quavodor.modules.appointment.model.data;

import static com.quavodor.modules.appointment.model.constants.AppointmentConstant.ITEM_AUDIT;

import java.io.Serializable;

/**
 * One audit option ("strengthInfo" entry of the audit options reply); also used for the left and
 * right tiles of a group audit.
 */
public class AppointmentAudit implements AppointmentItem, Serializable {
    private String id;
    private String option;
    private String amount;
    private String amountInWords;
    private String country;
    private String additionalDetails;
    private String tax;
    /**
     * Package-private, unlike the other fields, so classes in this package can read or write it
     * directly, besides setPriority and getPriority.
     */
    int priority;
    /**
     * See {@link com.quavodor.modules.appointment.model.constants.AuditType}.
     */
    private int auditType;
    /**
     * Boxed, so null until assigned.
     */
    public Boolean isLeftView;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOption() {
        return option;
    }

    public void setOption(String option) {
        this.option = option;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getAmountInWords() {
        return amountInWords;
    }

    public void setAmountInWords(String amountInWords) {
        this.amountInWords = amountInWords;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getAdditionalDetails() {
        return additionalDetails;
    }

    public void setAdditionalDetails(String additionalDetails) {
        this.additionalDetails = additionalDetails;
    }

    public String getTax() {
        return tax;
    }

    public void setTax(String tax) {
        this.tax = tax;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    /**
     * auditType has no getter; in this class only toString reads it.
     */
    public void setAuditType(int auditType) {
        this.auditType = auditType;
    }

    @Override
    public int getPriority() {
        return priority;
    }

    @Override
    public int getItemType() {
        // Returns the same ITEM_AUDIT for every instance, whatever its auditType, so a group
        // audit's left and right tiles share one item type.
        return ITEM_AUDIT;
    }

    @Override
    public String toString() {
        // Leaves out amountInWords, additionalDetails and priority. isLeftView prints as "null"
        // until it is assigned.
        return "ClassPojo [id = " + id + ", option = " + option + ", amount = " + amount + ", country = " + country
                + ", tax = " + tax + ", auditType = " + auditType + ", isLeftView = " + isLeftView + "]";
    }
}
