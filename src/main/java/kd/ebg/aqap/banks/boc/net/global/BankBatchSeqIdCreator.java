/*
 * Gives each new payment its bank detail sequence id: digits only, at most 13 of them. An id is
 * the current time in milliseconds, or one more than the last id where that is not larger, so ids
 * stay unique within a run and, while the clock goes forward, across restarts.
 */
package kd.ebg.aqap.banks.boc.net.global;

import java.util.concurrent.atomic.AtomicLong;

import kd.ebg.egf.common.framework.bank.api.IBankDetailSeqIDCreator;

public class BankBatchSeqIdCreator implements IBankDetailSeqIDCreator {

    private static final AtomicLong LAST_ID = new AtomicLong();

    @Override
    public String getBankDetailSeqID() {
        return String.valueOf(LAST_ID.accumulateAndGet(System.currentTimeMillis(), (last, now) -> Math.max(last + 1, now)));
    }
}
