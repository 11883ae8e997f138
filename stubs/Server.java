import com.sun.net.httpserver.*;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.*;
import java.security.KeyStore;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;
import javax.net.ssl.*;

/** Stand-in for the five hosts the app names (data.example, logo-server.example, app-server.example,
 *  assets.example, ideas.example). Serves ROOT/<host>/<path> on 127.0.0.1:80 (http) and :443 (https):
 *  the catalogue data.example/catalog/category.json, and for each image that catalogue lists a plain
 *  placeholder PNG it draws itself (a disc, its colour from the path); 404 for anything else.
 *  Usage: java Server.java ROOT OUTDIR  -> writes OUTDIR/{server.p12,truststore.p12,hosts,ready}. */
public class Server {
  static final String[] HOSTS = {"data.example", "app-server.example", "logo-server.example", "assets.example", "ideas.example"};
  static final String PW = "changeit";
  /** Catalogue section -> host, folder of its images, folder of its tab icons (none for ideas). */
  static final String[][] SECTIONS = {
      {"categories", "logo-server.example", "/t_shirt_pro/", "/t_shirt_pro/categoryIcon/logo_icon/"},
      {"items", "app-server.example", "/t_shirt_pro/", "/t_shirt_pro/categoryIcon/item_icon/"},
      {"shirts", "assets.example", "/t_shirt_pro/t_shirt/", "/t_shirt_pro/categoryIcon/shirt_icon/"},
      {"ideas", "ideas.example", "/t_shirt_pro/", null}};
  static final Pattern ENTRY = Pattern.compile("\\{\\s*\"name\"\\s*:\\s*\"([^\"]+)\"\\s*,\\s*\"length\"\\s*:\\s*(\\d+)\\s*}");

  public static void main(String[] a) throws Exception {
    System.setProperty("java.awt.headless", "true");
    start(Path.of(a.length > 0 ? a[0] : "stubs/www"), Path.of(a.length > 1 ? a[1] : "target/netstub"), 80, 443);
    Files.writeString(Path.of(a.length > 1 ? a[1] : "target/netstub", "ready"), ProcessHandle.current().pid() + "\n");
  }

  /** Writes hosts + key/trust stores (if missing) into out, binds both servers, returns them. */
  public static HttpServer[] start(Path root, Path out, int httpPort, int httpsPort) throws Exception {
    Files.createDirectories(out);
    Files.writeString(out.resolve("hosts"), "127.0.0.1 localhost " + String.join(" ", HOSTS) + "\n");
    Path ks = out.resolve("server.p12"), ts = out.resolve("truststore.p12"), crt = out.resolve("server.crt");
    if (!Files.exists(ts)) {
      Files.deleteIfExists(ks); Files.deleteIfExists(crt);
      keytool("-genkeypair", "-alias", "stub", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
          "-dname", "CN=data.example", "-ext", "SAN=dns:" + String.join(",dns:", HOSTS),
          "-keystore", ks.toString(), "-storetype", "PKCS12", "-storepass", PW, "-keypass", PW);
      keytool("-exportcert", "-alias", "stub", "-keystore", ks.toString(), "-storepass", PW, "-rfc", "-file", crt.toString());
      keytool("-importcert", "-noprompt", "-alias", "stub", "-file", crt.toString(),
          "-keystore", ts.toString(), "-storetype", "PKCS12", "-storepass", PW);
    }
    KeyStore k = KeyStore.getInstance("PKCS12");
    try (var in = Files.newInputStream(ks)) { k.load(in, PW.toCharArray()); }
    KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
    kmf.init(k, PW.toCharArray());
    SSLContext ctx = SSLContext.getInstance("TLS", "SunJSSE"); // explicit: a Conscrypt-first JVM must not matter
    ctx.init(kmf.getKeyManagers(), null, null);

    Path base = root.toAbsolutePath().normalize();
    HttpHandler h = ex -> {
      try (ex) {
        String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
        Path f = base.resolve(host).resolve(ex.getRequestURI().getPath().substring(1)).normalize();
        String image = host + ex.getRequestURI().getPath();
        byte[] body;
        if (f.startsWith(base) && Files.isRegularFile(f)) {
          body = Files.readAllBytes(f);
          String ct = Files.probeContentType(f);
          ex.getResponseHeaders().set("Content-Type", ct != null ? ct : "application/octet-stream");
        } else if (listedImages(base.resolve("data.example/catalog/category.json")).contains(image)) {
          body = placeholder(image);
          ex.getResponseHeaders().set("Content-Type", "image/png");
        } else {
          System.err.println("404 " + host + ex.getRequestURI());
          ex.sendResponseHeaders(404, -1);
          return;
        }
        ex.sendResponseHeaders(200, body.length);
        ex.getResponseBody().write(body);
      }
    };
    HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 0);
    HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", httpsPort), 0);
    https.setHttpsConfigurator(new HttpsConfigurator(ctx));
    for (HttpServer s : new HttpServer[] {http, https}) {
      s.createContext("/", h);
      s.setExecutor(Executors.newCachedThreadPool(r -> { Thread t = new Thread(r); t.setDaemon(true); return t; }));
      s.start();
    }
    return new HttpServer[] {http, https};
  }

  /** host + path of every image the catalogue lists: name/name1.webp .. name{length}.webp, and icons. */
  static Set<String> listedImages(Path catalogue) throws IOException {
    String json = Files.readString(catalogue);
    Set<String> images = new HashSet<>();
    for (String[] s : SECTIONS) {
      Matcher section = Pattern.compile("\"" + s[0] + "\"\\s*:\\s*(\\[[^\\]]*]|\\{[^}]*})").matcher(json);
      if (!section.find()) continue;
      Matcher entry = ENTRY.matcher(section.group(1));
      while (entry.find()) {
        String name = entry.group(1);
        for (int n = 1; n <= Integer.parseInt(entry.group(2)); n++) images.add(s[1] + s[2] + name + "/" + name + n + ".webp");
        if (s[3] != null) images.add(s[1] + s[3] + name + ".webp");
      }
    }
    return images;
  }

  static byte[] placeholder(String image) throws IOException {
    BufferedImage img = new BufferedImage(160, 160, BufferedImage.TYPE_INT_ARGB);
    Graphics2D g = img.createGraphics();
    g.setColor(Color.getHSBColor((image.hashCode() & 0xffff) / 65536f, 0.6f, 0.85f));
    g.fillOval(8, 8, 144, 144);
    g.dispose();
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    ImageIO.write(img, "png", out);
    return out.toByteArray();
  }

  static void keytool(String... args) throws Exception {
    String[] cmd = new String[args.length + 1];
    cmd[0] = Path.of(System.getProperty("java.home"), "bin", "keytool").toString();
    System.arraycopy(args, 0, cmd, 1, args.length);
    Process p = new ProcessBuilder(cmd).inheritIO().start();
    if (p.waitFor() != 0) throw new IllegalStateException("keytool failed: " + String.join(" ", cmd));
  }
}
