/*
 * Shared helpers for this bank channel: they build the bocb2e root element for request messages,
 * strip or add INSID_PREFIX on sequence ids, and swap between an account's own number and its
 * per-currency proxy numbers. The three proxy helpers first normalise the currency using the bank
 * version and custom id from the current EBContext, so a context must be set on the calling
 * thread. The balance queries use getProxyInquiryAccNo to choose the number they send and
 * intoParentAcc to map the number the bank returns back to the owning account.
 */
package kd.ebg.aqap.banks.boc.net.global.service;

import kd.ebg.aqap.banks.boc.net.global.BankBusinessConfig;
import kd.ebg.aqap.business.payment.utils.PaymentUtil;
import kd.ebg.aqap.common.framework.utils.CurrencyUtils;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.utils.string.StringUtils;

import org.jdom2.Element;

public class BocNetUtils {

    public static final String INSID_PREFIX = "KD/";
    public static final String TRANS_UP_FLAG = "trans_up";

    /**
     * The attributes are fixed literals, so every request root carries the same version, security
     * and locale values.
     */
    public static Element createRoot() {
        Element b2e = new Element("bocb2e");
        b2e.setAttribute("version", "120");
        b2e.setAttribute("security", "true");
        b2e.setAttribute("locale", "zh_CN");
        return b2e;
    }

    /**
     * When the prefix appears in the id, the first INSID_PREFIX.length() characters are dropped,
     * so "KD/123" gives "123"; an id without the prefix is returned as is, and a null id throws
     * NullPointerException from contains.
     */
    public static String getSeqIdFromInsid(String insid) {
        if (insid.contains(INSID_PREFIX)) {
            return insid.substring(INSID_PREFIX.length());
        }
        return insid;
    }

    /**
     * Ids that already contain the prefix are returned untouched, so the prefix is never doubled.
     * Otherwise, with the config flag on, PaymentUtil records the flag on the payment first and
     * "123" is returned as "KD/123"; with it off, the raw id is used.
     */
    public static String getBankDetailSeqId(PaymentInfo info) {
        if (info.getBankDetailSeqID().contains(INSID_PREFIX)) {
            return info.getBankDetailSeqID();
        }
        if (BankBusinessConfig.isAddKDFlagToPay()) {
            PaymentUtil.setKdFlagIDByBankDetailSeqID(info);
            return INSID_PREFIX + info.getBankDetailSeqID();
        }
        return info.getBankDetailSeqID();
    }

    /**
     * Returns the inquiry account of the proxy set for the normalised currency, falling back to
     * the account's own number when there is no proxy or its inquiry account is empty.
     */
    public static String getProxyInquiryAccNo(BankAcnt acc, String currency) {
        String bankVersionID = EBContext.getContext().getBankVersionID();
        String customID = EBContext.getContext().getCustomID();
        currency = CurrencyUtils.checkAndGetISOCurrency(currency, customID, bankVersionID);
        BankAcnt.Proxy proxyAcc = acc.getProxyByCurrency(currency);
        if (proxyAcc != null && !StringUtils.isEmpty(proxyAcc.getInquiryaccount())) {
            return proxyAcc.getInquiryaccount();
        }
        return acc.getAccNo();
    }

    /**
     * Same lookup as getProxyInquiryAccNo, but it reads the proxy's pay account.
     */
    public static String getProxyPayAccNo(BankAcnt acc, String currency) {
        String bankVersionID = EBContext.getContext().getBankVersionID();
        String customID = EBContext.getContext().getCustomID();
        currency = CurrencyUtils.checkAndGetISOCurrency(currency, customID, bankVersionID);
        BankAcnt.Proxy proxyAcc = acc.getProxyByCurrency(currency);
        if (proxyAcc != null && !StringUtils.isEmpty(proxyAcc.getPayaccount())) {
            return proxyAcc.getPayaccount();
        }
        return acc.getAccNo();
    }

    /**
     * Reverse mapping for bank replies: if account equals, ignoring case, the pay or inquiry
     * account of the currency's proxy, the owner's number is returned. An empty account, no proxy,
     * or no match returns account unchanged.
     */
    public static String intoParentAcc(BankAcnt acc, String account, String currency) {
        String bankVersionID = EBContext.getContext().getBankVersionID();
        String customID = EBContext.getContext().getCustomID();
        currency = CurrencyUtils.checkAndGetISOCurrency(currency, customID, bankVersionID);
        BankAcnt.Proxy proxyAcc = acc.getProxyByCurrency(currency);
        if (proxyAcc != null && !StringUtils.isEmpty(account)) {
            if (account.equalsIgnoreCase(proxyAcc.getPayaccount()) || account.equalsIgnoreCase(proxyAcc.getInquiryaccount())) {
                return acc.getAccNo();
            }
        }
        return account;
    }
}
