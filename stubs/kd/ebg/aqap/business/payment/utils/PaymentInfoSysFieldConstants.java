/*
 * Stand-in for the host framework: names of a payment's system fields.
 */
package kd.ebg.aqap.business.payment.utils;

public class PaymentInfoSysFieldConstants {

    public static final String BANK_BATCH_SEQ_ID = "bankBatchSeqID";
}
