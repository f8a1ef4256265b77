/*
 * STAND-IN FOR THE TV. This is not the TV's software: it is a plain JDK-only stand-in for the TV
 * device that the remote-control app drives, for tests and for trying the app on this machine.
 * It speaks the protocol exactly as the app's code uses it (TVConnection, TvProxy,
 * FirstScreenActivity, Keyboard.keyCodeToByteArray), on the code's own ports:
 *
 *   UDP  9080  discovery: answers the text "gr|smartrc" with "name|version|remoteType",
 *              sent to the sender's address, port 9081.
 *   TCP  8080  remote socket: prints every 4-byte key (key id, key symbol; each 16-bit
 *              little-endian); four zero bytes are the keep-alive.
 *   HTTP 8085  (and HTTPS 443 with --https) JSON replies: /gettime /gettvinfo /getchannel
 *              /nowlist /eventlist /eventdetail /setchannel /schedule (action get|set|delete)
 *              /sendrcpackage. Every request is printed.
 *
 * Channels and events come from a folder in the demo data's format ("nowlist", "e<channel
 * number>", optionally "gettime"): by default src/main/assets/demodata, or the folder given
 * with --data. When the folder has a "gettime" file, all event times are shifted by
 * (now - its utcTime), rounded to 5 minutes, so that the data lies around the present.
 *
 * HTTPS uses the key pair in stubs/tv/standin.p12 (made once with keytool; its certificate is
 * the app's src/main/assets/cert/certificate.crt, which TvProxy trusts).
 *
 * Run it (from the project folder, JDK 17, nothing else needed):
 *   java stubs/tv/StandInTv.java [--name NAME] [--version VERSION] [--remote TYPE]
 *                                [--https] [--data DIR] [--host ADDRESS]
 * Tests start it in-process: new StandInTv(name, version, remoteType, dataDir).start(https),
 * then stop().
 */
package tv;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/** Stand-in for the TV device (not the TV's software); see the comment at the top of the file. */
public class StandInTv {

    /** Password of stubs/tv/standin.p12 (store and key). */
    public static final String KEYSTORE_PASSWORD = "standin";

    /** A key as the TV received it: key id and key symbol. */
    public record Key(int id, int symbol) {
        @Override public String toString() {
            return String.format("0x%04X 0x%04X", id, symbol);
        }
    }

    /** A channel of the nowlist. */
    public record Channel(String name, int number, String service, String source) {}

    /** A schedule entry kept in memory (from /schedule?action=set). */
    public record Schedule(int channelNumber, String serviceType, long utcStartTime, String eventName,
                           boolean recorder, boolean reminder, String repeatMode) {}

    // ---- ports and addresses: the code's defaults (TVConnection); change before start() ----
    public int discoveryPort = 9080;       // listens for "gr|smartrc"
    public int discoveryReplyPort = 9081;  // replies to the sender's address on this port
    public int keyPort = 8080;
    public int httpPort = 8085;
    public int httpsPort = 443;
    /** Address for TCP, HTTP and HTTPS; UDP discovery listens on all addresses (broadcasts). */
    public String host = "127.0.0.1";
    /** The PKCS12 key store used by HTTPS; relative to the working folder by default. */
    public File keystore = new File("stubs/tv/standin.p12");

    // ---- what the TV received (thread-safe, for tests) ----
    /** Keys read on TCP 8080, keep-alives (four zero bytes) excluded. */
    public final List<Key> keys = new CopyOnWriteArrayList<>();
    /** Keys received by /sendrcpackage. */
    public final List<Key> webKeys = new CopyOnWriteArrayList<>();
    /** Keep-alives (four zero bytes) read on TCP 8080. */
    public final AtomicInteger keepAlives = new AtomicInteger();
    /** Every HTTP(S) request: path and query as sent, e.g. "/eventlist?no=1&service=DTV". */
    public final List<String> requests = new CopyOnWriteArrayList<>();

    public final String name, version, remoteType;
    public final File dataDir;
    /** Seconds added to every event time of the data (0 when the data has no gettime file). */
    public final long timeShift;
    /** timeOffset of the data's gettime file (0 without one); /gettime reports it. */
    public final int timeOffset;

