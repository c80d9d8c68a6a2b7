package servers.maps;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

import servers.backend.BackendServer;

/**
 * Stand-in for the map REST services the app calls (written for this project from the app's
 * callers in map/helper): AMap's reverse geocode (/v3/geocode/regeo) and static map
 * (/v3/staticmap), Google's reverse geocode (/maps/api/geocode/json) and static map
 * (/maps/api/staticmap). It names a point after the nearest of the places it is given (within
 * 5 km) and draws a static map as a plain picture of the asked size with the point marked in the
 * middle.
 *
 * Run: java servers.maps.MapsServer [port] (default 8090), and point the app at it with the system
 * properties hashare.host and hashare.maps.port. In a test: start(0), getPort(), stop().
 */
public final class MapsServer {

    /** A named place: what the geocoders answer for points near it. */
    public static final class Place {
        final String name;
        final String district;
        final String province;
        final String country;
        final double latitude;
        final double longitude;

        Place(String name, String district, String province, String country, double latitude, double longitude) {
            this.name = name;
            this.district = district;
            this.province = province;
            this.country = country;
            this.latitude = latitude;
            this.longitude = longitude;
        }

        String address() {
            return name + ", " + district + ", " + province + ", " + country;
        }
    }

    /** The colour of the point on a static map. */
    public static final int MARKER = 0xD03020;

    private static final double NEAR_KM = 5;

    private final List<Place> places = new CopyOnWriteArrayList<>();
    private HttpServer http;

    private MapsServer() {
    }

    /** Starts on loopback; port 0 takes a free port. */
    public static MapsServer start(int port) throws IOException {
        MapsServer server = new MapsServer();
        server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.http.createContext("/", server.new Dispatch());
        server.http.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        MapsServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        System.out.println("maps stand-in listening on port " + server.getPort());
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public void addPlace(String name, String district, String province, String country, double latitude,
                         double longitude) {
        places.add(new Place(name, district, province, country, latitude, longitude));
    }

    /** The nearest place within NEAR_KM, or null. */
    Place nearest(double latitude, double longitude) {
        Place found = null;
        double best = NEAR_KM;
        for (Place place : places) {
            double km = distanceKm(latitude, longitude, place.latitude, place.longitude);
            if (km <= best) {
                best = km;
                found = place;
            }
        }
        return found;
    }

    private static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** AMap: location=lng,lat; {status, regeocode: {formatted_address}}. */
    private JsonObject amapRegeo(Map<String, String> params) {
        String[] point = params.get("location").split(",");
        Place place = nearest(Double.parseDouble(point[1]), Double.parseDouble(point[0]));
        JsonObject answer = new JsonObject();
        answer.addProperty("status", "1");
        JsonObject regeocode = new JsonObject();
        regeocode.addProperty("formatted_address", place == null ? "" : place.address());
        answer.add("regeocode", regeocode);
        return answer;
    }

    /** Google: latlng=lat,lng; {status, results: [{formatted_address, address_components}]}. */
    private JsonObject googleGeocode(Map<String, String> params) {
        String[] point = params.get("latlng").split(",");
        Place place = nearest(Double.parseDouble(point[0]), Double.parseDouble(point[1]));
        JsonObject answer = new JsonObject();
        JsonArray results = new JsonArray();
        if (place != null) {
            JsonObject result = new JsonObject();
            result.addProperty("formatted_address", place.address());
            JsonArray components = new JsonArray();
            for (String part : new String[]{place.name, place.district, place.province, "", place.country}) {
                JsonObject component = new JsonObject();
                component.addProperty("long_name", part);
                components.add(component);
            }
            result.add("address_components", components);
            results.add(result);
        }
        answer.addProperty("status", place == null ? "ZERO_RESULTS" : "OK");
        answer.add("results", results);
        return answer;
    }

    /** size=WxH (Google) or W*H (AMap): a plain picture with the point marked in the middle. */
    private static byte[] staticMap(Map<String, String> params) throws IOException {
        String[] size = params.get("size").split("[x*]");
        int width = Math.max(1, Math.min(1024, Integer.parseInt(size[0])));
        int height = Math.max(1, Math.min(1024, Integer.parseInt(size[1])));
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0xE8F0D8));
        g.fillRect(0, 0, width, height);
        g.setColor(new Color(MARKER));
        int r = Math.max(2, Math.min(width, height) / 10);
        g.fillOval(width / 2 - r, height / 2 - r, 2 * r, 2 * r);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    private final class Dispatch implements HttpHandler {
        @Override
        public void handle(HttpExchange exchange) throws IOException {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> params = new HashMap<>();
            BackendServer.decode(exchange.getRequestURI().getRawQuery(), params);
            byte[] body;
            String type = "application/json; charset=utf-8";
            int status = 200;
            try {
                if (path.equals("/v3/geocode/regeo")) {
                    body = amapRegeo(params).toString().getBytes(StandardCharsets.UTF_8);
                } else if (path.equals("/maps/api/geocode/json")) {
                    body = googleGeocode(params).toString().getBytes(StandardCharsets.UTF_8);
                } else if (path.equals("/v3/staticmap") || path.equals("/maps/api/staticmap")) {
                    body = staticMap(params);
                    type = "image/png";
                } else {
                    status = 404;
                    body = new byte[0];
                }
            } catch (RuntimeException e) {
                status = 400;
                body = e.toString().getBytes(StandardCharsets.UTF_8);
            }
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        }
    }
}
