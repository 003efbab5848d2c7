/*
 * Checks balances read from the test bank's ledger: today's, a currency answered through another
 * account, end-of-day history, and proxy history asked through an owner account, including a
 * refused owner.
 */
package kd.ebg.aqap.banks.boc.net.global;

import static kd.ebg.aqap.banks.boc.net.global.TestBank.TODAY;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.ebg.aqap.business.balance.bank.BalanceInfo;

class BalanceTest {

    private static List<String> amounts(List<BalanceInfo> balances) {
        return balances.stream().map(b -> b.getBankAcnt().getAccNo() + " " + b.getCurrentBalance() + " " + b.getCurrency())
                .collect(Collectors.toList());
    }

    @Test
    void todaysBalance() {
        // The 10000.00 opening, plus receipts of 1.00 to 25.00 (325.00), plus today's 7.00 gives
        // 10332.00.
        assertEquals(List.of("A1 10332.00 USD"), amounts(TestBank.host().balance("A1", "USD")));
    }

    @Test
    void aCurrencysProxyAccountIsSentAndMappedBack() {
        // EUR is asked of A2 and reported under A1: 5000.00 less the 100.00 fee.
        assertEquals(List.of("A1 4900.00 EUR"), amounts(TestBank.host().balance("A1", "EUR")));
    }

    @Test
    void historicalBalancesAtTheEndOfEachDay() {
        List<BalanceInfo> balances = TestBank.host().hisBalance("A1", "USD", TODAY.minusDays(6), TODAY.minusDays(5));
        // Six days ago ends at 10000.00 plus receipts 2.00 to 25.00, which is 10324.00; five days
        // ago adds 1.00.
        assertEquals(List.of("A1 10324.00 USD", "A1 10325.00 USD"), amounts(balances));
        assertEquals(TODAY.minusDays(6).atTime(23, 59, 59), balances.get(0).getBalanceDateTime());
    }

    @Test
    void proxyHistoricalBalancesAskForTheOwnerAccount() {
        List<BalanceInfo> balances = TestBank.host("is_open_proxy_query=true").hisBalance("A3", "USD", TODAY.minusDays(2), TODAY.minusDays(1));
        // Six end-of-day balances are expected, from six days ago to yesterday. 3055.00 less the
        // nine receipts of days three to five ago gives 3046.00, and each of the next three days
        // adds 3.00.
        assertEquals(List.of("A3 3046.00 USD", "A3 3049.00 USD", "A3 3052.00 USD", "A3 3055.00 USD", "A3 3055.00 USD", "A3 3055.00 USD"),
                amounts(balances));
        assertEquals(TODAY.minusDays(6).atTime(23, 59, 59), balances.get(0).getBalanceDateTime());

        // Naming B1, another customer's account, as the owner gets E101 in place of a balance.
        BalanceInfo refused = TestBank.host("is_open_proxy_query=true", "proxy_query_owner_account.A3=B1")
                .hisBalance("A3", "USD", TODAY.minusDays(1), TODAY.minusDays(1)).get(0);
        assertNull(refused.getCurrentBalance());
        assertTrue(refused.getError().contains("E101"), refused.getError());
    }
}
