/*
 * Stand-in for the host framework: one payment as the host keeps it. The host fills the payment's
 * fields from its own records; the bank service reads them, and records its outcome in the state
 * fields and the system fields.
 */
package kd.ebg.aqap.common.model;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.LinkedHashMap;
import java.util.Map;

import kd.ebg.aqap.common.entity.biz.status.PaymentState;

public class PaymentInfo {

    private String bankDetailSeqID;
    private String payCurrency;
    private String settlementMethod;
    private String areaCode;
    private String currency;
    private String incomeBankLocalClearingCode;
    private String incomeSwiftCode;
    private String incomeAccNo;
    private String incomeBankCountryCodeWords;
    private String incomeAccName;
    private String incomeBankName;
    private String incomeAddress;
    private String incomeCity;
    private String incomeCountry;
    private BigDecimal amount;
    private String mobiles;
    private boolean urgent;
    private String explanation;
    private LocalDateTime bookingTime;
    private String payerFeeType;
    private String businessTypeCode;
    private String payeeUse;
    private PaymentState paymentState;
    private String message;
    private String bankCode;
    private String bankMsg;
    private String kdFlagID;
    private boolean bookPay;
    private final Map<String, String> sysFields = new LinkedHashMap<>();

    public String getBankDetailSeqID() {
        return bankDetailSeqID;
    }

    public void setBankDetailSeqID(String bankDetailSeqID) {
        this.bankDetailSeqID = bankDetailSeqID;
    }

    public String getPayCurrency() {
        return payCurrency;
    }

    public String getSettlementMethod() {
        return settlementMethod;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public String getCurrency() {
        return currency;
    }

    public String getIncomeBankLocalClearingCode() {
        return incomeBankLocalClearingCode;
    }

    public String getIncomeSwiftCode() {
        return incomeSwiftCode;
    }

    public String getIncomeAccNo() {
        return incomeAccNo;
    }

    public String getIncomeBankCountryCodeWords() {
        return incomeBankCountryCodeWords;
    }

    public String getIncomeAccName() {
        return incomeAccName;
    }

    public String getIncomeBankName() {
        return incomeBankName;
    }

    public String getIncomeAddress() {
        return incomeAddress;
    }

    public String getIncomeCity() {
        return incomeCity;
    }

    public String getIncomeCountry() {
        return incomeCountry;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public String getMobiles() {
        return mobiles;
    }

    public boolean getUrgent() {
        return urgent;
    }

    public String getExplanation() {
        return explanation;
    }

    public LocalDateTime getBookingTime() {
        return bookingTime;
    }

    public String getPayerFeeType() {
        return payerFeeType;
    }

    public String getBusinessTypeCode() {
        return businessTypeCode;
    }

    public String getPayeeUse() {
        return payeeUse;
    }

    public PaymentState getPaymentState() {
        return paymentState;
    }

    public void setPaymentState(PaymentState paymentState) {
        this.paymentState = paymentState;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getBankCode() {
        return bankCode;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    public String getBankMsg() {
        return bankMsg;
    }

    public void setBankMsg(String bankMsg) {
        this.bankMsg = bankMsg;
    }

    public String getKdFlagID() {
        return kdFlagID;
    }

    public void setKdFlagID(String kdFlagID) {
        this.kdFlagID = kdFlagID;
    }

    public boolean isBookPay() {
        return bookPay;
    }

    public void setBookPay(boolean bookPay) {
        this.bookPay = bookPay;
    }

    public Map<String, String> getSysFields() {
        return sysFields;
    }
}
