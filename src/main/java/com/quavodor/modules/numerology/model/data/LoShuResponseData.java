/*
 * Holds a Lo Shu grid result: an introduction text, the grid as a two-dimensional string array,
 * and arrays describing effects for missing and repeated numbers. It is not Parcelable and has
 * only the default constructor, so its fields are filled through the setters.
 */
package com.quavodor.modules.numerology.model.data;

public class LoShuResponseData {
    private String loShuGridIntroduction;
    private String[][] luShoGrid;
    private MissingNumberEffectAndRemedies[] missingNumberEffectAndRemedies;
    private RepeatedNumberEffects[] repeatedNumberEffects;

    public String[][] getLuShoGrid() {
        return luShoGrid;
    }

    public void setLuShoGrid(String[][] luShoGrid) {
        this.luShoGrid = luShoGrid;
    }

    public MissingNumberEffectAndRemedies[] getMissingNumberEffectAndRemedies() {
        return missingNumberEffectAndRemedies;
    }

    public void setMissingNumberEffectAndRemedies(MissingNumberEffectAndRemedies[] missingNumberEffectAndRemedies) {
        this.missingNumberEffectAndRemedies = missingNumberEffectAndRemedies;
    }

    public String getLoShuGridIntroduction() {
        return loShuGridIntroduction;
    }

    public void setLoShuGridIntroduction(String loShuGridIntroduction) {
        this.loShuGridIntroduction = loShuGridIntroduction;
    }

    public RepeatedNumberEffects[] getRepeatedNumberEffects() {
        return repeatedNumberEffects;
    }

    public void setRepeatedNumberEffects(RepeatedNumberEffects[] repeatedNumberEffects) {
        this.repeatedNumberEffects = repeatedNumberEffects;
    }

    @Override
    public String toString() {
        return "ClassPojo [luShoGrid = " + this.luShoGrid + ", missingNumberEffectAndRemedies = " + missingNumberEffectAndRemedies + ", loShuGridIntroduction = " + loShuGridIntroduction + ", repeatedNumberEffects = " + repeatedNumberEffects + "]";
    }
}
