/*
 * Checks payments through the pay and status query services against the test bank. It covers a
 * transfer's effect on balance and details with and without the KD mark, the status query, packing
 * of JPY amounts, fee modes and payee country, a forward-dated transfer, an insufficient balance
 * and the general error reply.
 */
package kd.ebg.aqap.banks.boc.net.global;

import static kd.ebg.aqap.banks.boc.net.global.TestBank.TODAY;
import static kd.ebg.aqap.banks.boc.net.global.TestBank.transfer;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Properties;

import org.jdom2.Element;
import org.junit.jupiter.api.Test;

import kd.ebg.aqap.banks.boc.net.global.service.payment.allocation.AllocationPayImpl;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.utils.xml.JDomUtils;
import stub.host.HostExample;

class PayTest {

    /**
     * Returns the first USD balance of the account; every transfer that is actually sent here is
     * in USD.
     */
    private static BigDecimal balance(HostExample host, String accNo) {
        return host.balance(accNo, "USD").get(0).getCurrentBalance();
    }

    /**
     * The transfer just made is taken to be the payer's latest detail of today.
     */
    private static DetailInfo todaysLast(HostExample host, String accNo) {
        List<DetailInfo> details = host.detail(accNo, "USD", TODAY, TODAY);
        return details.get(details.size() - 1);
    }

    private static List<Object> outcome(PaymentInfo info) {
        return List.of(info.getPaymentState(), info.getBankCode());
    }

    @Test
    void aTransferShowsInLaterBalancesAndDetails() {
        HostExample host = TestBank.host("BOC_NET_isAddKDFlagToPay=true");
        BigDecimal before = balance(host, "P1");
        PaymentInfo paid = host.pay(transfer("P1", "USD", "250.50"));
        // A transfer that is sent reports SUBMITED with B001; only the status query turns this
        // into SUCCESS.
        assertEquals(List.of(PaymentState.SUBMITED, "B001"), outcome(paid));
        assertEquals(before.subtract(new BigDecimal("250.50")), balance(host, "P1"));
        DetailInfo detail = todaysLast(host, "P1");
        // The explanation joins the transfer's explanation and payee use with a comma, and the
        // detail's KD flag equals the sequence id.
        assertEquals(List.of("B1", "250.50", "Invoice 9,Goods", paid.getBankDetailSeqID()),
                List.of(detail.getOppAccNo(), detail.getDebitAmount().toPlainString(), detail.getExplanation(), detail.getKdFlag()));
        // With the mark on, the insid sent is KD/ followed by the sequence id.
        assertTrue(detail.getJsonMap().contains("\"insid\":\"KD/" + paid.getBankDetailSeqID() + "\""));
    }

    @Test
    void theStatusQueryFindsABookedTransfer() {
        HostExample host = TestBank.host();
        String seqId = host.pay(transfer("P1", "USD", "1.00")).getBankDetailSeqID();
        // The query sends the transfer's insid and gets trnsts S back for a booked transfer.
        assertEquals(List.of(PaymentState.SUCCESS, "B001"), outcome(host.queryPay(seqId)));
    }

    @Test
    void withoutTheKdMarkTheInsidIsTheSequenceId() {
        HostExample host = TestBank.host("BOC_NET_isAddKDFlagToPay=false");
        PaymentInfo paid = host.pay(transfer("P1", "USD", "2.00"));
        // With the mark off, no KD flag id is set and the insid is the bare sequence id.
        assertNull(paid.getKdFlagID());
        DetailInfo detail = todaysLast(host, "P1");
        assertNull(detail.getKdFlag());
        assertTrue(detail.getJsonMap().contains("\"insid\":\"" + paid.getBankDetailSeqID() + "\""));
    }

    /** The request element that the pay service packs for one transfer from A5. */
    private static Element packed(HostExample host, Properties transfer) {
        AllocationPayImpl pay = (AllocationPayImpl) host.service(IPay.class, s -> true);
        PaymentInfo info = HostExample.paymentInfo(transfer);
        // The sequence id is fixed because these transfers are only packed, never sent as
        // payments.
        info.setBankDetailSeqID("1");
        return JDomUtils.string2Root(pay.pack(new BankPayRequest(host.account("A5"), List.of(info))), "UTF-8")
                .getChild("trans").getChild("trn-b2e0041-rq").getChild("b2e0041-rq");
    }

