/*
 * One customer's sign-in with the bank. The token comes from the sign-in transaction b2e0001 on
 * first use and is kept for the calls after it. Only the caller that locked the access uses it, and
 * the bank wants five seconds between calls unless that limit was lifted.
 */
package kd.ebg.aqap.banks.boc.net.global.service.login;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.concurrent.Semaphore;

import kd.ebg.aqap.banks.boc.net.global.BocGlobalMetaDataImpl;
import kd.ebg.aqap.banks.boc.net.global.service.Packer;
import kd.ebg.aqap.business.util.ShowTipUtil;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * One instance per custid/cusopr pair, used by each caller in the order lock, getToken,
 * unavailableRelease.
 */
public class LoginAccess {

    static final long INTERVAL_MILLIS = 5000;

    /**
     * A single permit, so only one caller holds the access at a time; acquiring it ignores
     * interrupts.
     */
    private final Semaphore holder = new Semaphore(1);
    /**
     * Zero until the first release, so the first lock never sleeps.
     */
    private volatile long lastRelease;
    private volatile String token;

    /**
     * With the interval on, this sleeps out what is left of five seconds: released at 1000 and
     * locked at 3000, it sleeps 1000 + 5000 - 3000 = 3000 ms. An interrupt ends the wait early,
     * keeps the permit and sets the interrupt flag again.
     */
    void lock(boolean interval) {
        holder.acquireUninterruptibly();
        long wait = lastRelease + INTERVAL_MILLIS - System.currentTimeMillis();
        if (interval && wait > 0) {
            try {
                Thread.sleep(wait);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * The time is stamped before the permit goes back, so the next holder measures its wait from
     * this release.
     */
    public void unavailableRelease() {
        lastRelease = System.currentTimeMillis();
        holder.release();
    }

    /**
     * If signIn throws, token stays null and the next call signs in again.
     */
    public String getToken() {
        if (token == null) {
            token = signIn();
        }
        return token;
    }

    private String signIn() {
        Element root = Packer.getHeader("", "b2e0001");
        Element trans = JDomUtils.addChild(root, "trans");
        Element trn = JDomUtils.addChild(trans, "trn-b2e0001-rq");
        Element rq = JDomUtils.addChild(trn, "b2e0001-rq");
        JDomUtils.addChild(rq, "custdt", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")));
        JDomUtils.addChild(rq, "oprpwd", RequestContextUtils.getBankParameterValue(BocGlobalMetaDataImpl.oprpd));
        ConnectionFactory factory = new ConnectionFactory();
        factory.setUri("/B2EC/E2BServlet");
        String charset = RequestContextUtils.getCharset();
        Element rs = JDomUtils.string2Root(factory.send(JDomUtils.root2String(root, charset)), charset)
                .getChild("trans").getChild("trn-b2e0001-rs");
        Element status = rs.getChild("status");
        String rspcod = status.getChildTextTrim("rspcod");
        // Any code but B001 becomes a service exception with the bank's code and message.
        if (!"B001".equalsIgnoreCase(rspcod)) {
            throw EBExceiptionUtil.serviceException(ShowTipUtil.getResponseErrorTips(rspcod, status.getChildTextTrim("rspmsg")));
        }
        return rs.getChildTextTrim("token");
    }
}
