/*
 * Stand-in for the host framework: the base of a bank version's business settings. The host's
 * shared additional items are not rebuilt here, so the list handed to the bank starts empty.
 */
package kd.ebg.aqap.common.framework.properties;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;

import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;

public abstract class BankPropertyConfig {

    protected static final List<MultiLangEnumBridge> mlFalseTrueCN = Lists.newArrayList(
            new MultiLangEnumBridge("否", "BankPropertyConfig_0", "ebg-aqap-common"),
            new MultiLangEnumBridge("是", "BankPropertyConfig_1", "ebg-aqap-common"));
    protected static final List<String> falseTrueEN = Lists.newArrayList("false", "true");
    protected static final List<MultiLangEnumBridge> mlTrueFalseCN = Lists.reverse(mlFalseTrueCN);
    protected static final List<String> trueFalseEN = Lists.reverse(falseTrueEN);
    protected static final List<String> defaultFalse = Lists.newArrayList("false");
    protected static final List<String> defaultTrue = Lists.newArrayList("true");
    protected static final PropertyChecker notNull = value -> value != null;

    public abstract boolean isForeignBank();

    public abstract String getBankVersionID();

    public abstract List<PropertyConfigItem> getAllPropertyConfigItems();

    public List<PropertyConfigItem> getBankAddtionalPropertyConfigItems(boolean a, boolean b, boolean c, boolean d) {
        return new ArrayList<>();
    }
}
