/*
 * Stand-in for the host framework: sends payments to the bank.
 */
package kd.ebg.aqap.business.payment.atomic;

import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.framework.bank.api.IBankService;

public interface IPay extends IBankService {

    EBBankPayResponse pay(BankPayRequest request);

    boolean match(PaymentInfo info);

    /** The most payments one request carries. */
    int getBatchSize();

    /** The service that asks for the outcome of these payments. */
    Class<? extends IQueryPay> defaultQueryClass();
}
