/*
 * Stand-in for the host framework: records a bank's outcome on payments.
 */
package kd.ebg.aqap.business.payment.utils;

import java.util.List;

import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;

public class EBGBusinessUtils {

    public static void setPaymentState(List<PaymentInfo> infos, PaymentState state, String message, String bankCode,
                                       String bankMsg) {
        infos.forEach(info -> setPaymentState(info, state, message, bankCode, bankMsg));
    }

    public static void setPaymentState(PaymentInfo info, PaymentState state, String message, String bankCode,
                                       String bankMsg) {
        info.setPaymentState(state);
        info.setMessage(message);
        info.setBankCode(bankCode);
        info.setBankMsg(bankMsg);
    }

    /** The payment whose BANK_BATCH_SEQ_ID system field is id, or null. */
    public static PaymentInfo selectPaymentInfo(List<PaymentInfo> infos, String id) {
        return infos.stream()
                .filter(info -> id.equals(PaymentInfoSysFiled.get(info, PaymentInfoSysFieldConstants.BANK_BATCH_SEQ_ID)))
                .findFirst().orElse(null);
    }
}
