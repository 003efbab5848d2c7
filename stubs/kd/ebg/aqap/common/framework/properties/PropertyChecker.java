/*
 * Stand-in for the host framework: a check the settings screen runs on a value before saving it.
 */
package kd.ebg.aqap.common.framework.properties;

public interface PropertyChecker {

    boolean check(String value);
}