    private final List<Map<String, Object>> nowlist;            // {"channel":..,"event":..}
    private final Map<Integer, List<Map<String, Object>>> events = new LinkedHashMap<>();
    private final List<Schedule> schedules = new ArrayList<>(); // guarded by this
    private Map<String, Object> tuned;                            // guarded by this; channel map

    private volatile boolean running;
    private DatagramSocket udp;
    private ServerSocket keyServer;
    private final List<Socket> keyClients = new CopyOnWriteArrayList<>();
    private final List<Thread> threads = new CopyOnWriteArrayList<>();
    private HttpServer http;
    private HttpsServer https;
    private ExecutorService httpExecutor;

    public StandInTv(String name, String version, String remoteType, File dataDir) {
        this.name = name;
        this.version = version;
        this.remoteType = remoteType;
        this.dataDir = dataDir;
        try {
            Map<String, Object> now = obj(readJson(new File(dataDir, "nowlist")));
            nowlist = new ArrayList<>();
            for (Object o : list(now.get("eventList"))) nowlist.add(obj(o));
            long shift = 0;
            int offset = 0;
            File gettime = new File(dataDir, "gettime");
            if (gettime.isFile()) {
                Map<String, Object> d = obj(obj(readJson(gettime)).get("tvDate"));
                long dataNow = num(d.get("utcTime"));
                offset = (int) num(d.get("timeOffset"));
                shift = Math.round((nowSeconds() - dataNow) / 300.0) * 300;
            }
            timeShift = shift;
            timeOffset = offset;
            for (Map<String, Object> ce : nowlist) {
                shiftEvent(obj(ce.get("event")));
                int no = (int) num(obj(ce.get("channel")).get("channelNumber"));
                if (events.containsKey(no)) continue;
                List<Map<String, Object>> evs = new ArrayList<>();
                File f = new File(dataDir, "e" + no);
                if (f.isFile()) {
                    for (Object o : list(obj(readJson(f)).get("eventlist"))) {
                        Map<String, Object> ev = obj(o);
                        shiftEvent(ev);
                        evs.add(ev);
                    }
                }
                events.put(no, evs);
            }
        } catch (IOException e) {
            throw new UncheckedIOException("cannot read the TV data in " + dataDir, e);
        }
    }

    // =====================================================================================
    // start / stop
    // =====================================================================================

