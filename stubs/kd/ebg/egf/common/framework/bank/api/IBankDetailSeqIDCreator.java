/*
 * Stand-in for the host framework: the host asks it for each new payment's bank detail sequence id.
 */
package kd.ebg.egf.common.framework.bank.api;

public interface IBankDetailSeqIDCreator {

    String getBankDetailSeqID();
}
