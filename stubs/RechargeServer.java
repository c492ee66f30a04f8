/*
 * A stand-in for the recharge server that the app calls, which can't be had here: not the real server.
 * Run it with `java stubs/RechargeServer.java [port]` (port 8091 by default, that of the app's base_url);
 * the tests start it in-process with RechargeServer.start(port).
 * It keeps its own users, operators, DTH service requests and transactions in memory and answers
 * the GET calls of the app in the <data> XML that the app reads.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RechargeServer {
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd-MM-yyyy");
    private static final BigDecimal CHARGE = new BigDecimal("50.00");
    private static final BigDecimal MRP = new BigDecimal("299.00");
    private static final String[] OPERATORS = {"Tata Play", "Airtel Digital TV", "Dish TV", "Sun Direct"};
    // the first status and the first type stand for all
    private static final String[] STATUSES = {"All", "Pending", "Success", "Failed"};
    private static final String[] TYPES = {"All", "DTH Service", "Recharge"};

    private static class User {
        final String password;
        final Map<String, String> profile = new LinkedHashMap<>();
        BigDecimal balance;

        User(String password, String type, String name, String email, String balance, String balance2, String whatsapp) {
            this.password = password;
            this.balance = new BigDecimal(balance);
            profile.put("Usertype", type);
            profile.put("Name", name);
            profile.put("Email", email);
            profile.put("Balance2", balance2);
            profile.put("whatsapp", whatsapp);
        }
    }

    // a stored request or transaction: whose, of which day and kind, and the tags that the app reads
    private record Entry(String user, LocalDate day, String kind, Map<String, String> tags) {
    }

    private final Map<String, User> users = new HashMap<>();
    private final List<Entry> requests = new ArrayList<>();
    private final List<Entry> transactions = new ArrayList<>();
    private int nextId = 1001;

    private RechargeServer() {
        users.put("agent", new User("agent123", "User", "Ravi Kumar", "ravi@example.com", "1000.00", "250.00", "919800000001"));
        users.put("retailer", new User("retail123", "User2", "Sita Devi", "sita@example.com", "500.00", "0.00", "919800000002"));
    }

    public static HttpServer start(int port) throws IOException {
        RechargeServer state = new RechargeServer();
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", state::handle);
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8091;
        start(port);
        System.out.println("Recharge server stand-in on http://localhost:" + port + "/");
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> q = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] kv = pair.split("=", 2);
            q.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        String page = exchange.getRequestURI().getPath().substring(1);
        String body;
        User user = users.get(q.getOrDefault("UserName", ""));
        if (!List.of("login.aspx", "dthservice.aspx", "getstatus.aspx", "getypes.aspx").contains(page)) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        } else if (user == null || !user.password.equals(q.get("Password"))) {
            body = failed("Invalid user name or password");
        } else {
            body = answer(page, q, q.get("UserName"), user);
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String answer(String page, Map<String, String> q, String name, User user) {
        String mode = q.getOrDefault("ReqMode", "");
        switch (page + mode) {
            case "login.aspx":
                Map<String, String> login = new LinkedHashMap<>(user.profile);
                login.put("Balance", user.balance.toPlainString());
                return "<data><status>Success</status><message>Login successful</message>" + tags(login) + "</data>";
            case "getstatus.aspx":
                return "<data><status>Success</status>" + list(STATUSES) + "</data>";
            case "getypes.aspx0":
                return "<data><status>Success</status>" + list(TYPES) + "</data>";
            case "dthservice.aspx0":
                StringBuilder operators = new StringBuilder();
                for (int i = 0; i < OPERATORS.length; i++) {
                    operators.append("<Recharge><OperatorName>").append(esc(OPERATORS[i])).append("</OperatorName><Id>")
                            .append(i + 1).append("</Id></Recharge>");
                }
                return "<data><status>Success</status><DTHServiceCharge>" + CHARGE + "</DTHServiceCharge><DTHMRP>" + MRP
                        + "</DTHMRP>" + operators + "</data>";
            case "dthservice.aspx1":
                return request(q, name, user);
            case "dthservice.aspx2":
            case "dthservice.aspx4":
                String status = q.getOrDefault("Value1", "");
                boolean anyStatus = status.isEmpty() || status.equals(STATUSES[0]);
                return report(requests, mode.equals("2") ? name : null, q, anyStatus ? null : status);
            case "dthservice.aspx3":
                String type = q.getOrDefault("rtype", "null");
                return report(transactions, name, q, type.equals("null") ? null : type);
            default:
                return failed("Unknown request");
        }
    }

    // stores a DTH service request as pending and debits its service charge
    private String request(Map<String, String> q, String name, User user) {
        int operator;
        try {
            operator = Integer.parseInt(q.getOrDefault("OperatorId", ""));
        } catch (NumberFormatException e) {
            operator = 0;
        }
        if (operator < 1 || operator > OPERATORS.length) {
            return failed("Please select an operator");
        }
        LocalDate today = LocalDate.now();
        String id = String.valueOf(nextId++);
        Map<String, String> t = new LinkedHashMap<>();
        t.put("Id", id);
        t.put("OperatorName", OPERATORS[operator - 1]);
        t.put("ServiceNumber", q.getOrDefault("ServiceNumber", ""));
        t.put("Name", q.getOrDefault("Name", ""));
        t.put("Mobile", q.getOrDefault("Mobile", ""));
        t.put("Mobile2", q.getOrDefault("Mobile2", ""));
        t.put("Address", q.getOrDefault("Address", ""));
        t.put("ErrorMessage", q.getOrDefault("Message", ""));
        t.put("Message", q.getOrDefault("Message", ""));
        t.put("RefId", "");
        t.put("Amount", CHARGE.toPlainString());
        t.put("MRP", MRP.toPlainString());
        t.put("Status", STATUSES[1]);
        t.put("Date", today.format(DAY));
        t.put("UpdateTime", LocalDateTime.now().withNano(0).toString().replace('T', ' '));
        t.put("Reason", "");
        t.put("Username", name);
        t.put("Mode", "App");
        t.put("btnstatus", "");
        requests.add(new Entry(name, today, STATUSES[1], t));

        user.balance = user.balance.subtract(CHARGE);
        Map<String, String> debit = new LinkedHashMap<>();
        debit.put("Id", String.valueOf(nextId++));
        debit.put("OperatorName", t.get("OperatorName"));
        debit.put("Number", t.get("ServiceNumber"));
        debit.put("TransactionType", TYPES[1]);
        debit.put("Amount", CHARGE.toPlainString());
        debit.put("Balance", user.balance.toPlainString());
        debit.put("RefId", id);
        debit.put("Status", "Success");
        debit.put("Date", t.get("Date"));
        transactions.add(new Entry(name, today, "1", debit));
        return "<data><status>Success</status><message>DTH service request " + id + " submitted</message></data>";
    }

    // the entries of a user (or of all users, when null) dated from..to, of a kind (or of all, when null)
    private String report(List<Entry> entries, String name, Map<String, String> q, String kind) {
        LocalDate from;
        LocalDate to;
        try {
            from = LocalDate.parse(q.getOrDefault("from", ""), DAY);
            to = LocalDate.parse(q.getOrDefault("to", ""), DAY);
        } catch (RuntimeException e) {
            return failed("Dates are dd-MM-yyyy");
        }
        StringBuilder out = new StringBuilder("<data><status>Success</status>");
        for (Entry e : entries) {
            if ((name == null || e.user().equals(name)) && !e.day().isBefore(from) && !e.day().isAfter(to)
                    && (kind == null || e.kind().equals(kind))) {
                out.append("<Recharge>").append(tags(e.tags())).append("</Recharge>");
            }
        }
        return out.append("</data>").toString();
    }

    private static String list(String[] names) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < names.length; i++) {
            out.append("<Recharge><User>").append(esc(names[i])).append("</User><Id>").append(i).append("</Id></Recharge>");
        }
        return out.toString();
    }

    private static String tags(Map<String, String> values) {
        StringBuilder out = new StringBuilder();
        values.forEach((k, v) -> out.append('<').append(k).append('>').append(esc(v)).append("</").append(k).append('>'));
        return out.toString();
    }

    private static String failed(String message) {
        return "<data><status>Failed</status><message>" + esc(message) + "</message></data>";
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
