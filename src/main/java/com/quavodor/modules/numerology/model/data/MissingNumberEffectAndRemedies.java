/*
 * Groups one missing number, kept as a string, with arrays of its effects and its remedies;
 * LoShuResponseData holds an array of these.
 */
package com.quavodor.modules.numerology.model.data;

public class MissingNumberEffectAndRemedies {
    private String[] effectOfMissingNumber;
    private String[] remedies;
    private String missingNumber;

    public String[] getEffectOfMissingNumber() {
        return effectOfMissingNumber;
    }

    public void setEffectOfMissingNumber(String[] effectOfMissingNumber) {
        this.effectOfMissingNumber = effectOfMissingNumber;
    }

    public String[] getRemedies() {
        return remedies;
    }

    public void setRemedies(String[] remedies) {
        this.remedies = remedies;
    }

    public String getMissingNumber() {
        return missingNumber;
    }

    public void setMissingNumber(String missingNumber) {
        this.missingNumber = missingNumber;
    }

    @Override
    public String toString() {
        return "ClassPojo [effectOfMissingNumber = " + effectOfMissingNumber + ", remedies = " + remedies + ", missingNumber = " + missingNumber + "]";
    }
}
