package playservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Net;
import com.badlogic.gdx.utils.JsonValue;
import com.core.model.Session;
import com.core.model.composite.Profile;
import com.game.GameApp;
import com.game.ServerMessageHandler;
import com.sun.net.httpserver.HttpServer;

import playfab.PlayFabStandIn;

/**
 * Login and display name through PlayFabService and ServerMessageHandler against the stand-in
 * server (stubs/playfab). Gdx.app is a small test-side stand-in whose postRunnable queues onto
 * the test thread, which plays the render thread.
 */
public class PlayFabServiceTest {
    static HttpServer server;
    static GameApp app;
    /**
     * Work posted with postRunnable waits here until the test thread runs it.
     */
    static final BlockingQueue<Runnable> renderThread = new LinkedBlockingQueue<>();
    /**
     * Each Gdx.app.error call, stored as its tag and message joined by a space.
     */
    static final BlockingQueue<String> errors = new LinkedBlockingQueue<>();

    @BeforeClass
    public static void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which is read back from the server's address.
        server = PlayFabStandIn.start(0);
        System.setProperty("playfab.url", "http://127.0.0.1:" + server.getAddress().getPort());
        Gdx.net = new Lwjgl3Net(new Lwjgl3ApplicationConfiguration());
        app = new GameApp(null);
        Gdx.app = (Application) Proxy.newProxyInstance(Application.class.getClassLoader(),
                new Class<?>[] {Application.class}, (proxy, m, a) -> {
                    if (m.getName().equals("postRunnable")) renderThread.add((Runnable) a[0]);
                    if (m.getName().equals("error")) errors.add(a[0] + " " + a[1]);
                    if (m.getName().equals("log")) System.out.println(a[0] + ": " + a[1]);
                    // Apart from the three methods above, every Application call does nothing and
                    // returns null.
                    return m.getName().equals("getApplicationListener") ? app : null;
                });
        Session session = new Session();
        session.profile = new Profile();
        session.profile.name = "Test Miner";
        // GameApp keeps its session in a private field, so the session is put there by reflection.
        Field f = GameApp.class.getDeclaredField("session");
        f.setAccessible(true);
        f.set(app, session);
    }

    @AfterClass
    public static void tearDown() {
        server.stop(0);
        System.clearProperty("playfab.url");
    }

    /** One game start: login through ServerMessageHandler, then run the replies on this thread. */
    static List<String> start(PlayFabService service) throws InterruptedException {
        List<String> cmds = new ArrayList<>();
        // The callback is made before the handler exists; it reaches the handler through this
        // reference, which is filled in before any reply runs from the queue.
        AtomicReference<ServerMessageHandler> handler = new AtomicReference<>();
        service.setCallback(reply -> {
            cmds.add(reply.getString("cmd"));
            handler.get().onResult(reply);
        });
        // Set before the handler is created, so the handler finds this service.
        app.serverConnection = service;
        handler.set(new ServerMessageHandler());
        Runnable r;
        while ((r = renderThread.poll(1, TimeUnit.SECONDS)) != null) r.run();
        return cmds;
    }

    @Test
    public void firstLoginSendsProfileNameSecondFindsIt() throws Exception {
        PlayFabService first = new PlayFabService("test", "device-1");
        // A new device logs in, and the profile name is then sent as its display name.
        assertEquals(Arrays.asList("LoginWithAndroidDeviceID", "UpdateUserTitleDisplayName"), start(first));
        assertEquals("Test Miner", first.getDisplayName());

        PlayFabService second = new PlayFabService("test", "device-1");
        // A second login from the same device finds the name already set, so nothing more is sent.
        assertEquals(Arrays.asList("LoginWithAndroidDeviceID"), start(second));
        assertEquals("Test Miner", second.getDisplayName());
        assertTrue(errors.isEmpty());
    }

    @Test
    public void failedReplyReachesFailedNotCallback() throws Exception {
        // The errors queue is shared, so it is cleared to count only this test's errors.
        errors.clear();
        List<JsonValue> replies = new ArrayList<>();
        PlayFabService service = new PlayFabService("test", "device-2");
        service.setCallback(replies::add);
        service.setDisplayName("Nobody"); // no login yet: the stand-in refuses the empty ticket
        // Waits up to 5 seconds for the failure to reach Gdx.app.error.
        String error = errors.poll(5, TimeUnit.SECONDS);
        assertTrue(error, error != null && error.contains("valid session ticket"));
        // The failure posts nothing to the render thread, and the callback never gets a reply.
        assertNull(renderThread.poll(500, TimeUnit.MILLISECONDS));
        assertTrue(replies.isEmpty());
    }
}
