/*
 * Stand-in for the bank's B2E server: a small working bank that answers the plug-in's XML messages
 * by HTTP POST at /B2EC/E2BServlet, on localhost only, computing every reply from its Ledger.
 *   java -cp "target/classes:target/lib/*" stub.bank.BankServer <port> <data file>
 * It signs customers in (b2e0001) and answers, under the token it issued: today's balance
 * (b2e0037), balances by day (b2e0039), proxy balances by day (b2e0586), details (b2e0220), proxy
 * statements (b2e0235), transfers (b2e0041) and the transfer status query (b2e0045). A message
 * without a token it issued, with a code it does not know or that it cannot read gets the general
 * error reply, trans/trn-b2eerror-rs.
 */
package stub.bank;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;

import stub.bank.Ledger.Account;
import stub.bank.Ledger.Customer;
import stub.bank.Ledger.Transfer;

public class BankServer {

    private static final DateTimeFormatter DAY = Ledger.DAY;
    private static final List<String> CODES = List.of("b2e0001", "b2e0037", "b2e0039", "b2e0586", "b2e0220", "b2e0235", "b2e0041", "b2e0045");

    private final Ledger ledger;
    private final HttpServer http;
    private final Map<String, Customer> tokens = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    private BankServer(Ledger ledger, HttpServer http) {
        this.ledger = ledger;
        this.http = http;
    }

    public static void main(String[] args) throws IOException {
        BankServer server = start(Integer.parseInt(args[0]), Path.of(args[1]));
        System.out.println("bank stand-in listening on localhost:" + server.port());
    }

