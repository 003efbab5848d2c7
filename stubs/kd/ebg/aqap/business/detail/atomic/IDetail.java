/*
 * Stand-in for the host framework: marks a detail service that also answers for today.
 */
package kd.ebg.aqap.business.detail.atomic;

import kd.ebg.egf.common.framework.bank.api.IBankService;

public interface IDetail extends IBankService {
}
