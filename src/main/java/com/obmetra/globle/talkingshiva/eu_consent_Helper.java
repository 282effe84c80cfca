package com.obmetra.globle.talkingshiva;

import java.util.Arrays;
import java.util.List;

/**
 * Codes are upper case to match Locale.getCountry(), and MyApplication compares them with exact
 * case.
 */
public class eu_consent_Helper {

    // Google's published test unit; replace it with the app's own unit before release.
    public static final String admob_interstial_ad_id = "ca-app-pub-3940256099942544/1033173712";

    // Countries of the European Economic Area, as ISO 3166 codes.
    public static final List<String> eea_country_codes = Arrays.asList(
            "AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IS", "IE",
            "IT", "LV", "LI", "LT", "LU", "MT", "NL", "NO", "PL", "PT", "RO", "SK", "SI", "ES", "SE");
}
