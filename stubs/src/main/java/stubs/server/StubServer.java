package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PushbackInputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Stand-in for the maker's servers (content, play addresses, ads, logs, login, payment), which are
 * not served: one small HTTP server on the loopback interface that answers the requests the
 * program's code makes, from data files under {@code stubs/data/}. Every answer is computed from
 * the request; nothing is canned per test.
 *
 * <h3>Start and point the program at it</h3>
 * {@code StubServer server = StubServer.start(0);} (0 = a free port; the system property
 * {@code stubs.port} or the first program argument of {@link #main} give a fixed one) then
 * {@code server.pointProgram();}, which sets the program's own domain settings so that each
 * domain key ("vod", "search", "api", "ad", ...) names this server, {@code localhost:PORT}, over
 * http and without HTTP-DNS (see {@link #pointProgram}). {@code StubServer.get()} starts one
 * server for the whole JVM; {@code server.restoreProgram()} puts the program's settings back (a
 * test calls it when it ends). All keys share the one server; the request path picks the answer.
 * The data folder is {@code stubs/data} of the working directory, or the system property
 * {@code stubs.data}.
 *
 * <h3>How a request maps to a data file</h3>
 * The request path without its leading "/" names the file: {@code GET /v/album/detail?sid=7}
 * reads {@code stubs/data/v/album/detail.json}; a path that already ends in an extension
 * ({@code /media/a.m3u8}, {@code /pkg/x.zip}) is that file, sent as it is (with Range support
 * for downloads). A path with no file answers 404.
 * <p>
 * A {@code .json} file that holds an {@code "answer"} member is a route; any other JSON file is
 * sent as it is. A route's members:
 * <ul>
 * <li>{@code "records"}: the records that the answer is computed from, an array, or the name of
 * another data file that holds the array (so that the list, detail and search of one kind of
 * thing share one file);</li>
 * <li>{@code "match"}: {@code {"param": "field", ...}}: keep the records whose field equals the
 * request parameter, or is one of the values of a parameter that holds a JSON array
 * ({@code ["a","b"]}) (a parameter missing from the request does not filter). Use it for a
 * detail ({@code {"sid": "sid"}}) or a filter ({@code {"contentType": "contentType"}});</li>
 * <li>{@code "search"}: {@code {"param": "keyword", "fields": ["title", "pinyin"]}}: keep the
 * records where one of the fields contains every word of the parameter (case-insensitive);</li>
 * <li>{@code "page"}: {@code {"page": "pageIndex", "size": "pageSize", "first": 1,
 * "defaultSize": 20}}: the parameter names of the page number and size; the answer holds that
 * page of the matching records;</li>
 * <li>{@code "answer"}: the body, any JSON. A string value that is exactly one of these tokens is
 * replaced: {@code "$items"} the (paged) matching records, {@code "$groups"} the same records
 * each in a group of its own ({@code {"contents": [record]}}, a layout's sign groups), {@code "$item"} the first matching
 * record (none: null, with the route's {@code "missing"} status, default its {@code "status"}), {@code "$total"} how many
 * records match, {@code "$page"}, {@code "$size"}, {@code "$pageCount"}, {@code "$time"} the
 * server time in ms, {@code "$param:NAME"} the request parameter NAME (as a string). Inside
 * other strings {@code ${NAME}} is replaced by the request parameter NAME
 * ({@code ${host}} by this server's host:port, {@code ${time}} by the answer's "$time"), e.g. a play address
 * {@code "http://${host}/media/${vid}.m3u8"};</li>
 * <li>{@code "emptyAnswer"}: the body in place of {@code "answer"} when the asked page holds no
 * records (a page past the end), filled the same way;</li>
 * <li>{@code "status"}: the HTTP status (default 200);</li>
 * <li>{@code "qrcode"}: the answer, a string, is sent as a PNG image of its QR code, that many
 * pixels square (a QR code that a server draws for a page to show);</li>
 * <li>{@code "channel"}: the request is a long connection of that channel: the answer is its
 * first message, then each message that {@link #push} sends to the channel follows, one JSON a
 * line ({@code ${remote}} is the client's address); a WebSocket upgrade of that path is a
 * WebSocket of the channel, each message a text frame (the projection daemon's is "projection");</li>
 * <li>{@code "keep"}: {@code {"file": "filename", "text": "text", "decode": true}}: the server keeps
 * what the request sends (a log upload): the request parameter named by {@code "text"} (URL-decoded
 * once more when {@code "decode"} is true) is added to the end of the file named by the parameter
 * {@code "file"}, in the folder of the route's path under {@code target/uploads} of the working
 * directory (the system property {@code stubs.uploads}); a file that this server has not yet written
 * starts empty. A run reads what was sent there;</li>
 * <li>{@code "deviceLogon"}: true for a terminal's logon: {@link DeviceLogon} checks the request
 * and sets its user id and token as parameters, or the route's {@code "refused"} answer is sent
 * with {@code ${reason}};</li>
 * <li>{@code "store"}: records that requests keep on the server (a user's history or collection):
 * the route's records are then those that the owner of the request holds in the store, newest
 * first. A store starts with the records of {@code records/store/NAME.json} if there is one,
 * each held by the owner that its owner field names. Members: {@code "name"} the store (the routes
 * that name it share its records), {@code "owner"} the request parameter that says whose records
 * they are ({@code "accountId"}; without it the store's records are everyone's),
 * {@code "key"} the field that tells records apart, {@code "action"}:
 * <ul>
 * <li>{@code "add"}: keeps the request's record in place of the owner's record with the same key:
 * the JSON object in the parameter named by {@code "data"}, or each object of a JSON array there (its strings URL-decoded when
 * {@code "decode"} is true), else the request parameters named by {@code "fields"};
 * {@code "rename"} {@code {"field": "new name"}} renames fields, {@code "set"} {@code {"field":
 * value}} gives the record fixed fields, {@code "copy"} {@code {"field": "from"}} copies a field
 * under a second name, {@code "time"} names the field
 * that takes the server time ("yyyy-MM-dd HH:mm:ss");</li>
 * <li>{@code "delete"}: removes the owner's records (of those that {@code "match"} keeps) whose key
 * is one of the comma-separated values of the parameter named by {@code "ids"}, or all of them
 * when the request holds the parameters of {@code "all"} ({@code {"type": "1"}});</li>
 * <li>{@code "list"}: leaves the records as they are;</li>
 * </ul>
 * and {@code "join"}: {@code {"records": file, "on": "sid", "fields": {"title": "title", "icon1":
 * "metadata.verticalIcon"}}}: each record takes the fields that it lacks from the record of the
 * file with the same value of "on" (a path with dots goes into objects). A store with a member
 * {@code "by"} names a request parameter, and its member named by that parameter's value is the
 * store that the request uses ({@code {"by": "confirmFlag", "1": {add}, "0": {delete}}}).</li>
 * </ul>
 * Parameters come from the query string and, for POST, from a form or a JSON object body (the
 * members of an object member also as "member.name", e.g. an ad request's "content.psid").
 * To add an endpoint, add its data file; no code changes. Answers are written without "\/"
 * escapes, which the program's own JSON reader (app.json) does not take.
 *
 * <h3>http and https</h3>
 * The program asks some hosts over https whatever its http setting says
 * ({@code DomainUtil.buildHttpsUrl}). The one port answers both: a connection that opens with a
 * TLS handshake goes on to an https server with the self-signed certificate for localhost of
 * {@code stubs/tls/localhost.p12} (system property {@code stubs.tls}, password "stubserver"),
 * any other to the http server; {@link #pointProgram} has the program trust that certificate, as
 * a device trusts a certificate authority that its user installed.
 */
public class StubServer {

    public static final String DATA_PROPERTY = "stubs.data";
    public static final String PORT_PROPERTY = "stubs.port";

    private static StubServer current;

    public static final String UPLOADS_PROPERTY = "stubs.uploads";

    public static final String TLS_PROPERTY = "stubs.tls";
    private static final char[] TLS_PASSWORD = "stubserver".toCharArray();

    private final HttpServer server;
    private final HttpsServer https;
    private final ServerSocket front;
    private final ExecutorService pool;
    private final KeyStore keys;
    private final File dataDir;
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private Object[] saved;
    private final List<String> held = new ArrayList<>();
    /** The files that {@code "keep"} routes have written. */
    private final java.util.Set<File> kept = new java.util.HashSet<>();
    /** The kept records of each store, by owner, newest first. */
    private final Map<String, Map<String, List<JsonObject>>> stores = new LinkedHashMap<>();
    /** The open long connections of each channel, each the queue of its messages still to send. */
    private final Map<String, List<java.util.concurrent.BlockingQueue<String>>> channels = new LinkedHashMap<>();
    /** The saved domain lists that {@link #pointProgram} wrote, each with what it held before (null: none). */
    private final Map<File, byte[]> domainLists = new LinkedHashMap<>();

    private StubServer(HttpServer server, HttpsServer https, ServerSocket front, ExecutorService pool, KeyStore keys, File dataDir) {
        this.server = server;
        this.https = https;
        this.front = front;
        this.pool = pool;
        this.keys = keys;
        this.dataDir = dataDir;
    }

    /** Starts a server on loopback; port 0 takes a free port. */
    public static synchronized StubServer start(int port) throws IOException {
        String dir = System.getProperty(DATA_PROPERTY, "stubs/data");
        InetAddress loopback = InetAddress.getLoopbackAddress();
        HttpServer http = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        HttpsServer https = HttpsServer.create(new InetSocketAddress(loopback, 0), 0);
        KeyStore keys = keyStore(System.getProperty(TLS_PROPERTY, "stubs/tls/localhost.p12"));
        ExecutorService pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        final StubServer stub = new StubServer(http, https, new ServerSocket(port, 50, loopback), pool, keys, new File(dir).getAbsoluteFile());
        for (HttpServer one : new HttpServer[]{http, https}) {
            one.createContext("/", exchange -> stub.handle(exchange));
            one.setExecutor(pool);
        }
        http.start();
        pool.execute(stub::accept);
        current = stub;
        return stub;
    }

    /** The running server, started once with the port of {@code stubs.port} (default free). */
    public static synchronized StubServer get() throws IOException {
        if (current == null) {
            start(Integer.getInteger(PORT_PROPERTY, 0));
        }
        return current;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger(PORT_PROPERTY, 0);
        StubServer stub = start(port);
        System.out.println("stub server on " + stub.host() + ", data from " + stub.dataDir);
    }

    public int port() {
        return front.getLocalPort();
    }

    /** host:port as the program's domain settings take it. */
    public String host() {
        return "localhost:" + port();
    }

    public File dataDir() {
        return dataDir;
    }

    /**
     * Points the program at this server through its own domain settings: every domain key (those
     * of {@code DomainDefault}'s tables and of {@code DomainUtil.KEY_DOMAIN}) is entered in the
     * run-time domain table, which is read before the built-in one, as this server's host; URLs
     * are built with http ({@code DomainUtil.setHttpEnabled}, the switch that the remote setting
     * "httpEnable" sets); requests go by domain only ({@code setDnsParseType("3")} of both domain
     * clients' configs, the value of the remote setting "httpdnsStrategy"), so no request that
     * keeps the default parse type goes on to an HTTP-DNS address. Once App has its context, the
     * domain service's saved domain list names this server for each of its groups too.
     */
    public synchronized void pointProgram() {
        if (saved == null) {
            saved = new Object[]{new java.util.HashMap<>(com.dradavex.define.DomainDefault.mCommonDomainMap),
                    com.lib.util.DomainUtil.isHttpEnabled(),
                    com.dradavex.client.config.DomainConfig.mDnsParseType,
                    app.dns.config.DomainConfig2.dnsParseType,
                    com.dradavex.define.DomainDefine.HTTP_DNS_PARSE,
                    HttpsURLConnection.getDefaultSSLSocketFactory(),
                    System.getProperty("javax.net.ssl.trustStore"), System.getProperty("javax.net.ssl.trustStorePassword"),
                    System.getProperty("javax.net.ssl.trustStoreType"),
                    new java.util.HashMap<>(domain.cache.DomainCache2.overrideMap),
                    app.bi.executor.DomainConfigManager.getInstance().domainNames};
        }
        Map<String, String> domains = new LinkedHashMap<>();
        for (String key : com.dradavex.define.DomainDefault.mDomainMap.keySet()) {
            domains.put(key, host());
        }
        for (String key : com.dradavex.define.DomainDefault.mCommonDomainMap.keySet()) {
            domains.put(key, host());
        }
        for (java.lang.reflect.Field key : com.lib.util.DomainUtil.KEY_DOMAIN.class.getFields()) {
            try {
                domains.put(String.valueOf(key.get(null)), host());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        com.dradavex.define.DomainDefault.addCommonDomain(domains);
        // the BI hosts (DomainConfigManager's): the BI domain client's run-time table, read before
        // its built-in hosts, and the host and address list of each BI domain, which a BI config
        // gives as its "domainNames" (the list that the BI domain server detects and tries)
        Map<String, String> biHosts = new LinkedHashMap<>();
        Map<String, List<String>> biLists = new LinkedHashMap<>();
        for (String key : app.bi.executor.DomainConfigManager.getInstance().getDomains(null).keySet()) {
            biHosts.put(key, host());
            biLists.put(key, new ArrayList<>(Collections.singletonList(host())));
        }
        domain.cache.DomainCache2.putAllOverride(biHosts);
        app.bi.executor.DomainConfigManager.getInstance().domainNames = biLists;
        com.lib.util.DomainUtil.setHttpEnabled(true);
        trustCertificate();
        com.dradavex.client.config.DomainConfig.setDnsParseType("3");
        // an HTTP-DNS lookup that the program still makes comes here too
        com.dradavex.define.DomainDefine.HTTP_DNS_PARSE = "http://" + host() + "/d?dn=%s&id=%s";
        app.dns.config.DomainConfig2.setDnsParseType("3");
        // stored as the remote settings store them, so that the program's reload of its settings
        // (AppShareManager.buildPlayerSettings) keeps http and domain-only requests; before App
        // has made its storage (pointed before the Application's creation) there is none to keep them
        if (com.lib.tc.storage.StorageManager.getInstance().processConfig != null) {
            app.common2.PreferenceStore.savePreference("key_http_enable", 1);
            app.common2.PreferenceStore.savePreference("key_http_dns_strategy", "3");
        }
        // the domain service (com.dradavex.domainservice), whose domain lists the requests take in
        // place of the run-time table once it runs: its saved domain list, where the program keeps
        // the domain update server's answer and which it reads before its asset defaultdomain.txt,
        // holds each group of that asset with this server as its one domain. Before App has made
        // its context there is none to keep it; the context of an earlier test's application may
        // have lost its files.
        android.content.Context context = com.quadarix.android.App.context;
        if (context != null && context.getFilesDir().isDirectory()) {
            String asset;
            try (java.io.BufferedReader reader = new java.io.BufferedReader(new java.io.InputStreamReader(
                    context.getAssets().open("defaultdomain.txt"), StandardCharsets.UTF_8))) {
                asset = reader.readLine();
            } catch (IOException e) {
                throw new IllegalStateException("the program has no default domains", e);
            }
            JsonArray groups = new JsonArray();
            for (String key : com.dradavex.params.DefaultDomainParser.parseDomain(asset).keySet()) {
                JsonObject group = new JsonObject();
                group.addProperty("name", key);
                JsonArray hosts = new JsonArray();
                hosts.add(host());
                group.add("group", hosts);
                groups.add(group);
            }
            JsonObject list = new JsonObject();
            list.add("domains", groups);
            File file = new File(context.getFilesDir(), "domains.txt");
            try {
                if (!domainLists.containsKey(file)) {
                    domainLists.put(file, file.isFile() ? Files.readAllBytes(file.toPath()) : null);
                }
                Files.write(file.toPath(), (list + "\n").getBytes(StandardCharsets.UTF_8));
            } catch (IOException e) {
                throw new IllegalStateException("the domain list is not saved", e);
            }
        }
    }

    /**
     * Puts back the domain settings that {@link #pointProgram} found, so that a test leaves the
     * program's settings as they were for the tests after it.
     */
    @SuppressWarnings("unchecked")
    public synchronized void restoreProgram() {
        if (saved == null) {
            return;
        }
        com.dradavex.define.DomainDefault.mCommonDomainMap.clear();
        com.dradavex.define.DomainDefault.mCommonDomainMap.putAll((Map<String, String>) saved[0]);
        com.lib.util.DomainUtil.httpEnabled = (Boolean) saved[1];
        com.dradavex.client.config.DomainConfig.mDnsParseType = (Integer) saved[2];
        app.dns.config.DomainConfig2.dnsParseType = (Integer) saved[3];
        com.dradavex.define.DomainDefine.HTTP_DNS_PARSE = (String) saved[4];
        HttpsURLConnection.setDefaultSSLSocketFactory((javax.net.ssl.SSLSocketFactory) saved[5]);
        String[] trustProperties = {"javax.net.ssl.trustStore", "javax.net.ssl.trustStorePassword", "javax.net.ssl.trustStoreType"};
        for (int i = 0; i < trustProperties.length; i++) {
            if (saved[6 + i] == null) {
                System.clearProperty(trustProperties[i]);
            } else {
                System.setProperty(trustProperties[i], (String) saved[6 + i]);
            }
        }
        domain.cache.DomainCache2.overrideMap.clear();
        domain.cache.DomainCache2.overrideMap.putAll((Map<String, String>) saved[9]);
        app.bi.executor.DomainConfigManager.getInstance().domainNames = (Map<String, List<String>>) saved[10];
        app.common2.PreferenceStore.removePreference("key_http_enable");
        app.common2.PreferenceStore.removePreference("key_http_dns_strategy");
        for (Map.Entry<File, byte[]> list : domainLists.entrySet()) {
            try {
                if (list.getValue() == null) {
                    Files.deleteIfExists(list.getKey().toPath());
                } else {
                    Files.write(list.getKey().toPath(), list.getValue());
                }
            } catch (IOException e) {
                throw new IllegalStateException("the domain list is not put back", e);
            }
        }
        domainLists.clear();
        saved = null;
    }

    /** The requests answered so far, each "METHOD /path?query". */
    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    /** Requests whose path starts with prefix wait unanswered until {@link #release}: a server that answers late. */
    public void hold(String prefix) {
        synchronized (held) {
            held.add(prefix);
        }
    }

    public void release(String prefix) {
        synchronized (held) {
            held.remove(prefix);
            held.notifyAll();
        }
    }

    public void stop() {
        server.stop(0);
        synchronized (this) {
            if (tlsReady) {
                https.stop(0);
            }
        }
        try {
            front.close();
        } catch (IOException e) {
            // already closed
        }
        synchronized (StubServer.class) {
            if (current == this) {
                current = null;
            }
        }
    }

    /**
     * The trust store of the program's connections (Android's default trust, which TLS clients
     * that name no certificates of their own use) holds this server's certificate: the system
     * properties for trust managers made from now on, and the default socket factory of
     * HttpsURLConnection for those made already.
     */
    private void trustCertificate() {
        try {
            KeyStore trust = KeyStore.getInstance("PKCS12");
            trust.load(null, null);
            trust.setCertificateEntry("stub-server", keys.getCertificate("localhost"));
            File file = File.createTempFile("stub-trust", ".p12");
            file.deleteOnExit();
            try (OutputStream out = new FileOutputStream(file)) {
                trust.store(out, TLS_PASSWORD);
            }
            System.setProperty("javax.net.ssl.trustStore", file.getAbsolutePath());
            System.setProperty("javax.net.ssl.trustStorePassword", new String(TLS_PASSWORD));
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
            TrustManagerFactory trusts = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trusts.init(trust);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, trusts.getTrustManagers(), null);
            HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
        } catch (IOException | GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static KeyStore keyStore(String path) throws IOException {
        try (InputStream in = new FileInputStream(path)) {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, TLS_PASSWORD);
            return keys;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    private static SSLContext tls(KeyStore keys) throws IOException {
        try {
            KeyManagerFactory managers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            managers.init(keys, TLS_PASSWORD);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(managers.getKeyManagers(), null, null);
            return context;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    /** Takes the connections of the port that the program is pointed at. */
    private void accept() {
        while (!front.isClosed()) {
            try {
                Socket client = front.accept();
                pool.execute(() -> relay(client));
            } catch (IOException e) {
                return;
            }
        }
    }

    /**
     * Hands a connection on to the https server when it opens with a TLS handshake record (first
     * byte 22), else to the http server, and copies the bytes both ways until either side ends.
     */
    private void relay(Socket client) {
        try (Socket from = client) {
            PushbackInputStream in = new PushbackInputStream(from.getInputStream());
            int first = in.read();
            if (first < 0) {
                return;
            }
            in.unread(first);
            byte[] head = first == 22 ? new byte[0] : head(in);
            if (webSocket(from, in, head)) {
                return;
            }
            HttpServer to = first == 22 ? tlsServer() : server;
            try (Socket back = new Socket(to.getAddress().getAddress(), to.getAddress().getPort())) {
                back.getOutputStream().write(head);
                pool.execute(() -> copy(in, back));
                copy(back.getInputStream(), from);
            }
        } catch (IOException e) {
            // the client went away
        }
    }

    private boolean tlsReady;

    /**
     * The https server, started at its first connection with a TLS made from the security providers
     * then in force (the test's, e.g. Robolectric's Conscrypt), not from those in force when the
     * server started, which may be before the test installed its own (PointBeforeApp starts it
     * before App; the JDK's TLS made then fails under Conscrypt's EC parameters).
     */
    private synchronized HttpServer tlsServer() throws IOException {
        if (!tlsReady) {
            https.setHttpsConfigurator(new HttpsConfigurator(tls(keys)));
            https.start();
            tlsReady = true;
        }
        return https;
    }

    private static final int HEAD_LIMIT = 16384;

    /** The head of a plain http request (its lines up to the empty one), read off the connection. */
    private static byte[] head(InputStream in) throws IOException {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        int matched = 0;
        while (head.size() < HEAD_LIMIT && matched < 4) {
            int b = in.read();
            if (b < 0) {
                break;
            }
            head.write(b);
            matched = b == "\r\n\r\n".charAt(matched) ? matched + 1 : (b == '\r' ? 1 : 0);
        }
        return head.toByteArray();
    }

    /**
     * Takes a WebSocket upgrade (plain http) of a path whose data file names a {@code "channel"}:
     * answers the handshake, then sends each message pushed to the channel as a text frame and
     * answers the client's pings, until either side closes. Any other request is put back for the
     * http server; false then.
     */
    private boolean webSocket(Socket from, InputStream in, byte[] head) throws IOException {
        String text = new String(head, StandardCharsets.ISO_8859_1);
        String key = null;
        for (String line : text.split("\r\n")) {
            if (line.toLowerCase(Locale.ROOT).startsWith("sec-websocket-key:")) {
                key = line.substring(line.indexOf(':') + 1).trim();
            }
        }
        String[] request = text.split(" ", 3);
        if (key == null || request.length < 3 || !request[0].equals("GET")) {
            return false;
        }
        String target = request[1];
        String name = target.replaceAll("\\?.*$", "").replaceAll("^/+", "").replaceAll("/+$", "");
        File file = new File(dataDir, name + ".json");
        JsonElement doc = name.contains("..") || !file.isFile() ? null : readJson(file);
        if (doc == null || !doc.isJsonObject() || !doc.getAsJsonObject().has("channel")) {
            return false;
        }
        requests.add("GET " + target);
        OutputStream out = from.getOutputStream();
        String accept;
        try {
            accept = java.util.Base64.getEncoder().encodeToString(java.security.MessageDigest.getInstance("SHA-1")
                    .digest((key + "258EAFA5-E914-47DA-95CA-C5AB0DC85B11").getBytes(StandardCharsets.ISO_8859_1)));
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
        out.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n"
                + "Sec-WebSocket-Accept: " + accept + "\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
        out.flush();
        String channel = doc.getAsJsonObject().get("channel").getAsString();
        java.util.concurrent.BlockingQueue<String> open = new java.util.concurrent.LinkedBlockingQueue<>();
        synchronized (channels) {
            channels.computeIfAbsent(channel, c -> new ArrayList<>()).add(open);
        }
        pool.execute(() -> readFrames(in, out, open));
        try {
            while (!front.isClosed()) {
                String message = open.poll(1, java.util.concurrent.TimeUnit.SECONDS);
                if (message == CLOSED) {
                    break;
                }
                if (message != null) {
                    frame(out, 0x1, message.getBytes(StandardCharsets.UTF_8));
                }
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            synchronized (channels) {
                channels.get(channel).remove(open);
            }
        }
        return true;
    }

    /** Marks the end of a WebSocket's queue: its client has closed. */
    private static final String CLOSED = new String("closed");

    /** Reads the client's frames (masked): a ping is answered with a pong, a close ends the socket. */
    private static void readFrames(InputStream in, OutputStream out, java.util.concurrent.BlockingQueue<String> open) {
        try {
            while (true) {
                int b0 = in.read();
                int b1 = in.read();
                if (b0 < 0 || b1 < 0) {
                    break;
                }
                long length = b1 & 0x7f;
                if (length >= 126) {
                    length = new java.math.BigInteger(1, in.readNBytes(length == 126 ? 2 : 8)).longValue();
                }
                byte[] mask = (b1 & 0x80) != 0 ? in.readNBytes(4) : null;
                byte[] payload = in.readNBytes((int) length);
                for (int i = 0; mask != null && i < payload.length; i++) {
                    payload[i] ^= mask[i % 4];
                }
                int opcode = b0 & 0x0f;
                if (opcode == 0x9) {
                    frame(out, 0xA, payload);
                } else if (opcode == 0x8) {
                    frame(out, 0x8, payload);
                    break;
                }
            }
        } catch (IOException e) {
            // the client went away
        }
        open.add(CLOSED);
    }

    private static void frame(OutputStream out, int opcode, byte[] payload) throws IOException {
        synchronized (out) {
            out.write(0x80 | opcode);
            if (payload.length < 126) {
                out.write(payload.length);
            } else if (payload.length < 65536) {
                out.write(126);
                out.write(payload.length >> 8);
                out.write(payload.length & 0xff);
            } else {
                out.write(127);
                for (int shift = 56; shift >= 0; shift -= 8) {
                    out.write((int) ((long) payload.length >> shift) & 0xff);
                }
            }
            out.write(payload);
            out.flush();
        }
    }

    private static void copy(InputStream in, Socket to) {
        try {
            in.transferTo(to.getOutputStream());
            to.shutdownOutput();
        } catch (IOException e) {
            // the other side closed
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getRawPath();
            String query = exchange.getRequestURI().getRawQuery();
            requests.add(exchange.getRequestMethod() + " " + path + (query == null ? "" : "?" + query));
            synchronized (held) {
                while (held.stream().anyMatch(path::startsWith)) {
                    held.wait();
                }
            }
            Map<String, String> params = new LinkedHashMap<>();
            parseForm(query, params);
            byte[] body = readAll(exchange.getRequestBody());
            if (body.length > 0) {
                parseBody(new String(body, StandardCharsets.UTF_8), params);
            }
            answer(exchange, URLDecoder.decode(path, "UTF-8"), params);
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            exchange.close();
        }
    }

    private void answer(HttpExchange exchange, String path, Map<String, String> params) throws IOException {
        String name = path.replaceAll("^/+", "").replaceAll("/+$", "");
        if (name.isEmpty() || name.contains("..")) {
            send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        String last = name.substring(name.lastIndexOf('/') + 1);
        File file = last.contains(".") ? new File(dataDir, name) : new File(dataDir, name + ".json");
        if (!file.isFile()) {
            send(exchange, 404, "text/plain", ("no data file for /" + name).getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (!file.getName().endsWith(".json")) {
            sendFile(exchange, file);
            return;
        }
        JsonElement doc = readJson(file);
        if (!doc.isJsonObject() || !doc.getAsJsonObject().has("answer")) {
            send(exchange, 200, "application/json; charset=utf-8", doc.toString().getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (doc.getAsJsonObject().has("deviceLogon")) {
            // a terminal's logon: the server's check decides between the answer and the refusal
            String refused = DeviceLogon.check(params);
            if (refused != null) {
                params.put("reason", refused);
                doc.getAsJsonObject().add("answer", doc.getAsJsonObject().get("refused"));
            }
        }
        if (doc.getAsJsonObject().has("channel")) {
            // a long connection: the answer is its first message, then each one sent to the channel
            params.put("remote", exchange.getRemoteAddress().getAddress().getHostAddress());
            keepOpen(exchange, doc.getAsJsonObject().get("channel").getAsString(),
                    new Route(doc.getAsJsonObject(), params).fill(doc.getAsJsonObject().get("answer")));
            return;
        }
        Route route = new Route(doc.getAsJsonObject(), params);
        if (route.spec.has("keep")) {
            keep(name, route.spec.getAsJsonObject("keep"), params);
        }
        boolean pageEmpty = route.page * route.size >= route.matched.size();
        JsonElement out = route.fill(route.spec.get(pageEmpty && route.spec.has("emptyAnswer") ? "emptyAnswer" : "answer"));
        int status = intOf(route.spec.get("status"), 200);
        if (route.itemMissing) {
            status = intOf(route.spec.get("missing"), status);
        }
        if (route.spec.has("qrcode")) {
            // an image route: the answer, a text, is sent as a PNG of its QR code
            send(exchange, status, "image/png", qrCode(out.getAsString(), intOf(route.spec.get("qrcode"), 300)));
            return;
        }
        send(exchange, status, "application/json; charset=utf-8", out.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** Adds the request's text to the end of the file that it names, in the route's folder of the uploads. */
    private void keep(String route, JsonObject keep, Map<String, String> params) throws IOException {
        String text = params.getOrDefault(keep.get("text").getAsString(), "");
        if (keep.has("decode") && keep.get("decode").getAsBoolean()) {
            text = URLDecoder.decode(text, "UTF-8");
        }
        String name = new File(params.getOrDefault(keep.get("file").getAsString(), "")).getName();
        File file = new File(System.getProperty(UPLOADS_PROPERTY, "target/uploads"), route + "/" + (name.isEmpty() ? "upload" : name));
        synchronized (kept) {
            file.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(file, !kept.add(file))) {
                out.write(text.getBytes(StandardCharsets.UTF_8));
            }
        }
    }

    /** A PNG of size by size pixels showing the text's QR code, black on white. */
    private static byte[] qrCode(String text, int size) throws IOException {
        try {
            com.google.zxing.common.BitMatrix bits = new com.google.zxing.qrcode.QRCodeWriter()
                    .encode(text, com.google.zxing.BarcodeFormat.QR_CODE, size, size);
            java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(size, size, java.awt.image.BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    image.setRGB(x, y, bits.get(x, y) ? 0x000000 : 0xffffff);
                }
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            javax.imageio.ImageIO.write(image, "png", png);
            return png.toByteArray();
        } catch (com.google.zxing.WriterException e) {
            throw new IOException(e);
        }
    }

    /**
     * Sends a message down every open long connection of the channel (a route with a
     * {@code "channel"} member: the push SDK's connection is "push").
     */
    public void push(String channel, String message) {
        synchronized (channels) {
            for (java.util.concurrent.BlockingQueue<String> open : channels.getOrDefault(channel, Collections.emptyList())) {
                open.add(message);
            }
        }
    }

    /** How many long connections of the channel are open. */
    public int connections(String channel) {
        synchronized (channels) {
            return channels.getOrDefault(channel, Collections.emptyList()).size();
        }
    }

    /**
     * Keeps the request open as a long connection of the channel: writes the first message, then
     * each message pushed to the channel, one JSON a line (an empty line each second while nothing
     * comes, which also finds a client that has gone), until the client or this server closes.
     */
    private void keepOpen(HttpExchange exchange, String channel, JsonElement first) throws IOException {
        java.util.concurrent.BlockingQueue<String> open = new java.util.concurrent.LinkedBlockingQueue<>();
        if (first != null && !first.isJsonNull()) {
            open.add(first.toString());
        }
        synchronized (channels) {
            channels.computeIfAbsent(channel, c -> new ArrayList<>()).add(open);
        }
        try {
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, 0);
            OutputStream out = exchange.getResponseBody();
            while (!front.isClosed()) {
                String message = open.poll(1, java.util.concurrent.TimeUnit.SECONDS);
                out.write(((message == null ? "" : message) + "\n").getBytes(StandardCharsets.UTF_8));
                out.flush();
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            synchronized (channels) {
                channels.get(channel).remove(open);
            }
        }
    }

    /** One route file applied to one request's parameters. */
    private class Route {
        final JsonObject spec;
        final Map<String, String> params;
        final List<JsonElement> matched = new ArrayList<>();
        int page;
        int size;
        boolean itemMissing;
        /** The server time of this answer, the same for each "$time" and "${time}" in it. */
        final long time = System.currentTimeMillis();

        Route(JsonObject spec, Map<String, String> params) throws IOException {
            this.spec = spec;
            this.params = params;
            JsonElement records = spec.get("records");
            if (records != null && records.isJsonPrimitive()) {
                records = readJson(new File(dataDir, records.getAsString()));
            }
            if (spec.has("store")) {
                JsonObject store = spec.getAsJsonObject("store");
                if (store.has("by")) {
                    // the value of the request parameter named by "by" picks the store
                    JsonElement chosen = store.get(params.getOrDefault(store.get("by").getAsString(), ""));
                    store = chosen != null && chosen.isJsonObject() ? chosen.getAsJsonObject() : null;
                }
                records = store == null ? null : store(store);
            }
            if (records != null && records.isJsonArray()) {
                for (JsonElement record : records.getAsJsonArray()) {
                    if (matches(record) && found(record)) {
                        matched.add(record);
                    }
                }
            }
            JsonObject paging = spec.has("page") ? spec.getAsJsonObject("page") : new JsonObject();
            int first = intOf(paging.get("first"), 1);
            page = intParam(paging.has("page") ? paging.get("page").getAsString() : "page", first);
            size = intParam(paging.has("size") ? paging.get("size").getAsString() : "pageSize",
                    intOf(paging.get("defaultSize"), Math.max(1, matched.size())));
            page = page - first;
        }

        /** Applies the request to the owner's records of a store; gives them after it, joined. */
        private JsonArray store(JsonObject store) throws IOException {
            String key = store.get("key").getAsString();
            String ownerField = store.has("owner") ? store.get("owner").getAsString() : null;
            String owner = ownerField == null ? "" : params.getOrDefault(ownerField, "");
            String action = store.get("action").getAsString();
            String name = store.get("name").getAsString();
            JsonArray out = new JsonArray();
            synchronized (stores) {
                if (!stores.containsKey(name)) {
                    // a store starts with the records of records/store/NAME.json, each its owner's
                    File seed = new File(dataDir, "records/store/" + name + ".json");
                    JsonElement seeds = seed.isFile() ? readJson(seed) : new JsonArray();
                    Map<String, List<JsonObject>> first = new LinkedHashMap<>();
                    for (JsonElement record : seeds.getAsJsonArray()) {
                        JsonElement of = ownerField == null ? null : record.getAsJsonObject().get(ownerField);
                        first.computeIfAbsent(of == null ? "" : of.getAsString(), o -> new ArrayList<>()).add(record.getAsJsonObject());
                    }
                    stores.put(name, first);
                }
                List<JsonObject> kept = stores.get(name).computeIfAbsent(owner, o -> new ArrayList<>());
                String data = store.has("data") ? params.get(store.get("data").getAsString()) : null;
                // an array in the data parameter adds each of its records
                JsonArray many = "add".equals(action) && data != null && data.trim().startsWith("[")
                        ? JsonParser.parseString(data).getAsJsonArray() : null;
                for (int i = 0; "add".equals(action) && (many == null ? i < 1 : i < many.size()); i++) {
                    JsonObject record = new JsonObject();
                    if (many != null) {
                        record = many.get(i).getAsJsonObject();
                    } else if (data != null && data.trim().startsWith("{")) {
                        record = JsonParser.parseString(data).getAsJsonObject();
                    } else if (store.has("fields")) {
                        for (JsonElement field : store.getAsJsonArray("fields")) {
                            String v = params.get(field.getAsString());
                            if (v != null) {
                                record.addProperty(field.getAsString(), v);
                            }
                        }
                    }
                    if (store.has("decode") && store.get("decode").getAsBoolean()) {
                        for (Map.Entry<String, JsonElement> e : record.entrySet()) {
                            if (e.getValue().isJsonPrimitive() && e.getValue().getAsJsonPrimitive().isString()) {
                                e.setValue(new JsonPrimitive(URLDecoder.decode(e.getValue().getAsString(), "UTF-8")));
                            }
                        }
                    }
                    if (store.has("rename")) {
                        for (Map.Entry<String, JsonElement> e : store.getAsJsonObject("rename").entrySet()) {
                            if (record.has(e.getKey())) {
                                record.add(e.getValue().getAsString(), record.remove(e.getKey()));
                            }
                        }
                    }
                    if (store.has("copy")) {
                        for (Map.Entry<String, JsonElement> e : store.getAsJsonObject("copy").entrySet()) {
                            if (record.has(e.getValue().getAsString())) {
                                record.add(e.getKey(), record.get(e.getValue().getAsString()).deepCopy());
                            }
                        }
                    }
                    if (store.has("set")) {
                        for (Map.Entry<String, JsonElement> e : store.getAsJsonObject("set").entrySet()) {
                            record.add(e.getKey(), e.getValue().deepCopy());
                        }
                    }
                    if (store.has("time")) {
                        record.addProperty(store.get("time").getAsString(),
                                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date()));
                    }
                    JsonElement id = record.get(key);
                    if (id != null && id.isJsonPrimitive() && !id.getAsString().isEmpty()) {
                        kept.removeIf(r -> id.equals(r.get(key)));
                        kept.add(0, record);
                    }
                }
                if ("delete".equals(action)) {
                    boolean all = store.has("all");
                    if (all) {
                        for (Map.Entry<String, JsonElement> e : store.getAsJsonObject("all").entrySet()) {
                            all &= e.getValue().getAsString().equals(params.get(e.getKey()));
                        }
                    }
                    String ids = store.has("ids") ? params.get(store.get("ids").getAsString()) : null;
                    List<String> gone = ids == null ? new ArrayList<>() : Arrays.asList(ids.split(","));
                    final boolean every = all;
                    kept.removeIf(r -> matches(r) && (every || (r.get(key) != null && r.get(key).isJsonPrimitive()
                            && gone.contains(r.get(key).getAsString()))));
                }
                for (JsonObject record : kept) {
                    out.add(record.deepCopy());
                }
            }
            if (store.has("join")) {
                JsonObject join = store.getAsJsonObject("join");
                String on = join.get("on").getAsString();
                JsonArray others = readJson(new File(dataDir, join.get("records").getAsString())).getAsJsonArray();
                for (JsonElement record : out) {
                    JsonElement value = record.getAsJsonObject().get(on);
                    for (JsonElement other : others) {
                        if (value == null || !other.isJsonObject() || !value.equals(other.getAsJsonObject().get(on))) {
                            continue;
                        }
                        for (Map.Entry<String, JsonElement> e : join.getAsJsonObject("fields").entrySet()) {
                            JsonElement v = other;
                            for (String step : e.getValue().getAsString().split("\\.")) {
                                v = v != null && v.isJsonObject() ? v.getAsJsonObject().get(step) : null;
                            }
                            if (v != null && !record.getAsJsonObject().has(e.getKey())) {
                                record.getAsJsonObject().add(e.getKey(), v);
                            }
                        }
                        break;
                    }
                }
            }
            return out;
        }

        private boolean matches(JsonElement record) {
            if (!spec.has("match") || !record.isJsonObject()) {
                return true;
            }
            for (Map.Entry<String, JsonElement> e : spec.getAsJsonObject("match").entrySet()) {
                String want = params.get(e.getKey());
                if (want == null) {
                    continue;
                }
                JsonElement have = record.getAsJsonObject().get(e.getValue().getAsString());
                if (have == null || have.isJsonNull()) {
                    return false;
                }
                String value = have.isJsonPrimitive() ? have.getAsString() : have.toString();
                if (!want.equals(value) && !listed(want, value)) {
                    return false;
                }
            }
            return true;
        }

        /** Whether want is a JSON array of values that holds value ({@code ["a","b"]} holds "b"). */
        private boolean listed(String want, String value) {
            if (!want.trim().startsWith("[")) {
                return false;
            }
            try {
                for (JsonElement one : JsonParser.parseString(want).getAsJsonArray()) {
                    if (one.isJsonPrimitive() && value.equals(one.getAsString())) {
                        return true;
                    }
                }
            } catch (RuntimeException notArray) {
                // not a JSON array: only the whole value matches
            }
            return false;
        }

        private boolean found(JsonElement record) {
            if (!spec.has("search") || !record.isJsonObject()) {
                return true;
            }
            JsonObject search = spec.getAsJsonObject("search");
            String words = params.get(search.get("param").getAsString());
            if (words == null || words.trim().isEmpty()) {
                return true;
            }
            StringBuilder text = new StringBuilder();
            for (JsonElement field : search.getAsJsonArray("fields")) {
                JsonElement v = record.getAsJsonObject().get(field.getAsString());
                if (v != null && v.isJsonPrimitive()) {
                    text.append(v.getAsString()).append('\n');
                }
            }
            String hay = text.toString().toLowerCase(Locale.ROOT);
            for (String word : words.toLowerCase(Locale.ROOT).trim().split("\\s+")) {
                if (!hay.contains(word)) {
                    return false;
                }
            }
            return true;
        }

        private int intParam(String name, int dflt) {
            try {
                return Integer.parseInt(params.get(name));
            } catch (RuntimeException e) {
                return dflt;
            }
        }

        JsonElement fill(JsonElement node) {
            if (node == null) {
                return JsonNull.INSTANCE;
            }
            if (node.isJsonObject()) {
                JsonObject out = new JsonObject();
                for (Map.Entry<String, JsonElement> e : node.getAsJsonObject().entrySet()) {
                    out.add(e.getKey(), fill(e.getValue()));
                }
                return out;
            }
            if (node.isJsonArray()) {
                JsonArray out = new JsonArray();
                for (JsonElement e : node.getAsJsonArray()) {
                    out.add(fill(e));
                }
                return out;
            }
            if (node.isJsonPrimitive() && node.getAsJsonPrimitive().isString()) {
                return token(node.getAsString());
            }
            return node;
        }

        private JsonElement token(String s) {
            switch (s) {
                case "$items": {
                    JsonArray out = new JsonArray();
                    int from = Math.max(0, page * size);
                    for (int i = from; i < Math.min(matched.size(), from + size); i++) {
                        out.add(fill(matched.get(i)));
                    }
                    return out;
                }
                case "$groups": {
                    // one group a record, {"contents": [record]}: the sign groups of a layout
                    JsonArray out = new JsonArray();
                    for (JsonElement e : token("$items").getAsJsonArray()) {
                        JsonObject group = new JsonObject();
                        JsonArray contents = new JsonArray();
                        contents.add(e);
                        group.add("contents", contents);
                        out.add(group);
                    }
                    return out;
                }
                case "$item":
                    if (matched.isEmpty()) {
                        itemMissing = true;
                        return JsonNull.INSTANCE;
                    }
                    return fill(matched.get(0));
                case "$total":
                    return new JsonPrimitive(matched.size());
                case "$page":
                    return new JsonPrimitive(page + intOf(spec.has("page") ? spec.getAsJsonObject("page").get("first") : null, 1));
                case "$size":
                    return new JsonPrimitive(size);
                case "$pageCount":
                    return new JsonPrimitive(size <= 0 ? 0 : (matched.size() + size - 1) / size);
                case "$time":
                    return new JsonPrimitive(time);
                default:
                    break;
            }
            if (s.startsWith("$param:")) {
                String v = params.get(s.substring("$param:".length()));
                return v == null ? JsonNull.INSTANCE : new JsonPrimitive(v);
            }
            if (!s.contains("${")) {
                return new JsonPrimitive(s);
            }
            StringBuilder out = new StringBuilder();
            int i = 0;
            while (i < s.length()) {
                int open = s.indexOf("${", i);
                int close = open < 0 ? -1 : s.indexOf('}', open);
                if (close < 0) {
                    out.append(s.substring(i));
                    break;
                }
                out.append(s, i, open);
                String name = s.substring(open + 2, close);
                String v = "host".equals(name) ? host() : "time".equals(name) ? String.valueOf(time) : params.get(name);
                out.append(v == null ? "" : v);
                i = close + 1;
            }
            return new JsonPrimitive(out.toString());
        }
    }

    private static int intOf(JsonElement e, int dflt) {
        return e == null || e.isJsonNull() ? dflt : e.getAsInt();
    }

    private static JsonElement readJson(File file) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }

    private static void parseForm(String raw, Map<String, String> params) throws IOException {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    private static void parseBody(String body, Map<String, String> params) throws IOException {
        String trimmed = body.trim();
        if (trimmed.startsWith("{")) {
            try {
                for (Map.Entry<String, JsonElement> e : JsonParser.parseString(trimmed).getAsJsonObject().entrySet()) {
                    JsonElement v = e.getValue();
                    params.put(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
                    if (v.isJsonObject()) {
                        for (Map.Entry<String, JsonElement> m : v.getAsJsonObject().entrySet()) {
                            JsonElement w = m.getValue();
                            params.put(e.getKey() + "." + m.getKey(), w.isJsonPrimitive() ? w.getAsString() : w.toString());
                        }
                    }
                }
            } catch (RuntimeException notJson) {
                // not a JSON object: the body gives no parameters
            }
        } else if (trimmed.contains("=")) {
            parseForm(trimmed, params);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void sendFile(HttpExchange exchange, File file) throws IOException {
        byte[] all = Files.readAllBytes(file.toPath());
        String type = Files.probeContentType(file.toPath());
        if (file.getName().endsWith(".m3u8")) {
            type = "application/vnd.apple.mpegurl";
        }
        String range = exchange.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=")) {
            String[] se = range.substring(6).split("-", -1);
            int start = se[0].isEmpty() ? 0 : Integer.parseInt(se[0]);
            int end = se.length < 2 || se[1].isEmpty() ? all.length - 1 : Math.min(all.length - 1, Integer.parseInt(se[1]));
            if (start >= all.length || start > end) {
                exchange.getResponseHeaders().set("Content-Range", "bytes */" + all.length);
                send(exchange, 416, "text/plain", new byte[0]);
                return;
            }
            byte[] part = new byte[end - start + 1];
            System.arraycopy(all, start, part, 0, part.length);
            exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + all.length);
            send(exchange, 206, type, part);
            return;
        }
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        send(exchange, 200, type, all);
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.flush();
        }
    }
}
