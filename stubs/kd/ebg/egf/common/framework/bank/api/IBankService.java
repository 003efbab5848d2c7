/*
 * Stand-in for the host framework: a bank service class that a bank version registers.
 */
package kd.ebg.egf.common.framework.bank.api;

import kd.ebg.egf.common.framework.communication.ConnectionFactory;

public interface IBankService {

    String getDeveloper();

    String getBizCode();

    String getBizDesc();

    void configFactory(ConnectionFactory factory);
}
