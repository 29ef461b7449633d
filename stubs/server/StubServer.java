/*
 * Answers three paths on the JDK HTTP server, one handler each, sharing only the wallpaper folder
 * and the list of accepted requests. Manifest links are built from the request's Host header, so
 * they point back to the address the client used, and a picture without a _thumb file lists itself
 * as its thumbnail. Picture paths holding .. get 404. The receiver counts earlier accepted forms
 * with the same brand, model, Android id and serial under a lock on requests; a missing or
 * unparsable requests_limit means no limit, and refused forms are not stored.
 */
package server;

// Stand-in for the outside servers the app calls: the wallpaper host (manifest and pictures)
// and the icon-request receiver. Runs on 127.0.0.1 with the plain JDK.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * GET /wallpapers.json lists the pictures under the wallpaper folder (one sub-folder per
 * category, name.png with name_thumb.png); GET /wallpapers/category/file serves them.
 * POST /receiver.php records an icon request and confirms it, or refuses it once the device
 * has sent requests_limit requests.
 * Run: java -cp target/classes server.StubServer [port]; the folder is
 * stubs/server/wallpapers under the working directory or the system property stubserver.wallpapers.
 */
public final class StubServer {
    public static final int DEFAULT_PORT = 8765;

    public final HttpServer http;
    public final File wallpapers;
    /** Every accepted icon request, its form fields decoded. */
    public final List<Map<String, String>> requests = new ArrayList<>();

    public StubServer(int port, File wallpapers) throws IOException {
        this.wallpapers = wallpapers;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/wallpapers.json", this::manifest);
        http.createContext("/wallpapers/", this::picture);
        http.createContext("/receiver.php", this::receiver);
        http.start();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        File folder = new File(System.getProperty("stubserver.wallpapers", "stubs/server/wallpapers"));
        StubServer server = new StubServer(port, folder);
        System.out.println("StubServer ready on http://127.0.0.1:" + server.port()
                + " (wallpapers from " + folder.getAbsolutePath() + ")");
    }

    private void manifest(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host");
        String base = "http://" + (host != null ? host : "127.0.0.1:" + port()) + "/wallpapers/";
        StringBuilder json = new StringBuilder("{\"wallpapers\":{\"category\":[");
        File[] categories = sorted(wallpapers.listFiles(File::isDirectory));
        for (int i = 0; i < categories.length; i++) {
            String category = categories[i].getName();
            json.append(i > 0 ? "," : "").append("{\"name\":").append(quote(category)).append(",\"wallpaper\":[");
            File[] files = sorted(categories[i].listFiles((dir, name) -> name.endsWith(".png") && !name.endsWith("_thumb.png")));
            for (int j = 0; j < files.length; j++) {
                String name = files[j].getName().substring(0, files[j].getName().length() - 4);
                String thumb = new File(categories[i], name + "_thumb.png").isFile() ? name + "_thumb.png" : name + ".png";
                json.append(j > 0 ? "," : "")
                        .append("{\"name\":").append(quote(name))
                        .append(",\"author\":").append(quote("Placeholder"))
                        .append(",\"thumbUrl\":").append(quote(base + encode(category) + "/" + encode(thumb)))
                        .append(",\"url\":").append(quote(base + encode(category) + "/" + encode(name + ".png")))
                        .append("}");
            }
            json.append("]}");
        }
        json.append("]}}");
        send(exchange, 200, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    private void picture(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/wallpapers/".length());
        File file = new File(wallpapers, path);
        if (path.contains("..") || !file.isFile()) {
            send(exchange, 404, "text/plain; charset=utf-8", "Not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(exchange, 200, path.endsWith(".png") ? "image/png" : "application/octet-stream", Files.readAllBytes(file.toPath()));
    }

    private void receiver(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            send(exchange, 405, "text/plain; charset=utf-8", "POST only".getBytes(StandardCharsets.UTF_8));
            return;
        }
        Map<String, String> form = new LinkedHashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            // The app encodes each value once itself before the form encoding, so it is decoded twice.
            String value = eq < 0 ? "" : URLDecoder.decode(URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8), StandardCharsets.UTF_8);
            form.put(key, value);
        }
        String device = device(form);
        int limit;
        try {
            limit = Integer.parseInt(form.getOrDefault("requests_limit", "").trim());
        } catch (NumberFormatException e) {
            limit = Integer.MAX_VALUE;
        }
        String reply;
        synchronized (requests) {
            int sent = 0;
            for (Map<String, String> request : requests) {
                if (device.equals(device(request))) {
                    sent++;
                }
            }
            if (sent >= limit) {
                reply = "Sorry, this device has already sent " + sent + " icon requests.#n#The limit is "
                        + limit + ", so " + form.get("app_label") + " was not requested.";
            } else {
                requests.add(form);
                reply = "Icon request for " + form.get("app_label") + " received";
            }
        }
        System.out.println("receiver.php " + form + " -> " + reply);
        send(exchange, 200, "text/plain; charset=utf-8", reply.getBytes(StandardCharsets.UTF_8));
    }

    /** The sending device, as the app names it: brand, model, Android id and serial. */
    private static String device(Map<String, String> form) {
        return form.get("device_brand") + "/" + form.get("device_model") + "/" + form.get("device_android_id") + "/" + form.get("device_serial");
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static File[] sorted(File[] files) {
        File[] result = files == null ? new File[0] : files;
        Arrays.sort(result);
        return result;
    }

    private static String encode(String segment) {
        return URLEncoder.encode(segment, StandardCharsets.UTF_8).replace("+", "%20");
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
