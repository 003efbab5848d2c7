/*
 * Builds and parses the bank's transfer request for a global account and sets each payment's state
 * from the reply. pack takes the login lock, writes one request element per payment and stores a
 * sequence id on each payment. parse later uses that id to match the bank's per-record results
 * back to the payments. Queries on the outcome go through AllocationQueryPayImpl.
 */
package kd.ebg.aqap.banks.boc.net.global.service.payment.allocation;

import java.math.RoundingMode;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.boc.net.global.service.BocNetUtils;
import kd.ebg.aqap.banks.boc.net.global.service.Packer;
import kd.ebg.aqap.banks.boc.net.global.service.Parser;
import kd.ebg.aqap.banks.boc.net.global.service.login.LoginAccess;
import kd.ebg.aqap.banks.boc.net.global.service.login.LoginAccessManager;
import kd.ebg.aqap.business.payment.atomic.AbstractPayImpl;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.business.payment.utils.PaymentInfoSysFieldConstants;
import kd.ebg.aqap.business.payment.utils.PaymentInfoSysFiled;
import kd.ebg.aqap.business.payment.utils.PaymentUtil;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.framework.utils.CurrencyUtils;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.aqap.common.utils.ISOCountryUtils;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.framework.bank.info.CountryISOCode;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

public class AllocationPayImpl extends AbstractPayImpl implements IPay {

