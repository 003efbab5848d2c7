/*
 * Checks account details from the test bank: forty days of A1, today's details, an empty range, a
 * refused account, A3's proxy details, and the parsing of a hand-written reply.
 */
package kd.ebg.aqap.banks.boc.net.global;

import static kd.ebg.aqap.banks.boc.net.global.TestBank.TODAY;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.ebg.aqap.business.detail.atomic.IHisDetail;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.egf.common.exception.EBServiceException;
import stub.host.HostExample;

class DetailTest {

    private static BigDecimal credits(List<DetailInfo> details) {
        return details.stream().map(DetailInfo::getCreditAmount).reduce(BigDecimal.ZERO, BigDecimal::add);
    }

    @Test
    void detailsOverSeveralPages() {
        List<DetailInfo> details = TestBank.host().detail("A1", "USD", TODAY.minusDays(40), TODAY);
        // The 25 receipts plus today's make 26 records. The distinct JSON maps show that no record
        // comes back twice, and the credits add up to 325.00 + 7.00 = 332.00.
        assertEquals(26, details.size());
        assertEquals(26, details.stream().map(DetailInfo::getJsonMap).distinct().count());
        assertEquals(new BigDecimal("332.00"), credits(details));
        // The last record is today's receipt, which carries the running balance.
        DetailInfo last = details.get(25);
        assertEquals(List.of("A1", "X1", "Today receipt", "10332.00"),
                List.of(last.getAccNo(), last.getOppAccNo(), last.getExplanation(), last.getBalance().toPlainString()));
    }

    @Test
    void todaysDetailsAnEmptyPageAndARefusedAccount() {
        HostExample host = TestBank.host();
        assertEquals(new BigDecimal("7.00"), credits(host.detail("A1", "USD", TODAY, TODAY)));
        // No receipt falls 38 or 39 days ago, so this range yields an empty list rather than an
        // error.
        assertEquals(List.of(), host.detail("A1", "USD", TODAY.minusDays(39), TODAY.minusDays(38)));
        // B1 belongs to customer C002 while the host signs in as C001, and the bank's E101 refusal
        // surfaces as an exception.
        EBServiceException refused = assertThrows(EBServiceException.class, () -> host.detail("B1", "USD", TODAY.minusDays(9), TODAY));
        assertTrue(refused.getMessage().contains("E101"), refused.getMessage());
    }

    @Test
    void proxyDetailsOverSeveralPages() {
        List<DetailInfo> details = TestBank.host("is_open_proxy_query=true").detail("A3", "USD", TODAY.minusDays(40), TODAY);
        // All 55 receipts fall between three and 22 days ago, so the range holds each one, and
        // each is reported under A3 in USD.
        assertEquals(55, details.size());
        assertEquals(new BigDecimal("55.00"), credits(details));
        assertTrue(details.stream().allMatch(d -> "A3".equals(d.getAccNo()) && d.getJsonMap().contains("\"trncur\":\"USD\"")));
    }

    /**
     * Builds one B001 record from X1 to A1 for 5.00 USD; every record built here shares the same
     * date, currency and vchnum V1.
     */
    private static String record(String direction, String interinfo) {
        return "<b2e0220-rs><status><rspcod>B001</rspcod></status><fractn><actacn>X1</actacn></fractn><toactn><actacn>A1</actacn></toactn>"
                + "<direction>" + direction + "</direction><txndate>20261201</txndate><txntime>10:00:00</txntime><txnamt>5.00</txnamt>"
                + "<trncur>USD</trncur><interinfo>" + interinfo + "</interinfo><vchnum>V1</vchnum></b2e0220-rs>";
    }

    @Test
    void aRecordWithoutAKnownDirectionIsDroppedAndInterinfoMakesTheExplanation() {
        HostExample host = TestBank.host();
        String reply = "<bocb2e><trans><trn-b2e0220-rs><status><rspcod>B001</rspcod></status>"
                + record("C", "F:Rent//A:Rent//U:Office//R:December") + record(" C", "F:x//A:y//U:z//R:") + record("X", "")
                + "</trn-b2e0220-rs></trans></bocb2e>";
        // The reply string goes straight to DetailImpl.parse, so no request is sent.
        IHisDetail service = host.service(IHisDetail.class, s -> true);
        List<DetailInfo> details = ((kd.ebg.aqap.banks.boc.net.global.service.detail.DetailImpl) service)
                .parse(new BankDetailRequest(host.account("A1"), "USD", TODAY, TODAY), reply).getDetails();
        // Of the three records only the first is expected back. Its interinfo
        // F:Rent//A:Rent//U:Office//R:December becomes the explanation Rent,Office,December.
        assertEquals(List.of("Rent,Office,December"), details.stream().map(DetailInfo::getExplanation).collect(Collectors.toList()));
    }
}
