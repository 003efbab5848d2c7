/*
 * Stand-in for the host framework: an account's balances on past days.
 */
package kd.ebg.aqap.business.balance.atomic;

import java.time.LocalDate;

import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;
import kd.ebg.egf.common.framework.bank.api.IBankService;

public interface IHisBalance extends IBankService {

    EBBankBalanceResponse hisBalance(BankBalanceRequest request);

    boolean match(BankBalanceRequest request);

    /** The earliest day the bank answers for, or null for no limit. */
    LocalDate limitDate();

    /** The most days one query may span. */
    int queryDays();
}
