/*
 * Stand-in for the host framework: a query for one account's transaction details in a date range.
 */
package kd.ebg.aqap.business.detail.bank;

import java.time.LocalDate;

import kd.ebg.aqap.common.framework.utils.CurrencyUtils;
import kd.ebg.egf.common.model.bank.BankAcnt;

public class BankDetailRequest {

    private final Header header;
    private final String currency;
    private final LocalDate startDate;
    private final LocalDate endDate;

    public BankDetailRequest(BankAcnt acnt, String currency, LocalDate startDate, LocalDate endDate) {
        this.header = new Header(acnt);
        this.currency = currency;
        this.startDate = startDate;
        this.endDate = endDate;
    }

    public Header getHeader() {
        return header;
    }

    public BankAcnt getAcnt() {
        return header.getAcnt();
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

    /** What the request is about, as the host's request header holds it. */
    public static class Header {

        private final BankAcnt acnt;

        Header(BankAcnt acnt) {
            this.acnt = acnt;
        }

        public BankAcnt getAcnt() {
            return acnt;
        }
    }
}
