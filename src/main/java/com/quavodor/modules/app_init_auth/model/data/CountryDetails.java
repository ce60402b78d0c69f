package com.quavodor.modules.app_init_auth.model.data;

import java.io.Serializable;

/**
 * One country of the country pickers: its name, dial code ("+91") and ISO code ("IN"). Travels
 * between screens as the "selected_country" extra.
 */
public class CountryDetails implements Serializable {

    private String countryName;
    private String countryDialCode;
    private String countryCode;

    public CountryDetails(String countryName, String countryDialCode, String countryCode) {
        this.countryName = countryName;
        this.countryDialCode = countryDialCode;
        this.countryCode = countryCode;
    }

    public String getCountryName() {
        return countryName;
    }

    public String getCountryDialCode() {
        return countryDialCode;
    }

    public String getCountryCode() {
        return countryCode;
    }
}
