/*
 * Replacement for the app's server (app-server.example), which can't be had here. One HTTP server
 * answers requests for that host from the data files beside it:
 *  - the SOAP service, POST /HindiDPService.asmx: for input_values "date|count" the images of
 *    images.json newer than date, oldest first, at most count, as the JSON array the app reads;
 *  - GET /mm_json/HindiDPSuvichar.json: notifications.json;
 *  - GET /images/NAME: the image files in images/.
 * start() runs it on a free loopback port and points the JVM's http.proxyHost/http.proxyPort at it.
 */
package appserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppServer {
    public static final String HOST = "app-server.example";
    static final Path DATA = Paths.get("stubs/server/appserver");
    private static final Pattern INPUT_VALUES = Pattern.compile("<input_values>([^<]*)</input_values>");
    private static HttpServer server;

    public static synchronized void start() throws IOException {
        if (server != null) return;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", AppServer::handle);
        server.start();
        System.setProperty("http.proxyHost", server.getAddress().getHostString());
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Path images = DATA.resolve("images");
        Path image = images.resolve(path.replaceFirst("^/images/", "")).normalize();
        byte[] body = null;
        int status = 404;
        String type = "application/json; charset=utf-8";
        try {
            boolean ours = HOST.equals(exchange.getRequestHeaders().getFirst("Host"));
            if (ours && path.equals("/HindiDPService.asmx") && exchange.getRequestMethod().equals("POST")) {
                body = SoapReply(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                type = "text/xml; charset=utf-8";
            } else if (ours && path.equals("/mm_json/HindiDPSuvichar.json")) {
                body = Files.readAllBytes(DATA.resolve("notifications.json"));
            } else if (ours && path.startsWith("/images/") && image.startsWith(images) && Files.isRegularFile(image)) {
                body = Files.readAllBytes(image);
                type = "image/jpeg";
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
        }
        // Anything else, another host among them, is not found.
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(body == null ? status : 200, body == null ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (body != null) out.write(body);
        }
    }

    // The images newer than the date sent, oldest first, at most the count sent.
    static byte[] SoapReply(String request) throws Exception {
        Matcher matcher = INPUT_VALUES.matcher(request);
        if (!matcher.find()) throw new IllegalArgumentException("no input_values in the request");
        String[] values = matcher.group(1).split("\\|");
        List<JSONObject> newer = new ArrayList<>();
        JSONArray all = new JSONArray(Files.readString(DATA.resolve("images.json")));
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getString("db_date_time").compareTo(values[0]) > 0) newer.add(all.getJSONObject(i));
        }
        newer.sort(Comparator.comparing(image -> image.optString("db_date_time")));
        String json = new JSONArray(newer.subList(0, Math.min(Integer.parseInt(values[1]), newer.size()))).toString();
        return ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
                + "<GetNewImagesResponse xmlns=\"http://" + HOST + "/\"><GetNewImagesResult>"
                + json.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                + "</GetNewImagesResult></GetNewImagesResponse></soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
    }
}
