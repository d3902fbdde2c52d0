package net.belmeren.apps.bomberoscr;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.concurrent.Callable;

import net.belmeren.apps.bomberoscr.dao.ConfigUserDAO;
import net.belmeren.apps.bomberoscr.util.Constants;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the stand-in of the department's server (stubs/ws) once per test run, on a free port,
 * and points the app's settings at it.
 */
public class ServidorPrueba {

    public static void arranca() throws Exception {
        String puerto = System.getProperty("ws.puerto");
        if (puerto == null) {
            try (ServerSocket libre = new ServerSocket(0)) {
                puerto = String.valueOf(libre.getLocalPort());
            }
            final Process servidor = new ProcessBuilder("python3", new File("stubs/ws/servidor.py").getAbsolutePath(), puerto)
                    .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
            Runtime.getRuntime().addShutdownHook(new Thread(servidor::destroy));
            for (int i = 0; ; i++) {
                try (Socket s = new Socket("127.0.0.1", Integer.parseInt(puerto))) {
                    break;
                } catch (Exception e) {
                    if (i > 100) {
                        throw e;
                    }
                    Thread.sleep(100);
                }
            }
            System.setProperty("ws.puerto", puerto);
        }
        Constants.URL_WS = "http://127.0.0.1:" + puerto + "/";
        Constants.URL_DIRECCIONES = Constants.URL_WS + "maps/api/directions/";
    }

    /** Points the app at a port where no server listens, as when the service is down. */
    public static void sinServidor() throws Exception {
        try (ServerSocket cerrado = new ServerSocket(0)) {
            Constants.URL_WS = "http://127.0.0.1:" + cerrado.getLocalPort() + "/";
        }
    }

    /**
     * Starts the home screen, as the app's first run does, and waits until its refresh has stored
     * the stations, the types and the user's first configuration.
     */
    public static ActivityController<MainActivity> primerInicio() throws Exception {
        arranca();
        ActivityController<MainActivity> inicio = Robolectric.buildActivity(MainActivity.class).setup();
        final ConfigUserDAO config = new ConfigUserDAO(RuntimeEnvironment.getApplication());
        espera(() -> {
            try {
                return config.getUserConfiguration().getTiposEmergencia().length() > 0;
            } catch (Exception e) {
                return false;
            }
        });
        return inicio;
    }

    /**
     * Runs the main looper, its clock going on, until the condition holds, while worker threads do
     * their part.
     */
    public static void espera(Callable<Boolean> condicion) throws Exception {
        long fin = System.currentTimeMillis() + 15000;
        while (!condicion.call()) {
            if (System.currentTimeMillis() > fin) {
                throw new AssertionError("no se cumplió a tiempo");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }
}
