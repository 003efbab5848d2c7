/*
 * Reads the bank's general error reply, trans/trn-b2eerror-rs, which the bank sends instead of the
 * transaction's own reply when it cannot take the message at all.
 */
package kd.ebg.aqap.banks.boc.net.global.service;

import java.util.List;

import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;

import org.jdom2.Element;

public class Parser {

    /**
     * Returns false unless the reply is the general error reply; then every payment fails with
     * the bank's code and message, and it returns true.
     */
    public static boolean parserB2eError(Element root, List<PaymentInfo> paymentInfos) {
        Element trans = root.getChild("trans");
        Element trn = trans == null ? null : trans.getChild("trn-b2eerror-rs");
        if (trn == null) {
            return false;
        }
        Element status = trn.getChild("status");
        EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.FAIL, "",
                status.getChildTextTrim("rspcod"), status.getChildTextTrim("rspmsg"));
        return true;
    }
}
