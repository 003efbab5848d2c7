/*
 * Stand-in for the host framework: what the balance, detail, pay and query base classes share.
 * doBiz packs the request, sends it through a ConnectionFactory that the service's configFactory
 * set up, and parses the reply.
 */
package kd.ebg.egf.common.framework.bank.api;

import kd.ebg.egf.common.framework.communication.ConnectionFactory;

public abstract class AbstractBankImpl<Q, R> implements IBankService {

    public abstract String pack(Q request);

    public abstract R parse(Q request, String response);

    public R doBiz(Q request) {
        String message = pack(request);
        ConnectionFactory factory = new ConnectionFactory();
        configFactory(factory);
        return parse(request, factory.send(message));
    }
}
