/*
 * Stand-in for the app's API server: an HTTP server on localhost seeded from a data file; a call that
 * needs a user and has no valid bearer token gets 405. Argument: the data file; port 8089, as api_endpoint says.
 */
package stub;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class ApiServer {
    public static class User {
        public long id;
        public String email, password;
        public boolean fraud;
    }

    public static class Course {
        public long id;
        public String title, localPriceCurrencyCode;
        public Long localPriceAmountMicros;
    }

    public static class Enrollment {
        public long user, course;
        public boolean archived;
        public String price, currency, country;
    }

    public static class Data {
        public String country;
        public List<User> users;
        public List<Course> courses;
        public List<Enrollment> enrollments;
    }

    private static final Gson GSON = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();

    public final Data data;
    /** The query of each visit call, with its UTM values. */
    public final List<Map<String, String>> visitRequests = new CopyOnWriteArrayList<>();
    private final Map<String, User> tokens = new ConcurrentHashMap<>();
    private final HttpServer server;

    public ApiServer(int port, Reader seed) throws IOException {
        data = GSON.fromJson(seed, Data.class);
        data.enrollments = new CopyOnWriteArrayList<>(data.enrollments);
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this::handle);
    }

    public static void main(String[] args) throws IOException {
        new ApiServer(8089, new FileReader(args[0])).start();
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public String newToken(User user) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, user);
        return token;
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
        params.putAll(parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        String auth = String.valueOf(exchange.getRequestHeaders().getFirst("Authorization"));
        Object body = route(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath(), params,
                tokens.get(auth.replaceFirst("^Bearer ", "")), exchange.getRequestHeaders().getFirst("X-Visitor"));
        byte[] bytes = GSON.toJson(body instanceof Integer ? Map.of() : body).getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(body instanceof Integer ? (Integer) body : 200, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    // The answer's body, or its status code.
    private Object route(String call, Map<String, String> params, User user, String visitor) {
        String[] path = call.split("/");
        if (call.equals("POST /auth")) {
            for (User u : data.users) {
                if (u.email.equals(params.get("email")) && u.password.equals(params.get("password"))) {
                    return Map.of("access_token", newToken(u));
                }
            }
            return 401;
        } else if (call.equals("GET /visits/me")) {
            visitRequests.add(params);
            return Map.of("hash", UUID.randomUUID().toString(), "country", Map.of("id", data.country),
                    "visitor", Map.of("hash", visitor != null ? visitor : UUID.randomUUID().toString()));
        } else if (call.startsWith("GET /courses/")) {
            return course(Long.parseLong(path[2]));
        } else if (user == null) {
            return 405;
        } else if (call.equals("GET /users/me")) {
            return Map.of("id", user.id, "email", user.email);
        } else if (call.endsWith("/fraud")) {
            User checked = data.users.stream().filter(u -> u.id == Long.parseLong(path[2]) && u.fraud).findFirst().orElse(null);
            return checked != null ? Map.of("id", checked.id) : 404;
        } else if (call.endsWith("/enroll") && course(Long.parseLong(path[2])) instanceof Course) {
            Enrollment enrollment = new Enrollment();
            enrollment.user = user.id;
            enrollment.course = Long.parseLong(path[2]);
            enrollment.price = params.get("price");
            enrollment.currency = params.get("currency");
            enrollment.country = params.get("country");
            data.enrollments.add(enrollment);
            return course(enrollment.course);
        } else if (call.startsWith("GET /api-2.0/users/me/")) {
            List<Course> mine = new ArrayList<>();
            for (Enrollment e : data.enrollments) {
                if (e.user == user.id && e.archived == call.endsWith("/archived-courses")) {
                    mine.add((Course) course(e.course));
                }
            }
            int size = Integer.parseInt(params.get("page_size"));
            int from = Math.min(mine.size(), (Integer.parseInt(params.get("page")) - 1) * size);
            return Map.of("count", mine.size(), "results", mine.subList(from, Math.min(mine.size(), from + size)));
        }
        return 404;
    }

    private Object course(long id) {
        return data.courses.stream().filter(c -> c.id == id).findFirst().<Object>map(c -> c).orElse(404);
    }

    private static Map<String, String> parse(String query) {
        Map<String, String> params = new HashMap<>();
        for (String pair : query == null || query.isEmpty() ? new String[0] : query.split("&")) {
            String[] kv = pair.split("=", 2);
            params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return params;
    }
}
