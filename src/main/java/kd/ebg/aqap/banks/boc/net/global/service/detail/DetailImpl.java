/*
 * Fetches an account's transaction details from the bank as XML pages and turns each returned
 * record into a DetailInfo. pack builds one request carrying a login token, the date range and the
 * current start offset, and parse reads the reply status to decide whether more pages follow
 * before mapping the records. hisDetail repeats requests until the last-page flag is set,
 * collecting every page's details into one response. The start offset and the last-page flag live
 * in the inherited base class: hisDetail and parse write them, and pack and the loop read them, so
 * parse must set the flag on every reply for the loop to end.
 */
package kd.ebg.aqap.banks.boc.net.global.service.detail;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.boc.net.global.BocGlobalMetaDataImpl;
import kd.ebg.aqap.banks.boc.net.global.service.BocNetUtils;
import kd.ebg.aqap.banks.boc.net.global.service.Packer;
import kd.ebg.aqap.banks.boc.net.global.service.login.LoginAccess;
import kd.ebg.aqap.banks.boc.net.global.service.login.LoginAccessManager;
import kd.ebg.aqap.business.detail.atomic.AbstractDetailImpl;
import kd.ebg.aqap.business.detail.atomic.IDetail;
import kd.ebg.aqap.business.detail.atomic.IHisDetail;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.business.detail.bank.EBBankDetailResponse;
import kd.ebg.aqap.business.detail.item.TransTypeEnum;
import kd.ebg.aqap.business.detail.utils.DetailSysFiled;
import kd.ebg.aqap.common.framework.match.MatchRule;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.aqap.common.utils.ISOCountryUtils;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.CountryISOCode;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.utils.string.StrUtil;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * 交易明细查询 b2e0220
 */
public class DetailImpl extends AbstractDetailImpl implements IDetail, IHisDetail {
    /**
     * Records asked for per request; also the step added to the start offset between pages, so
     * requests start at records 1, 21, 41 and so on.
     */
    static final int PAGE_SIZE = 20;
    EBGLogger log = EBGLogger.getInstance().getLogger(DetailImpl.class);

    /**
     * Accepts the request only when the bank parameter is unset or exactly "false"; "true" or any
     * other value declines it.
     */
    @Override
    public boolean match(BankDetailRequest bankDetailRequest) {
        String isOpenProxyQuery = RequestContextUtils.getBankParameterValue(BocGlobalMetaDataImpl.IS_OPEN_PROXY_QUERY);
        if (StringUtils.isEmpty(isOpenProxyQuery)) {
            return true;
        }
        return "false".equals(isOpenProxyQuery);
    }

    /**
     * Loops until parse marks the last page, so a reply status other than B001 or B003 never ends
     * the loop by itself; a failure status throws out of it instead.
     */
    public EBBankDetailResponse hisDetail(BankDetailRequest request) {
        List<DetailInfo> hisDetailList = new ArrayList<>(16);
        // Resetting the offset and flag first stops a previous query's state from skipping records
        // or ending the loop at once.
        setCurrentPage("1");
        boolean lastPageFlag = false;
        setLastPage(lastPageFlag);
        while (!lastPageFlag) {
            // Null results or null detail lists are skipped, so an empty page adds nothing but
            // still advances the offset.
            EBBankDetailResponse tempResult = doBiz(request);
            if(Objects.nonNull(tempResult) && Objects.nonNull(tempResult.getDetails())) {
                hisDetailList.addAll(tempResult.getDetails());
            }
            // The "page" value is a record start index, not a page number: 1 becomes 21, then 41.
            setCurrentPage(Integer.parseInt(getCurrentPage()) + PAGE_SIZE);
            lastPageFlag = isLastPage();
        }
        return new EBBankDetailResponse(hisDetailList);
    }

