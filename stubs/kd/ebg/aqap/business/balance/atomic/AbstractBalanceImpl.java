/*
 * Stand-in for the host framework: the base of a balance service, with the setters that turn the
 * bank's text into a BalanceInfo.
 */
package kd.ebg.aqap.business.balance.atomic;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;

import kd.ebg.aqap.business.balance.bank.BalanceInfo;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;
import kd.ebg.egf.common.framework.bank.api.AbstractBankImpl;
import kd.ebg.egf.common.model.bank.BankAcnt;

public abstract class AbstractBalanceImpl extends AbstractBankImpl<BankBalanceRequest, EBBankBalanceResponse> {

    public EBBankBalanceResponse balance(BankBalanceRequest request) {
        return doBiz(request);
    }

    public EBBankBalanceResponse hisBalance(BankBalanceRequest request) {
        return doBiz(request);
    }

    public abstract boolean match(BankBalanceRequest request);

    protected void setCurrentBalance(BalanceInfo info, String amount) {
        info.setCurrentBalance(new BigDecimal(amount));
    }

    protected void setAvailableBalance(BalanceInfo info, String amount) {
        info.setAvailableBalance(new BigDecimal(amount));
    }

    protected void setBankCurrency(BalanceInfo info, String currency, String bankCurrency) {
        info.setCurrency(currency);
        info.setBankCurrency(bankCurrency);
    }

    /** The host's account whose number is accNo, or a new one holding only that number. */
    protected void setBankAcnt(BalanceInfo info, List<BankAcnt> accounts, String accNo) {
        BankAcnt account = accounts.stream().filter(a -> accNo.equals(a.getAccNo())).findFirst().orElseGet(() -> {
            BankAcnt other = new BankAcnt();
            other.setAccNo(accNo);
            return other;
        });
        info.setBankAcnt(account);
    }

    protected void setBalanceDateTime(BalanceInfo info, String text, DateTimeFormatter format) {
        info.setBalanceDateTime(LocalDateTime.parse(text, format));
    }
}
