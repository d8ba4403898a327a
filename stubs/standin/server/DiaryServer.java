// Stand-in for the diary's web server, which cannot be had here: a plain JDK HTTP server on this
// machine. It answers the three form POSTs the app sends, under the paths of the app's string
// resources check3, mailsendphp3 and fcmdailyphp:
// - the "pro" check always answers that the device is not entitled (status false);
// - the password e-mail is recorded, not sent, and answered with success;
// - the push-id registration is recorded and answered with success.
// Every request is appended, one JSON line each, to <dir>/requests.jsonl.
// Start: java stubs/standin/server/DiaryServer.java [port] [dir]   (defaults: 8765 target/server)
// and run the app with -Ddiarywithlock.server=http://127.0.0.1:<port>/
package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class DiaryServer {
    private final HttpServer server;
    private final Path records;

    public DiaryServer(int port, Path dir, Path strings) throws IOException {
        Files.createDirectories(dir);
        records = dir.resolve("requests.jsonl");
        String res = Files.readString(strings);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/" + string(res, "check3"), ex -> answer(ex, "check", form -> "{\"status\":false,\"text\":\"not entitled\",\"emailsorgu\":false,\"versioncode\":"
                + versionCode(form) + "}"));
        server.createContext("/" + string(res, "mailsendphp3"), ex -> answer(ex, "mail", form -> "{\"status\":true}"));
        server.createContext("/" + string(res, "fcmdailyphp"), ex -> answer(ex, "pushid", form -> "{\"status\":1}"));
    }

    public int start() {
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private static String versionCode(Map<String, String> form) {
        String v = form.getOrDefault("versioncode", "");
        return v.matches("\\d{1,9}") ? v : "0";
    }

    private static String string(String res, String name) {
        Matcher m = Pattern.compile("<string name=\"" + name + "\">([^<]*)</string>").matcher(res);
        if (!m.find()) throw new IllegalStateException("no string " + name);
        return m.group(1).replaceFirst("^/", "");
    }

    private void answer(HttpExchange ex, String kind, java.util.function.Function<Map<String, String>, String> reply) throws IOException {
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        StringBuilder line = new StringBuilder("{\"kind\":\"").append(kind).append('"');
        form.forEach((k, v) -> line.append(",\"").append(json(k)).append("\":\"").append(json(v)).append('"'));
        synchronized (this) {
            Files.writeString(records, line.append("}\n"), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        }
        byte[] body = reply.apply(form).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static String json(String s) {
        return s.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n");
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        Path dir = Path.of(args.length > 1 ? args[1] : "target/server");
        DiaryServer s = new DiaryServer(port, dir, Path.of("src/main/res/values/strings.xml"));
        System.out.println("diary stand-in server on http://127.0.0.1:" + s.start() + "/, records in " + s.records);
    }
}
