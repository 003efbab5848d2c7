/*
 * Describes the BOC global direct-connect bank version to the framework. It covers the bank's
 * identity and transport settings, the login fields users fill in, and the service classes for
 * balance, detail and allocation payment. It also names the detail sequence creator and the rule
 * that makes a transaction detail unique. The framework calls baseConfigInit and metaDataInit to
 * fill in the template, and getPropertyConfig supplies a new BankBusinessConfig with the bank's
 * business switches. The login field keys are public constants so other classes can read the same
 * entries by name.
 */
package kd.ebg.aqap.banks.boc.net.global;

import com.google.common.collect.Lists;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.boc.net.global.service.balance.HisBalanceImpl;
import kd.ebg.aqap.banks.boc.net.global.service.balance.TodayBalanceImpl;
import kd.ebg.aqap.banks.boc.net.global.service.detail.DetailImpl;
import kd.ebg.aqap.banks.boc.net.global.service.payment.allocation.AllocationPayImpl;
import kd.ebg.aqap.banks.boc.net.global.service.payment.allocation.AllocationQueryPayImpl;
import kd.ebg.aqap.common.constant.DetailUniqueTypeEnum;
import kd.ebg.aqap.common.framework.bank.meta.BankMetaDataCollector;
import kd.ebg.aqap.common.framework.bank.meta.template.FBEMetaDataTemplate;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.egf.common.framework.bank.api.IBankBatchSeqIDCreator;
import kd.ebg.egf.common.framework.bank.api.IBankDetailSeqIDCreator;
import kd.ebg.egf.common.framework.bank.api.IBankService;
import kd.ebg.egf.common.framework.conf.BankLoginConfigUtil;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;
import kd.ebg.egf.common.model.bank.login.BankLoginConfig;

public class BocGlobalMetaDataImpl extends FBEMetaDataTemplate implements BankMetaDataCollector {

    /**
     * Keys of the login entries. The field oprpd maps to the stored key oprpwd, so lookups must go
     * through the constant and not the field name.
     */
    public static final String custid = "custid";
    public static final String cusopr = "cusopr";
    public static final String oprpd = "oprpwd";
    public static final String grpidt = "grpidt";

    public static final String TERMID = "termid";
    //是否开启代理查询
    public static final String IS_OPEN_PROXY_QUERY = "is_open_proxy_query";

    @Override
    public List<BankLoginConfig> getBankLoginBanksConfig() {
        // The password entry passes three extra flags and the terminal-number entry two; what they
        // mean is defined in BankLoginConfigUtil. Per its description, the terminal number is
        // filled in only in test environments and left empty in production.
        return Lists.newArrayList(
                BankLoginConfigUtil.getMlBankLoginConfig(custid,
                        new MultiLangEnumBridge("客户编号", "BocGlobalMetaDataImpl_0", "ebg-aqap-banks-boc-net-global"),
                        new MultiLangEnumBridge("企业在中行网银系统的客户编号(由银行提供)", "BocGlobalMetaDataImpl_1", "ebg-aqap-banks-boc-net-global"),
                        ""),
                BankLoginConfigUtil.getMlBankLoginConfig(cusopr,
                        new MultiLangEnumBridge("操作员代码", "BocGlobalMetaDataImpl_2", "ebg-aqap-banks-boc-net-global"),
                        new MultiLangEnumBridge("企业操作员代码(由银行提供)", "BocGlobalMetaDataImpl_3", "ebg-aqap-banks-boc-net-global"),
                        ""),
                BankLoginConfigUtil.getMlBankLoginConfig(oprpd,
                        new MultiLangEnumBridge("登录密码", "BocGlobalMetaDataImpl_4", "ebg-aqap-banks-boc-net-global"),
                        new MultiLangEnumBridge("由银行提供,当日输错5次锁定；累计输错15次锁定", "BocGlobalMetaDataImpl_5", "ebg-aqap-banks-boc-net-global"), "",
                        false, false, true),
                BankLoginConfigUtil.getMlBankLoginConfig(TERMID,
                        new MultiLangEnumBridge("中行报文头终端号", "BocGlobalMetaDataImpl_6", "ebg-aqap-banks-boc-net-global"),
                        new MultiLangEnumBridge("测试环境下使用，如E127000000001,正式环境留空", "BocGlobalMetaDataImpl_7", "ebg-aqap-banks-boc-net-global"), "",
                        false,
                        true)

        );
    }
    @Override
    public List<BankLoginConfig> getBankLoginExtraConfig() {
        // Offered as an on/off choice that maps to the strings true and false and defaults to
        // false. Per its description, turning it on routes balance and detail queries through the
        // global historical balance summary (b2e0586) and non-BOC statement (b2e0235) interfaces.
        return Lists.newArrayList(
                BankLoginConfigUtil.getMlBankLoginConfig(IS_OPEN_PROXY_QUERY,
                        new MultiLangEnumBridge("代理查询开关", "BocGlobalMetaDataImpl_10", "ebg-aqap-banks-boc-net-global"),
                        new MultiLangEnumBridge("开启后，则该前置机作为中行全球代理其他银行查询前置机使用。则余额、明细接口使用全球账户历史余额汇总查询(b2e0586）、" +
                                "非中行账户查询-对账单查询（b2e0235）接口完成。", "BocGlobalMetaDataImpl_11", "ebg-aqap-banks-boc-net-global"),
                        Lists.newArrayList(
                                new MultiLangEnumBridge("开启", "BocGlobalMetaDataImpl_12", "ebg-aqap-banks-boc-net-global"),
                                new MultiLangEnumBridge("关闭", "BocGlobalMetaDataImpl_13", "ebg-aqap-banks-boc-net-global")
                        ),
                        Lists.newArrayList("true", "false"),
                        "false", false,false, false)
        );
    }

