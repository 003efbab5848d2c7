/*
 * Builds the head that every request message starts with: the terminal number, a message id of
 * its own, the customer and operator from the bank login entries, the transaction code and the
 * login token. Services add their trans element after the head.
 */
package kd.ebg.aqap.banks.boc.net.global.service;

import java.util.UUID;

import kd.ebg.aqap.banks.boc.net.global.BocGlobalMetaDataImpl;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.utils.string.StrUtil;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

public class Packer {

    public static Element getHeader(String token, String trncod) {
        Element root = BocNetUtils.createRoot();
        Element head = JDomUtils.addChild(root, "head");
        JDomUtils.addChild(head, "termid", StrUtil.nullToEmpty(RequestContextUtils.getBankParameterValue(BocGlobalMetaDataImpl.TERMID)));
        JDomUtils.addChild(head, "trnid", UUID.randomUUID().toString().replace("-", ""));
        JDomUtils.addChild(head, "custid", RequestContextUtils.getBankParameterValue(BocGlobalMetaDataImpl.custid));
        JDomUtils.addChild(head, "cusopr", RequestContextUtils.getBankParameterValue(BocGlobalMetaDataImpl.cusopr));
        JDomUtils.addChild(head, "trncod", trncod);
        JDomUtils.addChild(head, "token", token);
        return root;
    }
}
