/*
 * Stand-in for the host framework: a text that the host would show in the user's language.
 */
package kd.ebg.egf.common.framework.lang;

import kd.bos.dataentity.resource.ResManager;

public class MultiLangEnumBridge {

    private final String description;

    public MultiLangEnumBridge(String text, String key, String project) {
        this.description = ResManager.loadKDString(text, key, project);
    }

    public String getDescription() {
        return description;
    }
}
