/*
 * Hands out the login access of the current customer, one caller at a time. The customer is the
 * custid and cusopr of the bank login entries, so each customer signs in once and its callers take
 * turns with the one token.
 */
package kd.ebg.aqap.banks.boc.net.global.service.login;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.ebg.aqap.banks.boc.net.global.BankBusinessConfig;
import kd.ebg.aqap.banks.boc.net.global.BocGlobalMetaDataImpl;
import kd.ebg.egf.common.context.RequestContextUtils;

public class LoginAccessManager {

    private static final Map<String, LoginAccess> ACCESSES = new ConcurrentHashMap<>();

    /**
     * Waits until no other caller holds the customer's access and, while the five-second interval
     * is on, until five seconds after its last release; the caller holds it until it calls
     * unavailableRelease.
     */
    public static LoginAccess searchLock() {
        String customer = RequestContextUtils.getBankParameterValue(BocGlobalMetaDataImpl.custid) + "/"
                + RequestContextUtils.getBankParameterValue(BocGlobalMetaDataImpl.cusopr);
        LoginAccess access = ACCESSES.computeIfAbsent(customer, key -> new LoginAccess());
        access.lock(BankBusinessConfig.has5sInterval());
        return access;
    }
}
