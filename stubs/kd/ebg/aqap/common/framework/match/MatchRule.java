/*
 * Stand-in for the host framework: keeps a detail's raw bank record as JSON, for the host's
 * matching rules.
 */
package kd.ebg.aqap.common.framework.match;

import com.alibaba.fastjson.JSONObject;

import org.jdom2.Element;

public class MatchRule {

    private static final MatchRule INSTANCE = new MatchRule();

    public static MatchRule getInstance() {
        return INSTANCE;
    }

    /** The element's child elements as a JSON object text; nested elements become nested objects. */
    public String getDetailJsonWithStructuredData(Element element) {
        return toJson(element).toJSONString();
    }

    private JSONObject toJson(Element element) {
        JSONObject json = new JSONObject(true);
        for (Element child : element.getChildren()) {
            json.put(child.getName(), child.getChildren().isEmpty() ? child.getText() : toJson(child));
        }
        return json;
    }
}
