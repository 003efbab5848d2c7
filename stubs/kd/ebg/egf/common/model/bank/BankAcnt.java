/*
 * Stand-in for the host framework: a bank account as the host keeps it, with its per-currency proxy
 * accounts for paying and inquiring.
 */
package kd.ebg.egf.common.model.bank;

import java.util.HashMap;
import java.util.Map;

public class BankAcnt {

    private String accNo;
    private String accName;
    private String bankName;
    private String areaCode;
    private String country;
    private String swiftCode;
    private final Map<String, Proxy> proxies = new HashMap<>();

    public String getAccNo() {
        return accNo;
    }

    public void setAccNo(String accNo) {
        this.accNo = accNo;
    }

    public String getAccName() {
        return accName;
    }

    public void setAccName(String accName) {
        this.accName = accName;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getSwiftCode() {
        return swiftCode;
    }

    public void setSwiftCode(String swiftCode) {
        this.swiftCode = swiftCode;
    }

    public Proxy getProxyByCurrency(String currency) {
        return proxies.get(currency);
    }

    public Proxy addProxy(String currency) {
        return proxies.computeIfAbsent(currency, c -> new Proxy());
    }

    @Override
    public String toString() {
        return accNo;
    }

    public static class Proxy {

        private String payaccount;
        private String inquiryaccount;

        public String getPayaccount() {
            return payaccount;
        }

        public void setPayaccount(String payaccount) {
            this.payaccount = payaccount;
        }

        public String getInquiryaccount() {
            return inquiryaccount;
        }

        public void setInquiryaccount(String inquiryaccount) {
            this.inquiryaccount = inquiryaccount;
        }
    }
}
