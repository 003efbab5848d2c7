/*
 * Fetches an account's historical transaction details from the bank's detail service, 50 records
 * per request, when proxy query is enabled. hisDetail loops page by page, and the current-page and
 * last-page state it keeps in the base class ties the loop to the other methods. pack reads the
 * current page to build the XML request. parse reads the response status to set the last-page flag
 * and turns each accepted record into a DetailInfo. The request is built under a login lock that
 * is always released afterwards.
 */
package kd.ebg.aqap.banks.boc.net.global.service.detail.proxy;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.boc.net.global.BocGlobalMetaDataImpl;
import kd.ebg.aqap.banks.boc.net.global.service.Packer;
import kd.ebg.aqap.banks.boc.net.global.service.login.LoginAccess;
import kd.ebg.aqap.banks.boc.net.global.service.login.LoginAccessManager;
import kd.ebg.aqap.business.detail.atomic.AbstractDetailImpl;
import kd.ebg.aqap.business.detail.atomic.IHisDetail;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.business.detail.bank.EBBankDetailResponse;
import kd.ebg.aqap.common.framework.match.MatchRule;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

public class DetailImpl extends AbstractDetailImpl implements IHisDetail {

    public static final int PAGE_SIZE = 50;


    /**
     * Collects every page into one response. The current page is a record offset, not a page
     * number: it starts at 1 and grows by PAGE_SIZE, so requests begin at 1, 51, 101 and so on.
     * The loop ends only once isLastPage returns true, which parse sets from the response status
     * code.
     */
    @Override
    public EBBankDetailResponse hisDetail(BankDetailRequest request) {
        List<DetailInfo> detailInfos = new ArrayList<>(16);
        setCurrentPage("1");
        boolean lastPage = false;
        setLastPage(lastPage);
        while (!lastPage) {
            EBBankDetailResponse response = doBiz(request);
            if (Objects.nonNull(response) && Objects.nonNull(response.getDetails())) {
                detailInfos.addAll(response.getDetails());
            }
            // The offset is stored as a String, so it is parsed, advanced, and written back, for
            // example from "51" to 101.
            setCurrentPage(Integer.parseInt(getCurrentPage()) + PAGE_SIZE);
            lastPage = isLastPage();
        }
        return new EBBankDetailResponse(detailInfos);
    }

    @Override
    public String pack(BankDetailRequest bankDetailRequest) {
        LoginAccess la = LoginAccessManager.searchLock();
        try {
            String token = la.getToken();
            BankAcnt acnt = bankDetailRequest.getAcnt();
            Element root = Packer.getHeader(token, getBizCode());
            Element trans = JDomUtils.addChild(root, "trans");
            Element trn = JDomUtils.addChild(trans, "trn-" + getBizCode() + "-rq");
            Element rq = JDomUtils.addChild(trn, getBizCode() + "-rq");
            JDomUtils.addChild(rq, "actacn", acnt.getAccNo());
            JDomUtils.addChild(rq, "swiftcode", acnt.getSwiftCode());
            JDomUtils.addChild(rq, "begnum", getCurrentPage());
            JDomUtils.addChild(rq, "recnum", String.valueOf(PAGE_SIZE));
            Element datescope = JDomUtils.addChild(rq, "datescope");
            JDomUtils.addChild(datescope, "from", bankDetailRequest.getStartDate().format(DateTimeFormatter.ofPattern("yyyyMMdd")));
            JDomUtils.addChild(datescope, "to", bankDetailRequest.getEndDate().format(DateTimeFormatter.ofPattern("yyyyMMdd")));
            return JDomUtils.root2String(root, RequestContextUtils.getCharset());
        } finally {
            la.unavailableRelease();
        }
    }

