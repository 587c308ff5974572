// Stand-in: the app's upload server (see README). Run: java stubs/server/UploadServer.java PORT [DIR]
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.UUID;

public class UploadServer {

    public static void main(String[] args) throws IOException {
        Path dir = Files.createDirectories(Paths.get(args.length > 1 ? args[1] : "uploads"));
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        // POST /upload: stores the body and answers its url; a request without token is refused
        server.createContext("/upload", exchange -> {
            String token = exchange.getRequestHeaders().getFirst("token");
            if (token == null || token.isEmpty()) {
                send(exchange, 200, json("1", "登录已失效，请重新登录", "null"));
                return;
            }
            String name = UUID.randomUUID() + ".jpg";
            Files.write(dir.resolve(name), exchange.getRequestBody().readAllBytes());
            String url = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/files/" + name;
            send(exchange, 200, json("0", "上传成功", "[\"" + url + "\"]"));
        });
        // GET /files/NAME: a stored file
        server.createContext("/files/", exchange -> {
            Path file = dir.resolve(exchange.getRequestURI().getPath().substring(7)).normalize();
            boolean stored = file.getParent().equals(dir) && Files.isRegularFile(file);
            send(exchange, stored ? 200 : 404, stored ? Files.readAllBytes(file) : new byte[0]);
        });
        server.start();
    }

    private static byte[] json(String code, String message, String data) {
        return ("{\"code\":\"" + code + "\",\"message\":\"" + message + "\",\"data\":" + data + "}")
                .getBytes(StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }
}
