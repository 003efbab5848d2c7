/*
 * Stand-in for the bank's B2E server: its ledger, held in memory. It is read from a plain text file,
 * one record a line, fields split by |, # starting a comment:
 *   customer|custid|cusopr|password
 *   account|number|custid|currency|name|bank name|opening balance|opening date yyyyMMdd[|bound BOC account]
 *   txn|yyyyMMdd HH:mm:ss|payer|payee|amount|currency|postscript
 * An account bound to a BOC account is another bank's account that the customer queries by proxy.
 * A day's balance is the opening balance plus the booked transfers from the opening date to that
 * day; transfers sent through the server are added to the ledger.
 */
package stub.bank;

import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

class Ledger {

    static final DateTimeFormatter DAY = DateTimeFormatter.BASIC_ISO_DATE;

    record Customer(String custid, String cusopr, String password) {
    }

    record Account(String number, String custid, String currency, String name, String bankName, BigDecimal opening,
                   LocalDate openingDate, String boundTo) {
    }

    /** A transfer, with state S booked, W waiting for its transfer date, or F rejected for code and message. */
    static final class Transfer {
        long serial;
        LocalDateTime time;
        LocalDate trfdate;
        String payer;
        String payee;
        String payeeName = "";
        String payeeBank = "";
        BigDecimal amount;
        String currency;
        String postscript;
        String use = "";
        String insid = "";
        String custid = "";
        char state = 'S';
        String code = "B001";
        String message = "booked";

        String obssid() {
            return String.format("OBSS%08d", serial);
        }

        String vchnum() {
            return String.format("V%010d", serial);
        }
    }

    private final List<Customer> customers = new ArrayList<>();
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final List<Transfer> transfers = new ArrayList<>();

    Ledger(Path file) throws IOException {
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            String[] f = line.split("\\|", -1);
            switch (line.startsWith("#") ? "" : f[0].trim()) {
                case "customer" -> customers.add(new Customer(f[1], f[2], f[3]));
                case "account" -> accounts.put(f[1], new Account(f[1], f[2], f[3], f[4], f[5], new BigDecimal(f[6]),
                        LocalDate.parse(f[7], DAY), f.length > 8 && !f[8].isEmpty() ? f[8] : null));
                case "txn" -> {
                    Transfer t = add(f[2], f[3], new BigDecimal(f[4]), f[5], f[6]);
                    t.time = LocalDateTime.parse(f[1], DateTimeFormatter.ofPattern("yyyyMMdd HH:mm:ss"));
                    t.trfdate = t.time.toLocalDate();
                }
                default -> {
                }
            }
        }
    }

    Customer customer(String custid, String cusopr, String password) {
        return customers.stream().filter(c -> c.custid().equals(custid) && c.cusopr().equals(cusopr)
                && c.password().equals(password)).findFirst().orElse(null);
    }

    Account account(String number) {
        return accounts.get(number);
    }

    /** Why the customer may not use the account, or null where it may. */
    String accountError(Customer customer, String number) {
        Account account = accounts.get(number);
        if (account == null) {
            return "account " + number + " does not exist";
        }
        return account.custid().equals(customer.custid()) ? null : "account " + number + " is not the customer's";
    }

    List<Account> boundTo(String number) {
        return accounts.values().stream().filter(a -> number.equals(a.boundTo())).collect(Collectors.toList());
    }

    Transfer add(String payer, String payee, BigDecimal amount, String currency, String postscript) {
        Transfer t = new Transfer();
        t.serial = transfers.size() + 1;
        t.payer = payer;
        t.payee = payee;
        t.amount = amount;
        t.currency = currency;
        t.postscript = postscript;
        t.time = LocalDateTime.now();
        t.trfdate = t.time.toLocalDate();
        transfers.add(t);
        return t;
    }

    Transfer byInsid(Customer customer, String insid) {
        return transfers.stream().filter(t -> !insid.isEmpty() && t.insid.equals(insid) && t.custid.equals(customer.custid()))
                .findFirst().orElse(null);
    }

    /** Books a transfer whose funds are enough on its transfer date, and rejects it otherwise. */
    void book(Transfer t) {
        if (balance(accounts.get(t.payer), t.trfdate).compareTo(t.amount) < 0) {
            reject(t, "E104", "insufficient funds in account " + t.payer);
        } else {
            t.state = 'S';
            t.time = t.trfdate.equals(LocalDate.now()) ? LocalDateTime.now() : t.trfdate.atTime(LocalTime.MIN);
        }
    }

    static void reject(Transfer t, String code, String message) {
        t.state = 'F';
        t.code = code;
        t.message = message;
    }

    /** Books the waiting transfers whose transfer date has come. */
    void settle() {
        transfers.stream().filter(t -> t.state == 'W' && !t.trfdate.isAfter(LocalDate.now())).forEach(this::book);
    }

    /** The account's booked transfers from the opening date on, oldest first. */
    List<Transfer> booked(Account account) {
        return transfers.stream().filter(t -> t.state == 'S' && !t.time.toLocalDate().isBefore(account.openingDate())
                        && (account.number().equals(t.payer) || account.number().equals(t.payee)))
                .sorted(Comparator.comparing((Transfer t) -> t.time).thenComparingLong(t -> t.serial))
                .collect(Collectors.toList());
    }

    /** The account's booked transfers from one day to another, oldest first. */
    List<Transfer> booked(Account account, LocalDate from, LocalDate to) {
        return booked(account).stream().filter(t -> !t.time.toLocalDate().isBefore(from) && !t.time.toLocalDate().isAfter(to))
                .collect(Collectors.toList());
    }

    static BigDecimal effect(Account account, Transfer t) {
        return account.number().equals(t.payee) ? t.amount : t.amount.negate();
    }

    /** The balance at the end of the day. */
    BigDecimal balance(Account account, LocalDate day) {
        return booked(account).stream().filter(t -> !t.time.toLocalDate().isAfter(day))
                .map(t -> effect(account, t)).reduce(account.opening(), BigDecimal::add);
    }

    /** The balance right after the transfer. */
    BigDecimal balanceAfter(Account account, Transfer transfer) {
        BigDecimal balance = account.opening();
        for (Transfer t : booked(account)) {
            balance = balance.add(effect(account, t));
            if (Objects.equals(t, transfer)) {
                break;
            }
        }
        return balance;
    }
}
