/*
 * Queries the current-day balance of one account through the b2e0037 transaction. balance
 * delegates to the inherited doBiz and copies its balances into a fresh response. pack builds the
 * request under a login token for the proxy inquiry account, and configFactory points the
 * connection at /B2EC/E2BServlet. parse yields exactly one BalanceInfo with the book and available
 * balances, the currency and the reported account number. Any failed status raises an exception
 * instead of being recorded.
 */
package kd.ebg.aqap.banks.boc.net.global.service.balance;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.boc.net.global.BocGlobalMetaDataImpl;
import kd.ebg.aqap.banks.boc.net.global.service.BocNetUtils;
import kd.ebg.aqap.banks.boc.net.global.service.Packer;
import kd.ebg.aqap.banks.boc.net.global.service.login.LoginAccess;
import kd.ebg.aqap.banks.boc.net.global.service.login.LoginAccessManager;
import kd.ebg.aqap.business.balance.atomic.AbstractBalanceImpl;
import kd.ebg.aqap.business.balance.atomic.IBalance;
import kd.ebg.aqap.business.balance.bank.BalanceInfo;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;
import kd.ebg.aqap.business.util.ShowTipUtil;
import kd.ebg.aqap.common.framework.utils.CurrencyUtils;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.apache.commons.lang3.StringUtils;
import org.jdom2.Element;

/**
 * <p>当日余额查询</p>
 */
public class TodayBalanceImpl extends AbstractBalanceImpl implements IBalance {
    EBGLogger log = EBGLogger.getInstance()
            .getLogger(TodayBalanceImpl.class);

    /**
     * Balances from doBiz are copied into a new list and response. An EBServiceException is
     * wrapped in a new EBServiceException and rethrown, so failures still reach the caller.
     */
    @Override
    public EBBankBalanceResponse balance(BankBalanceRequest request) {
        EBBankBalanceResponse ebBankBalanceResponse = new EBBankBalanceResponse();
        List<BalanceInfo> balanceInfos = new ArrayList<>(16);
        try {
        	EBBankBalanceResponse response= doBiz(request);
        	balanceInfos.addAll(response.getBalances());
		}catch (EBServiceException e) {
			throw new EBServiceException(e);
		}
        ebBankBalanceResponse.setBalances(balanceInfos);
        return ebBankBalanceResponse;
    }

    @Override
    public String pack(BankBalanceRequest request) {
        // The login access is released in finally, on a normal return and on an exception alike.
        LoginAccess la = LoginAccessManager.searchLock();
        try {
            String token = la.getToken();
            BankAcnt acnt = request.getAcnt();
            // The currency's proxy inquiry account replaces the account number when configured,
            // while ibknum still comes from the real account's area code.
            String accNo = BocNetUtils.getProxyInquiryAccNo(acnt, request.getCurrency());
            // Here the b2e0037 code is written literally in the header and element names instead
            // of coming from getBizCode, so a code change must touch both places.
            Element root = Packer.getHeader(token,"b2e0037");
            Element trans = JDomUtils.addChild(root, "trans");
            Element trn = JDomUtils.addChild(trans, "trn-b2e0037-rq");
            Element rq = JDomUtils.addChild(trn, "b2e0037-rq");
            Element account = JDomUtils.addChild(rq, "account");
            JDomUtils.addChild(account, "ibknum", acnt.getAreaCode());
            JDomUtils.addChild(account, "actacn", accNo);

            return JDomUtils.root2String(root, RequestContextUtils.getCharset());
        } finally {
            la.unavailableRelease();
        }
    }

    @Override
    public EBBankBalanceResponse parse(BankBalanceRequest request, String responseStr) {
        Element root = JDomUtils.string2Root(responseStr, RequestContextUtils.getCharset());
        Element trans = root.getChild("trans");
        Element trn = trans.getChild("trn-b2e0037-rs");
        Element status = trn.getChild("status");
        String rspcod = status.getChildTextTrim("rspcod");
        String rspmsg = status.getChildTextTrim("rspmsg");
        // Two status levels are checked, the transaction and then the record; either one that is
        // not B001 (ignoring case) aborts with the bank's code and message.
        if (!"B001".equalsIgnoreCase(rspcod)) {
            throw EBExceiptionUtil.serviceException(ShowTipUtil.getResponseErrorTips(rspcod, rspmsg));
        }
        Element rs = trn.getChild("b2e0037-rs");
        Element recordStatus = rs.getChild("status");
        String recordRspcod = recordStatus.getChildTextTrim("rspcod");
        String recordRspmsg = recordStatus.getChildTextTrim("rspmsg");
        if (!"B001".equalsIgnoreCase(recordRspcod)) {
            throw EBExceiptionUtil.serviceException(ShowTipUtil.getResponseErrorTips(recordRspcod, recordRspmsg));
        }
        Element account = rs.getChild("account");
        String actacn = account.getChildTextTrim("actacn");
        // A proxy number echoed by the bank is turned back into the owning account's number.
        actacn = BocNetUtils.intoParentAcc(request.getAcnt(),actacn, request.getCurrency());
        String curcde = account.getChildTextTrim("curcde");
        Element balance = rs.getChild("balance");
        String bokbal = balance.getChildTextTrim("bokbal");
        // A blank or missing avabal is recorded as 0.00 rather than left empty; bokbal gets no
        // default.
        String avabal = StringUtils.defaultIfBlank(balance.getChildTextTrim("avabal"), "0.00");
        String baldat = rs.getChildTextTrim("baldat");
        List<BalanceInfo> balances = new ArrayList<>(1);
        BalanceInfo balanceInfo = new BalanceInfo();
        balances.add(balanceInfo);
        setCurrentBalance(balanceInfo, bokbal);
        setAvailableBalance(balanceInfo, avabal);
        // An ISO code from the bank is converted to the bank's own form before setBankCurrency
        // sees it; an empty or non-ISO curcde is passed on as received.
        if (StringUtils.isNotEmpty(curcde) && CurrencyUtils.isISOCurrency(curcde)) {
            curcde = CurrencyUtils.convert2Bank(curcde);
        }
        // A new BankAcnt is attached that holds only the returned number, not the request's
        // account object.
        BankAcnt bankAcnt = new BankAcnt();
        balanceInfo.setBankAcnt(bankAcnt);
        setBankCurrency(balanceInfo, request.getCurrency(), curcde);
        // The timestamp is the local time of parsing, not the baldat value from the reply.
        balanceInfo.setBalanceDateTime(LocalDateTime.now());
        bankAcnt.setAccNo(actacn);
        return new EBBankBalanceResponse(balances);
    }


    @Override
    public String getDeveloper() {
        return "dev_user";
    }

    @Override
    public String getBizCode() {
        return "b2e0037";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("今日余额", "TodayBalanceImpl_1", "ebg-aqap-banks-boc-net-global", new Object[0]);
    }

    @Override
    public void configFactory(ConnectionFactory factory) {
        factory.setUri("/B2EC/E2BServlet");
    }

    @Override
    public boolean match(BankBalanceRequest request) {
        // Only an is_open_proxy_query value of exactly "false" selects this class; null or any
        // other value gives false.
        return "false".equals(RequestContextUtils.getBankParameterValue(BocGlobalMetaDataImpl.IS_OPEN_PROXY_QUERY));
    }
}
