/*
 * Stand-in (replacement) for the company's HR server, the "gpsnode" API that the app's APIClient and
 * ProfileActivity call, used by the tests and by the start. It listens on 127.0.0.1 under /gpsnode and
 * keeps its state (sessions, permissions, clockings, exchanges) in memory, seeded from hr-data.json.
 * Answers follow the app's beans: {"ok":true,"data":...}; errors {"msg":...} or {"ok":false,"err":...}.
 * Dates it writes are local wall times "yyyy-MM-dd'T'HH:mm:ss"; the server clock is full ISO 8601.
 * One extra path, POST /gpsnode/test/decidePermission {"user","idForm","approve"}, is the boss's decision.
 */
package hrserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.LocalDate;
import org.joda.time.Minutes;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;

public class HrServer implements HttpHandler {

    // Texts HttpUtil recognises (parseWrongCredentials, parseDisabledUser, parseErrorExpiredSession)
    static final String WRONG_CREDENTIALS = "El usuario o la contraseña no son válidos";
    static final String DISABLED_USER = "El usuario no tiene acceso a la aplicación";
    static final String SESSION_EXPIRED = "E_00013_SESIONCADUCADA";
    static final int PENDING = 0, DENIED = 1, APPROVED = 2;                       // Permission.status
    static final int EX_PENDING = 0, EX_REJECTED = 1, EX_PENDING_COWORKER = 2, EX_PENDING_BOSS = 3,
            EX_REJECTED_COWORKER = 4;

    private static final String CONTEXT = "/gpsnode";
    private static final DateTimeFormatter LOCAL = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss");
    private static final DateTimeFormatter HOUR = DateTimeFormat.forPattern("HH:mm");
    private static final Locale ES = new Locale("es", "ES");

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private HttpServer http;
    private String urlBase;

    private String versionNumber;
    private JsonObject exchangeConfig;
    private final Map<Integer, int[]> schedule = new HashMap<Integer, int[]>();     // ISO weekday -> minutes from, to
    private final Map<String, String> yearlyHolidays = new HashMap<String, String>(); // "MM-dd" -> name
    private final Map<LocalDate, String> datedHolidays = new HashMap<LocalDate, String>();
    private final Map<Integer, JsonObject> types = new LinkedHashMap<Integer, JsonObject>();
    private final Map<Integer, String> clockingTypes = new LinkedHashMap<Integer, String>();
    private final Map<String, JsonObject> users = new LinkedHashMap<String, JsonObject>();
    private final Map<String, String> sessions = new HashMap<String, String>();     // session -> user
    private final Map<String, String> tokens = new HashMap<String, String>();       // user -> push token
    private final List<Perm> permissions = new ArrayList<Perm>();
    private final List<Clock> clockings = new ArrayList<Clock>();
    private final List<Exch> exchanges = new ArrayList<Exch>();
    private int lastId = 100;
    private volatile boolean unreachable;

    /** A request form: permissions and exchanges are listed newest first. */
    private static class Form {
        int id, status;
        DateTime changed;
    }

    private static final Comparator<Form> NEWEST_FIRST = new Comparator<Form>() {
        @Override
        public int compare(Form a, Form b) {
            int byDate = b.changed.compareTo(a.changed);
            return byDate != 0 ? byDate : b.id - a.id;
        }
    };

    private static class Perm extends Form {
        String user, comments;
        JsonObject type;
        DateTime start, end;
    }

    private static class Clock {
        String user, idTerm, notes;
        int type;
        DateTime time;
        double x, y, accuracy;
    }

    private static class Exch extends Form {
        String from, to, notes;
        boolean withReturn;
        DateTime iniDirect, endDirect, iniInvers, endInvers;
    }

    // ------------------------------------------------------------------ start, stop, test hooks

    public static HrServer start(int port, String dataFile) throws IOException {
        HrServer server = new HrServer();
        server.load(dataFile);
        server.http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.http.createContext(CONTEXT, server);
        server.http.start();
        server.urlBase = "http://127.0.0.1:" + server.http.getAddress().getPort() + CONTEXT;
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        String dataFile = args.length > 1 ? args[1] : "stubs/hr-server/hr-data.json";
        HrServer server = start(port, dataFile);
        System.out.println(server.getUrlBase());
    }

