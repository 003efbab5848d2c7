/*
 * Declares the business settings for the BOC global direct-connect version and gives typed readers
 * for them. Four PropertyConfigItem constants are built once, when the class loads.
 * getAllPropertyConfigItems appends them after the framework's shared additional items, so the
 * configuration screen lists them. The static getters read each item's current value for the
 * services that need it. Two items are yes/no switches whose option lists and defaults come from
 * constants in the parent class; one is a hidden click-text item and one is a per-account text
 * item keyed by the public PROXY_QUERY_OWNER_ACCOUNT string.
 */
package kd.ebg.aqap.banks.boc.net.global;

import com.google.common.collect.Lists;

import java.util.List;

import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.aqap.common.framework.properties.PropertyChecker;
import kd.ebg.aqap.common.framework.properties.PropertyConfigItem;
import kd.ebg.egf.common.constant.ConfigInputType;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;

public class BankBusinessConfig extends BankPropertyConfig {

    /**
     * Yes/no switch read by isAddKDFlagToPay; its description says turning it on adds a KD mark to
     * the payment summary, which lengthens the summary and carries into e-receipt summaries. It
     * defaults to false, must be filled in and rejects null.
     */
    private final static PropertyConfigItem BOC_NET_isAddKDFlagToPay = PropertyConfigItem.builder().
            key("BOC_NET_isAddKDFlagToPay").
            mlName(new MultiLangEnumBridge("支付是否需要进行KD标记", "BankBusinessConfig_5", "ebg-aqap-banks-boc-net-global"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("支付是否需要进行KD标记(用于智能对账和识别金蝶的付款，影响:电子回单摘要会附带KD标记，付款摘要长度增加):",
                            "BankBusinessConfig_14", "ebg-aqap-banks-boc-net-global"),
                    new MultiLangEnumBridge("1)否 ：摘要不加入KD标记,默认方式;", "BankBusinessConfig_15", "ebg-aqap-banks-boc-net-global"),
                    new MultiLangEnumBridge("2)是 ：摘要加入KD标记.", "BankBusinessConfig_16", "ebg-aqap-banks-boc-net-global")
            )).
            mlSourceNames(BankBusinessConfig.mlFalseTrueCN).sourceValues(BankBusinessConfig.falseTrueEN).
            defaultValues(BankBusinessConfig.defaultFalse).mustInput(true).
            checkers(Lists.<PropertyChecker>newArrayList(BankBusinessConfig.notNull))
            .build();

    /**
     * Defaults to true because the description calls the five-second gap between interface calls a
     * bank restriction. Its options are in true/false order, the reverse of the KD flag item, so
     * "yes" is offered first.
     */
    private final static PropertyConfigItem BOC_NET_has_5s_interval = PropertyConfigItem.builder().
            key("BOC_NET_has_5s_interval").
            mlName(new MultiLangEnumBridge("接口调用是否有5秒间隔", "BankBusinessConfig_9", "ebg-aqap-banks-boc-net-global"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("接口调用是否有5秒间隔:", "BankBusinessConfig_17", "ebg-aqap-banks-boc-net-global"),
                    new MultiLangEnumBridge("1)是 ：默认方式，银行的限制;", "BankBusinessConfig_18", "ebg-aqap-banks-boc-net-global"),
                    new MultiLangEnumBridge("2)否 ：可以跟银行沟通取消限制;", "BankBusinessConfig_19", "ebg-aqap-banks-boc-net-global")
            )).
            mlSourceNames(BankBusinessConfig.mlTrueFalseCN).sourceValues(BankBusinessConfig.trueFalseEN).
            defaultValues(BankBusinessConfig.defaultTrue)
            .checkers(Lists.<PropertyChecker>newArrayList(BankBusinessConfig.notNull))
            .mustInput(true).build();

    /**
     * Hidden item stored under the key detail_note_select, not under the constant's name; no
     * getter reads it here, so it only appears through getAllPropertyConfigItems.
     */
    private final static PropertyConfigItem BOC_NET_GLOBLE_SUMMARY_FORMART = PropertyConfigItem.builder().
            key("detail_note_select").
            mlName(new MultiLangEnumBridge("交易明细摘要取值", "BankBusinessConfig_13", "ebg-aqap-banks-boc-net-global"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("交易明细摘要取值", "BankBusinessConfig_13", "ebg-aqap-banks-boc-net-global")
            )).inputType(ConfigInputType.CLICK_TEXT.getInputType())
            .isHide(true)
            .build();

    /**
     * 代理查询归属主账户配置项的键
     */
    public static final String PROXY_QUERY_OWNER_ACCOUNT = "proxy_query_owner_account";

    /**
     * Marked as an account-number item, so a value is saved per account and read back with
     * getCurrentValueWithObjectID. Per its description it holds the BOC main account that another
     * bank's account is bound to, used when that account's historical balance is queried by proxy
     * (b2e0586).
     */
    private final static PropertyConfigItem PROXY_QUERY_OWNER_ACCOUNT_ITEM = PropertyConfigItem.builder()
            .key(PROXY_QUERY_OWNER_ACCOUNT)
            .mlName(new MultiLangEnumBridge("代理查询归属主账户", "BankBusinessConfig_20", "ebg-aqap-banks-boc-net-global"))
            .mlDesc(Lists.newArrayList(
                                new MultiLangEnumBridge("代理查询归属主账户，使用中行代理查询他行业务时，他行账户绑定的主账户。适用于代理他行查询历史余额（b2e0586）请求信息内的账户（actacn）。", "BankBusinessConfig_21", "ebg-aqap-banks-boc-net-global")
                        )
            )
            .isAccNo(true)
            .inputType(ConfigInputType.TEXT.getInputType())
            .build();

    @Override
    public boolean isForeignBank() {
        return true;
    }

    @Override
    public String getBankVersionID() {
        return "BOCNET_GLOBAL";
    }

    @Override
    public List<PropertyConfigItem> getAllPropertyConfigItems() {
        // The shared items come first and this bank's four items are added after them, so the
        // bank-specific entries always follow the common ones in the returned list.
        List<PropertyConfigItem> list = getBankAddtionalPropertyConfigItems(false, false, true, false);
        list.addAll(Lists.newArrayList(BOC_NET_isAddKDFlagToPay,
                BOC_NET_has_5s_interval, BOC_NET_GLOBLE_SUMMARY_FORMART,PROXY_QUERY_OWNER_ACCOUNT_ITEM));
        return list;
    }

    /**
     * Returns the owner account saved against the given account number, not a single global value;
     * each proxied account needs its own entry.
     */
    public static String getProxyQueryOwnerAccount(String accNo){
        return PROXY_QUERY_OWNER_ACCOUNT_ITEM.getCurrentValueWithObjectID(accNo);
    }

    public static boolean isAddKDFlagToPay() {
        return BOC_NET_isAddKDFlagToPay.getCurrentValueAsBoolean();
    }

    /**
     * Reads the five-second interval switch, which stays true until someone changes it.
     */
    public static boolean has5sInterval() {
        return BOC_NET_has_5s_interval.getCurrentValueAsBoolean();
    }
}
