package com.quavodor.modules.numerology.model.data;

/**
 * Describes one repeated number of the Lo Shu grid: the number, how often it occurs and its
 * effects.
 */
public class RepeatedNumberEffects {
    private String repeatedNumber;
    private String frequency;
    private String[] effects;

    public String getRepeatedNumber() {
        return repeatedNumber;
    }

    public void setRepeatedNumber(String repeatedNumber) {
        this.repeatedNumber = repeatedNumber;
    }

    public String getFrequency() {
        return frequency;
    }

    public void setFrequency(String frequency) {
        this.frequency = frequency;
    }

    public String[] getEffects() {
        return effects;
    }

    public void setEffects(String[] effects) {
        this.effects = effects;
    }

    @Override
    public String toString() {
        return "ClassPojo [repeatedNumber = " + repeatedNumber + ", frequency = " + frequency + ", effects = " + effects + "]";
    }
}
