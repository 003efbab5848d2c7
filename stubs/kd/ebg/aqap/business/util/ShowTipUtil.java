/*
 * Stand-in for the host framework: the text shown for a bank's error reply.
 */
package kd.ebg.aqap.business.util;

public class ShowTipUtil {

    public static String getResponseErrorTips(String code, String message) {
        return "bank reply " + code + ": " + message;
    }
}
