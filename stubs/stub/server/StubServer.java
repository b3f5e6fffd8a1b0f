/*
 * Answers in place of the maker's servers: one small HTTP server on the loopback address only
 * (JDK com.sun.net.httpserver), working from the files in its data folder.
 *  - GET any path: the file dataDir/<path> as it is (configs such as avl/avl.json,
 *    avl/white_black.json, avl/avlfile.json, the DB pack, other features' files); 404 if absent.
 *  - POST /avl/virus_check (the cloud verdict lookup): reads the request CloudScanClient sends
 *    ({"app_id","prd_id","device_id","data":[{"packageName","MD5","size"}]}) and answers each app
 *    from dataDir/verdicts.json, a JSON object keyed by the APK's MD5 (any case), each value
 *    {"security_level":"SECURITY|RISK|VIRUS", "score":n, "virus_name":"...", "category":"..."};
 *    apps not in the table get "UNKNOW". Reply: {"code":0,"msg":"","data":"<the array as text>"}.
 *  - POST /feedback: the body is appended to dataDir/feedback.log; reply {"code":0}.
 *  - Every request line ("METHOD URI") is appended to dataDir/requests.log.
 * Run: java stub.server.StubServer [port (8765)] [dataDir (stubs/stub/server/data)].
 */
package stub.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.nio.file.Files;

public class StubServer {

    public static final String CLOUD_PATH = "/avl/virus_check";
    private static final Charset UTF8 = Charset.forName("UTF-8");

    private final HttpServer server;
    private final File dataDir;

    private StubServer(int port, File dataDir) throws IOException {
        this.dataDir = dataDir;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    serve(exchange);
                } finally {
                    exchange.close();
                }
            }
        });
        server.start();
    }

    /** Starts serving dataDir on the port (0: a free one). */
    public static StubServer start(int port, File dataDir) throws IOException {
        return new StubServer(port, dataDir);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        append("requests.log", (method + " " + exchange.getRequestURI() + "\n").getBytes(UTF8));
        if ("GET".equals(method)) {
            File file = new File(dataDir, path);
            if (file.isFile()) {
                reply(exchange, HttpURLConnection.HTTP_OK, Files.readAllBytes(file.toPath()));
            } else {
                reply(exchange, HttpURLConnection.HTTP_NOT_FOUND, "not found".getBytes(UTF8));
            }
        } else if ("POST".equals(method) && CLOUD_PATH.equals(path)) {
            reply(exchange, HttpURLConnection.HTTP_OK, lookup(new String(readAll(exchange.getRequestBody()), UTF8)).getBytes(UTF8));
        } else if ("POST".equals(method) && "/feedback".equals(path)) {
            byte[] body = readAll(exchange.getRequestBody());
            append("feedback.log", body);
            append("feedback.log", "\n".getBytes(UTF8));
            reply(exchange, HttpURLConnection.HTTP_OK, "{\"code\":0}".getBytes(UTF8));
        } else {
            reply(exchange, HttpURLConnection.HTTP_NOT_FOUND, "not found".getBytes(UTF8));
        }
    }

    /** The verdict of each app in the request, from verdicts.json by MD5. */
    private String lookup(String request) throws IOException {
        JsonObject table = new JsonObject();
        File verdicts = new File(dataDir, "verdicts.json");
        if (verdicts.isFile()) {
            for (java.util.Map.Entry<String, JsonElement> e
                    : new JsonParser().parse(new String(Files.readAllBytes(verdicts.toPath()), UTF8)).getAsJsonObject().entrySet()) {
                table.add(e.getKey().toUpperCase(), e.getValue());
            }
        }
        JsonArray answers = new JsonArray();
        for (JsonElement item : new JsonParser().parse(request).getAsJsonObject().getAsJsonArray("data")) {
            JsonObject app = item.getAsJsonObject();
            String md5 = app.has("MD5") && !app.get("MD5").isJsonNull() ? app.get("MD5").getAsString() : "";
            JsonElement known = table.get(md5.toUpperCase());
            JsonObject answer = known != null ? known.getAsJsonObject().deepCopy() : new JsonObject();
            if (known == null) {
                answer.addProperty("security_level", "UNKNOW");
                answer.addProperty("score", 0);
            }
            answer.addProperty("md5", md5);
            answer.add("app_id", app.get("packageName"));
            answers.add(answer);
        }
        JsonObject envelope = new JsonObject();
        envelope.addProperty("code", 0);
        envelope.addProperty("msg", "");
        envelope.addProperty("data", new Gson().toJson(answers));
        return envelope.toString();
    }

    private synchronized void append(String name, byte[] bytes) throws IOException {
        OutputStream out = new FileOutputStream(new File(dataDir, name), true);
        try {
            out.write(bytes);
        } finally {
            out.close();
        }
    }

    private static void reply(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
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

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        File dataDir = new File(args.length > 1 ? args[1] : "stubs/stub/server/data");
        StubServer server = start(port, dataDir);
        System.out.println("StubServer on http://localhost:" + server.getPort() + " serving " + dataDir.getAbsolutePath());
    }
}
