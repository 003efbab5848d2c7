/*
 * Stand-in for the host framework: finds a country by English name or two-letter code, from the
 * JDK's Locale data.
 */
package kd.ebg.aqap.common.utils;

import java.util.Arrays;
import java.util.Locale;

import kd.ebg.egf.common.framework.bank.info.CountryISOCode;

public class ISOCountryUtils {

    private static final ISOCountryUtils INSTANCE = new ISOCountryUtils();

    public static ISOCountryUtils getInstance() {
        return INSTANCE;
    }

    public CountryISOCode getCountryInfoByName(String name) {
        return Arrays.stream(Locale.getISOCountries())
                .filter(code -> new Locale("", code).getDisplayCountry(Locale.ENGLISH).equalsIgnoreCase(name))
                .findFirst().map(CountryISOCode::new).orElse(null);
    }

    public CountryISOCode getCountryInfo(String code) {
        return Arrays.stream(Locale.getISOCountries())
                .filter(iso -> iso.equalsIgnoreCase(code))
                .findFirst().map(CountryISOCode::new).orElse(null);
    }
}
