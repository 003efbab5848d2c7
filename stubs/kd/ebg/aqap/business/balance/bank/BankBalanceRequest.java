/*
 * Stand-in for the host framework: a balance query for one account and currency.
 */
package kd.ebg.aqap.business.balance.bank;

import java.time.LocalDate;
import java.util.List;

import kd.ebg.aqap.common.framework.utils.CurrencyUtils;
import kd.ebg.egf.common.model.bank.BankAcnt;

public class BankBalanceRequest {

    private final BankAcnt acnt;
    private final String currency;
    private final LocalDate startDate;
    private final LocalDate endDate;
    private final List<BankAcnt> bankAcntList;

    public BankBalanceRequest(BankAcnt acnt, String currency, LocalDate startDate, LocalDate endDate,
                              List<BankAcnt> bankAcntList) {
        this.acnt = acnt;
        this.currency = currency;
        this.startDate = startDate;
        this.endDate = endDate;
        this.bankAcntList = bankAcntList;
    }

    public BankAcnt getAcnt() {
        return acnt;
    }

    public String getCurrency() {
        return currency;
    }

    /** The currency in the bank's own code. */
    public String getBankCurrency() {
        return CurrencyUtils.convert2Bank(currency);
    }

    public LocalDate getStartDate() {
        return startDate;
    }

    public LocalDate getEndDate() {
        return endDate;
    }

    /** The accounts the host keeps for this bank version. */
    public List<BankAcnt> getBankAcntList() {
        return bankAcntList;
    }
}