    /** Opens UDP discovery, the TCP key socket and HTTP; HTTPS too when https is true. */
    public synchronized void start(boolean withHttps) throws IOException {
        if (running) throw new IllegalStateException("already started");
        running = true;
        try {
            udp = new DatagramSocket(null);
            udp.setBroadcast(true);
            udp.bind(new InetSocketAddress(discoveryPort));
            startThread("tv-udp", this::discoveryLoop);

            keyServer = new ServerSocket();
            keyServer.setReuseAddress(true);
            keyServer.bind(new InetSocketAddress(host, keyPort));
            startThread("tv-keys", this::acceptLoop);

            httpExecutor = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "tv-http");
                t.setDaemon(true);
                return t;
            });
            http = HttpServer.create(new InetSocketAddress(host, httpPort), 50);
            http.createContext("/", ex -> handle(ex, "HTTP"));
            http.setExecutor(httpExecutor);
            http.start();

            if (withHttps) {
                https = HttpsServer.create(new InetSocketAddress(host, httpsPort), 50);
                https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
                https.createContext("/", ex -> handle(ex, "HTTPS"));
                https.setExecutor(httpExecutor);
                https.start();
            }
        } catch (IOException | RuntimeException e) {
            stop();
            throw e;
        }
        log("\"" + name + "\" " + version + " " + remoteType + " | UDP " + discoveryPort + " -> "
                + discoveryReplyPort + ", keys TCP " + host + ":" + keyPort + ", HTTP " + host + ":"
                + httpPort + (withHttps ? ", HTTPS " + host + ":" + httpsPort : "")
                + ", data " + dataDir + (timeShift != 0 ? " (times shifted by " + timeShift + " s)" : ""));
    }

    /** Closes every socket and ends every thread; the ports can be bound again right after. */
    public synchronized void stop() {
        running = false;
        if (http != null) { http.stop(0); http = null; }
        if (https != null) { https.stop(0); https = null; }
        if (httpExecutor != null) {
            httpExecutor.shutdownNow();
            try {
                httpExecutor.awaitTermination(2, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            httpExecutor = null;
        }
        if (udp != null) { udp.close(); udp = null; }
        closeQuietly(keyServer);
        keyServer = null;
        for (Socket s : keyClients) closeQuietly(s);
        keyClients.clear();
        for (Thread t : threads) {
            try { t.join(2000); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
        }
        threads.clear();
    }

    public boolean isRunning() {
        return running;
    }

    // =====================================================================================
    // state for tests
    // =====================================================================================

    /** The nowlist's channels, in order. */
    public List<Channel> channels() {
        List<Channel> r = new ArrayList<>();
        for (Map<String, Object> ce : nowlist) r.add(channel(obj(ce.get("channel"))));
        return r;
    }

    /** The channel last tuned by /setchannel; the first channel of the nowlist until then. */
    public synchronized Channel currentChannel() {
        Map<String, Object> c = currentChannelMap();
        return c == null ? null : channel(c);
    }

    /** The schedule entries, in the order they were set. */
    public synchronized List<Schedule> schedules() {
        return Collections.unmodifiableList(new ArrayList<>(schedules));
    }

    // =====================================================================================
    // UDP discovery and TCP keys
    // =====================================================================================

    private void discoveryLoop() {
        DatagramSocket s = udp;
        byte[] buf = new byte[1024];
        while (running) {
            try {
                DatagramPacket p = new DatagramPacket(buf, buf.length);
                s.receive(p);
                String text = new String(p.getData(), 0, p.getLength(), StandardCharsets.UTF_8);
                String from = p.getAddress().getHostAddress();
                if (!"gr|smartrc".equals(text.trim())) {
                    log("UDP from " + from + ": \"" + text + "\" (ignored)");
                    continue;
                }
                byte[] reply = (name + "|" + version + "|" + remoteType).getBytes(StandardCharsets.UTF_8);
                s.send(new DatagramPacket(reply, reply.length, p.getAddress(), discoveryReplyPort));
                log("UDP from " + from + ": gr|smartrc -> replied to " + from + ":" + discoveryReplyPort);
            } catch (IOException e) {
                if (running) log("UDP error: " + e);
            }
        }
    }

    private void acceptLoop() {
        ServerSocket server = keyServer;
        while (running) {
            try {
                Socket c = server.accept();
                keyClients.add(c);
                startThread("tv-key-reader", () -> readKeys(c));
            } catch (IOException e) {
                if (running) log("TCP accept error: " + e);
            }
        }
    }

    private void readKeys(Socket c) {
        String from = c.getInetAddress().getHostAddress() + ":" + c.getPort();
        log("TCP remote socket opened from " + from);
        try (c; DataInputStream in = new DataInputStream(c.getInputStream())) {
            byte[] b = new byte[4];
            while (true) {
                in.readFully(b);
                int id = (b[0] & 0xFF) | (b[1] & 0xFF) << 8;
                int sym = (b[2] & 0xFF) | (b[3] & 0xFF) << 8;
                if (id == 0 && sym == 0) {
                    keepAlives.incrementAndGet();
                    log("TCP keep-alive");
                } else {
                    // Each key is only recorded and logged. No key id changes the tuned channel,
                    // the schedules or any other state here, whereas a TV acts on the keys it
                    // receives. The same holds for the keys taken by /sendrcpackage.
                    Key k = new Key(id, sym);
                    keys.add(k);
                    log("TCP key id " + String.format("0x%04X", id) + " symbol " + String.format("0x%04X", sym));
                }
            }
        } catch (EOFException e) {
            // closed by the app
        } catch (IOException e) {
            if (running) log("TCP read error from " + from + ": " + e);
        } finally {
            keyClients.remove(c);
            if (running) log("TCP remote socket closed from " + from);
        }
    }

    // =====================================================================================
    // HTTP
    // =====================================================================================

    private void handle(HttpExchange ex, String scheme) throws IOException {
        String raw = ex.getRequestURI().getRawPath()
                + (ex.getRequestURI().getRawQuery() != null ? "?" + ex.getRequestURI().getRawQuery() : "");
        requests.add(raw);
        log(scheme + " " + ex.getRequestMethod() + " " + raw);
        int code = 200;
        Object body;
        try {
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            switch (ex.getRequestURI().getPath()) {
                case "/gettime": body = getTime(); break;
                case "/gettvinfo": body = getTvInfo(); break;
                case "/getchannel": body = getChannel(); break;
                case "/nowlist": body = nowList(); break;
                case "/eventlist": body = eventList(q); break;
                case "/eventdetail": body = eventDetail(q); break;
                case "/setchannel": body = setChannel(q); break;
                case "/schedule": body = schedule(q); break;
                case "/sendrcpackage": body = sendRcPackage(q); break;
                default: throw new HttpError(404, "unknown path");
            }
        } catch (HttpError e) {
            code = e.code;
            body = map("error", e.getMessage());
        } catch (RuntimeException e) {
            code = 400;
            body = map("error", String.valueOf(e));
        }
        if (code != 200) log(scheme + " -> " + code + " " + obj(body).get("error"));
        byte[] bytes = Json.write(body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (var out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Object getTime() {
        long now = nowSeconds();
        return map("tvDate", map("localTime", now + timeOffset, "timeOffset", timeOffset, "utcTime", now));
    }

    private Object getTvInfo() {
        return map("tvInfo", map("brand", "Stand-in", "language", "eng", "name", name,
                "version", version, "isSupportWebRC", true));
    }

    private synchronized Object getChannel() {
        Map<String, Object> c = currentChannelMap();
        if (c == null) throw new HttpError(404, "no channels");
        return map("channel", map("channelNumber", c.get("channelNumber"),
                "serviceType", c.get("serviceType"), "source", c.get("source")));
    }

    private synchronized Object nowList() {
        List<Object> l = new ArrayList<>();
        for (Map<String, Object> ce : nowlist) {
            Map<String, Object> ch = obj(ce.get("channel"));
            l.add(map("channel", ch, "event", marked(ch, obj(ce.get("event")))));
        }
        return map("eventList", l);
    }

    private synchronized Object eventList(Map<String, String> q) {
        Map<String, Object> ch = findChannel(q);
        List<Object> l = new ArrayList<>();
        for (Map<String, Object> ev : events.get(number(ch))) l.add(marked(ch, ev));
        return map("eventlist", l);
    }

    private synchronized Object eventDetail(Map<String, String> q) {
        Map<String, Object> ch = findChannel(q);
        Map<String, Object> ev = findEvent(ch, Long.parseLong(need(q, "utcStartTime")));
        return map("eventlist", List.of(marked(ch, ev)));
    }

    private synchronized Object setChannel(Map<String, String> q) {
        tuned = findChannel(q);
        log("tuned to " + channel(tuned));
        return map("status", "ok");
    }

    private synchronized Object schedule(Map<String, String> q) {
        String action = need(q, "action");
        switch (action) {
            case "get": {
                List<Object> l = new ArrayList<>();
                for (Schedule s : schedules) {
                    Map<String, Object> ch = findChannel(s.channelNumber(), s.serviceType());
                    l.add(map("channel", ch, "event", marked(ch, findEvent(ch, s.utcStartTime()))));
                }
                return map("eventList", l);
            }
            case "set": {
                String type = need(q, "type");
                if (!type.equals("recorder") && !type.equals("reminder"))
                    throw new HttpError(400, "type must be recorder or reminder");
                Map<String, Object> ch = findChannel(q);
                long utc = Long.parseLong(need(q, "utcStartTime"));
                Map<String, Object> ev = findEvent(ch, utc);
                Schedule s = new Schedule(number(ch), str(ch.get("serviceType")), utc, str(ev.get("name")),
                        type.equals("recorder"), type.equals("reminder"), q.getOrDefault("repeatMode", "once"));
                // one entry per event: setting an event again replaces its entry
                int i = scheduleIndex(s.channelNumber(), s.serviceType(), utc);
                if (i < 0) schedules.add(s); else schedules.set(i, s);
                log("schedule set: " + s);
                return map("status", "ok");
            }
            case "delete": {
                Map<String, Object> ch = findChannel(q);
                long utc = Long.parseLong(need(q, "utcStartTime"));
                int i = scheduleIndex(number(ch), str(ch.get("serviceType")), utc);
                if (i < 0) throw new HttpError(404, "no such schedule");
                log("schedule deleted: " + schedules.remove(i));
                return map("status", "ok");
            }
            default:
                throw new HttpError(400, "unknown action " + action);
        }
    }

    private Object sendRcPackage(Map<String, String> q) {
        Key k = new Key(Integer.parseInt(need(q, "keyid")), Integer.parseInt(need(q, "keysymbol")));
        webKeys.add(k);
        log("web key id " + String.format("0x%04X", k.id()) + " symbol " + String.format("0x%04X", k.symbol()));
        return map("status", "ok");
    }

    // =====================================================================================
    // data helpers
    // =====================================================================================

    private Map<String, Object> currentChannelMap() {
        if (tuned != null) return tuned;
        return nowlist.isEmpty() ? null : obj(nowlist.get(0).get("channel"));
    }

    private Map<String, Object> findChannel(Map<String, String> q) {
        return findChannel(Integer.parseInt(need(q, "no")), q.get("service"));
    }

    /** By number and service type; by number alone when no service type matches. */
    private Map<String, Object> findChannel(int no, String service) {
        Map<String, Object> byNumber = null;
        for (Map<String, Object> ce : nowlist) {
            Map<String, Object> ch = obj(ce.get("channel"));
            if (number(ch) != no) continue;
            if (service != null && service.equals(ch.get("serviceType"))) return ch;
            if (byNumber == null) byNumber = ch;
        }
        if (byNumber == null) throw new HttpError(404, "no channel " + no + " " + service);
        return byNumber;
    }

    /** The event of that channel starting at utc: from e<no>, else the channel's now event. */
    private Map<String, Object> findEvent(Map<String, Object> ch, long utc) {
        for (Map<String, Object> ev : events.get(number(ch)))
            if (num(ev.get("utcStartTime")) == utc) return ev;
        for (Map<String, Object> ce : nowlist)
            if (ce.get("channel") == ch && num(obj(ce.get("event")).get("utcStartTime")) == utc)
                return obj(ce.get("event"));
        throw new HttpError(404, "no event at " + utc + " on channel " + number(ch));
    }

    private int scheduleIndex(int no, String service, long utc) {
        for (int i = 0; i < schedules.size(); i++) {
            Schedule s = schedules.get(i);
            if (s.channelNumber() == no && s.serviceType().equals(service) && s.utcStartTime() == utc) return i;
        }
        return -1;
    }

    /** A copy of the event with recorderIsSet / reminderIsSet / repeatMode from the schedule. */
    private Map<String, Object> marked(Map<String, Object> ch, Map<String, Object> ev) {
        Map<String, Object> r = new LinkedHashMap<>(ev);
        int i = scheduleIndex(number(ch), str(ch.get("serviceType")), num(ev.get("utcStartTime")));
        if (i >= 0) {
            Schedule s = schedules.get(i);
            r.put("recorderIsSet", s.recorder());
            r.put("reminderIsSet", s.reminder());
            r.put("repeatMode", s.repeatMode());
        }
        return r;
    }

    private void shiftEvent(Map<String, Object> ev) {
        if (timeShift == 0) return;
        for (String k : new String[] {"utcStartTime", "localStartTime"})
            if (ev.get(k) instanceof Number && num(ev.get(k)) != 0) ev.put(k, num(ev.get(k)) + timeShift);
    }

    private static Channel channel(Map<String, Object> c) {
        return new Channel(str(c.get("name")), number(c), str(c.get("serviceType")), str(c.get("source")));
    }

    private static int number(Map<String, Object> ch) {
        return (int) num(ch.get("channelNumber"));
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return q;
        for (String part : raw.split("&")) {
            int eq = part.indexOf('=');
            String k = eq < 0 ? part : part.substring(0, eq);
            String v = eq < 0 ? "" : part.substring(eq + 1);
            q.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return q;
    }

    private static String need(Map<String, String> q, String key) {
        String v = q.get(key);
        if (v == null) throw new HttpError(400, "missing " + key);
        return v;
    }

    private static final class HttpError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;
        HttpError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private SSLContext sslContext() throws IOException {
        try (InputStream in = new FileInputStream(keystore)) {
            KeyStore ks = KeyStore.getInstance("PKCS12");
            ks.load(in, KEYSTORE_PASSWORD.toCharArray());
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, KEYSTORE_PASSWORD.toCharArray());
            SSLContext ctx = SSLContext.getInstance("TLS");
            ctx.init(kmf.getKeyManagers(), null, null);
            return ctx;
        } catch (IOException e) {
            throw new IOException("cannot load the key store " + keystore.getAbsolutePath()
                    + " (run from the project folder)", e);
        } catch (Exception e) {
            throw new IOException("cannot set up HTTPS from " + keystore, e);
        }
    }

    private static long nowSeconds() {
        return System.currentTimeMillis() / 1000L;
    }

    private void startThread(String threadName, Runnable r) {
        Thread t = new Thread(r, threadName);
        t.setDaemon(true);
        threads.add(t);
        t.start();
    }

    private static void closeQuietly(AutoCloseable c) {
        if (c == null) return;
        try { c.close(); } catch (Exception ignored) { }
    }

    private static void log(String s) {
        System.out.println("[stand-in TV] " + s);
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> obj(Object o) {
        if (!(o instanceof Map)) throw new IllegalArgumentException("expected a JSON object, got " + o);
        return (Map<String, Object>) o;
    }

    @SuppressWarnings("unchecked")
    private static List<Object> list(Object o) {
        if (!(o instanceof List)) throw new IllegalArgumentException("expected a JSON array, got " + o);
        return (List<Object>) o;
    }

    private static long num(Object o) {
        return o instanceof Number ? ((Number) o).longValue() : 0L;
    }

    private static String str(Object o) {
        return o == null ? null : o.toString();
    }

    private static Object readJson(File f) throws IOException {
        String s = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
        try {
            return Json.parse(s);
        } catch (IllegalArgumentException e) {
            throw new IOException(f + ": " + e.getMessage(), e);
        }
    }

    // =====================================================================================
    // minimal JSON (objects as LinkedHashMap, arrays as ArrayList, integers as Long)
    // =====================================================================================

    static final class Json {
        private final String s;
        private int i;

        private Json(String s) {
            this.s = s;
        }

        static Object parse(String text) {
            Json p = new Json(text.startsWith("\uFEFF") ? text.substring(1) : text);
            Object v = p.value();
            p.ws();
            if (p.i != p.s.length()) throw p.error("trailing text");
            return v;
        }

        private Object value() {
            ws();
            if (i >= s.length()) throw error("unexpected end");
            char c = s.charAt(i);
            switch (c) {
                case '{': {
                    i++;
                    Map<String, Object> m = new LinkedHashMap<>();
                    ws();
                    if (peek('}')) return m;
                    do {
                        ws();
                        String k = string();
                        ws();
                        expect(':');
                        m.put(k, value());
                        ws();
                    } while (peek(','));
                    expect('}');
                    return m;
                }
                case '[': {
                    i++;
                    List<Object> l = new ArrayList<>();
                    ws();
                    if (peek(']')) return l;
                    do {
                        l.add(value());
                        ws();
                    } while (peek(','));
                    expect(']');
                    return l;
                }
                case '"': return string();
                case 't': word("true"); return Boolean.TRUE;
                case 'f': word("false"); return Boolean.FALSE;
                case 'n': word("null"); return null;
                default: return number();
            }
        }

        private String string() {
            expect('"');
            StringBuilder b = new StringBuilder();
            while (true) {
                if (i >= s.length()) throw error("unterminated string");
                char c = s.charAt(i++);
                if (c == '"') return b.toString();
                if (c != '\\') { b.append(c); continue; }
                char e = s.charAt(i++);
                switch (e) {
                    case 'n': b.append('\n'); break;
                    case 't': b.append('\t'); break;
                    case 'r': b.append('\r'); break;
                    case 'b': b.append('\b'); break;
                    case 'f': b.append('\f'); break;
                    case 'u': b.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; break;
                    default: b.append(e);
                }
            }
        }

        private Object number() {
            int start = i;
            while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) i++;
            String n = s.substring(start, i);
            if (n.isEmpty()) throw error("unexpected character");
            try {
                if (n.matches("-?\\d+")) return Long.parseLong(n);
                return Double.parseDouble(n);
            } catch (NumberFormatException e) {
                throw error("bad number " + n);
            }
        }

        private void word(String w) {
            if (!s.startsWith(w, i)) throw error("expected " + w);
            i += w.length();
        }

        private void ws() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
        }

        private boolean peek(char c) {
            if (i < s.length() && s.charAt(i) == c) { i++; return true; }
            return false;
        }

        private void expect(char c) {
            if (!peek(c)) throw error("expected '" + c + "'");
        }

        private IllegalArgumentException error(String what) {
            return new IllegalArgumentException("JSON: " + what + " at offset " + i);
        }

        /** Writes JSON; non-ASCII characters as \\u escapes so any reader charset decodes them. */
        static String write(Object v) {
            StringBuilder b = new StringBuilder();
            write(b, v);
            return b.toString();
        }

        private static void write(StringBuilder b, Object v) {
            if (v == null) {
                b.append("null");
            } else if (v instanceof Map) {
                b.append('{');
                boolean first = true;
                for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                    if (!first) b.append(',');
                    first = false;
                    write(b, String.valueOf(e.getKey()));
                    b.append(':');
                    write(b, e.getValue());
                }
                b.append('}');
            } else if (v instanceof List) {
                b.append('[');
                boolean first = true;
                for (Object o : (List<?>) v) {
                    if (!first) b.append(',');
                    first = false;
                    write(b, o);
                }
                b.append(']');
            } else if (v instanceof String) {
                String s = (String) v;
                b.append('"');
                for (int k = 0; k < s.length(); k++) {
                    char c = s.charAt(k);
                    if (c == '"' || c == '\\') b.append('\\').append(c);
                    else if (c == '\n') b.append("\\n");
                    else if (c == '\r') b.append("\\r");
                    else if (c == '\t') b.append("\\t");
                    else if (c < 0x20 || c > 0x7E) b.append(String.format("\\u%04x", (int) c));
                    else b.append(c);
                }
                b.append('"');
            } else {
                b.append(v); // Number, Boolean
            }
        }
    }

    // =====================================================================================
    // command line
    // =====================================================================================

    public static void main(String[] args) throws Exception {
        String name = "Stand-in TV", version = "J5GRMR-V01.02.100", remote = "smartrc", host = "127.0.0.1";
        File data = new File("src/main/assets/demodata");
        boolean withHttps = false;
        for (int a = 0; a < args.length; a++) {
            switch (args[a]) {
                case "--name": name = args[++a]; break;
                case "--version": version = args[++a]; break;
                case "--remote": remote = args[++a]; break;
                case "--data": data = new File(args[++a]); break;
                case "--host": host = args[++a]; break;
                case "--https": withHttps = true; break;
                default:
                    if (!args[a].startsWith("--") && a == args.length - 1) { data = new File(args[a]); break; }
                    System.err.println("usage: java stubs/tv/StandInTv.java [--name NAME] [--version VERSION]"
                            + " [--remote TYPE] [--https] [--data DIR] [--host ADDRESS]");
                    System.exit(2);
            }
        }
        StandInTv tv = new StandInTv(name, version, remote, data);
        tv.host = host;
        Runtime.getRuntime().addShutdownHook(new Thread(tv::stop));
        tv.start(withHttps);
        log("running; Ctrl-C stops it");
        Thread.currentThread().join();
    }
}
