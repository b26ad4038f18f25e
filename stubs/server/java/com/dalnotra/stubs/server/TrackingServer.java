/*
 * Answers the app's tracking API, a directions service and proxied internet checks from in-memory
 * lists on a loopback HTTP port. start() must come first: it loads the seed and binds the port,
 * and getAddress(), getPort() and stop() rely on the server it creates. Each request is logged in
 * requests, its query decoded into a map, and route() runs while holding the server's lock, so
 * concurrent requests change the lists one at a time. Tests can steer answers through update,
 * updateFails and refuseRecords, and read back what the app sent.
 */
package com.dalnotra.stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the tracking server the app talks to (the /DalnotraAPI/api/... paths), for Google's
 * directions service (/maps/api/directions/json) and, as an HTTP proxy, for the internet addresses
 * HttpHelper.canHit() and Call_Rest ask. Written from the app's callers; used by the tests and the
 * start. Everything lives in memory, starting from seed.json beside this class. Requests are
 * routed by path alone, so a proxied request (absolute URI) reaches the same handlers.
 * The activation path always refuses: it is a licence check.
 * GET /DalnotraAPI/api/unreadmessage?userid= (the count of unread messages, for
 * UnReadMessageNumberService, whose callers are not in the app) is this stand-in's own path.
 */
public class TrackingServer {
    public static class PointGroup {
        public String PointGroupName;
        public int PointGroupPk;
    }

    public static class Point {
        public String PointName, PointLatitude, PointLongitude, Address, PhoneNumber, CustomerName,
                StoreName, Activity, Code, InsertUserID, UpdateUserID;
        public int PointGroupPk, PointPk;
    }

    public static class Message {
        public String Sender, Receiver, MessageText, Latitude, Longitude, SendDate, MultiCastID;
        public int ReplyRef;
    }

    public static class VehicleUnitRecord {
        public String VehicleUnitPk, Latitude, Longitude, DateTime;
        public int Speed;
        public long dbID;
    }

    public static class Update {
        public int VersionCode;
        public boolean ForceUpdate;
        public String DownloadLink;
    }

    private static final String API = "/DalnotraAPI/api/";
    private static final Gson GSON = new Gson();

    public final List<PointGroup> pointGroups = new CopyOnWriteArrayList<>();
    public final List<Point> points = new CopyOnWriteArrayList<>();
    /** Messages and replies (ReplyRef = the MultiCastID answered, 0 for a new message). */
    public final List<Message> messages = new CopyOnWriteArrayList<>();
    /** MultiCastIDs marked read. */
    public final Set<String> readMessageIds = ConcurrentHashMap.newKeySet();
    public final List<VehicleUnitRecord> vehicleUnitRecords = new CopyOnWriteArrayList<>();
    /** user id to the device registration id it last sent. */
    public final Map<String, String> registrationIds = new ConcurrentHashMap<>();
    /** Every request line received ("GET /path?query" or, by proxy, the absolute URI). */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    public volatile Update update = new Update();
    /** true: GET update answers 500. */
    public volatile boolean updateFails;
    /** true: vehicle-unit record posts are refused ("False"). */
    public volatile boolean refuseRecords;

    private HttpServer server;

    public static TrackingServer start(int port) throws IOException {
        TrackingServer s = new TrackingServer();
        s.loadSeed();
        s.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.server.createContext("/", s::handle);
        s.server.start();
        return s;
    }

