package com.teltario.davinci.SNS;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.FileOutputStream;
import java.util.List;

/**
 * The start: runs one activity of the app in Robolectric, its host. It launches the activity named by
 * -Dstart.activity (a class name, or one relative to com.teltario.davinci.SNS; the manifest's launcher when none is
 * named), lets it reach the resumed state, prints the window's views and any dialog showing, and writes a PNG of the
 * screen to -Dstart.png (target/start.png by default). With -Dstart.service it starts that service instead, as the
 * launcher that opens it does, and shows the window it added to the WindowManager.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        // The installer's part: the app holds the permissions its manifest asks for.
        android.app.Application app = RuntimeEnvironment.getApplication();
        String[] asked = app.getPackageManager().getPackageInfo(app.getPackageName(),
                android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions;
        shadowOf(app).grantPermissions(asked);
        String service = System.getProperty("start.service", "");
        if (!service.isEmpty()) {
            Class<? extends Service> type = named(service).asSubclass(Service.class);
            System.out.println("== " + type.getName() + (shadowOf(startService(type, new Intent(app, type)).get()).isStoppedBySelf() ? " (stopped)" : ""));
            shadowOf(Looper.getMainLooper()).idle();
            List<View> windows = Shadow.<ShadowWindowManagerImpl>extract(app.getSystemService(Context.WINDOW_SERVICE)).getViews();
            show(windows.isEmpty() ? null : windows.get(windows.size() - 1), null);
            return;
        }
        String name = System.getProperty("start.activity", "");
        if (name.isEmpty()) {
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                    .queryIntentActivities(launcher, 0).get(0);
            name = info.activityInfo.name;
        }
        Class<? extends Activity> type = named(name).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type).setup().get();

        System.out.println("== " + type.getName() + (activity.isFinishing() ? " (finishing)" : ""));
        show(activity.getWindow().getDecorView(), ShadowDialog.getLatestDialog());
    }

    /** A class by its name, or by its name relative to com.teltario.davinci.SNS. */
    private static Class<?> named(String name) throws ClassNotFoundException {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            return Class.forName("com.teltario.davinci.SNS." + name.replaceFirst("^\\.", ""));
        }
    }

    /**
     * Starts a service as Android does: created, then started with the intent. Android gives a service a context of
     * its own, which the views it inflates keep; Robolectric lends it the application's, so it gets its own here.
     */
    public static <T extends Service> ServiceController<T> startService(Class<T> type, Intent intent) {
        ServiceController<T> controller = Robolectric.buildService(type, intent);
        android.app.Application app = RuntimeEnvironment.getApplication();
        Context own = app.getBaseContext().createConfigurationContext(app.getResources().getConfiguration());
        ReflectionHelpers.callInstanceMethod(own, "setOuterContext", ClassParameter.from(Context.class, controller.get()));
        ReflectionHelpers.setField(ContextWrapper.class, controller.get(), "mBase", own);
        return controller.create().startCommand(0, 1);
    }

    /** Prints the window's views and the dialog's, if showing, and writes the PNG with the dialog over the window. */
    private static void show(View root, Dialog dialog) throws Exception {
        if (root != null) print(root, "");
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog showing");
            print(dialog.getWindow().getDecorView(), "");
        }

        int width = root == null ? 1 : Math.max(root.getWidth(), 1), height = root == null ? 1 : Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        if (root != null) root.draw(canvas);
        if (dialog != null && dialog.isShowing()) {
            View shown = dialog.getWindow().getDecorView();
            canvas.translate((width - shown.getWidth()) / 2f, (height - shown.getHeight()) / 2f);
            shown.draw(canvas);
        }
        String png = System.getProperty("start.png", "target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screen written to " + png);
    }

    private static void print(View view, String indent) {
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getName());
        if (view.getId() != View.NO_ID) {
            try {
                String entry = view.getResources().getResourceEntryName(view.getId());
                line.append(" id/").append(entry);
            } catch (RuntimeException e) {
                line.append(" id=").append(view.getId());
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        line.append(view.isShown() ? " shown" : " hidden");
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
