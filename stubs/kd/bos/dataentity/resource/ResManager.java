/*
 * Stand-in for the host framework: multi-language resources. The stand-in has one language, so a
 * resource is the text the caller passes in.
 */
package kd.bos.dataentity.resource;

public class ResManager {

    public static String loadKDString(String text, String key, String project, Object... args) {
        return text;
    }
}
