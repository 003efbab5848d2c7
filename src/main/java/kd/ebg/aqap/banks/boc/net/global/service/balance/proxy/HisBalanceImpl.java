/*
 * Builds and reads the b2e0586 historical-balance exchange for a proxy query. pack borrows a token
 * from a locked login access and writes a request XML for the account, or for its configured proxy
 * owner account, over a date range widened four days back. It always releases the access when
 * done. parse checks the outer status, then turns each b2e0586-rs block into one BalanceInfo:
 * either an error entry, or the balance from the accountdetail whose actacn equals the requested
 * account. match enables this implementation only when the bank parameter is_open_proxy_query is
 * "true".
 */
package kd.ebg.aqap.banks.boc.net.global.service.balance.proxy;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import kd.ebg.aqap.banks.boc.net.global.BankBusinessConfig;
import kd.ebg.aqap.banks.boc.net.global.BocGlobalMetaDataImpl;
import kd.ebg.aqap.banks.boc.net.global.service.Packer;
import kd.ebg.aqap.banks.boc.net.global.service.login.LoginAccess;
import kd.ebg.aqap.banks.boc.net.global.service.login.LoginAccessManager;
import kd.ebg.aqap.business.balance.atomic.AbstractBalanceImpl;
import kd.ebg.aqap.business.balance.atomic.IHisBalance;
import kd.ebg.aqap.business.balance.bank.BalanceInfo;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;
import kd.ebg.aqap.business.util.ShowTipUtil;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

public class HisBalanceImpl extends AbstractBalanceImpl implements IHisBalance {

    public String pack(BankBalanceRequest bankBalanceRequest) {
        // The access obtained here is released in the finally block even when packing throws, so a
        // failed pack never leaves it held.
        LoginAccess la = LoginAccessManager.searchLock();
        try {
            String token = la.getToken();
            BankAcnt acnt = bankBalanceRequest.getAcnt();
            // The request goes out under the proxy owner account configured for this account
            // number; a null or empty result falls back to the account's own number.
            String actacn = BankBusinessConfig.getProxyQueryOwnerAccount(acnt.getAccNo());
            if (StringUtils.isEmpty(actacn)) {
                actacn = acnt.getAccNo();
            }
            Element root = Packer.getHeader(token, "b2e0586");
            Element trans = JDomUtils.addChild(root, "trans");
            Element trn = JDomUtils.addChild(trans, "trn-b2e0586-rq");

            Element rq = JDomUtils.addChild(trn, "b2e0586-rq");
            // fromdate starts four days before the requested start, so a start on day 10 of a
            // month is sent as day 6, both formatted as yyyyMMdd.
            JDomUtils.addChild(rq, "fromdate", bankBalanceRequest.getStartDate()
                    .minusDays(4).format(DateTimeFormatter.ofPattern("yyyyMMdd")));
            JDomUtils.addChild(rq, "enddate", bankBalanceRequest.getEndDate()
                    .format(DateTimeFormatter.ofPattern("yyyyMMdd")));
            JDomUtils.addChild(rq, "midcurcde", bankBalanceRequest.getBankCurrency());
            JDomUtils.addChild(rq, "actacn", actacn);
            return JDomUtils.root2String(root, RequestContextUtils.getCharset());
        } finally {
            la.unavailableRelease();
        }
    }

