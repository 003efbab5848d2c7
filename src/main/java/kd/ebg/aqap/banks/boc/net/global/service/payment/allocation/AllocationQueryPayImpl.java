/*
 * Asks the bank for the outcome of transfers that AllocationPayImpl sent, through the transfer
 * status query b2e0045: one record per payment, carrying the insid the transfer was sent with.
 * The bank answers each record with its state, trnsts: S booked, F rejected, W waiting for its
 * transfer date; a record without a known state, such as an insid the bank does not know, leaves
 * the payment UNKNOWN.
 */
package kd.ebg.aqap.banks.boc.net.global.service.payment.allocation;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.boc.net.global.service.BocNetUtils;
import kd.ebg.aqap.banks.boc.net.global.service.Packer;
import kd.ebg.aqap.banks.boc.net.global.service.Parser;
import kd.ebg.aqap.banks.boc.net.global.service.login.LoginAccess;
import kd.ebg.aqap.banks.boc.net.global.service.login.LoginAccessManager;
import kd.ebg.aqap.business.payment.atomic.AbstractQueryPayImpl;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

public class AllocationQueryPayImpl extends AbstractQueryPayImpl implements IQueryPay {

    @Override
    public String getDeveloper() {
        return "dev_user";
    }

    @Override
    public String getBizCode() {
        // This code also names the request and reply elements: trn-b2e0045-rq holds one b2e0045-rq
        // per payment, and the reply's trn-b2e0045-rs holds b2e0045-rs records.
        return "b2e0045";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("全球账户转账汇划结果查询", "AllocationQueryPayImpl_0", "ebg-aqap-banks-boc-net-global", new Object[0]);
    }

    @Override
    public void configFactory(ConnectionFactory factory) {
        factory.setUri("/B2EC/E2BServlet");
    }

    @Override
    public String pack(BankPayRequest request) {
        // The customer's access is taken before the token is read. The finally below gives it back
        // even when sign-in or packing fails, and the next caller's five-second gap counts from
        // that release.
        LoginAccess la = LoginAccessManager.searchLock();
        try {
            Element root = Packer.getHeader(la.getToken(), getBizCode());
            Element trans = JDomUtils.addChild(root, "trans");
            Element trn = JDomUtils.addChild(trans, "trn-" + getBizCode() + "-rq");
            // There is one rq record per payment, in request order, and each carries only the
            // insid.
            for (PaymentInfo info : request.getPaymentInfos()) {
                Element rq = JDomUtils.addChild(trn, getBizCode() + "-rq");
                JDomUtils.addChild(rq, "insid", BocNetUtils.getBankDetailSeqId(info));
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
        // A general error reply has already failed every payment, so the parse ends here.
        if (Parser.parserB2eError(root, paymentInfos)) {
            return new EBBankPayResponse(paymentInfos);
        }
        Element trn = root.getChild("trans").getChild("trn-" + getBizCode() + "-rs");
        Element status = trn.getChild("status");
        String rspcod = status.getChildTextTrim("rspcod");
        String rspmsg = status.getChildTextTrim("rspmsg");
        // When the query as a whole is not accepted, nothing is learnt of any transfer, so every
        // payment becomes UNKNOWN with the query's code and message.
        if (!"B001".equalsIgnoreCase(rspcod)) {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, "", rspcod, rspmsg);
            return new EBBankPayResponse(paymentInfos);
        }
        // Each record is matched back to its payment by the sequence id taken out of its insid.
        // Records that match no payment are skipped, and payments that no record names are left as
        // they came in.
        for (Element rs : trn.getChildren(getBizCode() + "-rs")) {
            PaymentInfo info = EBGBusinessUtils.selectPaymentInfo(paymentInfos, BocNetUtils.getSeqIdFromInsid(rs.getChildTextTrim("insid")));
            if (null == info) {
                continue;
            }
            Element recordStatus = rs.getChild("status");
            String trnsts = rs.getChildTextTrim("trnsts");
            // trnsts S gives SUCCESS, F gives FAIL and W gives SUBMITED. Anything else, including
            // a missing trnsts, gives UNKNOWN.
            PaymentState state = "S".equals(trnsts) ? PaymentState.SUCCESS
                    : "F".equals(trnsts) ? PaymentState.FAIL
                    : "W".equals(trnsts) ? PaymentState.SUBMITED : PaymentState.UNKNOWN;
            // The bank code and message come from the record's own status, not from the query's
            // overall status.
            EBGBusinessUtils.setPaymentState(info, state, "", recordStatus.getChildTextTrim("rspcod"), recordStatus.getChildTextTrim("rspmsg"));
        }
        return new EBBankPayResponse(paymentInfos);
    }
}
