/*
 * Stand-in for the host framework: currency codes. The bank's currency codes are ISO 4217 codes,
 * so converting between the two keeps the code.
 */
package kd.ebg.aqap.common.framework.utils;

import java.util.Currency;

import kd.ebg.egf.common.exception.EBExceiptionUtil;

public class CurrencyUtils {

    public static boolean isISOCurrency(String code) {
        return Currency.getAvailableCurrencies().stream().anyMatch(c -> c.getCurrencyCode().equals(code));
    }

    public static String convert2Bank(String isoCode) {
        return isoCode;
    }

    public static String checkAndGetISOCurrency(String currency, String customID, String bankVersionID) {
        if (!isISOCurrency(currency)) {
            throw EBExceiptionUtil.serviceException("not an ISO 4217 currency: " + currency);
        }
        return currency;
    }
}