    public String pack(BankDetailRequest detailRequest) {
        // The login entry is locked here and released in the finally block, so it is freed even
        // when building the XML throws.
        LoginAccess la = LoginAccessManager.searchLock();
        try {
            String foreignToken = la.getToken();
            BankAcnt acnt = detailRequest.getHeader().getAcnt();
            // 根据币种获取对应查询的账号
            String accNo = BocNetUtils.getProxyInquiryAccNo(acnt, detailRequest.getBankCurrency());
            Element root = Packer.getHeader(foreignToken, "b2e0220");

            // trn-b2e0220-rq
            Element trans = JDomUtils.addChild(root, "trans");
            Element trn = JDomUtils.addChild(trans, "trn-b2e0220-rq");
            Element rq = JDomUtils.addChild(trn, "b2e0220-rq");

            JDomUtils.addChild(rq, "ibknum", acnt.getAreaCode());
            JDomUtils.addChild(rq, "actacn", accNo);

            String country = acnt.getCountry();
            // 先按名称获取国家信息
            CountryISOCode code = ISOCountryUtils.getInstance().getCountryInfoByName(country);

			// Country lookup tries the stored value as a name first, then as a code.
			if (null == code) {
				// 未取到时再次获取
				code = ISOCountryUtils.getInstance().getCountryInfo(country);
			}

			// "EMPTY" stands in when neither lookup succeeds, so the HK comparison below sees a
			// non-HK region.
			String areaCode = code == null ? "EMPTY" : code.geteChart2();

            log.info("账户地区{}", country);
            log.info("地区代码{}", areaCode);
            // Example: a start date of today on a non-HK account sends 2001; a start date of today
            // on an HK account, or any earlier start date, sends 2002.
            String type = "2002";
            // 查询起始日为当天且非香港地区时使用2001
            if (LocalDate.now().isEqual(detailRequest.getStartDate())
                    && !"HK".equalsIgnoreCase(areaCode)) {
                type = "2001";
            }
            JDomUtils.addChild(rq, "type", type);

            Element datescope = JDomUtils.addChild(rq, "datescope");
            JDomUtils.addChild(datescope, "from", detailRequest.getStartDate().format(DateTimeFormatter.BASIC_ISO_DATE));
            JDomUtils.addChild(datescope, "to", detailRequest.getEndDate().format(DateTimeFormatter.BASIC_ISO_DATE));

            // A fixed amount range from 0.01 upward is sent, so the filter only narrows results if
            // a record falls outside it.
            Element amountscope = JDomUtils.addChild(rq, "amountscope");
            JDomUtils.addChild(amountscope, "from", "0.01");
            JDomUtils.addChild(amountscope, "to", "9999999999999");

            // Start offset kept by hisDetail; "A" as direction is sent unchanged on every request.
            JDomUtils.addChild(rq, "begnum", getCurrentPage());
            JDomUtils.addChild(rq, "recnum", String.valueOf(PAGE_SIZE));
            JDomUtils.addChild(rq, "direction", "A");

            return JDomUtils.root2String(root, RequestContextUtils.getCharset());
        } finally {
            la.unavailableRelease();
        }
    }

