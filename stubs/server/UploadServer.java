// Stand-in: the app's upload server (see README). Run: java stubs/server/UploadServer.java PORT DIR; prints its port
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.UUID;

public class UploadServer {

    public static void main(String[] args) throws IOException {
        Path dir = Files.createDirectories(Paths.get(args[1]));
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/upload", exchange -> {
            String token = exchange.getRequestHeaders().getFirst("token");
            if (token == null || token.isEmpty()) {
                send(exchange, "{\"code\":\"1\",\"message\":\"登录已失效，请重新登录\"}".getBytes("UTF-8"));
                return;
            }
            String name = UUID.randomUUID() + ".jpg";
            Files.write(dir.resolve(name), exchange.getRequestBody().readAllBytes());
            String url = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/files/" + name;
            send(exchange, ("{\"code\":\"0\",\"message\":\"上传成功\",\"data\":[\"" + url + "\"]}").getBytes("UTF-8"));
        });
        server.createContext("/files/", exchange -> {
            send(exchange, Files.readAllBytes(dir.resolve(exchange.getRequestURI().getPath().substring(7))));
        });
        server.start();
        System.out.println(server.getAddress().getPort());
    }

    private static void send(HttpExchange exchange, byte[] body) throws IOException {
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }
}
