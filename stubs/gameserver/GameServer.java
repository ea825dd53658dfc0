// Stand-in for the game's server: order sign, Google receipt check and ad order, each computed
// from the request. Serves HTTPS on 127.0.0.1 (port 18080, or the first argument) with its own
// certificate for 127.0.0.1 in gameserver.p12, which the app on this machine is made to trust.
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class GameServer {
    /** Each request's path and params, in arrival order. */
    public static final List<String> requests = new ArrayList<>();
    private static final AtomicInteger adOrders = new AtomicInteger();
    private static HttpsServer server;

    public static void main(String[] args) throws Exception {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
        System.out.println("game server on https://127.0.0.1:" + server.getAddress().getPort());
    }

    public static synchronized void start(int port) throws Exception {
        if (server != null) return;
        char[] password = "gameserver".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        keys.load(GameServer.class.getResourceAsStream("gameserver.p12"), password);
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, password);
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(keys);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
        // The app's requests in this process trust this certificate, as a device trusts the real server's.
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", GameServer::handle);
        server.start();
    }

    private static void handle(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> p = form(ex);
            synchronized (requests) {
                requests.add(path + " " + p);
            }
            JSONObject out = new JSONObject();
            if (path.equals("/auth/amfphp/Services/Star.php") && "SDK.genOrder".equals(p.get("api"))) {
                out.put("ext", md5(p.get("AC_ID") + "|" + p.get("extra")));
            } else if (path.matches("/auth/sdk/google/[^/]+/PayGoogle/v3")) {
                String token = p.get("token");
                String data = new String(Base64.getDecoder().decode(p.getOrDefault("purchaseData", "")), "UTF-8");
                boolean ok = token != null && !data.isEmpty() && token.equals(new JSONObject(data).optString("purchaseToken"));
                out.put("code", ok ? "0" : "1");
                if (ok) out.put("token", token);
            } else if (path.equals("/ad/genAd")) {
                if (!p.getOrDefault("uid", "").isEmpty() && !p.getOrDefault("ad_unitId", "").isEmpty()) {
                    out.put("id", "ad" + adOrders.incrementAndGet());
                }
            } else {
                out.put("code", "1");
            }
            byte[] body = out.toString().getBytes("UTF-8");
            ex.sendResponseHeaders(200, body.length);
            OutputStream os = ex.getResponseBody();
            os.write(body);
            os.close();
        } catch (Exception e) {
            e.printStackTrace();
            ex.close();
        }
    }

    private static Map<String, String> form(HttpExchange ex) throws Exception {
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        in.transferTo(buf);
        String text = buf.toString("UTF-8");
        if (ex.getRequestURI().getRawQuery() != null) text = ex.getRequestURI().getRawQuery() + "&" + text;
        Map<String, String> map = new HashMap<>();
        for (String pair : text.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) map.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
        return map;
    }

    private static String md5(String s) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) sb.append(String.format("%02x", b));
        return sb.toString();
    }
}
