/*
 * Serializable value holder for one appointment type offer: amounts, tax, code, currency, gateway
 * and a slot message, all kept as strings, plus an int priority. Every field is set only through
 * its setter and read back unchanged. Nothing here parses, checks or formats a value. Implementing
 * Serializable lets a whole instance be written and restored with Java serialization.
 */
package com.quavodor.modules.appointment.model.data;

import java.io.Serializable;

/**
 * One appointment type as offered in one country (an "appointmentTypeInfo" entry).
 */
public class AppointmentTypeInfo implements Serializable {
    /**
     * The id is text, so matching it against other ids needs a string comparison, not a numeric
     * one.
     */
    private String id;
    private String appointmentType;
    private String appointmentTypeText;
    /**
     * Amount and the tax fields below are strings. Any arithmetic needs the caller to parse them,
     * and a value that never arrived is null rather than 0.
     */
    private String amount;
    private String amountInWords;
    private String tax;
    private String taxName;
    private String code;
    private String currencyName;
    private String amountWithoutTax;
    private String taxAmount;
    private String paymentGatewayName;
    private String faceToFaceSlotMessage;
    /**
     * Unlike the text fields this is a primitive int, so an unset priority reads 0 rather than
     * null.
     */
    private int priority;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAppointmentType() {
        return appointmentType;
    }

    public void setAppointmentType(String appointmentType) {
        this.appointmentType = appointmentType;
    }

    public String getAppointmentTypeText() {
        return appointmentTypeText;
    }

    public void setAppointmentTypeText(String appointmentTypeText) {
        this.appointmentTypeText = appointmentTypeText;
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

    public String getTax() {
        return tax;
    }

    public void setTax(String tax) {
        this.tax = tax;
    }

    public void setTaxName(String taxName) {
        this.taxName = taxName;
    }

    /**
     * A code starting with "F" (any case) marks a face-to-face appointment.
     */
    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCurrencyName(String currencyName) {
        this.currencyName = currencyName;
    }

    public String getAmountWithoutTax() {
        return amountWithoutTax;
    }

    public void setAmountWithoutTax(String amountWithoutTax) {
        this.amountWithoutTax = amountWithoutTax;
    }

    public String getTaxAmount() {
        return taxAmount;
    }

    public void setTaxAmount(String taxAmount) {
        this.taxAmount = taxAmount;
    }

    public void setPaymentGatewayName(String paymentGatewayName) {
        this.paymentGatewayName = paymentGatewayName;
    }

    public String getFaceToFaceSlotMessage() {
        return faceToFaceSlotMessage;
    }

    public void setFaceToFaceSlotMessage(String faceToFaceSlotMessage) {
        this.faceToFaceSlotMessage = faceToFaceSlotMessage;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }
}