    @Override
    public EBBankDetailResponse parse(BankDetailRequest bankDetailRequest, String responseStr) {
        List<DetailInfo> detailList = new ArrayList<>(16);
        Element root = JDomUtils.string2Root(responseStr, RequestContextUtils.getCharset());
        Element trans = root.getChild("trans");
        Element trn = trans.getChild("trn-" + getBizCode() + "-rs");
        Element status = trn.getChild("status");
        if (null != status) {
            String rspcod = status.getChildTextTrim("rspcod");
            String rspmsg = status.getChildTextTrim("rspmsg");
            if ("B001".equalsIgnoreCase(rspcod) || "B003".equalsIgnoreCase(rspcod)) {
                setLastPage(true);
            } else if ("B002".equalsIgnoreCase(rspcod)) {
                setLastPage(false);
            }
            if ("B003".equalsIgnoreCase(rspcod)) {
                return new EBBankDetailResponse(detailList);
            } else if (!"B001".equalsIgnoreCase(rspcod) && !"B002".equalsIgnoreCase(rspcod)) {
                throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("查询交易明细失败:%1$s，%2$s。", "DetailImpl_3", "ebg-aqap-banks-boc-net-global", new Object[0]), rspcod, rspmsg));
            } else {
                // Each record has its own status, and only records whose rspcod is B001 become
                // DetailInfo entries. The rest are skipped without error.
                List<Element> list = trn.getChildren(getBizCode() + "-rs");
                if (null != list && list.size() != 0) {
                    List<DetailInfo> lists = new ArrayList<>(16);
                    Iterator<Element> iterator = list.iterator();

                    while (iterator.hasNext()) {
                        Element record = iterator.next();
                        Element recordStatus = record.getChild("status");
                        Element rspCode = recordStatus.getChild("rspcod");
                        if ("B001".equalsIgnoreCase(rspCode.getTextTrim())) {
                            DetailInfo detailInfo = new DetailInfo();
                            String actacn = record.getChildText("actacn");
                            Element detail = record.getChild("detail");
                            String chargedate = JDomUtils.getChildText(detail, "chargedate");
                            String flag = JDomUtils.getChildText(detail, "flag");
                            String pydcur = JDomUtils.getChildText(detail, "pydcur");
                            String txamt = JDomUtils.getChildText(detail, "txamt");
                            String furinfo = JDomUtils.getChildText(detail, "furinfo");
                            detailInfo.setAccNo(actacn);
                            detailInfo.setTransDate(LocalDate.parse(chargedate, DateTimeFormatter.ofPattern("yyyyMMdd")));
                            // The response gives only a date, so the transaction time is midnight
                            // of that day. For example, 20240105 becomes 20240105000000.
                            detailInfo.setTransTime(LocalDateTime.parse(chargedate + "000000", DateTimeFormatter.ofPattern("yyyyMMddHHmmss")));
                            detailInfo.setCurrency(pydcur);
                            // Flags D and RC go to the debit side and C and RD to the credit side,
                            // with the other side set to zero. Any other flag leaves both amounts
                            // unset.
                            if (!"D".equals(flag) && !"RC".equals(flag)) {
                                if ("C".equals(flag) || "RD".equals(flag)) {
                                    detailInfo.setCreditAmount(new BigDecimal(txamt));
                                    detailInfo.setDebitAmount(BigDecimal.ZERO);
                                }
                            } else {
                                detailInfo.setDebitAmount(new BigDecimal(txamt));
                                detailInfo.setCreditAmount(BigDecimal.ZERO);
                            }
                            detailInfo.setExplanation(furinfo);
                            // The structured JSON of the detail element also gets txndate and
                            // trncur, copied from chargedate and pydcur.
                            String jsonStr = MatchRule.getInstance().getDetailJsonWithStructuredData(detail);
                            JSONObject jsonObject = JSONObject.parseObject(jsonStr);
                            jsonObject.put("txndate", chargedate);
                            jsonObject.put("trncur", pydcur);
                            detailInfo.setJsonMap(jsonObject.toJSONString());
                            lists.add(detailInfo);
                        }
                    }
                    return new EBBankDetailResponse(lists);
                } else {
                    return new EBBankDetailResponse(detailList);
                }
            }
        } else {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("银行返回状态为空。", "DetailImpl_1", "ebg-aqap-banks-boc-net-global", new Object[0]));
        }
    }

    @Override
    public boolean match(BankDetailRequest request) {
        return "true".equals(RequestContextUtils.getBankParameterValue(BocGlobalMetaDataImpl.IS_OPEN_PROXY_QUERY));
    }

    @Override
    public void configFactory(ConnectionFactory factory) {
        factory.setUri("/B2EC/E2BServlet");
    }

    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        return "b2e0235";
    }

    @Override
    public String getBizDesc() {
        return null;
    }

}