    /**
     * Status code handling: B001 marks the last page, B002 means more pages follow, B003 marks the
     * last page and returns an empty list, and any other code throws with the bank's code and
     * message.
     */
    public EBBankDetailResponse parse(BankDetailRequest request, String resStr) {
        List<DetailInfo> detailList = new ArrayList<>(16);

        // The reply is expected to hold trans and trn-b2e0220-rs; if either is missing the next
        // lookups fail with a NullPointerException rather than the service exception below.
        Element root = JDomUtils.string2Root(resStr, RequestContextUtils.getCharset());
        Element trans = root.getChild("trans");

        // trn-b2e0220-rs
        Element trn = trans.getChild("trn-b2e0220-rs");
        Element status = trn.getChild("status");
        // rspcod
        if (null != status) {
            String rspcod = status.getChildTextTrim("rspcod"); //一级返回码
            String rspmsg = status.getChildTextTrim("rspmsg");  //一级返回信息

            if ("B001".equalsIgnoreCase(rspcod)  //B001,交易成功
                    ||  "B003".equalsIgnoreCase(rspcod)) { //B003,当前页无交易记录
                setLastPage(true);
            } else if ("B002".equalsIgnoreCase(rspcod)) { //B002,当前页有交易记录
                setLastPage(false);
            }
            //B003,当前页无交易记录
        	if ("B003".equalsIgnoreCase(rspcod)) {
        		return new EBBankDetailResponse(detailList);
        	}

            // 解析响应报文返回结果
            if ("B001".equalsIgnoreCase(rspcod) || "B002".equalsIgnoreCase(rspcod)) { //一级返回码为B001和B002表示交易成功
                String totalnum = trn.getChildTextTrim("totalnum");  // 符合条件的总记录数
                // Records are read only from trn children named b2e0220-rs, so the name check in
                // the loop always passes.
                List<Element> list = trn.getChildren("b2e0220-rs");
                if (null == list || list.size() == 0) {
                    return new EBBankDetailResponse(detailList);
                }
                for (Element record : list) {
                    if ("b2e0220-rs".equalsIgnoreCase(record.getName())) {
                    	DetailInfo detailInfo = parseEachDetailB2e0220rs(record, request.getHeader().getAcnt(), request.getBankCurrency());
                        if (detailInfo != null) {  // 当借贷方向不能识别时，不返回该笔交易明细
                        	 detailList.add(detailInfo);
                        }
                    }
                }
            } else {
                // Any status code other than B001, B002 or B003 is reported as a failure, and the
                // code and message are put into the text.
                throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("查询交易明细失败:%1$s，%2$s。", "DetailImpl_3", "ebg-aqap-banks-boc-net-global", new Object[0]),
                            rspcod, rspmsg));
            }
        } else {
            // A reply with no status element is treated as an error, not as an empty page.
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("银行返回状态为空。", "DetailImpl_1", "ebg-aqap-banks-boc-net-global", new Object[0]));
        }
        return new EBBankDetailResponse(detailList);
    }

    /**
     * Maps one record to a DetailInfo, or returns null when the record's own status is not B001 or
     * its direction is missing or is neither C nor D; parse drops those nulls.
     */
    private DetailInfo parseEachDetailB2e0220rs(Element record, BankAcnt acnt, String currency) {

        Element status = record.getChild("status");
        Element rspCode = status.getChild("rspcod");

        // 解析报文返回结果
        if ("B001".equalsIgnoreCase(rspCode.getTextTrim())) { //B001
            Element fractn = record.getChild("fractn");

            // The IBAN is preferred for the fractn side, and actacn is used only when the IBAN is
            // empty.
            String payAcntNumber = fractn.getChildTextTrim("ibanno"); // 账户IBAN账号
            if (StringUtils.isEmpty(payAcntNumber)) {
                payAcntNumber = fractn.getChildTextTrim("actacn");
            }

            // The account number is passed through intoParentAcc with the queried account and
            // currency before it is used.
            payAcntNumber = BocNetUtils.intoParentAcc(acnt, payAcntNumber, currency);

            String payAcntName = fractn.getChildTextTrim("acntname"); // 账户户名
            String payAcntBankName = fractn.getChildTextTrim("ibkname"); // 账户开户行名称

            BankAcnt payAcnt = new BankAcnt();
            payAcnt.setAccName(StrUtil.nullToEmpty(payAcntName));
            payAcnt.setAccNo(StrUtil.nullToEmpty(payAcntNumber));
            payAcnt.setBankName(StrUtil.nullToEmpty(payAcntBankName));

            Element toactn = record.getChild("toactn");

            // For the toactn side the order is reversed: a non-empty IBAN replaces actacn.
            String oppAcntNumber = toactn.getChildTextTrim("actacn"); // 对方账户账号
            String ibanno = toactn.getChildTextTrim("ibanno"); // 对方账户IBAN账号
            if (StringUtils.isNotEmpty(ibanno)) {
                oppAcntNumber = ibanno;
            }
            String oppAcntName = toactn.getChildTextTrim("toname"); // 对方账户户名
            String oppAcntBankName = toactn.getChildTextTrim("tobank"); // 对方账户开户行

            BankAcnt oppPayAcnt = new BankAcnt();
            oppPayAcnt.setAccName(StrUtil.nullToEmpty(oppAcntName));
            oppPayAcnt.setAccNo(StrUtil.nullToEmpty(oppAcntNumber));
            oppPayAcnt.setBankName(StrUtil.nullToEmpty(oppAcntBankName));

            String transtype = record.getChildTextTrim("transtype"); // 交易类型
            String insid = record.getChildTextTrim("insid");  // 交易流水号

            String reserve1 = record.getChildTextTrim("reserve1"); // 付款账户在银行系统中唯一标识
            String reserve2 = record.getChildTextTrim("reserve2"); // 收付款人标识

            // Example: insid "X1", reserve1 "R1", reserve2 "R2" give
            // "EXT_MSG:insid=X1;reserve1=R1;reserve2=R2", which is stored as the businessName
            // system field.
            StringBuilder extMessage = new StringBuilder("EXT_MSG:");
            extMessage.append("insid=").append(insid)
                    .append(";reserve1=").append(reserve1)
                    .append(";reserve2=").append(reserve2);

            String txndate = record.getChildTextTrim("txndate"); // 核心交易日期
            String txntime = record.getChildTextTrim("txntime"); // 核心交易时间
            String txnamt = record.getChildTextTrim("txnamt"); // 交易金额
            String trncur = record.getChildTextTrim("trncur"); // 交易币种
            String acctbal = record.getChildTextTrim("acctbal"); // 账户余额
            String useinfo = StrUtil.nullToEmpty(record.getChildTextTrim("useinfo")); // 用途
            String interinfo = StrUtil.nullToEmpty(record.getChildTextTrim("interinfo")); // 附言

            //借贷交易方向标志
            String direction = record.getChildText("direction");
            // The direction is read without trimming, so " C" with a space falls through to the
            // unknown-direction branch.
            if (StrUtil.isEmpty(direction)) {
                log.info("[<direction> 来往账标识（C-来账，D-往账）]节点的值为空，无法设置交易明细借贷方向。本条交易明细无效。");
                return null;
            }

            DetailInfo detail = new DetailInfo();
            //组装日期
            if (StringUtils.isEmpty(txntime)) {
                // A missing time is filled with the current clock time so the combined date-time
                // can still be parsed.
                txntime = LocalDateTime.now().format(DateTimeFormatter.ofPattern("HHmmss"));
            }
            detail.setTransDate(LocalDate.parse(txndate, DateTimeFormatter.ofPattern("yyyyMMdd"))); // 交易日期
            // Colons are removed first, so a time like 10:15:30 becomes 101530 and is appended to
            // the eight-digit date for the yyyyMMddHHmmss pattern.
            detail.setTransTime(LocalDateTime.parse(txndate + txntime.replaceAll(":", ""), DateTimeFormatter.ofPattern("yyyyMMddHHmmss"))); // 交易时间
            DetailSysFiled.set(detail, "businessName", extMessage.toString()); // 摘要

            BigDecimal amt = new BigDecimal(txnamt);
            // Type 11 negates the amount before the direction is applied, so 100.00 on a D record
            // is stored as a debit of -100.00.
            if ("11".equalsIgnoreCase(transtype)) { // 冲正交易
                amt = amt.multiply(new BigDecimal("-1"));  // 交易金额为负值
            }

            // For incoming (C) records the toactn account is treated as the own side and the
            // fractn account as the counterparty; the roles are swapped for D records.
            if ("C".equalsIgnoreCase(direction)) { //来往账方向C:来账

                detail.setAccNo(BocNetUtils.intoParentAcc(acnt, oppPayAcnt.getAccNo(), currency)); // 本方账号
                detail.setAccName(oppPayAcnt.getAccName()); // 本方户名
                detail.setBankName(oppPayAcnt.getBankName()); // 本方行名
                // Slashes are removed only from the counterparty number on incoming records.
                detail.setOppAccNo(payAcnt.getAccNo().replaceAll("/", "")); // 对方账号
                detail.setOppAccName(payAcnt.getAccName()); // 对方账户户名
                detail.setOppBankName(payAcnt.getBankName()); // 对方银行，银行名称或者CNAPS编号

                detail.setCreditAmount(amt); // 贷方金额
                detail.setDebitAmount(new BigDecimal("0.00")); // 借方金额
            }
            else if ("D".equalsIgnoreCase(direction)) {//来往账方向D:往账

                // On outgoing records the own account is the fractn account, which has already
                // passed through intoParentAcc once above.
                detail.setAccNo(BocNetUtils.intoParentAcc(acnt, payAcnt.getAccNo(), currency)); // 本方账号
                detail.setAccName(payAcnt.getAccName()); // 本方户名
                detail.setBankName(payAcnt.getBankName()); // 本方行名
                detail.setOppAccNo(oppPayAcnt.getAccNo()); // 对方账号
                detail.setOppAccName(oppPayAcnt.getAccName()); // 对方户名
                detail.setOppBankName(oppPayAcnt.getBankName()); // 对方银行，银行名称或者CNAPS编号
                detail.setCreditAmount(new BigDecimal("0.00")); // 贷方金额
                detail.setDebitAmount(amt); // 借方金额
            }
            else{//借贷交易方向无法识别
                log.info("[<direction> 来往账标识（C-来账，D-往账）]节点的值["+direction+"]未知，无法设置交易明细借贷方向。本条交易明细无效。");
                return null;
            }


            // Type 0011 overrides the direction result: whatever C or D set, the amount becomes a
            // credit with a zero debit and the record is marked as a refund.
            if ("0011".equalsIgnoreCase(transtype)) { // 冲正交易
                detail.setCreditAmount(amt); // 贷方金额
                detail.setDebitAmount(new BigDecimal("0.00"));// 借方金额
                detail.setTransType(TransTypeEnum.REFUND.getName()); // 交易类型  冲正
                detail.setBusType(ResManager.loadKDString("冲正","",
                        "ebg-aqap-banks-boc-net-global", new Object[0]));
            }

            // The balance is set only when present; a non-numeric value throws from BigDecimal and
            // aborts the whole parse.
            if (!StrUtil.isEmpty(acctbal)) {
                detail.setBalance(new BigDecimal(acctbal));
            }

            detail.setCurrency(trncur);
            // Example: insid "X1KD/0042" yields "0042", which is stored both as the KD flag and as
            // the payment sequence id.
            if (!StrUtil.isEmpty(insid) && insid.indexOf(BocNetUtils.INSID_PREFIX) != -1) {
                String kdDetailNo = insid.substring(insid.indexOf(BocNetUtils.INSID_PREFIX) + BocNetUtils.INSID_PREFIX.length());
                detail.setKdFlag(kdDetailNo);
                detail.setPayBankDetailSeqID(kdDetailNo);
            }

            // interinfo was turned into an empty string above when it was null, so the extract
            // helpers never see null.
            detail.setExplanation(composeMsg(extractF(interinfo), extractA(interinfo), extractU(interinfo), extractR(interinfo)));

            String vchnum = record.getChildTextTrim("vchnum");
            if (!StrUtil.isEmpty(vchnum)) {
                detail.setBizRefNo(vchnum); //   业务参考号
            }

            // 回单号：账号-交易日期-vchnum
            StringBuilder sBuffer = new StringBuilder();
            // The receipt number joins the queried account number, the transaction date and vchnum
            // with hyphens.
            sBuffer.append(acnt.getAccNo())
                    .append("-")
                    .append(txndate)
                    .append("-")
                    .append(vchnum);
            detail.setReceiptNo(sBuffer.toString());
            // 凭证号
            String billNo = record.getChildTextTrim("vouchnum");
            if (!StrUtil.isEmpty(billNo)) {
                detail.setVouhNo(billNo);
            }

            // The raw record is also kept as structured JSON for later match rules.
            String jsonStr = MatchRule.getInstance().getDetailJsonWithStructuredData(record);
            detail.setJsonMap(jsonStr);
            detail.setBankDetailNo(vchnum);
            return detail;

        } else {
            log.info("大客户交易信息查询银行返回状态(rspcod不是B001,银企不处理)" + rspCode.getTextTrim() + "," + status.getTextTrim());
            return null;
        }

    }

    /**
     * Returns the text between "//U:" and the next "//R:"; without a later "//R:" the result is
     * empty even if "//U:" is present.
     */
    private String extractU(String interinfo) { //解析用途
        int startIndex = interinfo.indexOf("//U:");
        if (-1 != startIndex) {
            int endIndex = interinfo.indexOf("//R:", startIndex);
            if (startIndex <= endIndex) {
                return interinfo.substring(startIndex + 4, endIndex);
            }
        }
        return "";
    }

    /**
     * Searches for "F:" without the leading slashes and ends at "//A:". Example:
     * "F:abc//A:def//U:ghi//R:jkl" gives "abc".
     */
    private String extractF(String interinfo) { //解析附言第1段
        int startIndex = interinfo.indexOf("F:");
        if (-1 != startIndex) {
            int endIndex = interinfo.indexOf("//A:", startIndex);
            if (startIndex <= endIndex) {
                return interinfo.substring(startIndex + 2, endIndex);
            }
        }
        return "";
    }

    /**
     * Text between "//A:" and the next "//U:"; for the same example it gives "def".
     */
    private String extractA(String interinfo) { //解析附言第2段
        int startIndex = interinfo.indexOf("//A:");
        if (-1 != startIndex) {
            int endIndex = interinfo.indexOf("//U:", startIndex);
            if (startIndex <= endIndex) {
                return interinfo.substring(startIndex + 4, endIndex);
            }
        }
        return "";
    }

    /**
     * Takes everything after "//R:" to the end, with no end marker, so the same example gives
     * "jkl".
     */
    private String extractR(String interinfo) {//解析附言第3段
        int startIndex = interinfo.indexOf("//R:");
        if (-1 != startIndex) {
            return interinfo.substring(startIndex + 4);
        }
        return "";
    }

    /**
     * Joins the four segments with commas in the order F, A, U, R, skipping empty ones; the
     * example gives "abc,def,ghi,jkl".
     */
    private String composeMsg(String postscript, String explanation, String useCn, String beizhu) { //拼装附言
        StringBuilder buffer = new StringBuilder();
        if (!StrUtil.isEmpty(postscript)) {
            buffer.append(postscript)
                    .append(',');
        }
        if (!StrUtil.isEmpty(explanation)) {
            // A segment already found as a substring of the text built so far is skipped, so
            // repeated text appears once.
            if (-1 == buffer.toString().indexOf(explanation)) { // 如果没有包含之前的段
                // The A segment is also dropped when it begins with "OBSS".
                if (!explanation.startsWith("OBSS")) {
                    buffer.append(explanation)
                            .append(',');
                }
            }
        }
        if (!StrUtil.isEmpty(useCn)) {
            if (-1 == buffer.toString().indexOf(useCn)) { // 如果没有包含之前的段
                buffer.append(useCn)
                        .append(',');
            }
        }
        if (!StrUtil.isEmpty(beizhu)) {
            if (-1 == buffer.toString().indexOf(beizhu)) { // 如果没有包含之前的段
                buffer.append(beizhu)
                        .append(',');
            }
        }
        String msg = buffer.toString();
        // Every appended segment ends with a comma, so cutting at the last comma removes only the
        // trailing one; an empty buffer stays empty.
        int index = msg.lastIndexOf(",");
        if (-1 != index) {
            msg = msg.substring(0, index);
        }
        return msg;
    }

    public String getDeveloper() {
        return "dev_sample";
    }

    public String getBizCode() {
        return "b2e0220";
    }

    public String getBizDesc() {
        return ResManager.loadKDString("全球账户交易查询", "DetailImpl_2", "ebg-aqap-banks-boc-net-global", new Object[0]);
    }

    /**
     * All requests for this service are sent to this servlet path on the configured connection.
     */
    public void configFactory(ConnectionFactory factory) {
        factory.setUri("/B2EC/E2BServlet");
    }

}
