/*
 * Stand-in for the host framework: the system fields of a payment.
 */
package kd.ebg.aqap.business.payment.utils;

import kd.ebg.aqap.common.model.PaymentInfo;

public class PaymentInfoSysFiled {

    public static void set(PaymentInfo info, String key, String value) {
        info.getSysFields().put(key, value);
    }

    public static String get(PaymentInfo info, String key) {
        return info.getSysFields().get(key);
    }
}