    @Override
    public List<Class<? extends IBankService>> getBizImplClasses() {
        // Both the direct and the proxy versions of HisBalanceImpl and DetailImpl are registered.
        // The proxy versions are written with their full package names because the imported
        // classes share the same simple names.
        return Lists.newArrayList(
                TodayBalanceImpl.class,
                DetailImpl.class,
                AllocationPayImpl.class,
                AllocationQueryPayImpl.class,
                HisBalanceImpl.class,
                kd.ebg.aqap.banks.boc.net.global.service.balance.proxy.HisBalanceImpl.class,
                kd.ebg.aqap.banks.boc.net.global.service.detail.proxy.DetailImpl.class

        );
    }

    @Override
    public List<Class<? extends IBankBatchSeqIDCreator>> getBatchSeqIDClasses() {
        return Lists.newArrayList();
    }

    @Override
    public List<Class<? extends IBankDetailSeqIDCreator>> getDetailSeqIDClasses() {
        return Lists.newArrayList(BankBatchSeqIdCreator.class);
    }

    @Override
    public BankPropertyConfig getPropertyConfig() {
        // A new instance is made on each call, but the items it lists are static fields of
        // BankBusinessConfig, so every instance reads the same settings.
        return new BankBusinessConfig();
    }

    @Override
    public void baseConfigInit() {
        this.setExchangeProtocol("HTTP");
        this.setTimeOut(3);
        this.setCharSet("UTF-8");
    }

    @Override
    public void metaDataInit() {
        // The bank name and the description use the same resource key, BocGlobalMetaDataImpl_8, so
        // they always show the same text. The version ID set here equals the value returned by
        // BankBusinessConfig.getBankVersionID.
        setBankName(ResManager.loadKDString("中国银行（全球）", "BocGlobalMetaDataImpl_8", "ebg-aqap-banks-boc-net-global"));
        setBankVersionID("BOCNET_GLOBAL");
        setBankShortName("BOCNET");
        setBankVersionName(ResManager.loadKDString("中国银行（全球）直联版", "BocGlobalMetaDataImpl_9", "ebg-aqap-banks-boc-net-global"));
        setDescription(ResManager.loadKDString("中国银行（全球）", "BocGlobalMetaDataImpl_8", "ebg-aqap-banks-boc-net-global"));
        setKeyNames(Lists.newArrayList());
    }

    @Override
    public Map<String, String> getDetailUniqueRule() {
        // The LinkedHashMap keeps the four fields in insertion order: accNo, txndate, trncur and
        // vchnum, all compared as strings. Two details with the same accNo, txndate and vchnum but
        // a different trncur are therefore kept as separate records.
        Map<String, String> result = new LinkedHashMap<>(16);
        result.put("accNo", DetailUniqueTypeEnum.STRING.getType());
        result.put("txndate", DetailUniqueTypeEnum.STRING.getType());
        result.put("trncur", DetailUniqueTypeEnum.STRING.getType());
        result.put("vchnum", DetailUniqueTypeEnum.STRING.getType());
        return result;
    }

    @Override
    public boolean isDetailSupportMultiCurrency() {
        // Returning true lets one account's details carry more than one currency, which is why
        // trncur is part of the unique rule above.
        return true;
    }
}
