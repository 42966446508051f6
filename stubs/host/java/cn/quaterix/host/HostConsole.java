// Stand-in for the uni-app host app, as a console under Robolectric: it builds the page Activity,
// registers the modules as the uni-app/Weex host does, reads one call a line from standard input
// (`Module.method {json}`), prints every callback payload, and hands permission and activity
// results, and the page's closing, back to the modules. Lines starting with '#' are the console's
// own.
package cn.quaterix.host;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;
import io.dcloud.feature.uniapp.common.UniSDKInstance;

import static org.robolectric.Shadows.shadowOf;

/**
 * Drives modules by reflection inside Robolectric. `line` sends '#' words to `commands` and other
 * lines to a module's annotated method or to a named library object. Calls are followed by
 * `afterCall`, which idles the main looper, answers permission requests, queues screens started
 * for a result for `#result`, and runs started services through kept controllers. Modules are
 * keyed by simple class name, so a reload replaces them in place.
 */
public class HostConsole {
    /** The module classes the host registers, by class name; those not in the build are skipped. */
    static final String[] MODULES = {
            "cn.quaterix.plugin.OTAPlugin",
            "com.example.athree_JLOTA.JLOTAModule",
            "com.example.athree_OTADFU.OTADFUModule",
            "com.kj.kjcallv2.CallModule",
            "com.ba.keepalivesuit.Manager",
    };

    public final PrintStream out;
    public final Activity activity;
    public final Application application;
    /** Registered modules by simple class name. */
    public final Map<String, Object> modules = new LinkedHashMap<>();
    /** Library objects that `Name.method [args]` lines call, by name. */
    public final Map<String, java.util.function.Supplier<Object>> libraries = new LinkedHashMap<>();
    /** The console's own lines, by their first word (with '#'); stand-ins add theirs here. */
    public final Map<String, Consumer<String>> commands = new LinkedHashMap<>();
    private final List<Integer> pendingResults = new ArrayList<>();
    private Object lastPermissionRequest;
    /** The app's services that the console runs, by class name. */
    public final Map<String, ServiceController<? extends Service>> services = new LinkedHashMap<>();
    private int startId;

    public HostConsole(PrintStream out) {
        this.out = out;
        activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        application = RuntimeEnvironment.getApplication();
        // the phone's shared storage is there
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        shadowOf(application).checkActivities(true);
        registerModules();
        // A stock phone has these settings screens; `#screen` adds others.
        addScreen(android.provider.Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
        addScreen(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        addScreen(android.content.pm.PackageManager.ACTION_REQUEST_PERMISSIONS);
        addScreen(android.bluetooth.BluetoothAdapter.ACTION_REQUEST_ENABLE);
        addScreen(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
        addScreen(android.app.role.RoleManager.ACTION_REQUEST_ROLE);
        commands.put("#wait", arg -> waitFor(Long.parseLong(arg.trim())));
        commands.put("#clock", arg -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Long.parseLong(arg.trim())));
            afterCall();
        });
        commands.put("#grant", arg -> shadowOf(application).grantPermissions(arg.trim().split("\\s+")));
        commands.put("#deny", arg -> shadowOf(application).denyPermissions(arg.trim().split("\\s+")));
        commands.put("#result", arg -> activityResult(Integer.parseInt(arg.trim())));
        commands.put("#notifications", arg -> {
            for (android.service.notification.StatusBarNotification shown
                    : application.getSystemService(android.app.NotificationManager.class).getActiveNotifications()) {
                android.app.Notification n = shown.getNotification();
                out.println("notification " + shown.getId() + " [" + n.getChannelId() + "] ticker=" + n.tickerText
                        + " title=" + n.extras.getCharSequence(android.app.Notification.EXTRA_TITLE)
                        + " text=" + n.extras.getCharSequence(android.app.Notification.EXTRA_TEXT)
                        + ((n.flags & android.app.Notification.FLAG_ONGOING_EVENT) != 0 ? " ongoing" : ""));
            }
        });
        commands.put("#screen", arg -> addScreen(arg.trim()));
        DfuDialogsExample.register(this);
        BleDevices.register(this);
        PhoneStandIn.register(this);
        BeeProExample.register(this);
        DfuExample.register(this);
        TtsExample.register(this);
        commands.put("#modules", arg -> out.println("modules: " + modules.keySet()));
        commands.put("#page-reload", arg -> {
            // the page closes: its Weex modules hear it; the page opens again with new modules
            for (Object module : modules.values()) {
                if (module instanceof WXModule) {
                    ((WXModule) module).onActivityDestroy();
                }
            }
            registerModules();
            out.println("host: page reloaded, modules " + modules.keySet());
            afterCall();
        });
    }