    public EBBankBalanceResponse parse(BankBalanceRequest bankBalanceRequest, String response) {
        Element root = JDomUtils.string2Root(response, RequestContextUtils.getCharset());
        Element trans = root.getChild("trans");
        Element trn = trans.getChild("trn-b2e0586-rs");
        Element status = trn.getChild("status");
        String rspcod = status.getChildTextTrim("rspcod");
        String rspmsg = status.getChildTextTrim("rspmsg");
        // A non-B001 outer code aborts the whole parse with an exception, whereas per-block codes
        // below only mark single entries as failed.
        if (!"B001".equalsIgnoreCase(rspcod)) {
            throw EBExceiptionUtil.serviceException(ShowTipUtil.getResponseErrorTips(rspcod, rspmsg));
        }
        // The capacity of 1 is only a size hint; one entry is added per b2e0586-rs block, so the
        // list may be empty or longer.
        List<BalanceInfo> hisBalanceList = new ArrayList<>(1);
        List<Element> rsList = trn.getChildren("b2e0586-rs");
        for (Element rs : rsList) {
            BalanceInfo balanceInfo = new BalanceInfo();
            Element recordStatus = rs.getChild("status");
            String recordRspcod = recordStatus.getChildTextTrim("rspcod");
            String recordRspmsg = recordStatus.getChildTextTrim("rspmsg");
            // A failed block yields an error BalanceInfo tied to the requested account instead of
            // throwing, so the other blocks are still returned.
            if (!"B001".equalsIgnoreCase(recordRspcod)) {
                balanceInfo.setError(ShowTipUtil.getResponseErrorTips(recordRspcod, recordRspmsg));
                balanceInfo.setBankAcnt(bankBalanceRequest.getAcnt());
                hisBalanceList.add(balanceInfo);
            } else {
                //多个accountdetail，需要找到对应的
                String reqActacn = bankBalanceRequest.getAcnt().getAccNo();
                List<Element> accountDetailList = rs.getChildren("accountdetail");
                Element matchedDetail = null;
                for (Element accountdetail : accountDetailList) {
                    Element account = JDomUtils.getChildElement(accountdetail, "account");
                    String actacn = JDomUtils.getChildText(account, "actacn");
                    // Matching uses the requested account's own number, not the proxy owner number
                    // that may have been sent in the request, and the first exact match wins.
                    if(reqActacn.equals(actacn)) {
                        matchedDetail = accountdetail;
                        break;
                    }
                }
                // The block reported success but no detail carried the requested account, so the
                // error entry is built from the block's success code and message.
                if(matchedDetail==null) {
                    balanceInfo.setError(ShowTipUtil.getResponseErrorTips(recordRspcod, recordRspmsg));
                    balanceInfo.setBankAcnt(bankBalanceRequest.getAcnt());
                    hisBalanceList.add(balanceInfo);
                }else{
                    Element account = JDomUtils.getChildElement(matchedDetail, "account");
                    String actacn = JDomUtils.getChildText(account, "actacn");
                    String curcde = JDomUtils.getChildText(account, "curcde");
                    Element balanceinfo1 = JDomUtils.getChildElement(matchedDetail, "balanceinfo1");
                    String transtime1 = JDomUtils.getChildText(balanceinfo1, "transtime1");
                    String localcurbal1 = JDomUtils.getChildText(balanceinfo1, "localcurbal1");
                    // The account is resolved from the returned actacn against the request's
                    // account list rather than taken from the request directly.
                    setBankAcnt(balanceInfo, bankBalanceRequest.getBankAcntList(), actacn);
                    setCurrentBalance(balanceInfo, localcurbal1);
                    setBankCurrency(balanceInfo, bankBalanceRequest.getCurrency(), curcde);
                    // transtime1 carries only a date, so appending 235959 places the balance at
                    // the last second of that day before parsing with yyyyMMddHHmmss.
                    setBalanceDateTime(balanceInfo, transtime1 + "235959", DateTimeFormatter.ofPattern("yyyyMMddHHmmss"));
                    hisBalanceList.add(balanceInfo);
                }
            }
        }
        return new EBBankBalanceResponse(hisBalanceList);
    }

    public void configFactory(ConnectionFactory factory) {
        factory.setUri("/B2EC/E2BServlet");
    }

    public LocalDate limitDate() {
        return null;
    }

    public int queryDays() {
        return 5;
    }

    public String getDeveloper() {
        return null;
    }

    public String getBizCode() {
        return "b2e0586";
    }

    public String getBizDesc() {
        return null;
    }

    @Override
    public boolean match(BankBalanceRequest request) {
        // Only the exact lowercase string "true" enables this path; a missing parameter or "TRUE"
        // leaves it off, and a null value cannot throw because the literal is the receiver.
        return "true".equals(RequestContextUtils.getBankParameterValue(BocGlobalMetaDataImpl.IS_OPEN_PROXY_QUERY));
    }
}
