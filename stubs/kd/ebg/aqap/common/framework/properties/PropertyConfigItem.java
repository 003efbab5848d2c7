/*
 * Stand-in for the host framework: one business setting. The host sets its value, or one value per
 * object id (such as an account number) for an account item; where none is set, the item's default
 * is read. Builder options that only the host's settings screen uses are accepted and not kept.
 */
package kd.ebg.aqap.common.framework.properties;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;

public class PropertyConfigItem {

    private String key;
    private MultiLangEnumBridge mlName;
    private List<String> defaultValues;
    private boolean accNo;
    private volatile String currentValue;
    private final Map<String, String> valuesByObjectID = new ConcurrentHashMap<>();

    public static Builder builder() {
        return new Builder();
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return mlName.getDescription();
    }

    public boolean isAccNo() {
        return accNo;
    }

    private String getDefaultValue() {
        return defaultValues == null || defaultValues.isEmpty() ? null : defaultValues.get(0);
    }

    public String getCurrentValue() {
        return currentValue != null ? currentValue : getDefaultValue();
    }

    public void setCurrentValue(String value) {
        this.currentValue = value;
    }

    public String getCurrentValueWithObjectID(String objectID) {
        return valuesByObjectID.getOrDefault(objectID, getDefaultValue());
    }

    public void setCurrentValueWithObjectID(String objectID, String value) {
        valuesByObjectID.put(objectID, value);
    }

    public boolean getCurrentValueAsBoolean() {
        return Boolean.parseBoolean(getCurrentValue());
    }

    public static class Builder {

        private final PropertyConfigItem item = new PropertyConfigItem();

        public Builder key(String key) {
            item.key = key;
            return this;
        }

        public Builder mlName(MultiLangEnumBridge mlName) {
            item.mlName = mlName;
            return this;
        }

        public Builder defaultValues(List<String> defaultValues) {
            item.defaultValues = defaultValues;
            return this;
        }

        public Builder isAccNo(boolean accNo) {
            item.accNo = accNo;
            return this;
        }

        public Builder mlDesc(List<MultiLangEnumBridge> mlDesc) {
            return this;
        }

        public Builder mlSourceNames(List<MultiLangEnumBridge> mlSourceNames) {
            return this;
        }

        public Builder sourceValues(List<String> sourceValues) {
            return this;
        }

        public Builder mustInput(boolean mustInput) {
            return this;
        }

        public Builder checkers(List<PropertyChecker> checkers) {
            return this;
        }

        public Builder inputType(String inputType) {
            return this;
        }

        public Builder isHide(boolean hide) {
            return this;
        }

        public PropertyConfigItem build() {
            return item;
        }
    }
}
