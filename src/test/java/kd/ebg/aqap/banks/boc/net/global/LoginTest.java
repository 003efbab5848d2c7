/*
 * Checks sign-in and turn-taking on the login access: one token per customer, the message head, a
 * refused password, and locking with and without the five-second interval.
 */
package kd.ebg.aqap.banks.boc.net.global;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.jdom2.Element;
import org.junit.jupiter.api.Test;

import kd.ebg.aqap.banks.boc.net.global.service.Packer;
import kd.ebg.aqap.banks.boc.net.global.service.login.LoginAccess;
import kd.ebg.aqap.banks.boc.net.global.service.login.LoginAccessManager;
import kd.ebg.aqap.business.balance.atomic.IBalance;
import kd.ebg.egf.common.exception.EBServiceException;

class LoginTest {

    @Test
    void signsInOnceAndHeadsEveryMessage() {
        TestBank.host("termid=E127000000001").service(IBalance.class, s -> true);
        LoginAccess access = LoginAccessManager.searchLock();
        String token;
        try {
            token = access.getToken();
            // The token comes from the sign-in reply, and the second getToken returns the same
            // token without signing in again.
            assertTrue(token.matches("[0-9a-f]{32}"), token);
            assertEquals(token, access.getToken());
        } finally {
            access.unavailableRelease();
        }
        Element head = Packer.getHeader(token, "b2e0037").getChild("head");
        assertEquals(List.of("E127000000001", "C001", "OP01", "b2e0037", token), List.of(head.getChildText("termid"),
                head.getChildText("custid"), head.getChildText("cusopr"), head.getChildText("trncod"), head.getChildText("token")));
        // trnid is a fresh UUID without dashes in each header, so two heads built in a row differ.
        assertNotEquals(head.getChildText("trnid"), Packer.getHeader(token, "b2e0037").getChild("head").getChildText("trnid"));
    }

    @Test
    void aWrongPasswordIsRefused() {
        // C003 with a wrong password gets a reply other than B001, so signIn throws with the
        // bank's code E001.
        EBServiceException e = assertThrows(EBServiceException.class,
                () -> TestBank.host("custid=C003", "cusopr=OP03", "oprpwd=wrong").balance("A1", "USD"));
        assertTrue(e.getMessage().contains("E001"), e.getMessage());
    }

    @Test
    void oneCallerAtATimeAndFiveSecondsBetweenCallsWhileTheIntervalIsOn() throws Exception {
        TestBank.host("BOC_NET_has_5s_interval=true").service(IBalance.class, s -> true);
        // This release sets the time that the next lock waits from. The 4900 ms bound allows for
        // the time that passes between the release and the start mark.
        LoginAccessManager.searchLock().unavailableRelease();
        long start = System.nanoTime();
        LoginAccess access = LoginAccessManager.searchLock();
        assertTrue(System.nanoTime() - start >= TimeUnit.MILLISECONDS.toNanos(4900));

        ExecutorService other = Executors.newSingleThreadExecutor();
        // The other thread asks for the same customer, C001/OP01, so it blocks on the held permit.
        // Its host has the interval off, so after the release it gets through within the
        // two-second limit.
        Future<?> second = other.submit(() -> {
            TestBank.host().service(IBalance.class, s -> true);
            LoginAccessManager.searchLock().unavailableRelease();
        });
        Thread.sleep(300);
        assertFalse(second.isDone());
        access.unavailableRelease();
        second.get(2, TimeUnit.SECONDS);
        other.shutdown();

        start = System.nanoTime();
        LoginAccessManager.searchLock().unavailableRelease();
        LoginAccessManager.searchLock().unavailableRelease();
        // Both lock-and-release pairs are expected to pass without a five-second wait.
        assertTrue(System.nanoTime() - start < TimeUnit.SECONDS.toNanos(1));
    }
}
