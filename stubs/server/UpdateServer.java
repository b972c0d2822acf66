/*
 * Stand-in for the app's update server and feedback server, which can't be had here. A standalone
 * single-file program (Java 17, JDK only), outside the app's source root:
 *
 *     java stubs/server/UpdateServer.java <port> <filesDir> <feedbackDir>
 *
 * It listens on 127.0.0.1:<port> (0 = any free port) and, once bound, prints "listening <port>"
 * on stdout, then one line per request ("<METHOD> <target> -> <status>"). It runs until killed.
 *
 * The app keeps its own host names (update.example, update-server.example, feedback.example); a
 * run reaches this server through the standard proxy setting (http.proxyHost=127.0.0.1,
 * http.proxyPort=<port>), so request targets are full URLs ("http://host/path"); the host is
 * ignored and only the path counts. Relative targets ("/path") work the same.
 *
 * GET and HEAD: the path, less a leading "/voicesmart" segment, names a file under <filesDir>:
 *     http://update.example/voicesmart/apk_version.xml -> <filesDir>/apk_version.xml
 *     http://any.host/sub/x.bin                        -> <filesDir>/sub/x.bin
 * Answers 200 with Content-Length; "Range: bytes=N-" (or N-M) gets 206 with Content-Range; a range
 * past the end gets 416; a missing file (or a path leaving <filesDir>) gets 404.
 *
 * POST (any path): the post is stored in a new folder <feedbackDir>/<n> (n = 1, 2, ...):
 * multipart/form-data fields go to <fieldname>.txt (the bytes as sent), file parts to <filename>;
 * an application/x-www-form-urlencoded body's fields go to <fieldname>.txt (UTF-8); any other body
 * goes to body.bin. Answers 200 "ok"; 500 when it can't be stored (e.g. <feedbackDir> is a file);
 * 400 when a multipart body can't be parsed.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UpdateServer {
    private static final PrintStream OUT = System.out;
    private static Path filesDir;
    private static Path feedbackDir;
    private static int postCount;

    public static void main(String[] args) throws IOException {
        if (args.length != 3) {
            System.err.println("usage: java UpdateServer.java <port> <filesDir> <feedbackDir>");
            System.exit(2);
        }
        filesDir = Paths.get(args[1]).toAbsolutePath().normalize();
        feedbackDir = Paths.get(args[2]).toAbsolutePath().normalize();
        HttpServer server = HttpServer.create(
                new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/", UpdateServer::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        log("listening " + server.getAddress().getPort());
    }

    private static void log(String line) {
        synchronized (OUT) {
            OUT.println(line);
            OUT.flush();
        }
    }

    private static void handle(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        int status;
        try {
            if (method.equals("GET") || method.equals("HEAD")) {
                status = serveFile(ex, method.equals("HEAD"));
            } else if (method.equals("POST")) {
                status = storePost(ex);
            } else {
                status = send(ex, 405, "method not allowed");
            }
        } catch (IOException | RuntimeException e) {
            status = -1;
            log("error: " + e);
        } finally {
            ex.close();
        }
        log(method + " " + ex.getRequestURI() + " -> " + status);
    }

    private static int send(HttpExchange ex, int status, String text) throws IOException {
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
        return status;
    }

    private static int serveFile(HttpExchange ex, boolean head) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (path == null) {
            path = "/";
        }
        if (path.equals("/voicesmart") || path.startsWith("/voicesmart/")) {
            path = path.substring("/voicesmart".length());
        }
        Path file = filesDir.resolve(path.replaceFirst("^/+", "")).normalize();
        if (!file.startsWith(filesDir) || !Files.isRegularFile(file)) {
            return head ? headOnly(ex, 404, -1) : send(ex, 404, "not found");
        }
        long length = Files.size(file);
        long start = 0;
        long end = length - 1;
        int status = 200;
        String range = ex.getRequestHeaders().getFirst("Range");
        Matcher m = range == null ? null : Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(range.trim());
        if (m != null && m.matches()) {
            start = Long.parseLong(m.group(1));
            if (!m.group(2).isEmpty()) {
                end = Math.min(end, Long.parseLong(m.group(2)));
            }
            if (start >= length || start > end) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + length);
                return head ? headOnly(ex, 416, -1) : send(ex, 416, "range not satisfiable");
            }
            status = 206;
            ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + length);
        }
        long count = end - start + 1;
        String name = file.getFileName().toString();
        ex.getResponseHeaders().set("Content-Type",
                name.endsWith(".xml") ? "text/xml; charset=utf-8" : "application/octet-stream");
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        if (head) {
            return headOnly(ex, status, count);
        }
        byte[] all = Files.readAllBytes(file);
        ex.sendResponseHeaders(status, count);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(all, (int) start, (int) count);
        }
        return status;
    }

    /** A HEAD answer: the headers a GET would have, Content-Length included, and no body. */
    private static int headOnly(HttpExchange ex, int status, long length) throws IOException {
        if (length >= 0) {
            ex.getResponseHeaders().set("Content-Length", Long.toString(length));
        }
        ex.sendResponseHeaders(status, -1);
        return status;
    }

    private static int storePost(HttpExchange ex) throws IOException {
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        type = type == null ? "" : type;
        Path dir;
        try {
            synchronized (UpdateServer.class) {
                Files.createDirectories(feedbackDir);
                do {
                    dir = feedbackDir.resolve(Integer.toString(++postCount));
                } while (Files.exists(dir));
                Files.createDirectory(dir);
            }
            if (type.toLowerCase().startsWith("multipart/form-data")) {
                Matcher b = Pattern.compile("(?i)boundary=\"?([^\";]+)\"?").matcher(type);
                if (!b.find() || !storeMultipart(body, b.group(1), dir)) {
                    return send(ex, 400, "bad multipart body");
                }
            } else if (type.toLowerCase().startsWith("application/x-www-form-urlencoded")) {
                for (String pair : new String(body, StandardCharsets.ISO_8859_1).split("&")) {
                    if (pair.isEmpty()) {
                        continue;
                    }
                    int eq = pair.indexOf('=');
                    String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                    String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                    Files.write(dir.resolve(safeName(name) + ".txt"), value.getBytes(StandardCharsets.UTF_8));
                }
            } else {
                Files.write(dir.resolve("body.bin"), body);
            }
        } catch (IOException e) {
            log("store failed: " + e);
            return send(ex, 500, "store failed");
        }
        log("stored post in " + dir);
        return send(ex, 200, "ok");
    }

    /** Writes each part into dir; false when the body is not multipart with this boundary. */
    private static boolean storeMultipart(byte[] body, String boundary, Path dir) throws IOException {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] next = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        if (pos < 0) {
            return false;
        }
        pos += delim.length;
        while (pos + 1 < body.length && !(body[pos] == '-' && body[pos + 1] == '-')) {
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), pos);
            int partEnd = headerEnd < 0 ? -1 : indexOf(body, next, headerEnd + 4);
            if (partEnd < 0) {
                return false;
            }
            String headers = new String(body, pos, headerEnd - pos, StandardCharsets.UTF_8);
            byte[] data = Arrays.copyOfRange(body, headerEnd + 4, partEnd);
            Matcher name = Pattern.compile("(?i)(?:^|[;\\s])name=\"([^\"]*)\"").matcher(headers);
            Matcher filename = Pattern.compile("(?i)filename=\"([^\"]*)\"").matcher(headers);
            if (filename.find()) {
                String fn = filename.group(1).replaceFirst(".*[/\\\\]", "");
                Files.write(dir.resolve(safeName(fn.isEmpty() ? "file" : fn)), data);
            } else if (name.find()) {
                Files.write(dir.resolve(safeName(name.group(1)) + ".txt"), data);
            }
            pos = partEnd + next.length;
        }
        return true;
    }

    private static String safeName(String name) {
        String s = name.replaceAll("[/\\\\:\\x00-\\x1f]", "_");
        return s.isEmpty() || s.equals(".") || s.equals("..") ? "_" + s : s;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
