/*
 * Queries historical balances over a date range through the b2e0039 transaction. pack builds the
 * XML request under a login token, using the proxy inquiry account where one is set, and
 * configFactory points the connection at /B2EC/E2BServlet. parse turns each returned record into a
 * BalanceInfo and maps proxy numbers back to the owning account. The class is chosen only when the
 * is_open_proxy_query bank parameter is "false".
 */
package kd.ebg.aqap.banks.boc.net.global.service.balance;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.boc.net.global.BocGlobalMetaDataImpl;
import kd.ebg.aqap.banks.boc.net.global.service.BocNetUtils;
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
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * 历史余额查询
 */
public class HisBalanceImpl extends AbstractBalanceImpl implements IHisBalance {

    @Override
    public String pack(BankBalanceRequest bankBalanceRequest) {
        // The login access is taken before the token is read and handed back in the finally block,
        // so it is released even when building the message throws.
        LoginAccess la = LoginAccessManager.searchLock();
        try {
            String token = la.getToken();
            BankAcnt acnt = bankBalanceRequest.getAcnt();
            // The request goes out under the currency's proxy inquiry account when one is
            // configured, and otherwise under the account's own number.
            String accNo = BocNetUtils.getProxyInquiryAccNo(acnt, bankBalanceRequest.getCurrency());
            Element root = Packer.getHeader(token,this.getBizCode());
            Element trans = JDomUtils.addChild(root, "trans");
            // Element names are built from the biz code, so the wrapper is trn-b2e0039-rq holding
            // b2e0039-rq.
            Element trn = JDomUtils.addChild(trans, "trn-" + this.getBizCode() + "-rq");
            Element rq = JDomUtils.addChild(trn, this.getBizCode() + "-rq");
            Element account = JDomUtils.addChild(rq, "account");
            JDomUtils.addChild(account, "ibknum", acnt.getAreaCode());
            JDomUtils.addChild(account, "actacn", accNo);
            Element datescope = JDomUtils.addChild(rq, "datescope");
            // Both ends of the range are written as eight digits (year, month, day) with no
            // separators.
            JDomUtils.addChild(datescope, "from", bankBalanceRequest.getStartDate().format(DateTimeFormatter.ofPattern("yyyyMMdd")));
            JDomUtils.addChild(datescope, "to", bankBalanceRequest.getEndDate().format(DateTimeFormatter.ofPattern("yyyyMMdd")));

            return JDomUtils.root2String(root, RequestContextUtils.getCharset());
        } finally {
            la.unavailableRelease();
        }
    }

    @Override
    public EBBankBalanceResponse parse(BankBalanceRequest bankBalanceRequest, String responseStr) {
        Element root = JDomUtils.string2Root(responseStr, RequestContextUtils.getCharset());
        Element trans = root.getChild("trans");
        Element trn = trans.getChild("trn-" + this.getBizCode() + "-rs");
        Element status = trn.getChild("status");
        String rspcod = status.getChildTextTrim("rspcod");
        String rspmsg = status.getChildTextTrim("rspmsg");
        // Any top-level code other than B001, compared ignoring case, fails the whole query with
        // the bank's code and message.
        if (!"B001".equalsIgnoreCase(rspcod)) {
            throw EBExceiptionUtil.serviceException(ShowTipUtil.getResponseErrorTips(rspcod, rspmsg));
        }
        List<BalanceInfo> hisBalanceList = new ArrayList<>(16);
        // Each b2e0039-rs element is one result record; when there are none, JDOM gives an empty
        // list and the response carries no balances rather than an error.
        List<Element> rsList = trn.getChildren(this.getBizCode() + "-rs");
        for (Element rs : rsList) {
            BalanceInfo balanceInfo = new BalanceInfo();
            Element recordStatus = rs.getChild("status");
            String recordRspcod = recordStatus.getChildTextTrim("rspcod");
            String recordRspmsg = recordStatus.getChildTextTrim("rspmsg");
            // A failed record does not stop the loop: its error text is stored on the BalanceInfo
            // with the request's account attached, and the remaining records are still collected.
            if (!"B001".equalsIgnoreCase(recordRspcod)) {
                balanceInfo.setError(ShowTipUtil.getResponseErrorTips(recordRspcod, recordRspmsg));
                balanceInfo.setBankAcnt(bankBalanceRequest.getAcnt());
            } else {
                Element account = rs.getChild("account");
                String actacn = account.getChildTextTrim("actacn");
                // The bank echoes the queried number, which may be a proxy number, so it is mapped
                // back to the owning account before being passed to setBankAcnt with the request's
                // account list.
                actacn = BocNetUtils.intoParentAcc(bankBalanceRequest.getAcnt(),actacn, bankBalanceRequest.getCurrency());
                setBankAcnt(balanceInfo, bankBalanceRequest.getBankAcntList(), actacn);
                Element balance = rs.getChild("balance");
                String todbal = balance.getChildText("todbal");
                String curcde = balance.getChildText("curcde");
                String baldat = balance.getChildText("baldat");
                // todbal becomes the current balance; this response sets no available balance.
                setCurrentBalance(balanceInfo, todbal);
                setBankCurrency(balanceInfo, bankBalanceRequest.getCurrency(), curcde);
                // baldat carries only the day, so 235959 is appended to stamp the balance at the
                // end of that day. A baldat shaped yyyy/MM/dd becomes yyyy/MM/dd235959 and parses
                // as 23:59:59 under the slash pattern.
                setBalanceDateTime(balanceInfo, baldat + "235959",
                        DateTimeFormatter.ofPattern("yyyy/MM/ddHHmmss"));
            }
            hisBalanceList.add(balanceInfo);
        }
        return new EBBankBalanceResponse(hisBalanceList);
    }

    /**
     * 获取历史数据限制日期
     *
     * @return 历史数据限制日期
     */
    @Override
    public LocalDate limitDate() {
        return null;
    }

    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        return "b2e0039";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("全球账户历史余额查询", "HisBalanceImpl_1", "ebg-aqap-banks-boc-net-global", new Object[0]);
    }

    @Override
    public void configFactory(ConnectionFactory factory) {
        // This is the same endpoint path the today balance query uses; only the biz code inside
        // the message differs.
        factory.setUri("/B2EC/E2BServlet");
    }

    @Override
    public int queryDays() {
        return 180;
    }

    @Override
    public boolean match(BankBalanceRequest request) {
        // Only a parameter value of exactly "false" selects this class; a missing (null) value or
        // any other value makes match return false.
        return "false".equals(RequestContextUtils.getBankParameterValue(BocGlobalMetaDataImpl.IS_OPEN_PROXY_QUERY));
    }
}
