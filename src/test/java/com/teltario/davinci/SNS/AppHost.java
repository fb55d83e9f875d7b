package com.teltario.davinci.SNS;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.teltario.davinci.SNS.service.BuddyBuzzService;
import com.teltario.davinci.SNS.service.BuddyBuzzServiceHelper;
import com.teltario.davinci.SNS.service.BuddyBuzzTaskManager;
import com.teltario.davinci.SNS.tasks.FreqUpdateTimerTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

/**
 * What Android does around the app that Robolectric leaves to the jobs' tests: each test is a new process (the app's
 * process-wide state starts over, e.g. BuddyBuzzServiceHelper, which keeps the first context it is given), the app
 * holds the provider's permission as the installer grants it, and the requests the app starts for BuddyBuzzService
 * reach one running service. AsyncTasks wait until the test runs them, so a test goes step by step.
 */
public class AppHost {
    private static ServiceController<BuddyBuzzService> service;
    private static PausedExecutorService tasks;

    public static Application start() {
        Application app = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setStaticField(BuddyBuzzServiceHelper.class, "mInstance", null);
        ReflectionHelpers.setStaticField(BuddyBuzzTaskManager.class, "mInstance", null);
        ReflectionHelpers.setStaticField(FreqUpdateTimerTask.class, "last_update_time", 0L);
        for (String login : new String[] { "FbLogin", "TwitterLogin", "PlurkLogin", "WbLogin", "RenrenLogin" })
            ReflectionHelpers.setStaticField(BuddyBuzzService.class, login, false);
        shadowOf(app).grantPermissions(Manifest.permission.ALL);
        if (tasks != null) tasks.shutdownNow();
        tasks = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(tasks);
        service = null;
        return app;
    }

    /** The BuddyBuzzService that serve hands the requests to. */
    public static BuddyBuzzService service() {
        return service.get();
    }

    /**
     * Takes every request started for BuddyBuzzService so far (passing over those for other services), hands those
     * whose action ends with one of the given names to the running service, runs the tasks they start, and returns
     * all its requests' actions.
     */
    public static List<String> serve(String... actions) {
        List<String> started = new ArrayList<>();
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (!BuddyBuzzService.class.getName().equals(intent.getComponent().getClassName())) continue;
            String action = intent.getAction();
            started.add(action.substring(action.lastIndexOf('.') + 1));
            if (Arrays.asList(actions).contains(started.get(started.size() - 1))) {
                if (service == null) service = Robolectric.buildService(BuddyBuzzService.class, intent).create();
                service.get().onStartCommand(intent, 0, started.size());
            }
        }
        runTasks();
        return started;
    }

    /** Runs the main looper until done holds; fails after ten seconds. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            Thread.sleep(10);
        }
        assertEquals(true, done.getAsBoolean());
    }

    /** Runs the AsyncTasks started so far, and those they start, on their thread; the main thread handles their posts. */
    public static void runTasks() {
        do {
            tasks.runAll();
            shadowOf(Looper.getMainLooper()).idle();
        } while (tasks.hasQueuedTasks());
    }
}
