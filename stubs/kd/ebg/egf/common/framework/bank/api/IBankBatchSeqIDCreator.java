/*
 * Stand-in for the host framework: makes batch sequence ids; this bank version registers none.
 */
package kd.ebg.egf.common.framework.bank.api;

public interface IBankBatchSeqIDCreator {
}