    @Test
    void wholeUnitsForJpyAndTheFeeModes() {
        HostExample host = TestBank.host();
        // Each case is currency, amount, payerFeeType, expected trnamt and expected feemode. JPY
        // 1234.5 rounds to the whole 1235, USD 10.005 becomes 10.01 and 3 becomes 3.00; fee types
        // 02, 03 and 01 map to BEN, SHA and OUR.
        String[][] cases = {{"JPY", "1234.5", "02", "1235", "BEN"}, {"USD", "10.005", "03", "10.01", "SHA"}, {"USD", "3", "01", "3.00", "OUR"}};
        for (String[] c : cases) {
            Element rq = packed(host, transfer("A5", c[0], c[1], "payerFeeType=" + c[2]));
            assertEquals(List.of(c[3], c[4]), List.of(rq.getChildText("trnamt"), rq.getChildText("feemode")));
        }
    }

    @Test
    void thePayeeCountryIsSentAsItsCodeOrEmpty() {
        HostExample host = TestBank.host();
        // A two-letter code or a country name both give SG; a name with no code gives an empty
        // tocountry.
        String[][] cases = {{"sg", "SG"}, {"Singapore", "SG"}, {"Atlantis", ""}};
        for (String[] c : cases) {
            Element rq = packed(host, transfer("A5", "USD", "3", "incomeCountry=" + c[0]));
            assertEquals(c[1], rq.getChild("toactn").getChildText("tocountry"));
        }
        // The bank still accepts a transfer whose tocountry is empty.
        assertEquals(List.of(PaymentState.SUBMITED, "B001"), outcome(host.pay(transfer("P1", "USD", "3.00", "incomeCountry=Atlantis"))));
    }

    @Test
    void aTransferDatedAheadWaitsAndQueriesAsSubmitted() {
        HostExample host = TestBank.host();
        BigDecimal before = balance(host, "P1");
        // A booking time three days ahead makes this a booked payment.
        PaymentInfo paid = host.pay(transfer("P1", "USD", "5.00", "bookingTime=" + LocalDateTime.now().plusDays(3)));
        assertEquals(List.of(PaymentState.SUBMITED, "B001"), outcome(paid));
        assertTrue(paid.isBookPay());
        // The query maps the bank's waiting state to SUBMITED, and the payer's balance is left
        // unchanged.
        assertEquals(List.of(PaymentState.SUBMITED, "B001"), outcome(host.queryPay(paid.getBankDetailSeqID())));
        assertEquals(before, balance(host, "P1"));
    }

    @Test
    void tooLittleMoneyIsUnknownOnPayAndFailOnQuery() {
        HostExample host = TestBank.host();
        PaymentInfo paid = host.pay(transfer("A4", "USD", "500.00"));
        // A4 holds 100.00, so a 500.00 transfer is refused with E104. The pay reply leaves the
        // state UNKNOWN with a message, while the query's F record makes it FAIL.
        assertEquals(List.of(PaymentState.UNKNOWN, "E104"), outcome(paid));
        assertFalse(paid.getMessage().isEmpty());
        assertEquals(List.of(PaymentState.FAIL, "E104"), outcome(host.queryPay(paid.getBankDetailSeqID())));
    }

    @Test
    void theGeneralErrorReplyFailsEveryPayment() {
        HostExample host = TestBank.host();
        AllocationPayImpl pay = (AllocationPayImpl) host.service(IPay.class, s -> true);
        List<PaymentInfo> infos = List.of(new PaymentInfo(), new PaymentInfo());
        // The general error reply is expected to fail both payments with its code and message.
        pay.parse(new BankPayRequest(host.account("P1"), infos),
                "<bocb2e><trans><trn-b2eerror-rs><status><rspcod>E002</rspcod><rspmsg>bad token</rspmsg></status></trn-b2eerror-rs></trans></bocb2e>");
        for (PaymentInfo info : infos) {
            assertEquals(List.of(PaymentState.FAIL, "E002", "bad token"), List.of(info.getPaymentState(), info.getBankCode(), info.getBankMsg()));
        }
    }
}
