/*
 * Example that does the host framework's part for this plug-in, and no more: it loads
 * BocGlobalMetaDataImpl as the host does, fills the request context from a settings file, and
 * serves each job through the classes that the meta data registers.
 *   java -cp "target/classes:target/lib/*" stub.host.HostExample <settings file> <command> [args]
 * Commands: settings | balance ACC CUR | his-balance ACC CUR FROM TO | detail ACC CUR FROM TO |
 * pay FILE | query-pay SEQID, dates as yyyyMMdd.
 * Settings (key=value): bank_address (host:port of the bank); the bank login entries by their
 * keys; the business settings by their item keys, an account item as KEY.ACCOUNT; and the
 * accounts the host keeps, as acnt.ACCOUNT.areaCode, .country, .swiftCode and
 * .proxy.CURRENCY.payaccount / .inquiryaccount.
 */
package stub.host;

import java.io.IOException;
import java.io.Reader;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.StringJoiner;
import java.util.function.Predicate;

import kd.ebg.aqap.banks.boc.net.global.BocGlobalMetaDataImpl;
import kd.ebg.aqap.business.balance.atomic.IBalance;
import kd.ebg.aqap.business.balance.atomic.IHisBalance;
import kd.ebg.aqap.business.balance.bank.BalanceInfo;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.detail.atomic.IHisDetail;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.utils.PaymentInfoSysFieldConstants;
import kd.ebg.aqap.business.payment.utils.PaymentInfoSysFiled;
import kd.ebg.aqap.common.framework.properties.PropertyConfigItem;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.framework.bank.api.IBankService;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.model.bank.login.BankLoginConfig;

public class HostExample {

    private final BocGlobalMetaDataImpl meta = new BocGlobalMetaDataImpl();
    private final EBContext context = new EBContext();
    private final Map<String, BankAcnt> accounts = new LinkedHashMap<>();
    private final List<PropertyConfigItem> items;

    public HostExample(Properties settings) {
        meta.baseConfigInit();
        meta.metaDataInit();
        context.setBankVersionID(meta.getBankVersionID());
        context.setCharset(meta.getCharSet());
        context.setCustomID("host-example");
        context.setBankAddress(settings.getProperty("bank_address"));
        for (BankLoginConfig entry : loginEntries()) {
            context.getBankParameters().put(entry.getKey(), settings.getProperty(entry.getKey(), entry.getDefaultValue()));
        }
        items = meta.getPropertyConfig().getAllPropertyConfigItems();
        for (PropertyConfigItem item : items) {
            item.setCurrentValue(settings.getProperty(item.getKey()));
            settings.stringPropertyNames().stream().filter(key -> item.isAccNo() && key.startsWith(item.getKey() + "."))
                    .forEach(key -> item.setCurrentValueWithObjectID(key.substring(item.getKey().length() + 1), settings.getProperty(key)));
        }
        for (String key : settings.stringPropertyNames()) {
            String[] part = key.split("\\.");
            if (!"acnt".equals(part[0])) {
                continue;
            }
            BankAcnt acnt = account(part[1]);
            String value = settings.getProperty(key);
            switch (part[2]) {
                case "areaCode" -> acnt.setAreaCode(value);
                case "country" -> acnt.setCountry(value);
                case "swiftCode" -> acnt.setSwiftCode(value);
                case "proxy" -> {
                    if ("payaccount".equals(part[4])) {
                        acnt.addProxy(part[3]).setPayaccount(value);
                    } else {
                        acnt.addProxy(part[3]).setInquiryaccount(value);
                    }
                }
                default -> throw new IllegalArgumentException("unknown account setting " + key);
            }
        }
    }

    public static void main(String[] args) throws IOException {
        HostExample host = new HostExample(load(Path.of(args[0])));
        try {
            switch (args[1]) {
                case "settings" -> host.printSettings();
                case "balance" -> host.balance(args[2], args[3]).forEach(HostExample::print);
                case "his-balance" -> host.hisBalance(args[2], args[3], day(args[4]), day(args[5])).forEach(HostExample::print);
                case "detail" -> host.detail(args[2], args[3], day(args[4]), day(args[5])).forEach(HostExample::print);
                case "pay" -> print(host.pay(load(Path.of(args[2]))));
                case "query-pay" -> print(host.queryPay(args[2]));
                default -> throw new IllegalArgumentException("unknown command " + args[1]);
            }
        } catch (EBServiceException e) {
            System.err.println("error: " + e.getMessage());
            System.exit(1);
        }
    }

    public List<BankLoginConfig> loginEntries() {
        List<BankLoginConfig> entries = new ArrayList<>(meta.getBankLoginBanksConfig());
        entries.addAll(meta.getBankLoginExtraConfig());
        return entries;
    }

    /** The first registered class that serves the job and whose match is true, with this host's context set. */
    public <T extends IBankService> T service(Class<T> job, Predicate<T> match) {
        EBContext.setContext(context);
        for (Class<? extends IBankService> type : meta.getBizImplClasses()) {
            if (job.isAssignableFrom(type)) {
                T service = job.cast(newInstance(type));
                if (match.test(service)) {
                    return service;
                }
            }
        }
        throw new EBServiceException("no registered service for " + job.getSimpleName());
    }