    @Override
    public int getBatchSize() {
        return 1;
    }

    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        return AllocationQueryPayImpl.class;
    }

    @Override
    public String getDeveloper() {
        return "dev_user";
    }

    @Override
    public String getBizCode() {
        return "b2e0041";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("全球账户转账汇划", "AllocationPayImpl_0", "ebg-aqap-banks-boc-net-global", new Object[0]);
    }

    @Override
    public void configFactory(ConnectionFactory factory) {
        factory.setUri("/B2EC/E2BServlet");
    }

    @Override
    public boolean match(PaymentInfo info) {
        return true;
    }

    @Override
    public String pack(BankPayRequest request) {
        // The lock is released in finally, so a failure while packing never leaves it held.
        LoginAccess la = LoginAccessManager.searchLock();
        try {
            List<PaymentInfo> paymentInfos = request.getPaymentInfos();
            PaymentInfo paymentInfo = paymentInfos.get(0);
            String token = la.getToken();
            Element root = Packer.getHeader(token, getBizCode());
            Element trans = JDomUtils.addChild(root, "trans");
            Element trn = JDomUtils.addChild(trans, "trn-" + getBizCode() + "-rq");
            JDomUtils.addChild(trn, "transtype", "");//无须填写,预留字段
            // The payer account is chosen once from the request account and the first payment's
            // pay currency, and every request element reuses it.
            String accNo = BocNetUtils.getProxyPayAccNo(request.getAcnt(), paymentInfo.getPayCurrency());
            for (int i = 0; i < paymentInfos.size(); i++) {
                PaymentInfo info = paymentInfos.get(i);
                Element rq = JDomUtils.addChild(trn, getBizCode() + "-rq");
                JDomUtils.addChild(rq, "insid", BocNetUtils.getBankDetailSeqId(info));
                String cltype = info.getSettlementMethod();
                JDomUtils.addChild(rq, "cltype", cltype);
                // When the settlement method is "43", the payee bank is identified by its local
                // clearing code instead of its SWIFT code. In that case toacctype and businesstype
                // are also filled, and otherwise they are left empty.
                boolean isJapanClearing = "43".equalsIgnoreCase(cltype);
                Element fractn = JDomUtils.addChild(rq, "fractn");
                JDomUtils.addChild(fractn, "fribkn", info.getAreaCode());
                JDomUtils.addChild(fractn, "actacn", accNo);
                JDomUtils.addChild(fractn, "curcde", info.getCurrency());

                Element toactn = JDomUtils.addChild(rq, "toactn");
                JDomUtils.addChild(toactn, "toibkn", isJapanClearing ? info.getIncomeBankLocalClearingCode() : info.getIncomeSwiftCode());
                JDomUtils.addChild(toactn, "toactacn", info.getIncomeAccNo());
                JDomUtils.addChild(toactn, "toacctype", isJapanClearing ? info.getIncomeBankCountryCodeWords() : "");
                JDomUtils.addChild(toactn, "toname", info.getIncomeAccName());
                JDomUtils.addChild(toactn, "tobknm", info.getIncomeBankName());
                JDomUtils.addChild(toactn, "toaddr", info.getIncomeAddress());
                JDomUtils.addChild(toactn, "tocity", info.getIncomeCity());
                String incomeCountry = info.getIncomeCountry();
                // The payee country is looked up first as a code and then as a name, and its
                // two-letter code is sent, or an empty value when neither lookup finds it.
                CountryISOCode isoCode = ISOCountryUtils.getInstance().getCountryInfo(incomeCountry);
                if (isoCode == null)
                    isoCode = ISOCountryUtils.getInstance().getCountryInfoByName(incomeCountry);
                JDomUtils.addChild(toactn, "tocountry", isoCode == null ? "" : isoCode.geteChart2());
                String payCur = info.getPayCurrency();
                // JPY, KRW and VND are sent with no decimals, so 1234.5 becomes 1235. Other
                // currencies keep two decimals, so 10.005 becomes 10.01.
                boolean noDecimalCurrency = "JPY".equalsIgnoreCase(payCur) || "KRW".equalsIgnoreCase(payCur) || "VND".equalsIgnoreCase(payCur);
                String trnamt = noDecimalCurrency ? info.getAmount().setScale(0, RoundingMode.HALF_UP).toPlainString() : info.getAmount().setScale(2, RoundingMode.HALF_UP).toPlainString();
                JDomUtils.addChild(rq, "trnamt", trnamt);
                JDomUtils.addChild(rq, "trncur", CurrencyUtils.convert2Bank(info.getPayCurrency()));
                JDomUtils.addChild(rq, "amtype", "3");
                JDomUtils.addChild(rq, "payeechnnam", "");//无须填写,预留字段
                JDomUtils.addChild(rq, "payeeidtype", "");//无须填写,预留字段
                JDomUtils.addChild(rq, "payeeidnum", "");//无须填写,预留字段
                JDomUtils.addChild(rq, "payeephone", info.getMobiles());
                JDomUtils.addChild(rq, "cuspriolv", info.getUrgent() ? "1" : "0");//非紧急(0)
                JDomUtils.addChild(rq, "furinfo", info.getExplanation());
                LocalDateTime now = LocalDateTime.now();
                // A booking time later than now is sent as that date and the payment is flagged as
                // booked. Otherwise today's date is sent, both in yyyyMMdd form.
                if (null != info.getBookingTime() && info.getBookingTime().isAfter(now)) {
                    JDomUtils.addChild(rq, "trfdate", info.getBookingTime().toLocalDate().format(DateTimeFormatter.BASIC_ISO_DATE));
                    PaymentUtil.setBookPayFlag(info);
                } else {
                    JDomUtils.addChild(rq, "trfdate", now.toLocalDate().format(DateTimeFormatter.BASIC_ISO_DATE));
                }
                // Payer fee type 02 maps to BEN and 03 to SHA. Anything else, including null,
                // stays OUR.
                String feeMode = "OUR";
                if ("02".equalsIgnoreCase(info.getPayerFeeType())) {
                    feeMode = "BEN";
                } else if ("03".equalsIgnoreCase(info.getPayerFeeType())) {
                    feeMode = "SHA";
                }
                JDomUtils.addChild(rq, "feemode", feeMode);
                // Storing the sequence id taken from the detail sequence id lets parse find this
                // payment again from the insid the bank echoes back.
                PaymentInfoSysFiled.set(info, PaymentInfoSysFieldConstants.BANK_BATCH_SEQ_ID, BocNetUtils.getSeqIdFromInsid(info.getBankDetailSeqID()));
                JDomUtils.addChild(rq, "exchangeto", "");//无须填写,钞汇
                String remittanceuse = info.getBusinessTypeCode();
                // A non-empty payee use takes priority over the business type code as the
                // remittance use.
                if (StringUtils.isNotEmpty(info.getPayeeUse())) {
                    remittanceuse = info.getPayeeUse();
                }
                JDomUtils.addChild(rq, "remittanceuse", remittanceuse);
                JDomUtils.addChild(rq, "paymentdetails", "");
                JDomUtils.addChild(rq, "businesstype", isJapanClearing ? info.getBusinessTypeCode() : "");
                JDomUtils.addChild(rq, "agencyswiftcode", "");
                // remittype TR is added only for settlement method "15" with currency CNY.
                if ("15".equalsIgnoreCase(info.getSettlementMethod()) && "CNY".equalsIgnoreCase(info.getCurrency())) {
                    JDomUtils.addChild(rq, "remittype", "TR");
                }
            }
            return JDomUtils.root2String(root, RequestContextUtils.getCharset());
        } finally {
            la.unavailableRelease();
        }
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest request, String responseStr) {
        Element root = JDomUtils.string2Root(responseStr, RequestContextUtils.getCharset());
        List<PaymentInfo> paymentInfos = request.getPaymentInfos();
        if (Parser.parserB2eError(root, paymentInfos)) {
            return new EBBankPayResponse(paymentInfos);
        }
        Element trans = root.getChild("trans");
        Element trn = trans.getChild("trn-" + getBizCode() + "-rs");
        Element status = trn.getChild("status");
        String rspcod = status.getChildTextTrim("rspcod");
        String rspmsg = status.getChildTextTrim("rspmsg");
        if (!"B001".equalsIgnoreCase(rspcod)) {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, "", rspcod, rspmsg);
            return new EBBankPayResponse(paymentInfos);
        }
        List<Element> list = trn.getChildren(getBizCode() + "-rs");
        for (int i = 0; i < list.size(); i++) {
            Element rs = list.get(i);
            String insid = rs.getChildTextTrim("insid");
            String obssid = rs.getChildTextTrim("obssid");
            Element recordStatus = rs.getChild("status");
            String recordRspcod = recordStatus.getChildTextTrim("rspcod");
            String recordRspmsg = recordStatus.getChildTextTrim("rspmsg");
            PaymentInfo info = EBGBusinessUtils.selectPaymentInfo(paymentInfos, BocNetUtils.getSeqIdFromInsid(insid));
            // Records that match no payment are ignored. For matched payments, obssid is saved
            // before the state is set.
            if (null != info) {
                PaymentInfoSysFiled.set(info, "obssid", obssid);
                // B001 marks the payment SUBMITED. Code 1014 leaves it UNKNOWN with no extra text.
                // Any other code leaves it UNKNOWN with a note to confirm the result with the
                // bank.
                if ("B001".equalsIgnoreCase(recordRspcod)) {
                    EBGBusinessUtils.setPaymentState(info, PaymentState.SUBMITED, "", recordRspcod, recordRspmsg);
                } else if ("1014".equalsIgnoreCase(recordRspcod)) {
                    EBGBusinessUtils.setPaymentState(info, PaymentState.UNKNOWN, "", recordRspcod, recordRspmsg);
                } else {
                    EBGBusinessUtils.setPaymentState(info, PaymentState.UNKNOWN, ResManager.loadKDString("交易未确认，请咨询银行确认交易结果。", "AllocationPayImpl_1", "ebg-aqap-banks-boc-net-global", new Object[0]), recordRspcod, recordRspmsg);
                }
            }
        }

        return new EBBankPayResponse(paymentInfos);
    }

}