    public String getAddress() {
        return "http://127.0.0.1:" + getPort();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void loadSeed() {
        Seed seed = GSON.fromJson(new InputStreamReader(
                TrackingServer.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8), Seed.class);
        pointGroups.addAll(seed.pointGroups);
        points.addAll(seed.points);
        messages.addAll(seed.messages);
        update = seed.update;
    }

    private static class Seed {
        List<PointGroup> pointGroups;
        List<Point> points;
        List<Message> messages;
        Update update;
    }

    private void handle(HttpExchange ex) throws IOException {
        URI uri = ex.getRequestURI();
        String method = ex.getRequestMethod();
        requests.add(method + " " + uri);
        String path = uri.getPath();
        Map<String, String> q = query(uri.getRawQuery());
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        int status = 200;
        Object answer;
        try {
            synchronized (this) {
                answer = route(method, path, q, body);
            }
        } catch (RuntimeException e) {
            answer = 400; // a query the app would not send, e.g. a missing value
        }
        if (answer == null) {
            status = 404;
            answer = "not found";
        } else if (answer instanceof Integer) {
            status = (Integer) answer;
            answer = "failed";
        }
        byte[] out = (answer instanceof String ? (String) answer : GSON.toJson(answer))
                .getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type",
                answer instanceof String ? "text/plain; charset=utf-8" : "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        OutputStream os = ex.getResponseBody();
        os.write(out);
        os.close();
    }

    /** The answer: a String sent as it is, an Integer status for a failure, null for 404, else JSON. */
    private Object route(String method, String path, Map<String, String> q, String body) {
        if (path.equals("/")) {
            return "ok"; // an internet address reached through the proxy (canHit)
        }
        if (path.equals("/maps/api/directions/json")) {
            return directions(q.get("origin"), q.get("destination"), q.get("mode"));
        }
        if (!path.startsWith(API)) {
            return null;
        }
        String p = path.substring(API.length()).toLowerCase(Locale.ROOT);
        switch (method + " " + p) {
            case "GET imei":
                return "false";
            case "GET update":
                return updateFails ? 500 : update;
            case "GET vehicleunit":
                return GSON.toJson(q.get("userid"));
            case "PUT deviceregisterid":
                registrationIds.put(q.get("userid"), q.get("visitordeviceid"));
                return "\"ok\"";
            case "GET pointgroup":
                return pointGroups.isEmpty() ? new PointGroup[]{new PointGroup()} : pointGroups;
            case "GET points":
                Point found = point(q.get("code"));
                if (found == null) {
                    found = new Point();
                    found.Code = q.get("code");
                }
                return found;
            case "POST points":
                Point added = GSON.fromJson(body, Point.class);
                added.PointPk = 1;
                for (Point each : points) {
                    added.PointPk = Math.max(added.PointPk, each.PointPk + 1);
                }
                points.add(added);
                return "\"ok\"";
            case "PUT points":
                return updatePoint(q);
            case "GET multicastmessage":
                if (q.containsKey("replyref")) {
                    return replies(q.get("Sender"), q.get("replyref"));
                }
                return newest(q.get("id"), "1".equals(q.get("type")));
            case "PUT multicastmessage":
                if (message(q.get("MultiCastID")) == null) {
                    return "\"not found\"";
                }
                readMessageIds.add(q.get("MultiCastID"));
                return "\"ok\"";
            case "POST insertmessage":
                Message m = GSON.fromJson(body, Message.class);
                int id = 1;
                for (Message each : messages) {
                    id = Math.max(id, Integer.parseInt(each.MultiCastID) + 1);
                }
                m.MultiCastID = String.valueOf(id);
                m.SendDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ROOT).format(new Date());
                messages.add(m);
                return "\"ok\"";
            case "POST vehicleunitrecord":
                if (refuseRecords) {
                    return "\"False\"";
                }
                vehicleUnitRecords.add(GSON.fromJson(body, VehicleUnitRecord.class));
                return "\"True\"";
            case "GET unreadmessage":
                int unread = 0;
                for (Message each : inbox(q.get("userid"))) {
                    unread += readMessageIds.contains(each.MultiCastID) ? 0 : 1;
                }
                return String.valueOf(unread);
        }
        if (method.equals("GET") && p.startsWith("multicastmessage/")) {
            List<Message> inbox = inbox(path.substring(path.lastIndexOf('/') + 1));
            return inbox.isEmpty() ? new Message[]{new Message()} : inbox;
        }
        return null;
    }

    private Point point(String code) {
        for (Point p : points) {
            if (p.Code != null && p.Code.equals(code)) {
                return p;
            }
        }
        return null;
    }

    private Message message(String id) {
        for (Message m : messages) {
            if (m.MultiCastID.equals(id)) {
                return m;
            }
        }
        return null;
    }

    /** The user's messages that are not replies, oldest first. */
    private List<Message> inbox(String userId) {
        List<Message> inbox = new ArrayList<>();
        for (Message m : messages) {
            if (m.ReplyRef == 0 && userId.equals(m.Receiver)) {
                inbox.add(m);
            }
        }
        return inbox;
    }

    /** The newest message to the user with a place (located) or without one; an empty one if none. */
    private Message newest(String userId, boolean located) {
        Message newest = new Message();
        for (Message m : inbox(userId)) {
            if (located == (m.Longitude != null && !m.Longitude.isEmpty())) {
                newest = m;
            }
        }
        return newest;
    }

    /** The replies to a message that the user sent or received. */
    private List<Message> replies(String userId, String replyRef) {
        List<Message> replies = new ArrayList<>();
        for (Message m : messages) {
            if (String.valueOf(m.ReplyRef).equals(replyRef)
                    && (userId.equals(m.Sender) || userId.equals(m.Receiver))) {
                replies.add(m);
            }
        }
        return replies;
    }

