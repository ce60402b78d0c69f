/*
 * Integer codes for result subcategories, numbered consecutively from 20 through 29; each value is
 * distinct, so any one of them identifies exactly one subcategory.
 */
package com.quavodor.modules.numerology.model.constants;

public interface NumerologyResultActivityConstants {
    int SUB_CAT_TYPE_LO_SHU_GRID = 20;
    int SUB_CAT_TYPE_VEDIC_NUMERO = 21;
    int SUB_CAT_TYPE_MONTHLY_PREDICTION = 22;
    int SUB_CAT_TYPE_YEARLY_PREDICTION = 23;
    int SUB_CAT_TYPE_COMPATIBILITY_WITH_PHONE_NUMBER = 24;
    int SUB_CAT_TYPE_COMPATIBILITY_WITH_VEHICLE_NUMBER = 25;
    int SUB_CAT_TYPE_COMPATIBILITY_WITH_BRAND = 26;
    int SUB_CAT_TYPE_COMPATIBILITY_WITH_CITY = 27;
    int SUB_CAT_TYPE_COMPATIBILITY_WITH_COUNTRY = 28;
    int SUB_CAT_TYPE_COMPATIBILITY_WITH_EMAIL = 29;
}
