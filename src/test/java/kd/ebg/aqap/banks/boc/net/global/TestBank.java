package kd.ebg.aqap.banks.boc.net.global;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Properties;

import stub.bank.BankServer;
import stub.host.HostExample;

/**
 * One bank stand-in for all tests, on a free localhost port, with a ledger dated back from today, and
 * hosts on it as the example joins the plug-in. A1 has 25 receipts on the days 5 to 29 before today
 * (1.00 to 25.00) and 7.00 today; A3, bound to A1, has 55 receipts of 1.00; A2 is A1's EUR account.
 */
final class TestBank {

    static final LocalDate TODAY = LocalDate.now();
    private static BankServer server;

    static String day(int daysAgo) {
        return TODAY.minusDays(daysAgo).format(DateTimeFormatter.BASIC_ISO_DATE);
    }

    private static synchronized int port() {
        if (server == null) {
            StringBuilder data = new StringBuilder("customer|C001|OP01|pw1\ncustomer|C002|OP01|pw2\ncustomer|C003|OP03|pw3\n");
            String[][] accounts = {{"A1", "C001", "USD", "10000.00", ""}, {"A2", "C001", "EUR", "5000.00", ""},
                    {"A3", "C001", "USD", "3000.00", "A1"}, {"A4", "C001", "USD", "100.00", ""},
                    {"A5", "C001", "JPY", "1000000", ""}, {"P1", "C001", "USD", "5000.00", ""}, {"B1", "C002", "USD", "500.00", ""}};
            for (String[] a : accounts) {
                data.append(String.join("|", "account", a[0], a[1], a[2], "Owner " + a[1], "Bank " + a[0], a[3], day(40), a[4])).append('\n');
            }
            for (int i = 0; i < 25; i++) {
                data.append("txn|").append(day(5 + i)).append(" 10:00:00|X1|A1|").append(i + 1).append(".00|USD|Receipt ").append(i).append('\n');
            }
            for (int i = 0; i < 55; i++) {
                data.append("txn|").append(day(3 + i % 20)).append(String.format(" 09:00:%02d|X2|A3|1.00|USD|Proxy %d%n", i, i));
            }
            data.append("txn|").append(day(0)).append(" 00:00:01|X1|A1|7.00|USD|Today receipt\n");
            data.append("txn|").append(day(2)).append(" 12:00:00|A2|X3|100.00|EUR|Fee\n");
            try {
                Path file = Files.createTempFile("ledger", ".txt");
                Files.writeString(file, data);
                file.toFile().deleteOnExit();
                server = BankServer.start(0, file);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return server.port();
    }

    /** A host on the test bank; each override is key=value, or key= to leave the entry out. */
    static HostExample host(String... overrides) {
        Properties settings = new Properties();
        settings.put("bank_address", "localhost:" + port());
        settings.put("custid", "C001");
        settings.put("cusopr", "OP01");
        settings.put("oprpwd", "pw1");
        settings.put("is_open_proxy_query", "false");
        settings.put("BOC_NET_has_5s_interval", "false");
        settings.put("proxy_query_owner_account.A3", "A1");
        settings.put("acnt.A1.country", "Singapore");
        settings.put("acnt.A1.proxy.EUR.inquiryaccount", "A2");
        settings.put("acnt.A1.proxy.EUR.payaccount", "A2");
        return new HostExample(with(settings, overrides));
    }

    private static Properties with(Properties properties, String... pairs) {
        for (String pair : pairs) {
            String[] keyValue = pair.split("=", 2);
            if (keyValue[1].isEmpty()) {
                properties.remove(keyValue[0]);
            } else {
                properties.put(keyValue[0], keyValue[1]);
            }
        }
        return properties;
    }

    /** A transfer of amount from the payer to B1, by the fields of the sample transfer file. */
    static Properties transfer(String payer, String currency, String amount, String... fields) {
        Properties file = new Properties();
        file.put("accNo", payer);
        file.put("payCurrency", currency);
        file.put("currency", currency);
        file.put("amount", amount);
        file.put("incomeAccNo", "B1");
        file.put("incomeAccName", "Owner C002");
        file.put("incomeCountry", "SG");
        file.put("explanation", "Invoice 9");
        file.put("payeeUse", "Goods");
        return with(file, fields);
    }
}
