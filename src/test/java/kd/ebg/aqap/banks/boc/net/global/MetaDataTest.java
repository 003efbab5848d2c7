/*
 * Checks the plug-in's descriptive data and settings: version, protocol and detail rules, which
 * service each interface resolves to under the proxy switch, the login entries and business
 * settings with their defaults, and the ids the sequence creator hands out.
 */
package kd.ebg.aqap.banks.boc.net.global;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.ebg.aqap.banks.boc.net.global.service.balance.HisBalanceImpl;
import kd.ebg.aqap.banks.boc.net.global.service.balance.TodayBalanceImpl;
import kd.ebg.aqap.banks.boc.net.global.service.detail.DetailImpl;
import kd.ebg.aqap.banks.boc.net.global.service.payment.allocation.AllocationPayImpl;
import kd.ebg.aqap.business.balance.atomic.IBalance;
import kd.ebg.aqap.business.balance.atomic.IHisBalance;
import kd.ebg.aqap.business.detail.atomic.IHisDetail;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.common.framework.properties.PropertyConfigItem;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.framework.bank.api.IBankDetailSeqIDCreator;
import kd.ebg.egf.common.model.bank.login.BankLoginConfig;
import stub.host.HostExample;

class MetaDataTest {

    @Test
    void describesTheVersionAndChoosesServicesByTheProxySwitch() {
        BocGlobalMetaDataImpl meta = new BocGlobalMetaDataImpl();
        meta.baseConfigInit();
        meta.metaDataInit();
        assertEquals(List.of("BOCNET_GLOBAL", "BOCNET", "HTTP", "UTF-8", 3), List.of(meta.getBankVersionID(),
                meta.getBankShortName(), meta.getExchangeProtocol(), meta.getCharSet(), meta.getTimeOut()));
        // Details count as the same when account, date, currency and voucher number all agree, in
        // this key order.
        assertEquals(List.of("accNo", "txndate", "trncur", "vchnum"), new ArrayList<>(meta.getDetailUniqueRule().keySet()));
        assertTrue(meta.isDetailSupportMultiCurrency());

        // With the proxy entry left out, each lookup resolves to the plain service.
        HostExample unset = TestBank.host("is_open_proxy_query=");
        assertEquals(TodayBalanceImpl.class, unset.service(IBalance.class, s -> s.match(null)).getClass());
        assertEquals(HisBalanceImpl.class, unset.service(IHisBalance.class, s -> s.match(null)).getClass());
        assertEquals(DetailImpl.class, unset.service(IHisDetail.class, s -> s.match(null)).getClass());
        assertEquals(AllocationPayImpl.class, unset.service(IPay.class, s -> s.match(null)).getClass());

        HostExample on = TestBank.host("is_open_proxy_query=true");
        assertEquals(kd.ebg.aqap.banks.boc.net.global.service.balance.proxy.HisBalanceImpl.class,
                on.service(IHisBalance.class, s -> s.match(null)).getClass());
        assertEquals(kd.ebg.aqap.banks.boc.net.global.service.detail.proxy.DetailImpl.class,
                on.service(IHisDetail.class, s -> s.match(null)).getClass());
        // With the proxy switch on there is no today-balance service, so the lookup throws.
        assertThrows(EBServiceException.class, () -> on.service(IBalance.class, s -> s.match(null)));
    }

    @Test
    void loginEntriesAndBusinessSettingsTakeTheirDefaults() {
        // The interval entry is left out so that the assertions below see its default.
        HostExample host = TestBank.host("BOC_NET_has_5s_interval=");
        List<BankLoginConfig> entries = host.loginEntries();
        assertEquals(List.of("custid", "cusopr", "oprpwd", "termid", "is_open_proxy_query"),
                entries.stream().map(BankLoginConfig::getKey).collect(Collectors.toList()));
        // The fifth entry is is_open_proxy_query, which defaults to false.
        assertEquals("false", entries.get(4).getDefaultValue());
        assertEquals(List.of("BOC_NET_isAddKDFlagToPay", "BOC_NET_has_5s_interval", "detail_note_select", "proxy_query_owner_account"),
                new BankBusinessConfig().getAllPropertyConfigItems().stream().map(PropertyConfigItem::getKey).collect(Collectors.toList()));
        // With its entry absent the five-second interval is on; the KD flag is off because the
        // host sets no entry for it.
        assertTrue(BankBusinessConfig.has5sInterval());
        assertFalse(BankBusinessConfig.isAddKDFlagToPay());
        // A3's owner comes from the host's proxy_query_owner_account.A3 entry; A1 has no such
        // entry and gets null.
        assertEquals("A1", BankBusinessConfig.getProxyQueryOwnerAccount("A3"));
        assertNull(BankBusinessConfig.getProxyQueryOwnerAccount("A1"));
        TestBank.host();
    }

    @Test
    void paymentSequenceIdsAreShortDigitsAndUnique() throws Exception {
        // The first listed creator class is built by reflection.
        IBankDetailSeqIDCreator creator = new BocGlobalMetaDataImpl().getDetailSeqIDClasses().get(0).getDeclaredConstructor().newInstance();
        Set<String> ids = new HashSet<>();
        for (int i = 0; i < 1000; i++) {
            String id = creator.getBankDetailSeqID();
            assertTrue(id.matches("\\d{1,13}"), id);
            ids.add(id);
        }
        // A thousand calls give a thousand distinct ids, because each id is the larger of the last
        // id plus one and the current time. Once the last id is below N, two calls in millisecond
        // N give N and N + 1.
        assertEquals(1000, ids.size());
    }
}
