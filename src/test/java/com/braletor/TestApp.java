package com.braletor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.braletor.base.manager.ActivityStack;
import com.braletor.base.manager.ActivityTracker;
import com.braletor.base.manager.AppManager;
import com.braletor.base.manager.ForegroundTracker;
import com.braletor.base.permissions.PermissionManager;
import com.braletor.base.utils.PreferenceHelper;
import com.braletor.pick.LsApplication;
import com.braletor.pick.user.session.UserManager;

import gameserver.GameServer;

import java.lang.reflect.Field;
import java.security.Permission;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

/**
 * The tests' application: the app's own, started after the process-wide singletons are cleared,
 * since Robolectric keeps them from one test's application to the next. Also the tests' helpers.
 */
public class TestApp extends LsApplication {

    @Override
    public void onCreate() {
        set(AppManager.class, "application", this);
        set(ActivityStack.class, "activities", new ArrayList<>());
        for (Class<?> type : new Class<?>[]{ActivityTracker.class, ForegroundTracker.class, UserManager.class}) {
            set(type, "instance", null);
        }
        set(PreferenceHelper.class, "instance", null);
        set(PermissionManager.class, "sInstance", null);
        super.onCreate();
    }

    /**
     * Sets a static field, such as a singleton's instance.
     */
    public static void set(Class<?> type, String name, Object value) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Starts the game-server stand-in on a free port and points the app at it.
     */
    public static GameServer startServer() throws Exception {
        GameServer server = new GameServer(0);
        server.start();
        System.setProperty("api.url", "http://127.0.0.1:" + server.getListeningPort() + "/api/");
        return server;
    }

    /**
     * Runs the main looper until the condition holds, for ten seconds at most.
     */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in 10 s");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * Runs an action that ends the process, and stops it at System.exit.
     */
    @SuppressWarnings("removal")
    public static void expectExit(Runnable action) {
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            action.run();
            throw new AssertionError("no exit");
        } catch (SecurityException expected) {
            // System.exit was called.
        } finally {
            System.setSecurityManager(previous);
        }
    }

    public static Application app() {
        return LsApplication.getInstance();
    }
}