    /** Sets the point's fields that the query names; an unknown Code is refused. */
    private String updatePoint(Map<String, String> q) {
        Point p = point(q.get("Code"));
        if (p == null) {
            return "\"not found\"";
        }
        JsonObject fields = GSON.toJsonTree(p).getAsJsonObject();
        for (Map.Entry<String, String> e : q.entrySet()) {
            fields.addProperty(e.getKey(), e.getValue());
        }
        points.set(points.indexOf(p), GSON.fromJson(fields, Point.class));
        return "\"ok\"";
    }

    /** A straight-line route in the shape of Google's directions answer. */
    private Map<String, Object> directions(String origin, String destination, String mode) {
        Map<String, Object> answer = new HashMap<>();
        double[] from = latLng(origin);
        double[] to = latLng(destination);
        // Google's service also geocodes place names given as origin or destination; this stub
        // reads only "lat,lng" text, and anything else gives INVALID_REQUEST with no routes.
        if (from == null || to == null) {
            answer.put("status", "INVALID_REQUEST");
            answer.put("routes", new Object[0]);
            return answer;
        }
        // Unlike Google's service, which follows roads, this stub measures the great-circle
        // (haversine) distance on a sphere of radius 6,371 km between the two points.
        double r = 6371000, dLat = Math.toRadians(to[0] - from[0]), dLng = Math.toRadians(to[1] - from[1]);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(from[0]))
                * Math.cos(Math.toRadians(to[0])) * Math.pow(Math.sin(dLng / 2), 2);
        long meters = Math.round(2 * r * Math.asin(Math.sqrt(h)));
        // Travel time is the distance over one fixed speed per mode, with no road or traffic data
        // as Google uses; e.g. 2,000 m with no mode gives round(2000 / 11.1) = 180 s, shown as "3
        // mins".
        double speed = "walking".equals(mode) ? 1.4 : "bicycling".equals(mode) ? 4.2 : 11.1; // m/s
        long seconds = Math.round(meters / speed);
        Map<String, Object> distance = textValue(
                meters >= 1000 ? String.format(Locale.ROOT, "%.1f km", meters / 1000.0) : meters + " m", meters);
        Map<String, Object> duration = textValue(Math.max(1, Math.round(seconds / 60.0)) + " mins", seconds);
        Map<String, Object> polyline = new HashMap<>();
        long[] a = {Math.round(from[0] * 1e5), Math.round(from[1] * 1e5)};
        long[] b = {Math.round(to[0] * 1e5), Math.round(to[1] * 1e5)};
        polyline.put("points", encode(a[0]) + encode(a[1]) + encode(b[0] - a[0]) + encode(b[1] - a[1]));
        Map<String, Object> step = new HashMap<>();
        step.put("distance", distance);
        step.put("duration", duration);
        step.put("start_location", location(from));
        step.put("end_location", location(to));
        step.put("polyline", polyline);
        Map<String, Object> leg = new HashMap<>(step);
        leg.remove("polyline");
        leg.put("start_address", origin);
        leg.put("end_address", destination);
        // There is always exactly one leg holding one step, where Google returns a step for each
        // manoeuvre along the way.
        leg.put("steps", new Object[]{step});
        Map<String, Object> route = new HashMap<>();
        route.put("legs", new Object[]{leg});
        route.put("overview_polyline", polyline);
        answer.put("status", "OK");
        answer.put("routes", new Object[]{route});
        return answer;
    }

    private static double[] latLng(String text) {
        try {
            String[] parts = text.split(",");
            return new double[]{Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())};
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static Map<String, Object> textValue(String text, long value) {
        Map<String, Object> map = new HashMap<>();
        map.put("text", text);
        map.put("value", value);
        return map;
    }

    private static Map<String, Object> location(double[] latLng) {
        Map<String, Object> map = new HashMap<>();
        map.put("lat", latLng[0]);
        map.put("lng", latLng[1]);
        return map;
    }

    /** One value (degrees * 1e5; after the first point, a delta) in Google's encoded polyline format. */
    private static String encode(long v) {
        StringBuilder out = new StringBuilder();
        v = v < 0 ? ~(v << 1) : v << 1;
        while (v >= 0x20) {
            out.append((char) ((0x20 | (v & 0x1f)) + 63));
            v >>= 5;
        }
        return out.append((char) (v + 63)).toString();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return q;
    }
}
