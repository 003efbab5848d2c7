/*
 * Stand-in for the host framework: marks on a payment.
 */
package kd.ebg.aqap.business.payment.utils;

import kd.ebg.aqap.common.model.PaymentInfo;

public class PaymentUtil {

    /** The payment's KD flag is its bank detail sequence id. */
    public static void setKdFlagIDByBankDetailSeqID(PaymentInfo info) {
        info.setKdFlagID(info.getBankDetailSeqID());
    }

    /** The payment was sent to be booked on a later day. */
    public static void setBookPayFlag(PaymentInfo info) {
        info.setBookPay(true);
    }
}
