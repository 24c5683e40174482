package com.solroZa;

import android.content.SharedPreferences;
import android.os.Looper;

import com.solroZa.util.Global;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the tests share: the stored preferences, and the image URLs served here. */
public final class Fixtures {

    public static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefsNew", 0);
    }

    /** A value as the app stores it: URL-encoded Base64 of its AES/CBC cipher text, with Global's key and IV. */
    public static String stored(String value) throws Exception {
        Global global = (Global) RuntimeEnvironment.getApplication();
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(global.getSecretKey().getBytes("UTF-8"), "AES"),
                new IvParameterSpec(global.getSecretIv().getBytes("UTF-8")));
        return URLEncoder.encode(Base64.getEncoder().encodeToString(cipher.doFinal(value.getBytes("UTF-8"))), "UTF-8");
    }

    /** Runs the main looper until the condition holds, for 10 s at the most. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** A local HTTP proxy that answers every image URL with the logo's PNG and keeps the URLs asked for. */
    public static final class Images implements AutoCloseable {
        public final List<String> requested = new CopyOnWriteArrayList<>();
        private final HttpServer server;

        public Images() throws Exception {
            byte[] png = Files.readAllBytes(Paths.get("src/main/res/drawable/logo.png"));
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", exchange -> {
                requested.add(exchange.getRequestURI().toString());
                exchange.sendResponseHeaders(200, png.length);
                exchange.getResponseBody().write(png);
                exchange.close();
            });
            server.start();
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        }

        @Override
        public void close() {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
            server.stop(0);
        }
    }
}
