/*
 * Plain holder for a description and an array of missing numbers. Its toString prints both fields,
 * using Arrays.toString so the array shows its elements rather than an identity hash.
 */
package com.quavodor.modules.numerology.model.data;

import java.util.Arrays;

public class VedicNumeroResponseData {
    private String description;

    private String[] vedicMissingNumbers;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String[] getVedicMissingNumbers() {
        return vedicMissingNumbers;
    }

    public void setVedicMissingNumbers(String[] vedicMissingNumbers) {
        this.vedicMissingNumbers = vedicMissingNumbers;
    }

    @Override
    public String toString() {
        // The output is labelled ClassPojo rather than with the class name, and a null array
        // prints as null.
        return "ClassPojo [description = " + description + ", vedicMissingNumbers = " + Arrays.toString(vedicMissingNumbers) + "]";
    }
}