    public String getUrlBase() {
        return urlBase;
    }

    public void stop() {
        http.stop(0);
    }

    public synchronized void setVersionNumber(String versionNumber) {
        this.versionNumber = versionNumber;
    }

    /** The push token sent with the last login of that user, or null. */
    public synchronized String getLastToken(String user) {
        return tokens.get(user);
    }

    /** Forgets every session, so the next request of any client gets the expired-session message. */
    public synchronized void expireSessions() {
        sessions.clear();
    }

    /** While true, every connection is closed unanswered, as a server out of reach looks to the app. */
    public void setUnreachable(boolean unreachable) {
        this.unreachable = unreachable;
    }

    public synchronized void setExchangeConfig(boolean returnFree, boolean returnOptional, boolean returnRequired,
                                               boolean partialInterchangeAllowed) {
        exchangeConfig = obj("returnFree", returnFree, "returnOptional", returnOptional, "returnRequired", returnRequired,
                "partialInterchangeAllowed", partialInterchangeAllowed);
    }

    /** The boss's decision on a pending permission of that user; false when there is none with that id. */
    public synchronized boolean decidePermission(String user, int id, boolean approve) {
        for (Perm p : permissions) {
            if (p.id == id && p.user.equals(user) && p.status == PENDING) {
                p.status = approve ? APPROVED : DENIED;
                p.changed = DateTime.now();
                return true;
            }
        }
        return false;
    }

    // ------------------------------------------------------------------ seed data

    private void load(String dataFile) throws IOException {
        JsonObject data;
        try (Reader in = Files.newBufferedReader(Paths.get(dataFile), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(in).getAsJsonObject();
        }
        versionNumber = data.get("versionNumber").getAsString();
        exchangeConfig = data.getAsJsonObject("exchangeConfig");
        for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("schedule").entrySet()) {
            String[] range = e.getValue().getAsString().split("-");
            schedule.put(Integer.parseInt(e.getKey()), new int[]{minutes(range[0]), minutes(range[1])});
        }
        LocalDate firstOfMonth = LocalDate.now().withDayOfMonth(1);
        for (JsonElement e : data.getAsJsonArray("holidays")) {
            JsonObject h = e.getAsJsonObject();
            if (h.has("date")) {
                yearlyHolidays.put(h.get("date").getAsString(), h.get("name").getAsString());
            } else {
                datedHolidays.put(dayOfMonth(firstOfMonth, h.get("dayOfThisMonth").getAsInt()), h.get("name").getAsString());
            }
        }
        for (JsonElement e : data.getAsJsonArray("clockingTypes")) {
            clockingTypes.put(e.getAsJsonObject().get("id").getAsInt(), e.getAsJsonObject().get("text").getAsString());
        }
        for (JsonElement e : data.getAsJsonArray("permissionTypes")) {
            types.put(e.getAsJsonObject().get("id").getAsInt(), e.getAsJsonObject());
        }
        for (JsonElement e : data.getAsJsonArray("users")) {
            users.put(e.getAsJsonObject().get("user").getAsString(), e.getAsJsonObject());
        }
        DateTime now = DateTime.now();
        for (JsonElement e : data.getAsJsonArray("permissions")) {
            JsonObject s = e.getAsJsonObject();
            LocalDate day = dayOfMonth(firstOfMonth, s.get("day").getAsInt());
            LocalDate toDay = s.has("toDay") ? dayOfMonth(firstOfMonth, s.get("toDay").getAsInt()) : day;
            Perm p = new Perm();
            p.id = ++lastId;
            p.user = s.get("user").getAsString();
            p.type = types.get(s.get("type").getAsInt());
            p.start = day.toDateTimeAtStartOfDay().plusMinutes(s.has("from") ? minutes(s.get("from").getAsString()) : 0);
            p.end = toDay.toDateTimeAtStartOfDay().plusMinutes(s.has("to") ? minutes(s.get("to").getAsString()) : 23 * 60 + 59);
            p.status = s.get("status").getAsInt();
            p.changed = now.minusDays(s.get("changedDaysAgo").getAsInt());
            p.comments = "";
            permissions.add(p);
        }
        for (JsonElement e : data.getAsJsonArray("exchanges")) {
            JsonObject s = e.getAsJsonObject();
            Exch x = new Exch();
            x.id = ++lastId;
            x.from = s.get("from").getAsString();
            x.to = s.get("to").getAsString();
            x.iniDirect = dayOfMonth(firstOfMonth, s.get("day").getAsInt()).toDateTimeAtStartOfDay();
            x.endDirect = x.iniDirect;
            x.withReturn = s.has("returnDay");
            if (x.withReturn) {
                x.iniInvers = dayOfMonth(firstOfMonth, s.get("returnDay").getAsInt()).toDateTimeAtStartOfDay();
                x.endInvers = x.iniInvers;
            }
            x.status = s.get("status").getAsInt();
            x.changed = now.minusDays(s.get("changedDaysAgo").getAsInt());
            x.notes = "";
            exchanges.add(x);
        }
    }

