/*
 * Codes and display labels for the know-more categories: relationship codes 0 to 2, compatibility
 * codes 3 to 11, yourself at 12, and yourself sub-items 13 to 19. Each int code has a "with ..."
 * label string beside it, and the three arrays group the codes by category so one array can be
 * searched or iterated per category.
 */
package com.quavodor.modules.dashboard.model.constants;

public interface KNOW_MORE_ITEM_TYPE {

    /**
     * These relationship codes are the members of RELATIONSHIP_SUB_CATEGORY; the codes run without
     * gaps from 0 through 19 across all groups.
     */
    int RELATIONSHIP_WITH_LIFE_PARTNER = 0;
    int RELATIONSHIP_WITH_CHILD = 1;
    int RELATIONSHIP_WITH_NAME_DOB = 2;
    int COMPATABILITY_WITH_COMPANY_NAME = 3;
    int COMPATABILITY_WITH_RESIDENTIAL_ADDRESS = 4;
    int COMPATABILITY_WITH_CHILD_NAME_DOB = 5;
    int COMPATABILITY_WITH_PROPOSED_BRAND = 6;
    int COMPATABILITY_WITH_CITY = 7;
    int COMPATABILITY_WITH_COUNTRY = 8;
    int COMPATABILITY_WITH_MOBILE_NUMBER = 9;
    int COMPATABILITY_WITH_VEHICLE_NUMBER = 10;
    int COMPATABILITY_WITH_EMAIL = 11;
    int YOURSELF = 12;

    //Sub-Categories
    String WITH_LIFE_PARTNER = "with Life Partner";
    /**
     * Labels pair with codes only by name; nothing here maps a code number to its label, so a new
     * code needs its label added by hand.
     */
    String WITH_CHILD = "with your Child";
    String WITH_NAME_DOB = "with Date of Birth";
    String WITH_COMPANY_NAME = "with your Company Name";
    String WITH_RESIDENTIAL_ADDRESS = "with Residential Adddress";
    String WITH_CHILD_NAME_DOB = "with Child name & DOB";
    String WITH_PROPOSED_BRAND = "with brand";
    String WITH_CITY = "with City";
    String WITH_COUNTRY = "with Country";
    String WITH_MOBILE_NUMBER = "with Mobile Number";
    String WITH_VEHICLE_NUMBER = "with Vehicle Number";
    String WITH_EMAIL = "with Email";
    String WITH_YOURSELF = "with yourself";

    //Sub-Categories under Yourself
    int YOURSELF_BEST_YEARS_FOR_INVESTMENT = 13;
    int YOURSELF_DAYWISE_COLOR_CLOTH = 14;
    int YOURSELF_DAYWISE_COLOR_FRUIT = 15;
    int YOURSELF_LUCKY_GEMSTONE = 16;
    int YOURSELF_KARMIC_DEBT = 17;
    int YOURSELF_MOST_FAVOURABLE_ALPHABET = 18;
    int YOURSELF_LUCKY_ZONE_IN_CITY = 19;


    //Sub-categories under Yourself
    String BEST_YEARS_FOR_INVESTMENT = "with Invesment year";
    /**
     * Like the labels above, these strings match the yourself codes 13 to 19 by name only.
     */
    String DAYWISE_COLOR_CLOTH = "with Color of Cloth";
    String DAYWISE_COLOR_FRUIT = "with color of Fruit";
    String LUCKY_GEMSTONE = "with Lucky Gemstone";
    String KARMIC_DEBT = "with Karmic Debt";
    String MOST_FAVOURABLE_ALPHABET = "with Alphabet";
    String LUCKY_ZONE_IN_CITY = "with Lucky Zone in City";

    int[] RELATIONSHIP_SUB_CATEGORY = new int[]{RELATIONSHIP_WITH_LIFE_PARTNER, RELATIONSHIP_WITH_CHILD, RELATIONSHIP_WITH_NAME_DOB};
    /**
     * Holds the nine compatibility codes 3 through 11 in numeric order.
     */
    int[] COMPATABILITY_SUB_CATEGORY = new int[]{COMPATABILITY_WITH_COMPANY_NAME, COMPATABILITY_WITH_RESIDENTIAL_ADDRESS, COMPATABILITY_WITH_CHILD_NAME_DOB,
            COMPATABILITY_WITH_PROPOSED_BRAND, COMPATABILITY_WITH_CITY, COMPATABILITY_WITH_COUNTRY, COMPATABILITY_WITH_MOBILE_NUMBER, COMPATABILITY_WITH_VEHICLE_NUMBER,
            COMPATABILITY_WITH_EMAIL};

    /**
     * Unlike the other two arrays, this one also contains the parent YOURSELF code 12 before its
     * sub-items 13 to 19, giving eight entries.
     */
    int[] YOURSELF_SUB_CATEGORY = new int[]{YOURSELF,
            YOURSELF_BEST_YEARS_FOR_INVESTMENT, YOURSELF_DAYWISE_COLOR_CLOTH, YOURSELF_DAYWISE_COLOR_FRUIT,
            YOURSELF_LUCKY_GEMSTONE, YOURSELF_KARMIC_DEBT, YOURSELF_MOST_FAVOURABLE_ALPHABET, YOURSELF_LUCKY_ZONE_IN_CITY};
}
