// Stand-in for the web servers the app calls, none of which can be reached here: the CMS MobileAPI
// (.../CMS.GM/MobileAPI/MobileAPI.asmx/<Endpoint>) and its images (.../CMS.GM/dist/img/), FCM's legacy
// send endpoint, the Facebook Graph API (pages, posts, attachments, pictures), the sports-news site and
// the partner directory the app scrapes with Jsoup. One JDK HTTP server on 127.0.0.1:8089 answers from
// stubs/standin/web/web-data.json (read from the working directory, the project root) and keeps what
// is posted to it. res/values/settings.xml points the app at it and holds the keys it checks.
// Start on its own: java -cp <class path> standin.web.WebServer
package standin.web;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public final class WebServer {

    public static final int PORT = 8089;
    public static final String BASE = "http://127.0.0.1:" + PORT;
    static final String DATA = "stubs/standin/web/web-data.json";
    static final String SETTINGS = "src/main/res/values/settings.xml";

    private static HttpServer server;
    private static JsonObject data;
    private static String dataText;
    private static Map<String, String> settings;
    private static final Map<String, List<Map<String, String>>> posted = new HashMap<>();
    private static final Map<String, List<Map<String, String>>> messages = new HashMap<>();
    private static int messageCount;

    private WebServer() {
    }

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("Stand-in web server on " + BASE + " (data: " + DATA + "); stop with Ctrl-C");
    }

    /** Starts the server once per process; later calls do nothing. */
    public static synchronized void start() throws IOException {
        if (server != null)
            return;
        System.setProperty("java.awt.headless", "true");
        dataText = new String(Files.readAllBytes(Paths.get(DATA)), StandardCharsets.UTF_8);
        data = new JsonParser().parse(dataText).getAsJsonObject();
        settings = readSettings();
        // FCM and the Graph API are reached over HTTPS; this server speaks plain HTTP on the
        // loopback address only, so nothing off this machine can reach it.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/CMS.GM/MobileAPI/MobileAPI.asmx/", handler(new Handler() {
            public void handle(HttpExchange exchange, String path) throws IOException {
                cms(exchange, path);
            }
        }));
        server.createContext("/fcm/send", handler(new Handler() {
            public void handle(HttpExchange exchange, String path) throws IOException {
                fcm(exchange);
            }
        }));
        server.createContext("/graph/", handler(new Handler() {
            public void handle(HttpExchange exchange, String path) throws IOException {
                graph(exchange, path.substring("/graph/".length()));
            }
        }));
        server.createContext("/news/", handler(new Handler() {
            public void handle(HttpExchange exchange, String path) throws IOException {
                news(exchange, path.substring("/news".length()));
            }
        }));
        server.createContext("/directory/", handler(new Handler() {
            public void handle(HttpExchange exchange, String path) throws IOException {
                directory(exchange, path.substring("/directory".length()));
            }
        }));
        server.createContext("/", handler(new Handler() {
            public void handle(HttpExchange exchange, String path) throws IOException {
                // Images: CMS uploads (/CMS.GM/dist/img/...) and the news site's files (/news/sites/...)
                image(exchange, path);
            }
        }));
        server.start();
    }

    /** The forms posted to a CMS endpoint (e.g. "AddSponsor"), oldest first. */
    public static synchronized List<Map<String, String>> posted(String endpoint) {
        List<Map<String, String>> list = posted.get(endpoint);
        return list == null ? new ArrayList<Map<String, String>>() : new ArrayList<>(list);
    }

    /** The FCM messages accepted for a registration token, oldest first: "data.*" fields as sent. */
    public static synchronized List<Map<String, String>> messages(String token) {
        List<Map<String, String>> list = messages.get(token);
        return list == null ? new ArrayList<Map<String, String>>() : new ArrayList<>(list);
    }

    // ---- CMS MobileAPI

    private static void cms(HttpExchange exchange, String path) throws IOException {
        String endpoint = path.substring(path.lastIndexOf('/') + 1);
        if ("POST".equals(exchange.getRequestMethod())) {
            keep(posted, endpoint, form(exchange));
            send(exchange, 200, "application/json; charset=utf-8", "{\"status\":\"success\"}");
            return;
        }
        JsonElement items = data.getAsJsonObject("cms").get(endpoint);
        if (items == null) {
            send(exchange, 500, "text/plain", "Unknown web method " + endpoint);
            return;
        }
        JsonObject answer = new JsonObject();
        answer.add("data", items);
        send(exchange, 200, "application/json; charset=utf-8", answer.toString());
    }

    // ---- FCM legacy HTTP send (form-encoded, as the app posts it)

    private static void fcm(HttpExchange exchange) throws IOException {
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        if (auth == null || !auth.equals("key=" + settings.get("server_key"))) {
            send(exchange, 401, "text/html", "<HTML><BODY><H1>Unauthorized</H1></BODY></HTML>");
            return;
        }
        Map<String, String> form = form(exchange);
        String token = form.remove("registration_id");
        if (token == null || token.isEmpty()) {
            send(exchange, 200, "text/plain", "Error=MissingRegistration");
            return;
        }
        // FCM forwards the message to the device holding the token; here it is only kept for
        // messages() to return, and nothing is delivered.
        keep(messages, token, form);
        synchronized (WebServer.class) {
            messageCount++;
        }
        send(exchange, 200, "text/plain", "id=0:" + System.currentTimeMillis() + "%" + messageCount);
    }

    // ---- Facebook Graph: /<page>/, /<page>/posts, /<post>/, /<post>/attachments, /<id>/picture

    private static void graph(HttpExchange exchange, String path) throws IOException {
        String[] parts = path.split("/");
        String id = parts[0];
        String edge = parts.length > 1 ? parts[1] : "";
        if (edge.equals("picture")) {
            // Graph answers a picture request with a redirect to the image file; this server sends
            // the PNG itself with status 200.
            image(exchange, "/graph/" + id + "/picture");
            return;
        }
        String type = "text/javascript; charset=UTF-8";
        Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
        if (!(settings.get("facebook_app_id") + "|" + settings.get("facebook_app_secret")).equals(query.get("access_token"))) {
            send(exchange, 400, type, "{\"error\":{\"message\":\"Invalid OAuth access token.\",\"type\":\"OAuthException\",\"code\":190}}");
            return;
        }
        JsonObject page = data.getAsJsonObject("graph").getAsJsonObject(id.split("_")[0]);
        JsonObject post = null;
        if (page != null && id.contains("_"))
            for (JsonElement each : page.getAsJsonArray("posts"))
                if (each.getAsJsonObject().get("id").getAsString().equals(id))
                    post = each.getAsJsonObject();
        JsonObject answer = new JsonObject();
        if (page != null && post == null && !id.contains("_") && edge.isEmpty()) {
            answer.addProperty("name", page.get("name").getAsString());
            answer.addProperty("id", id);
        } else if (page != null && post == null && !id.contains("_") && edge.equals("posts")) {
            JsonArray list = new JsonArray();
            for (JsonElement each : page.getAsJsonArray("posts"))
                list.add(postFields(each.getAsJsonObject()));
            answer.add("data", list);
        } else if (post != null && edge.isEmpty()) {
            answer = postFields(post);
        } else if (post != null && edge.equals("attachments")) {
            JsonArray list = new JsonArray();
            if (post.has("image")) {
                JsonObject image = new JsonObject();
                // Graph reports the stored photo's own size and a Facebook image-host URL; here
                // the size is fixed at 720 by 480, and src points at this server's CMS image path,
                // whose picture is 64 by 64.
                image.addProperty("height", 480);
                image.addProperty("src", BASE + "/CMS.GM/dist/img/" + post.get("image").getAsString());
                image.addProperty("width", 720);
                JsonObject media = new JsonObject();
                media.add("image", image);
                JsonObject attachment = new JsonObject();
                attachment.add("media", media);
                attachment.addProperty("type", "photo");
                list.add(attachment);
            }
            answer.add("data", list);
        } else {
            send(exchange, 404, type, "{\"error\":{\"message\":\"Unsupported get request. Object with ID '" + id
                    + "' does not exist.\",\"type\":\"GraphMethodException\",\"code\":100}}");
            return;
        }
        send(exchange, 200, type, answer.toString());
    }

    private static JsonObject postFields(JsonObject post) {
        JsonObject fields = new JsonObject();
        for (String name : new String[]{"message", "story", "created_time", "id"})
            if (post.has(name))
                fields.add(name, post.get(name));
        return fields;
    }

    // ---- sports news site: /news/sports (list) and /news/sports/<slug> (article)

    private static void news(HttpExchange exchange, String path) throws IOException {
        if (path.startsWith("/sites/")) {
            image(exchange, "/news" + path);
            return;
        }
        StringBuilder html = new StringBuilder("<html><head><title>Sports</title></head><body>");
        int row = 0;
        for (JsonElement each : data.getAsJsonArray("news")) {
            JsonObject item = each.getAsJsonObject();
            String link = "/news/sports/" + item.get("slug").getAsString();
            if (path.equals("/news/sports")) {
                row++;
                html.append("<div class=\"views-row views-row-").append(row).append("\"><a href=\"").append(link)
                        .append("\"><img src=\"").append(BASE).append("/news/sites/default/files/styles/section_lead_small/public/")
                        .append(item.get("image").getAsString()).append("\"></a><h2 class=\"news_header\">")
                        .append(item.get("title").getAsString()).append("</h2><span class=\"news_date\">")
                        .append(item.get("date").getAsString()).append("</span></div>");
            } else if (path.equals(link)) {
                html.append("<h1>").append(item.get("title").getAsString()).append("</h1><div class=\"news-body\">")
                        .append("<img src=\"/sites/default/files/styles/news_inner/public/").append(item.get("image").getAsString())
                        .append("\">").append(item.get("body").getAsString()).append("</div>");
                row++;
            }
        }
        if (row == 0 && !path.equals("/news/sports")) {
            send(exchange, 404, "text/html; charset=utf-8", "<html><body>Page not found</body></html>");
            return;
        }
        send(exchange, 200, "text/html; charset=utf-8", html.append("</body></html>").toString());
    }

    // ---- partner directory: /dubai/salons-and-spas/diet-consulting (listing) and /dubai/<slug> (venue)

    private static void directory(HttpExchange exchange, String path) throws IOException {
        StringBuilder html = new StringBuilder("<html><body>");
        boolean found = false;
        for (JsonElement each : data.getAsJsonArray("directory")) {
            JsonObject venue = each.getAsJsonObject();
            String link = "/dubai/" + venue.get("slug").getAsString();
            String logo = BASE + "/CMS.GM/dist/img/" + venue.get("logo").getAsString();
            if (path.equals("/dubai/salons-and-spas/diet-consulting")) {
                found = true;
                html.append("<div class=\"col single-business-element\"><a class=\"link-single-venue\" href=\"").append(BASE)
                        .append("/directory").append(link).append("\"><img class=\"border-left-radius-3 logo\" src=\"").append(logo)
                        .append("\"></a></div>");
            } else if (path.equals(link)) {
                found = true;
                html.append("<h1 class=\"fs200 bold\">").append(venue.get("name").getAsString()).append("</h1>")
                        .append("<div class=\"about pb15\"><span>").append(venue.get("about").getAsString()).append("</span></div>")
                        .append("<div class=\"address pt10\">").append(venue.get("address").getAsString())
                        .append("<span class=\"hours mr10\">").append(venue.get("hours").getAsString()).append("</span></div>")
                        .append("<div class=\"item-map-holder\"><a href=\"https://www.google.com/maps/dir/Current+Location/")
                        .append(venue.get("latitude").getAsString()).append(",").append(venue.get("longitude").getAsString())
                        .append("\">Directions</a></div><div class=\"photos-holder\">");
                for (JsonElement photo : venue.getAsJsonArray("photos"))
                    html.append("<a href=\"").append(BASE).append("/CMS.GM/dist/img/").append(photo.getAsString()).append("\">photo</a>");
                html.append("</div><div class=\"medium-gray\">Features</div><div class=\"medium-gray\">");
                for (JsonElement feature : venue.getAsJsonArray("features"))
                    html.append("<span>").append(feature.getAsString()).append("</span>");
                html.append("</div>");
            }
        }
        if (!found) {
            send(exchange, 404, "text/html; charset=utf-8", "<html><body>Page not found</body></html>");
            return;
        }
        send(exchange, 200, "text/html; charset=utf-8", html.append("</body></html>").toString());
    }

    // ---- images: a small picture, coloured after its name, for every image the data file names

    private static void image(HttpExchange exchange, String path) throws IOException {
        String name = path.substring(path.lastIndexOf('/') + 1);
        boolean picture = path.startsWith("/graph/") && data.getAsJsonObject("graph").has(path.split("/")[2]);
        if (!picture && (name.isEmpty() || !dataText.contains("\"" + name + "\""))) {
            send(exchange, 404, "text/plain", "Not found: " + path);
            return;
        }
        if (picture)
            name = path.split("/")[2];
        // The real sites send back the stored image; every image here is made on request, a 64 by
        // 64 PNG checkerboard of white and a colour from the low 24 bits of the name's hash, so
        // the same name always gives the same picture.
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = new Color(name.hashCode() & 0xffffff).getRGB();
        for (int x = 0; x < 64; x++)
            for (int y = 0; y < 64; y++)
                image.setRGB(x, y, (x / 16 + y / 16) % 2 == 0 ? rgb : 0xffffff);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(image, "png", bytes);
        send(exchange, 200, "image/png", bytes.toByteArray());
    }

    // ---- plumbing

    private interface Handler {
        void handle(HttpExchange exchange, String path) throws IOException;
    }

    private static HttpHandler handler(final Handler handler) {
        return new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    handler.handle(exchange, exchange.getRequestURI().getPath());
                } catch (RuntimeException e) {
                    send(exchange, 500, "text/plain", String.valueOf(e));
                } finally {
                    exchange.close();
                }
            }
        };
    }

    private static void send(HttpExchange exchange, int code, String type, String body) throws IOException {
        send(exchange, code, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; )
            body.write(buffer, 0, n);
        return parse(new String(body.toByteArray(), StandardCharsets.UTF_8));
    }

    private static Map<String, String> parse(String encoded) throws IOException {
        Map<String, String> map = new LinkedHashMap<>();
        if (encoded != null && !encoded.isEmpty())
            for (String pair : encoded.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                map.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        return map;
    }

    private static synchronized void keep(Map<String, List<Map<String, String>>> store, String key, Map<String, String> value) {
        if (!store.containsKey(key))
            store.put(key, new ArrayList<Map<String, String>>());
        store.get(key).add(value);
    }

    private static Map<String, String> readSettings() throws IOException {
        Map<String, String> map = new HashMap<>();
        String xml = new String(Files.readAllBytes(Paths.get(SETTINGS)), StandardCharsets.UTF_8);
        Matcher matcher = Pattern.compile("<string name=\"(\\w+)\"[^>]*>([^<]*)</string>").matcher(xml);
        while (matcher.find())
            map.put(matcher.group(1), matcher.group(2));
        return map;
    }
}
