/*
 * Stand-in for the host framework: string helpers.
 */
package kd.ebg.egf.common.utils.string;

public class StrUtil {

    public static boolean isEmpty(String text) {
        return StringUtils.isEmpty(text);
    }

    public static String nullToEmpty(String text) {
        return text == null ? "" : text;
    }
}
