/*
 * Stand-in for the content portal (http://portal.example/) that the Receitas Light app downloads its
 * content from. The real portal cannot be reached, so this small HTTP server serves a content folder
 * of its own: JSON pages and files, thumbnails scaled for real from the source images
 * (thumbnail_vKeer.aspx) and the root page of an access key (destinos?localizador=K).
 * It uses only the JDK.
 */
package portal;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

public final class PortalServer {

    /** Largest thumbnail width accepted, to keep a bad request from allocating a huge image. */
    private static final int MAX_THUMB_WIDTH = 4096;

    private final HttpServer server;
    private final ExecutorService executor;
    private final File root;

    private PortalServer(HttpServer server, ExecutorService executor, File root) {
        this.server = server;
        this.executor = executor;
        this.root = root;
    }

    /**
     * Starts the server on the loopback address at the given port (80 is the port the app uses; 0 picks
     * a free one) serving contentRoot.
     */
    public static PortalServer start(int port, File contentRoot) throws IOException {
        File root = contentRoot.getCanonicalFile();
        if (!root.isDirectory()) {
            throw new IOException("Pasta de conteúdo não encontrada: " + root);
        }
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        ExecutorService executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "portal-stand-in");
            t.setDaemon(true);
            return t;
        });
        PortalServer portal = new PortalServer(http, executor, root);
        http.createContext("/", portal::handle);
        http.setExecutor(executor);
        http.start();
        return portal;
    }

    /** The port the server listens on (useful when started with port 0). */
    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
        try {
            executor.awaitTermination(2, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** args[0]: content folder (default stubs/portal/content); args[1]: port (default 80). */
    public static void main(String[] args) throws Exception {
        File content = new File(args.length > 0 ? args[0] : "stubs/portal/content");
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 80;
        PortalServer portal = start(port, content);
        Runtime.getRuntime().addShutdownHook(new Thread(portal::stop));
        System.out.println("Portal stand-in: http://127.0.0.1:" + portal.getPort() + "/ serving " + portal.root);
        Thread.currentThread().join();
    }

    // ------------------------------------------------------------------ requests

    private void handle(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getPath();
        int status;
        try {
            if (!"GET".equals(method) && !"HEAD".equals(method)) {
                status = sendText(ex, 405, "método não permitido");
            } else if (path == null || path.isEmpty()) {
                status = sendText(ex, 404, "não encontrado");
            } else if (path.equals("/thumbnail_vKeer.aspx")) {
                status = thumbnail(ex);
            } else if (path.equals("/destinos")) {
                status = destino(ex);
            } else {
                status = file(ex, path.substring(1));
            }
        } catch (Exception e) {
            status = 500;
            try {
                sendText(ex, 500, "erro interno: " + e);
            } catch (IOException ignored) {
                // the client went away
            }
        } finally {
            ex.close();
        }
        log(method + " " + ex.getRequestURI() + " " + status);
    }

    /** GET /path: the file, or the folder's index.json. */
    private int file(HttpExchange ex, String relative) throws IOException {
        File f = resolve(relative);
        if (f != null && f.isDirectory()) {
            f = new File(f, "index.json");
        }
        if (f == null || !f.isFile()) {
            return sendText(ex, 404, "arquivo não encontrado: /" + relative);
        }
        return send(ex, 200, contentType(f.getName()), Files.readAllBytes(f.toPath()));
    }

    /** GET /destinos?localizador=K&chave=...: the root page of access key K. */
    private int destino(HttpExchange ex) throws IOException {
        String key = query(ex).get("localizador");
        File f = null;
        if (key != null && !key.isEmpty() && !key.contains("/") && !key.contains("\\") && !key.contains("..")) {
            f = resolve("destinos/" + key + "/index.json");
        }
        if (f == null || !f.isFile()) {
            return sendText(ex, 404, "localizador não existe");
        }
        return send(ex, 200, contentType(f.getName()), Files.readAllBytes(f.toPath()));
    }

    /** GET /thumbnail_vKeer.aspx?src=&maxW=&tipoThumbs=&formato=jpg: the image scaled to maxW, as JPEG. */
    private int thumbnail(HttpExchange ex) throws IOException {
        Map<String, String> q = query(ex);
        String src = q.getOrDefault("src", "");
        while (src.startsWith("/")) {
            src = src.substring(1);
        }
        File f = src.isEmpty() ? null : resolve(src);
        BufferedImage source = (f == null || !f.isFile()) ? null : ImageIO.read(f);
        if (source == null) {
            return sendText(ex, 404, "imagem não encontrada: " + src);
        }
        int maxW;
        try {
            maxW = Integer.parseInt(q.getOrDefault("maxW", "").trim());
        } catch (NumberFormatException e) {
            maxW = -1;
        }
        if (maxW <= 0 || maxW > MAX_THUMB_WIDTH) {
            return sendText(ex, 400, "maxW inválido");
        }
        boolean square = "quadrado".equalsIgnoreCase(q.getOrDefault("tipoThumbs", ""));

        int sx = 0, sy = 0, sw = source.getWidth(), sh = source.getHeight();
        int w = maxW, h;
        if (square) {
            int side = Math.min(sw, sh);
            sx = (sw - side) / 2;
            sy = (sh - side) / 2;
            sw = side;
            sh = side;
            h = maxW;
        } else {
            h = Math.max(1, (int) Math.round((double) source.getHeight() * maxW / source.getWidth()));
        }

        // RGB with a white background, so images with alpha encode as JPEG.
        BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = out.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
        g.setColor(java.awt.Color.WHITE);
        g.fillRect(0, 0, w, h);
        g.drawImage(source, 0, 0, w, h, sx, sy, sx + sw, sy + sh, null);
        g.dispose();

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(out, "jpg", bytes);
        return send(ex, 200, "image/jpeg", bytes.toByteArray());
    }

    // ------------------------------------------------------------------ helpers

    /** The file under the content root, or null when the path leaves it. */
    private File resolve(String relative) {
        try {
            File f = new File(root, relative).getCanonicalFile();
            String base = root.getPath();
            if (f.getPath().equals(base) || f.getPath().startsWith(base + File.separator)) {
                return f;
            }
        } catch (IOException e) {
            // unresolvable paths count as outside
        }
        return null;
    }

    private static Map<String, String> query(HttpExchange ex) {
        Map<String, String> values = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw == null || raw.isEmpty()) {
            return values;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                name = URLDecoder.decode(name, StandardCharsets.UTF_8);
                value = URLDecoder.decode(value, StandardCharsets.UTF_8);
            } catch (IllegalArgumentException e) {
                // a malformed escape: keep the raw text
            }
            values.putIfAbsent(name, value);
        }
        return values;
    }

    private static String contentType(String name) {
        String n = name.toLowerCase(Locale.ROOT);
        if (n.endsWith(".json")) return "application/json; charset=utf-8";
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".pdf")) return "application/pdf";
        if (n.endsWith(".html") || n.endsWith(".htm")) return "text/html; charset=utf-8";
        if (n.endsWith(".txt")) return "text/plain; charset=utf-8";
        return "application/octet-stream";
    }

    private static int sendText(HttpExchange ex, int status, String text) throws IOException {
        return send(ex, status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    private static int send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        Headers h = ex.getResponseHeaders();
        h.set("Content-Type", type);
        // Content may be changed between runs (e.g. a newer data-ultima-atualizacao); no client cache.
        h.set("Cache-Control", "no-cache, no-store");
        boolean head = "HEAD".equals(ex.getRequestMethod());
        if (head) {
            h.set("Content-Length", String.valueOf(body.length));
            ex.sendResponseHeaders(status, -1);
        } else {
            ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        }
        return status;
    }

    private static synchronized void log(String line) {
        System.out.println("[portal] " + line);
    }
}