    /** Starts the bank on the port, or on a free one for port 0. */
    public static BankServer start(int port, Path data) throws IOException {
        BankServer server = new BankServer(new Ledger(data),
                HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0));
        server.http.createContext("/B2EC/E2BServlet", server::handle);
        server.http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        String charset = type.contains("charset=") ? type.substring(type.indexOf("charset=") + 8).trim() : "UTF-8";
        Element reply;
        synchronized (ledger) {
            reply = answer(exchange.getRequestBody().readAllBytes());
        }
        byte[] out = new XMLOutputter(Format.getCompactFormat().setEncoding(charset)).outputString(new Document(reply)).getBytes(charset);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=" + charset);
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream body = exchange.getResponseBody()) {
            body.write(out);
        }
    }

    private Element answer(byte[] body) {
        Element request;
        try {
            request = new SAXBuilder().build(new ByteArrayInputStream(body)).getRootElement();
        } catch (JDOMException | IOException e) {
            return error("E004", "unreadable XML: " + e.getMessage());
        }
        Element head = request.getChild("head");
        String trncod = head == null ? null : head.getChildTextTrim("trncod");
        Element trans = request.getChild("trans");
        Element rq = trans == null ? null : trans.getChild("trn-" + trncod + "-rq");
        if (!CODES.contains(trncod) || rq == null) {
            return error("E003", "unknown transaction code " + trncod);
        }
        Customer customer = tokens.get(head.getChildTextTrim("token"));
        if (customer == null && !"b2e0001".equals(trncod)) {
            return error("E002", "token not issued or expired");
        }
        Element root = new Element("bocb2e").setAttribute("version", "120").setAttribute("locale", "zh_CN");
        Element replyHead = el(root, "head", null);
        el(replyHead, "trnid", head.getChildTextTrim("trnid"));
        el(replyHead, "trncod", trncod);
        Element rs = el(el(root, "trans", null), "trn-" + trncod + "-rs", null);
        try {
            ledger.settle();
            switch (trncod) {
                case "b2e0001" -> signIn(head, rq.getChild("b2e0001-rq"), rs);
                case "b2e0037" -> todayBalance(customer, rq, rs);
                case "b2e0039" -> hisBalance(customer, rq, rs);
                case "b2e0586" -> proxyHisBalance(customer, rq.getChild("b2e0586-rq"), rs);
                case "b2e0220" -> detail(customer, rq.getChild("b2e0220-rq"), rs);
                case "b2e0235" -> proxyDetail(customer, rq.getChild("b2e0235-rq"), rs);
                case "b2e0041" -> transfer(customer, rq, rs);
                default -> queryTransfer(customer, rq, rs);
            }
        } catch (RuntimeException e) {
            return error("E004", "malformed " + trncod + " message: " + e);
        }
        return root;
    }

    private void signIn(Element head, Element rq, Element rs) {
        Customer customer = ledger.customer(head.getChildTextTrim("custid"), head.getChildTextTrim("cusopr"), rq.getChildTextTrim("oprpwd"));
        if (customer == null) {
            status(rs, "E001", "wrong customer, operator or password");
            return;
        }
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        String token = HexFormat.of().formatHex(bytes);
        tokens.put(token, customer);
        status(rs, "B001", "signed in");
        el(rs, "token", token);
    }

    private void todayBalance(Customer customer, Element rq, Element rs) {
        status(rs, "B001", "OK");
        for (Element q : rq.getChildren("b2e0037-rq")) {
            Element out = el(rs, "b2e0037-rs", null);
            String number = q.getChild("account").getChildTextTrim("actacn");
            if (accountFails(customer, number, () -> out)) {
                continue;
            }
            Account account = ledger.account(number);
            status(out, "B001", "OK");
            Element acc = el(out, "account", null);
            el(acc, "ibknum", q.getChild("account").getChildTextTrim("ibknum"));
            el(acc, "actacn", number);
            el(acc, "curcde", account.currency());
            Element balance = el(out, "balance", null);
            String today = ledger.balance(account, LocalDate.now()).toPlainString();
            el(balance, "bokbal", today);
            el(balance, "avabal", today);
            el(out, "baldat", LocalDate.now().format(DateTimeFormatter.ofPattern("yyyy/MM/dd")));
        }
    }

    private void hisBalance(Customer customer, Element rq, Element rs) {
        status(rs, "B001", "OK");
        for (Element q : rq.getChildren("b2e0039-rq")) {
            String number = q.getChild("account").getChildTextTrim("actacn");
            if (accountFails(customer, number, () -> el(rs, "b2e0039-rs", null))) {
                continue;
            }
            Account account = ledger.account(number);
            Element scope = q.getChild("datescope");
            for (LocalDate day : days(scope.getChildTextTrim("from"), scope.getChildTextTrim("to"), account)) {
                Element out = el(rs, "b2e0039-rs", null);
                status(out, "B001", "OK");
                el(el(out, "account", null), "actacn", number);
                Element balance = el(out, "balance", null);
                el(balance, "todbal", ledger.balance(account, day).toPlainString());
                el(balance, "curcde", account.currency());
                el(balance, "baldat", day.format(DateTimeFormatter.ofPattern("yyyy/MM/dd")));
            }
        }
    }

    private void proxyHisBalance(Customer customer, Element rq, Element rs) {
        status(rs, "B001", "OK");
        String number = rq.getChildTextTrim("actacn");
        if (accountFails(customer, number, () -> el(rs, "b2e0586-rs", null))) {
            return;
        }
        Account requested = ledger.account(number);
        List<Account> accounts = ledger.boundTo(number);
        accounts.add(0, requested);
        for (LocalDate day : days(rq.getChildTextTrim("fromdate"), rq.getChildTextTrim("enddate"), null)) {
            Element out = el(rs, "b2e0586-rs", null);
            status(out, "B001", "OK");
            for (Account account : accounts) {
                if (day.isBefore(account.openingDate())) {
                    continue;
                }
                Element detail = el(out, "accountdetail", null);
                Element acc = el(detail, "account", null);
                el(acc, "actacn", account.number());
                el(acc, "curcde", account.currency());
                Element info = el(detail, "balanceinfo1", null);
                el(info, "transtime1", day.format(DAY));
                el(info, "localcurbal1", ledger.balance(account, day).toPlainString());
            }
        }
    }

    /** The days from from to to, none after today nor, for an account, before its opening date. */
    private static List<LocalDate> days(String from, String to, Account account) {
        LocalDate start = LocalDate.parse(from, DAY);
        if (account != null && start.isBefore(account.openingDate())) {
            start = account.openingDate();
        }
        LocalDate end = LocalDate.parse(to, DAY);
        return start.datesUntil((end.isAfter(LocalDate.now()) ? LocalDate.now() : end).plusDays(1)).collect(Collectors.toList());
    }

    private void detail(Customer customer, Element rq, Element rs) {
        String number = rq.getChildTextTrim("actacn");
        if (accountFails(customer, number, () -> rs)) {
            return;
        }
        Account account = ledger.account(number);
        Element scope = rq.getChild("datescope");
        boolean today = "2001".equals(rq.getChildTextTrim("type"));
        LocalDate from = today ? LocalDate.now() : LocalDate.parse(scope.getChildTextTrim("from"), DAY);
        LocalDate to = today ? LocalDate.now() : LocalDate.parse(scope.getChildTextTrim("to"), DAY);
        Element amounts = rq.getChild("amountscope");
        BigDecimal low = new BigDecimal(amounts.getChildTextTrim("from"));
        BigDecimal high = new BigDecimal(amounts.getChildTextTrim("to"));
        List<Transfer> found = ledger.booked(account, from, to).stream()
                .filter(t -> t.amount.compareTo(low) >= 0 && t.amount.compareTo(high) <= 0)
                .collect(Collectors.toList());
        page(rs, found, rq, "b2e0220-rs", (t, r) -> {
            Account payer = ledger.account(t.payer);
            Account payee = ledger.account(t.payee);
            Element fractn = el(r, "fractn", null);
            el(fractn, "actacn", t.payer);
            el(fractn, "acntname", payer == null ? "" : payer.name());
            el(fractn, "ibkname", payer == null ? "" : payer.bankName());
            Element toactn = el(r, "toactn", null);
            el(toactn, "actacn", t.payee);
            el(toactn, "toname", payee == null ? t.payeeName : payee.name());
            el(toactn, "tobank", payee == null ? t.payeeBank : payee.bankName());
            el(r, "direction", number.equals(t.payee) ? "C" : "D");
            el(r, "transtype", "00");
            el(r, "insid", t.insid);
            el(r, "reserve1", t.payer);
            el(r, "reserve2", t.payee);
            el(r, "txndate", t.time.format(DAY));
            el(r, "txntime", t.time.format(DateTimeFormatter.ofPattern("HH:mm:ss")));
            el(r, "txnamt", t.amount.toPlainString());
            el(r, "trncur", t.currency);
            el(r, "acctbal", ledger.balanceAfter(account, t).toPlainString());
            el(r, "useinfo", t.use);
            el(r, "interinfo", "F:" + t.postscript + "//A:" + t.obssid() + "//U:" + t.use + "//R:");
            el(r, "vchnum", t.vchnum());
            el(r, "vouchnum", t.obssid());
        });
    }

    private void proxyDetail(Customer customer, Element rq, Element rs) {
        String number = rq.getChildTextTrim("actacn");
        if (accountFails(customer, number, () -> rs)) {
            return;
        }
        Account account = ledger.account(number);
        if (account.boundTo() == null) {
            status(rs, "E101", "account " + number + " is not bound for proxy query");
            return;
        }
        Element scope = rq.getChild("datescope");
        LocalDate from = LocalDate.parse(scope.getChildTextTrim("from"), DAY);
        LocalDate to = LocalDate.parse(scope.getChildTextTrim("to"), DAY);
        page(rs, ledger.booked(account, from, to), rq, "b2e0235-rs", (t, r) -> {
            el(r, "actacn", number);
            Element detail = el(r, "detail", null);
            el(detail, "chargedate", t.time.format(DAY));
            el(detail, "flag", number.equals(t.payee) ? "C" : "D");
            el(detail, "pydcur", t.currency);
            el(detail, "txamt", t.amount.toPlainString());
            el(detail, "furinfo", t.postscript);
            el(detail, "vchnum", t.vchnum());
        });
    }

    /** One page of records from begnum on, recnum at most: B002 while more follow, B001 on the last, B003 on none. */
    private static void page(Element rs, List<Transfer> found, Element rq, String name, BiConsumer<Transfer, Element> fill) {
        int begin = Integer.parseInt(rq.getChildTextTrim("begnum")) - 1;
        int end = begin + Integer.parseInt(rq.getChildTextTrim("recnum"));
        List<Transfer> page = found.subList(Math.min(begin, found.size()), Math.min(end, found.size()));
        if (page.isEmpty()) {
            status(rs, "B003", "no records on this page");
        } else {
            status(rs, end < found.size() ? "B002" : "B001", "OK");
        }
        el(rs, "totalnum", String.valueOf(found.size()));
        for (Transfer t : page) {
            Element record = el(rs, name, null);
            status(record, "B001", "OK");
            fill.accept(t, record);
        }
    }

    private void transfer(Customer customer, Element rq, Element rs) {
        status(rs, "B001", "OK");
        for (Element q : rq.getChildren("b2e0041-rq")) {
            Element out = el(rs, "b2e0041-rs", null);
            String insid = q.getChildTextTrim("insid");
            el(out, "insid", insid);
            if (ledger.byInsid(customer, insid) != null) {
                status(out, "E105", "insid " + insid + " was used before");
                continue;
            }
            String payer = q.getChild("fractn").getChildTextTrim("actacn");
            Element toactn = q.getChild("toactn");
            Transfer t = ledger.add(payer, toactn.getChildTextTrim("toactacn"), new BigDecimal(q.getChildTextTrim("trnamt")),
                    q.getChildTextTrim("trncur"), q.getChildTextTrim("furinfo"));
            t.insid = insid;
            t.custid = customer.custid();
            t.use = q.getChildTextTrim("remittanceuse");
            t.payeeName = toactn.getChildTextTrim("toname");
            t.payeeBank = toactn.getChildTextTrim("tobknm");
            t.trfdate = LocalDate.parse(q.getChildTextTrim("trfdate"), DAY);
            String accountError = ledger.accountError(customer, payer);
            if (accountError != null) {
                Ledger.reject(t, "E101", accountError);
            } else if (!ledger.account(payer).currency().equals(t.currency)) {
                Ledger.reject(t, "E103", "currency " + t.currency + " is not the currency of account " + payer);
            } else if (t.trfdate.isAfter(LocalDate.now())) {
                t.state = 'W';
                t.message = "waiting for transfer date " + t.trfdate.format(DAY);
            } else {
                ledger.book(t);
            }
            el(out, "obssid", t.obssid());
            status(out, t.code, t.message);
        }
    }

    private void queryTransfer(Customer customer, Element rq, Element rs) {
        status(rs, "B001", "OK");
        for (Element q : rq.getChildren("b2e0045-rq")) {
            Element out = el(rs, "b2e0045-rs", null);
            String insid = q.getChildTextTrim("insid");
            el(out, "insid", insid);
            Transfer t = ledger.byInsid(customer, insid);
            if (t == null) {
                status(out, "E106", "no transfer with insid " + insid);
                continue;
            }
            el(out, "obssid", t.obssid());
            el(out, "trnsts", String.valueOf(t.state));
            status(out, t.code, t.message);
        }
    }

    /** Puts the account error on the record, where the customer may not use the account. */
    private boolean accountFails(Customer customer, String number, Supplier<Element> record) {
        String error = ledger.accountError(customer, number);
        if (error != null) {
            status(record.get(), "E101", error);
        }
        return error != null;
    }

    private static Element error(String code, String message) {
        Element root = new Element("bocb2e");
        status(el(el(root, "trans", null), "trn-b2eerror-rs", null), code, message);
        return root;
    }

    private static void status(Element parent, String code, String message) {
        Element status = el(parent, "status", null);
        el(status, "rspcod", code);
        el(status, "rspmsg", message);
    }

    private static Element el(Element parent, String name, String text) {
        Element child = new Element(name);
        if (text != null) {
            child.setText(text);
        }
        parent.addContent(child);
        return child;
    }
}