    public List<BalanceInfo> balance(String accNo, String currency) {
        BankBalanceRequest request = new BankBalanceRequest(account(accNo), currency, LocalDate.now(), LocalDate.now(), new ArrayList<>(accounts.values()));
        return service(IBalance.class, s -> s.match(request)).balance(request).getBalances();
    }

    public List<BalanceInfo> hisBalance(String accNo, String currency, LocalDate from, LocalDate to) {
        BankBalanceRequest request = new BankBalanceRequest(account(accNo), currency, from, to, new ArrayList<>(accounts.values()));
        return service(IHisBalance.class, s -> s.match(request)).hisBalance(request).getBalances();
    }

    public List<DetailInfo> detail(String accNo, String currency, LocalDate from, LocalDate to) {
        BankDetailRequest request = new BankDetailRequest(account(accNo), currency, from, to);
        return service(IHisDetail.class, s -> s.match(request)).hisDetail(request).getDetails();
    }

    /** Sends one transfer, described by the PaymentInfo fields in the file and the payer's accNo, under a new sequence id. */
    public PaymentInfo pay(Properties file) {
        PaymentInfo info = paymentInfo(file);
        info.setBankDetailSeqID(newInstance(meta.getDetailSeqIDClasses().get(0)).getBankDetailSeqID());
        IPay pay = service(IPay.class, s -> s.match(info));
        pay.pay(new BankPayRequest(account(file.getProperty("accNo")), List.of(info)));
        return info;
    }

    /** A payment holding the fields that the file names, as the host fills it from its records. */
    public static PaymentInfo paymentInfo(Properties file) {
        PaymentInfo info = new PaymentInfo();
        try {
            for (Field field : PaymentInfo.class.getDeclaredFields()) {
                String text = file.getProperty(field.getName());
                if (text != null) {
                    Class<?> type = field.getType();
                    field.setAccessible(true);
                    field.set(info, type == BigDecimal.class ? new BigDecimal(text) : type == boolean.class ? Boolean.valueOf(text)
                            : type == LocalDateTime.class ? LocalDateTime.parse(text) : text);
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return info;
    }

    /** Asks for the state of the transfer sent under the sequence id, as the host keeps it. */
    public PaymentInfo queryPay(String seqId) {
        PaymentInfo info = new PaymentInfo();
        info.setBankDetailSeqID(seqId);
        PaymentInfoSysFiled.set(info, PaymentInfoSysFieldConstants.BANK_BATCH_SEQ_ID, seqId);
        IPay pay = service(IPay.class, s -> s.match(info));
        newInstance(pay.defaultQueryClass()).query(new BankPayRequest(null, List.of(info)));
        return info;
    }

    private void printSettings() {
        System.out.println("bank name: " + meta.getBankName());
        System.out.println("version id: " + meta.getBankVersionID());
        System.out.println("short name: " + meta.getBankShortName());
        System.out.println("version name: " + meta.getBankVersionName());
        System.out.println("description: " + meta.getDescription());
        System.out.println("key names: " + meta.getKeyNames());
        System.out.println("protocol: " + meta.getExchangeProtocol());
        System.out.println("charset: " + meta.getCharSet());
        System.out.println("timeout: " + meta.getTimeOut());
        System.out.println("login entries (key, name, default):");
        loginEntries().forEach(e -> System.out.println("  " + e.getKey() + " | " + e.getName() + " | " + e.getDefaultValue()));
        System.out.println("business settings (key, name, current value):");
        for (PropertyConfigItem item : items) {
            System.out.println("  " + item.getKey() + " | " + item.getName() + " | " + item.getCurrentValue());
            if (item.isAccNo()) {
                accounts.keySet().forEach(acc -> System.out.println("    " + acc + ": " + item.getCurrentValueWithObjectID(acc)));
            }
        }
        System.out.println("services: " + meta.getBizImplClasses().stream().map(Class::getName).toList());
        System.out.println("detail sequence id creators: " + meta.getDetailSeqIDClasses().stream().map(Class::getName).toList());
        System.out.println("batch sequence id creators: " + meta.getBatchSeqIDClasses());
        System.out.println("detail unique rule: " + meta.getDetailUniqueRule());
        System.out.println("detail multi-currency: " + meta.isDetailSupportMultiCurrency());
    }

    public BankAcnt account(String accNo) {
        return accounts.computeIfAbsent(accNo, number -> {
            BankAcnt acnt = new BankAcnt();
            acnt.setAccNo(number);
            return acnt;
        });
    }

    private static <T> T newInstance(Class<? extends T> type) {
        try {
            return type.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Every field of the result that holds a value, on one line. */
    private static void print(Object result) {
        StringJoiner line = new StringJoiner(", ");
        try {
            for (Field field : result.getClass().getDeclaredFields()) {
                field.setAccessible(true);
                if (field.get(result) != null) {
                    line.add(field.getName() + "=" + field.get(result));
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        System.out.println(line);
    }

    private static LocalDate day(String text) {
        return LocalDate.parse(text, DateTimeFormatter.BASIC_ISO_DATE);
    }

    public static Properties load(Path file) throws IOException {
        Properties properties = new Properties();
        try (Reader reader = Files.newBufferedReader(file)) {
            properties.load(reader);
        }
        return properties;
    }
}