    private static LocalDate dayOfMonth(LocalDate firstOfMonth, int day) {
        return firstOfMonth.withDayOfMonth(Math.min(day, firstOfMonth.dayOfMonth().getMaximumValue()));
    }

    private static int minutes(String hhmm) {
        String[] parts = hhmm.trim().split(":");
        return Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
    }

    // ------------------------------------------------------------------ HTTP

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            if (unreachable) {
                return;
            }
            String path = exchange.getRequestURI().getPath().substring(CONTEXT.length());
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            if (path.startsWith("/mobile/ws/cachedPhoto/")) {
                byte[] png = photo(path.substring("/mobile/ws/cachedPhoto/".length()));
                send(exchange, png == null ? 404 : 200, "image/png", png == null ? new byte[0] : png);
                return;
            }
            String answer;
            synchronized (this) {
                answer = route(path, body);
            }
            int code = 200;
            if (answer == null) {
                code = 404;
                answer = fail("Ruta desconocida: " + path);
            }
            send(exchange, code, "application/json; charset=utf-8", answer.getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            String error = gson.toJson(obj("msg", "Error interno del servidor: " + e));
            send(exchange, 500, "application/json; charset=utf-8", error.getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, int code, String contentType, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    /** The answer to a request, or null for an unknown path. */
    private String route(String path, String body) {
        if (path.equals("/authenticate")) {
            return authenticate(form(body));
        }
        if (path.equals("/portal/ws/clockings_time")) {
            return ok(obj("dateTime", ISODateTimeFormat.dateTime().print(DateTime.now())));
        }
        JsonObject req;
        try {
            req = body.trim().isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
        } catch (RuntimeException e) {
            return fail("Petición no válida");
        }
        if (path.equals("/test/decidePermission")) {
            return decidePermission(req.get("user").getAsString(), req.get("idForm").getAsInt(), req.get("approve").getAsBoolean())
                    ? ok(null) : fail("No hay ninguna solicitud pendiente con ese número para ese usuario");
        }
        if (!path.startsWith("/mobile/ws/")) {
            return null;
        }
        JsonObject sessionInfo = req.has("sessionInfo") && req.get("sessionInfo").isJsonObject() ? req.getAsJsonObject("sessionInfo") : null;
        String user = sessionInfo == null || !sessionInfo.has("session") || sessionInfo.get("session").isJsonNull()
                ? null : sessions.get(sessionInfo.get("session").getAsString());
        if (user == null) {
            return gson.toJson(obj("msg", SESSION_EXPIRED));
        }
        try {
            return call(path.substring("/mobile/ws/".length()), user, req);
        } catch (IllegalArgumentException | IllegalStateException e) {   // bad numbers or dates, values of the wrong kind
            return fail("Petición no válida: " + e.getMessage());
        } catch (NullPointerException e) {                               // a required field is missing
            return fail("Faltan datos en la petición");
        }
    }

    private String call(String name, String user, JsonObject req) {
        switch (name) {
            case "calendar":
                return calendar(user, new DateTime(req.get("dtFrom").getAsString()).toLocalDate(),
                        new DateTime(req.get("dtTo").getAsString()).toLocalDate());
            case "report":
                return report(user, req);
            case "requestPermission":
                return requestPermission(user, req);
            case "cancelFormPV":
                return cancelForm(user, req.get("idForm").getAsInt());
            case "personalCounters":
                return ok(counters(user, req.get("iYear").getAsInt()));
            case "personalData":
                return ok(users.get(user).get("profile"));
            case "isMobileClockingEnabled":
                return ok(gson.toJsonTree(isTrue(users.get(user), "mobileClocking")));
            case "getAvailablesClockOptions":
                JsonArray options = new JsonArray();
                for (Map.Entry<Integer, String> e : clockingTypes.entrySet()) {
                    options.add(obj("id", e.getKey(), "text", e.getValue()));
                }
                return ok(options);
            case "getNextScheduleInformation":
                return ok(nextSchedule(DateTime.now()));
            case "getClockingsForDay":
                // dtDay is "yyyy-MM-dd'T'HH:mm'Z'" in the phone's local time, the Z a literal: only its date counts.
                return ok(clockingsOfDay(user, LocalDate.parse(req.get("dtDay").getAsString().substring(0, 10))));
            case "clockings_save":
                return saveClocking(user, req);
            case "GetInterchangesWorkingMode":
                return ok(exchangeConfig);
            case "candidatesList":
                return ok(candidates(user, req.get("filter").getAsString(), req.get("date").getAsString()));
            case "requestInterchange":
                return requestExchange(user, req);
            case "validateFormEmployeeI":
                return answerExchange(user, req.get("idForm").getAsInt(), true);
            case "denegateFormEmployeeI":
                return answerExchange(user, req.get("idForm").getAsInt(), false);
            default:
                return null;
        }
    }

    /** A JSON object from keys and values (String, Number, Boolean or JsonElement). */
    private static JsonObject obj(Object... keysAndValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            String key = (String) keysAndValues[i];
            Object value = keysAndValues[i + 1];
            if (value instanceof JsonElement) {
                o.add(key, (JsonElement) value);
            } else if (value instanceof Number) {
                o.addProperty(key, (Number) value);
            } else if (value instanceof Boolean) {
                o.addProperty(key, (Boolean) value);
            } else {
                o.addProperty(key, (String) value);
            }
        }
        return o;
    }

    private String ok(JsonElement data) {
        return gson.toJson(data == null ? obj("ok", true) : obj("ok", true, "data", data));
    }

    private String fail(String err) {
        return gson.toJson(obj("ok", false, "err", err));
    }

    private static Map<String, String> form(String body) {
        Map<String, String> fields = new HashMap<String, String>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return fields;
    }

    private static boolean isTrue(JsonObject o, String key) {
        return o.has(key) && o.get(key).getAsBoolean();
    }

    private static String text(JsonObject o, String key) {
        return o.get(key).getAsString();
    }

    /** A note the app may leave out or send as null: empty then. */
    private static String optionalText(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? text(o, key) : "";
    }

    // ------------------------------------------------------------------ login

    private String authenticate(Map<String, String> f) {
        JsonObject u = users.get(f.get("user"));
        if (u == null || !text(u, "password").equals(f.get("password"))) {
            return gson.toJson(obj("msg", WRONG_CREDENTIALS));
        }
        if (isTrue(u, "disabled")) {
            return gson.toJson(obj("msg", DISABLED_USER));
        }
        String session = UUID.randomUUID().toString();
        sessions.put(session, text(u, "user"));
        tokens.put(text(u, "user"), f.get("token"));
        int workerID = u.get("workerID").getAsInt();
        return gson.toJson(obj("user", text(u, "user"), "deviceID", f.get("deviceID"), "casetype", f.get("casetype"),   // a User, not enveloped
                "client", f.get("client"), "clientCode", f.get("clientCode"), "url", urlBase, "localeDir", "es",
                "session", session, "workerID", workerID, "workerName", text(u, "fullName"), "fullName", text(u, "fullName"),
                "basePhotoURL", urlBase + "/mobile/ws/cachedPhoto/", "namePhoto", String.valueOf(workerID), "rolType", 0,
                "URLPortal", urlBase + "/portal", "userID", workerID, "userName", text(u, "user"), "userType", 0,
                "versionNumber", versionNumber));
    }

    private JsonObject userByWorkerID(int workerID) {
        for (JsonObject u : users.values()) {
            if (u.get("workerID").getAsInt() == workerID) {
                return u;
            }
        }
        return null;
    }

    // ------------------------------------------------------------------ calendar and schedule

    private String holiday(LocalDate day) {
        String name = datedHolidays.get(day);
        return name != null ? name : yearlyHolidays.get(day.toString("MM-dd"));
    }

    /** Minutes from and to of that day's shift, or null on a day off or a holiday. */
    private int[] shift(LocalDate day) {
        return holiday(day) != null ? null : schedule.get(day.getDayOfWeek());
    }

    private static String range(int[] shift) {
        return String.format("%02d:%02d - %02d:%02d", shift[0] / 60, shift[0] % 60, shift[1] / 60, shift[1] % 60);
    }

    private String calendar(String user, LocalDate from, LocalDate to) {
        JsonArray events = new JsonArray();
        for (LocalDate day = from; !day.isAfter(to) && !day.isAfter(from.plusYears(1)); day = day.plusDays(1)) {
            DateTime dayStart = day.toDateTimeAtStartOfDay();
            DateTime dayEnd = dayStart.plusMinutes(23 * 60 + 59);
            String holiday = holiday(day);
            if (holiday != null) {
                events.add(event(day, dayStart, dayEnd, "#FFFFFF", "#E53935", holiday, "Festivo: " + holiday, true, true, true));
            }
            for (Perm p : permissions) {
                if (p.user.equals(user) && p.status != DENIED && !p.start.isAfter(dayEnd) && !p.end.isBefore(dayStart)) {
                    String name = capitalize(text(p.type, "descr"));
                    boolean pending = p.status == PENDING;
                    events.add(event(day, p.start.isAfter(dayStart) ? p.start : dayStart, p.end.isBefore(dayEnd) ? p.end : dayEnd,
                            "#FFFFFF", text(p.type, "color"), pending ? name + " (pendiente)" : name,
                            name + (pending ? ": pendiente de aprobación" : ": aprobado"), false, true, true));
                }
            }
            int[] shift = shift(day);
            if (shift != null) {
                events.add(event(day, dayStart.plusMinutes(shift[0]), dayStart.plusMinutes(shift[1]), "#FFFFFF", "#607D8B",
                        range(shift).replace(" ", ""), "Turno de " + range(shift).replace("-", "a"), false, true, true));
            }
            for (Clock c : clockings) {
                if (c.user.equals(user) && c.time.toLocalDate().equals(day)) {
                    events.add(event(day, c.time, c.time, "#FFFFFF", "#9E9E9E", "Fichaje " + HOUR.print(c.time),
                            "Fichaje: " + clockingText(c), false, true, false));
                }
            }
        }
        return ok(events);
    }

    private static JsonObject event(LocalDate day, DateTime from, DateTime to, String color, String bgColor, String monthText,
                                    String detailedText, boolean fest, boolean visibleDetail, boolean visibleMonth) {
        return obj("day", LOCAL.print(day.toDateTimeAtStartOfDay()), "from", LOCAL.print(from), "to", LOCAL.print(to),
                "color", color, "bgColor", bgColor, "monthText", monthText, "detailedText", detailedText,
                "fest", fest, "visibleDetail", visibleDetail, "visibleMonth", visibleMonth);
    }

    private static String capitalize(String s) {
        return s.isEmpty() ? s : s.substring(0, 1).toUpperCase(ES) + s.substring(1);
    }

    private JsonObject nextSchedule(DateTime now) {
        LocalDate today = now.toLocalDate();
        int minute = now.getMinuteOfDay();
        int[] current = shift(today);
        if (current != null && minute >= current[0] && minute < current[1]) {
            return obj("message", "Turno en curso", "progressBarPercent", (minute - current[0]) * 100 / (current[1] - current[0]),
                    "scheduleText", range(current), "scheduleDetailedInfo",
                    "Hoy, " + today.toString("EEEE d 'de' MMMM", ES) + ". Termina a las " + range(current).substring(8));
        }
        for (int i = 0; i <= 31; i++) {
            LocalDate day = today.plusDays(i);
            int[] next = shift(day);
            if (next != null && (i > 0 || minute < next[0])) {
                return obj("message", "Próximo turno", "progressBarPercent", 0, "scheduleText", range(next),
                        "scheduleDetailedInfo", capitalize(i == 0 ? "hoy" : i == 1 ? "mañana" : day.toString("EEEE", ES))
                        + ", " + day.toString("d 'de' MMMM", ES) + ". Empieza a las " + range(next).substring(0, 5));
            }
        }
        return obj("message", "Sin turnos programados", "progressBarPercent", 0, "scheduleText", "", "scheduleDetailedInfo", "");
    }

    // ------------------------------------------------------------------ permissions

    private String report(String user, JsonObject req) {
        String name = text(req, "sReportName");
        int ini = req.has("pPageIni") ? req.get("pPageIni").getAsInt() : 0;
        int end = req.has("pPageEnd") ? req.get("pPageEnd").getAsInt() : Integer.MAX_VALUE;
        JsonArray rows = new JsonArray();
        if (name.equals("AppPublicPermissionList")) {
            for (JsonObject t : types.values()) {
                rows.add(obj("RowNum", rows.size() + 1, "ID", t.get("id"), "descr", t.get("descr"), "abr", t.get("abr"),
                        "color", t.get("color"), "groupP", t.get("group"), "assignType", t.get("assignType"), "legal", t.get("legal")));
            }
        } else if (name.equals("AppFormPermissionListPending")) {
            // Rows RowNum pPageIni..pPageEnd, both included, for both lists: they ask 0..30 (permissions) or
            // 0..10 (exchanges), then totalItems+1..totalItems+11.
            List<Perm> own = new ArrayList<Perm>();
            for (Perm p : permissions) {
                if (p.user.equals(user)) {
                    own.add(p);
                }
            }
            Collections.sort(own, NEWEST_FIRST);
            for (int i = Math.max(ini, 1); i <= Math.min(end, own.size()); i++) {
                rows.add(permissionRow(own.get(i - 1), i));
            }
        } else if (name.equals("AppFormInterchangeListPending")) {
            List<Exch> own = new ArrayList<Exch>();
            for (Exch x : exchanges) {
                if (x.from.equals(user) || x.to.equals(user)) {
                    own.add(x);
                }
            }
            Collections.sort(own, NEWEST_FIRST);
            for (int i = Math.max(ini, 1); i <= Math.min(end, own.size()); i++) {
                rows.add(exchangeRow(own.get(i - 1), i, user));
            }
        } else {
            return fail("Informe desconocido: " + name);
        }
        return ok(rows);
    }

    private static boolean isFullDay(Perm p) {
        return p.type.get("assignType").getAsInt() == 1 || (p.start.getMinuteOfDay() == 0 && p.end.getMinuteOfDay() >= 23 * 60 + 59);
    }

    private static JsonObject permissionRow(Perm p, int rowNum) {
        return obj("RowNum", rowNum, "ID", p.id, "startDate", LOCAL.print(p.start), "endDate", LOCAL.print(p.end),
                "changeDate", LOCAL.print(p.changed), "status", p.status, "justified", 0, "colour", p.type.get("color"),
                "name", p.type.get("descr"), "abbreviation", p.type.get("abr"), "isFullDay", isFullDay(p) ? 1 : 0);
    }

    private String requestPermission(String user, JsonObject req) {
        JsonObject type = types.get(req.get("idIncidence").getAsInt());
        if (type == null) {
            return fail("El tipo de permiso no existe");
        }
        DateTime start, end;
        try {
            start = new DateTime(text(req, "iniDatestr"));
            end = new DateTime(text(req, "endDatestr"));
        } catch (IllegalArgumentException e) {
            return fail("Las fechas de la solicitud no son válidas");
        }
        if (end.isBefore(start)) {
            return fail("La fecha de fin es anterior a la de inicio");
        }
        Perm p = new Perm();
        p.id = ++lastId;
        p.user = user;
        p.type = type;
        p.start = start;
        p.end = end;
        p.status = PENDING;
        p.changed = DateTime.now();
        p.comments = optionalText(req, "employeeComments");
        permissions.add(p);
        return ok(gson.toJsonTree(p.id));
    }

    /** A cancelled request is removed: the list only labels statuses 0, 1 and 2. */
    private String cancelForm(String user, int id) {
        for (Perm p : permissions) {
            if (p.id == id) {
                if (!p.user.equals(user)) {
                    return fail("La solicitud no es suya");
                }
                if (p.status != PENDING) {
                    return fail("Solo se pueden anular solicitudes pendientes");
                }
                permissions.remove(p);
                return ok(null);
            }
        }
        return fail("La solicitud " + id + " no existe");
    }

    /** Days of a full-day type, calendar days included; hours of an hourly type (a full day counts its shift). */
    private double amount(Perm p) {
        LocalDate first = p.start.toLocalDate(), last = p.end.toLocalDate();
        if (p.type.get("assignType").getAsInt() == 1) {
            return Days.daysBetween(first, last).getDays() + 1;
        }
        if (!isFullDay(p)) {
            return Minutes.minutesBetween(p.start, p.end).getMinutes() / 60.0;
        }
        double hours = 0;
        for (LocalDate day = first; !day.isAfter(last); day = day.plusDays(1)) {
            int[] shift = shift(day);
            hours += shift == null ? 0 : (shift[1] - shift[0]) / 60.0;
        }
        return hours;
    }

    private JsonArray counters(String user, int year) {
        JsonArray list = new JsonArray();
        for (JsonObject t : types.values()) {
            double allowed = t.get("allowed").getAsDouble();
            if (allowed <= 0) {
                continue;
            }
            double requested = 0, enjoyed = 0;
            for (Perm p : permissions) {
                if (p.user.equals(user) && p.type == t && p.start.getYear() == year) {
                    if (p.status == PENDING) {
                        requested += amount(p);
                    } else if (p.status == APPROVED) {
                        enjoyed += amount(p);
                    }
                }
            }
            list.add(obj("name", t.get("descr"), "assignType", t.get("assignType"), "allowed", round(allowed),
                    "requested", round(requested), "enjoyed", round(enjoyed), "balance", round(allowed - requested - enjoyed)));
        }
        return list;
    }

    private static double round(double value) {
        return Math.round(value * 100) / 100.0;
    }

    // ------------------------------------------------------------------ profile photo

    private byte[] photo(String workerID) throws IOException {
        JsonObject u;
        try {
            u = userByWorkerID(Integer.parseInt(workerID));
        } catch (NumberFormatException e) {
            return null;
        }
        if (u == null) {
            return null;
        }
        int rgb = Integer.parseInt(text(u, "photoColor").substring(1), 16);
        BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 96; x++) {
            for (int y = 0; y < 96; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    // ------------------------------------------------------------------ clockings

    private String clockingText(Clock c) {
        String type = clockingTypes.get(c.type);
        return (type != null ? type : "Fichaje") + " (" + c.idTerm + ")";
    }

    private JsonObject clockingRow(Clock c) {
        return obj("time", HOUR.print(c.time), "desc", clockingText(c), "geoloc_x", c.x, "geoloc_y", c.y);
    }

    private JsonArray clockingsOfDay(String user, LocalDate day) {
        JsonArray rows = new JsonArray();
        for (Clock c : clockings) {     // kept in time order
            if (c.user.equals(user) && c.time.toLocalDate().equals(day)) {
                rows.add(clockingRow(c));
            }
        }
        return rows;
    }

    private String saveClocking(String user, JsonObject req) {
        if (!isTrue(users.get(user), "mobileClocking")) {
            return fail("El fichaje desde el móvil no está habilitado para este usuario");
        }
        int type = req.get("idType").getAsInt();
        if (type != 0 && !clockingTypes.containsKey(type)) {
            return fail("Tipo de fichaje desconocido");
        }
        Clock c = new Clock();
        c.user = user;
        c.time = DateTime.now();
        c.type = type;
        c.idTerm = text(req, "idTerm");
        c.notes = optionalText(req, "notes");
        c.x = req.get("geoloc_x").getAsDouble();
        c.y = req.get("geoloc_y").getAsDouble();
        c.accuracy = req.get("geoloc_ACC").getAsDouble();
        clockings.add(c);
        return ok(clockingRow(c));
    }

    // ------------------------------------------------------------------ exchanges

    private static String plain(String s) {
        return Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT);
    }

    private JsonArray candidates(String user, String filter, String date) {
        JsonArray list = new JsonArray();
        for (JsonObject u : users.values()) {
            if (!text(u, "user").equals(user) && !isTrue(u, "disabled") && plain(text(u, "fullName")).contains(plain(filter.trim()))) {
                list.add(obj("id", u.get("workerID"), "name", u.get("fullName"), "date", date));
            }
        }
        return list;
    }

    /** Seen by the coworker, an exchange waiting for him shows as pending (0), with accept and reject. */
    private JsonObject exchangeRow(Exch x, int rowNum, String viewer) {
        boolean outgoing = x.from.equals(viewer);
        JsonObject other = users.get(outgoing ? x.to : x.from);
        return obj("RowNum", rowNum, "ID", x.id, "type", outgoing ? 1 : 0,
                "status", !outgoing && x.status == EX_PENDING_COWORKER ? EX_PENDING : x.status,
                "originStartDate", LOCAL.print(x.iniDirect), "originEndDate", LOCAL.print(x.endDirect),
                "targetStartDate", x.withReturn ? LOCAL.print(x.iniInvers) : "", "targetEndDate", x.withReturn ? LOCAL.print(x.endInvers) : "",
                "changeDate", LOCAL.print(x.changed), "coworker", other.get("fullName"), "coworkerID", other.get("workerID"),
                "isFullDay", x.iniDirect.equals(x.endDirect) ? 1 : 0);
    }

    private String requestExchange(String user, JsonObject req) {
        JsonObject coworker = userByWorkerID(req.get("idSecondEmployee").getAsInt());
        if (coworker == null || text(coworker, "user").equals(user) || isTrue(coworker, "disabled")) {
            return fail("El compañero elegido no es válido");
        }
        Exch x = new Exch();
        x.withReturn = req.get("interchangeWithReturn").getAsInt() == 1;
        try {
            x.iniDirect = new DateTime(text(req, "iniDirect"));
            x.endDirect = new DateTime(text(req, "endDirect"));
            if (x.withReturn) {
                x.iniInvers = new DateTime(text(req, "iniInvers"));
                x.endInvers = new DateTime(text(req, "endInvers"));
            }
        } catch (IllegalArgumentException e) {
            return fail("Las fechas del intercambio no son válidas");
        }
        if (x.endDirect.isBefore(x.iniDirect) || (x.withReturn && x.endInvers.isBefore(x.iniInvers))) {
            return fail("La fecha de fin es anterior a la de inicio");
        }
        x.id = ++lastId;
        x.from = user;
        x.to = text(coworker, "user");
        x.status = EX_PENDING_COWORKER;
        x.changed = DateTime.now();
        x.notes = optionalText(req, "observaciones");
        exchanges.add(x);
        return ok(gson.toJsonTree(x.id));
    }

    /**
     * Only the coworker asked answers: accepted, it waits for the boss (3); rejected, it ends (4).
     * Until then the requester may withdraw it by rejecting: it ends as rejected (1).
     */
    private String answerExchange(String user, int id, boolean accept) {
        for (Exch x : exchanges) {
            if (x.id == id) {
                boolean withdraw = !accept && x.from.equals(user);
                if (!x.to.equals(user) && !withdraw) {
                    return fail("Solo el compañero al que se pidió puede responder a este intercambio");
                }
                if (x.status != EX_PENDING_COWORKER) {
                    return fail("El intercambio ya no está pendiente de su respuesta");
                }
                x.status = accept ? EX_PENDING_BOSS : withdraw ? EX_REJECTED : EX_REJECTED_COWORKER;
                x.changed = DateTime.now();
                return ok(null);
            }
        }
        return fail("El intercambio " + id + " no existe");
    }
}