    private void registerModules() {
        for (String name : MODULES) {
            try {
                register(Class.forName(name).getDeclaredConstructor().newInstance());
            } catch (ClassNotFoundException e) {
                // not in this build
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public void register(Object module) {
        if (module instanceof UniModule) {
            ((UniModule) module).mUniSDKInstance = new UniSDKInstance(activity);
        } else if (module instanceof WXModule) {
            ((WXModule) module).mWXSDKInstance = new WXSDKInstance(activity);
        }
        modules.put(module.getClass().getSimpleName(), module);
    }

    /** Handles one line: a module call, or one of the console's own lines. */
    public void line(String line) {
        line = line.trim();
        if (line.isEmpty()) {
            return;
        }
        try {
            if (line.startsWith("#")) {
                int space = line.indexOf(' ');
                String word = space < 0 ? line : line.substring(0, space);
                Consumer<String> command = commands.get(word);
                if (command == null) {
                    out.println("error: unknown console line " + word + ", known: " + commands.keySet());
                } else {
                    command.accept(space < 0 ? "" : line.substring(space + 1));
                }
                return;
            }
            call(line);
        } catch (RuntimeException e) {
            out.println("error: " + e);
        }
    }

    private void call(String line) {
        int space = line.indexOf(' ');
        String target = space < 0 ? line : line.substring(0, space);
        String argument = space < 0 ? "" : line.substring(space + 1).trim();
        int dot = target.lastIndexOf('.');
        if (dot < 0) {
            out.println("error: expected Module.method, got " + target);
            return;
        }
        String moduleName = target.substring(0, dot);
        String methodName = target.substring(dot + 1);
        if (libraries.containsKey(moduleName)) {
            callLibrary(target, libraries.get(moduleName).get(), methodName, argument);
            return;
        }
        Object module = modules.get(moduleName);
        if (module == null) {
            out.println("error: no module " + moduleName + ", known: " + modules.keySet());
            return;
        }
        Method method = null;
        for (Method candidate : module.getClass().getMethods()) {
            if (candidate.getName().equals(methodName)
                    && (candidate.isAnnotationPresent(UniJSMethod.class) || candidate.isAnnotationPresent(JSMethod.class))) {
                method = candidate;
            }
        }
        if (method == null) {
            out.println("error: " + moduleName + " has no method " + methodName);
            return;
        }
        Object[] args = arguments(method, target, argument);
        try {
            method.invoke(module, args);
        } catch (InvocationTargetException e) {
            out.println(target + " threw: " + e.getCause());
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        afterCall();
    }

    private void callLibrary(String target, Object library, String methodName, String argument) {
        JSONArray values = argument.isEmpty() ? new JSONArray() : JSON.parseArray(argument);
        for (Method method : library.getClass().getMethods()) {
            Object[] args = method.getName().equals(methodName)
                    ? BeeProExample.arguments(method, values, BleDevices.adapter(this)) : null;
            if (args != null) {
                try {
                    Object result = method.invoke(library, args);
                    out.println(target + " returned " + (result instanceof byte[] ? java.util.Arrays.toString((byte[]) result) : result));
                } catch (InvocationTargetException e) {
                    out.println(target + " threw: " + e.getCause());
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
                waitFor(300);
                return;
            }
        }
        out.println("error: no " + target + " that takes " + values);
    }

    private Object[] arguments(Method method, String target, String argument) {
        Class<?>[] types = method.getParameterTypes();
        Object[] args = new Object[types.length];
        JSONArray positional = argument.startsWith("[") ? JSON.parseArray(argument) : null;
        int next = 0;
        for (int i = 0; i < types.length; i++) {
            if (types[i] == UniJSCallback.class || types[i] == JSCallback.class) {
                args[i] = new PrintingCallback(target);
            } else if (positional != null) {
                args[i] = positional.getObject(next++, method.getGenericParameterTypes()[i]);
            } else if (types[i] == String.class) {
                args[i] = argument;
            } else if (types[i] == JSONObject.class) {
                args[i] = argument.isEmpty() ? new JSONObject() : JSON.parseObject(argument);
            } else {
                args[i] = JSON.parseObject(argument, method.getGenericParameterTypes()[i]);
            }
        }
        return args;
    }

    /** Runs what the call posted, then answers permission requests and reports started screens. */
    public void afterCall() {
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity shadow = shadowOf(activity);
        // Unlike Android, which shows a dialog and waits for the user, the request is answered at
        // once with each permission's current grant state, as set by `#grant` and `#deny`.
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        if (request != null && request != lastPermissionRequest) {
            lastPermissionRequest = request;
            int[] results = new int[request.requestedPermissions.length];
            for (int i = 0; i < results.length; i++) {
                results[i] = activity.checkSelfPermission(request.requestedPermissions[i]);
            }
            out.println("host: permission request " + request.requestCode + " answered "
                    + java.util.Arrays.toString(results));
            for (Object module : modules.values()) {
                if (module instanceof UniModule) {
                    ((UniModule) module).onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
                } else if (module instanceof WXModule) {
                    ((WXModule) module).onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        ShadowActivity.IntentForResult forResult;
        while ((forResult = shadow.getNextStartedActivityForResult()) != null) {
            if (forResult.requestCode >= 0 && !isPermissionScreen(forResult.intent)) {
                pendingResults.add(forResult.requestCode);
                out.println("host: started for result " + forResult.requestCode + ": " + forResult.intent);
            }
        }
        ShadowApplication app = shadowOf(application);
        Intent intent;
        while ((intent = app.getNextStartedActivity()) != null) {
            if (!isPermissionScreen(intent)) {
                out.println("host: started activity " + intent);
            }
        }
        while ((intent = app.getNextStartedService()) != null) {
            out.println("host: started service " + intent);
            runService(intent);
        }
    }

    /** As the system does: creates the app's started service once and hands it each start. */
    @SuppressWarnings("unchecked")
    private void runService(Intent intent) {
        ResolveInfo info = application.getPackageManager().resolveService(intent, 0);
        String name = info != null ? info.serviceInfo.name
                : intent.getComponent() != null ? intent.getComponent().getClassName() : null;
        if (name == null) {
            return;
        }
        try {
            ServiceController<? extends Service> controller = services.get(name);
            if (controller == null) {
                controller = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create();
                services.put(name, controller);
            }
            // The start id here counts across all services, while Android numbers starts per
            // service, and the flags are always 0.
            controller.withIntent(intent).startCommand(0, ++startId);
        } catch (ClassNotFoundException e) {
            out.println("error: no service " + name);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * `#screen ACTION` or `#screen package/.Activity`: the phone gains that screen. The phone
     * stand-in opens only the screens it has; starting any other one throws, as on a phone.
     */
    private void addScreen(String screen) {
        ComponentName component = ComponentName.unflattenFromString(screen);
        IntentFilter filter = new IntentFilter(component == null ? screen : Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        if (component == null) {
            if (screen.startsWith("android.settings.")) {
                filter.addDataScheme("package");
            }
            String owner = screen.equals(android.content.pm.PackageManager.ACTION_REQUEST_PERMISSIONS)
                    || screen.equals(android.app.role.RoleManager.ACTION_REQUEST_ROLE)
                    ? application.getPackageManager().getPermissionControllerPackageName() : "com.android.settings";
            component = new ComponentName(owner, owner + "." + screen);
        } else {
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
        }
        ShadowPackageManager packages = shadowOf(application.getPackageManager());
        packages.addActivityIfNotPresent(component);
        packages.addIntentFilterForActivity(component, filter);
    }

    private static boolean isPermissionScreen(Intent intent) {
        return android.content.pm.PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction());
    }

    /** `#result CODE`: the oldest screen started for a result answers with CODE (-1 is RESULT_OK). */
    void activityResult(int resultCode) {
        if (pendingResults.isEmpty()) {
            out.println("error: no screen waits for a result");
            return;
        }
        int requestCode = pendingResults.remove(0);
        for (Object module : modules.values()) {
            if (module instanceof UniModule) {
                ((UniModule) module).onActivityResult(requestCode, resultCode, null);
            } else if (module instanceof WXModule) {
                ((WXModule) module).onActivityResult(requestCode, resultCode, null);
            }
        }
        afterCall();
    }

    /** Lets background work run for the given real time, running what it posts to the page. */
    public void waitFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            afterCall();
            try {
                Thread.sleep(Math.min(20, Math.max(0, end - System.currentTimeMillis())));
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        } while (System.currentTimeMillis() < end);
        afterCall();
    }

    private class PrintingCallback implements UniJSCallback, JSCallback {
        private final String target;

        PrintingCallback(String target) {
            this.target = target;
        }

        @Override
        public void invoke(Object data) {
            out.println(target + " invoke: " + text(data));
        }

        @Override
        public void invokeAndKeepAlive(Object data) {
            out.println(target + " keepAlive: " + text(data));
        }

        private String text(Object data) {
            return data instanceof String ? "\"" + data + "\"" : JSON.toJSONString(data);
        }
    }

    /** The console's run: Robolectric's sandbox, standard input and output. */
    @RunWith(RobolectricTestRunner.class)
    public static class Start {
        @Test
        public void console() throws Exception {
            PrintStream out = new PrintStream(new java.io.FileOutputStream(java.io.FileDescriptor.out), true, "UTF-8");
            HostConsole console = new HostConsole(out);
            out.println("host: page ready, modules " + console.modules.keySet());
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
            String line;
            while ((line = in.readLine()) != null) {
                out.println("> " + line);
                console.line(line);
            }
        }
    }

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Start.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
