/*
 * Stand-in for the host framework: how the settings screen takes an item's value.
 */
package kd.ebg.egf.common.constant;

public enum ConfigInputType {
    TEXT("text"), CLICK_TEXT("click_text");

    private final String inputType;

    ConfigInputType(String inputType) {
        this.inputType = inputType;
    }

    public String getInputType() {
        return inputType;
    }
}
