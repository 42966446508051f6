// The BBPro SDK's example on the host stand-in's console: `BeeProManager.method [args]` runs on
// BeeProManager.getInstance and prints the result and every BumblebeeCallback event; the earbud
// stand-in's lines place an earbud (`#earbud NAME ADDRESS`), have it link in over SPP
// (`#earbud-link ADDRESS`), drop its link (`#earbud-drop`) or send an event of its own
// (`#earbud-event OPCODE [bytes]`). The console also plays the system's part in binding the
// SDK's services.
package cn.quaterix.host;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.content.ComponentName;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.realsil.sdk.bbpro.BeeProManager;
import com.realsil.sdk.bbpro.BumblebeeCallback;
import com.realsil.sdk.bbpro.BumblebeeGuardService;
import com.realsil.sdk.bbpro.BumblebeeService;
import com.realsil.sdk.bbpro.BumblebeeTool;
import com.realsil.sdk.bbpro.IBumblebee;
import com.realsil.sdk.bbpro.RtkBbpro;
import com.realsil.sdk.bbpro.core.transportlayer.Earbud;
import com.realsil.sdk.bbpro.core.transportlayer.Link;
import com.realsil.sdk.bbpro.core.transportlayer.SppTransportLayer;
import com.realsil.sdk.bbpro.model.EqParams;
import com.realsil.sdk.bbpro.transportlayer.GattTransportLayer;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Method;
import java.util.Arrays;

import static org.robolectric.Shadows.shadowOf;

final class BeeProExample {
    private final HostConsole console;
    private boolean started;

    private BeeProExample(HostConsole console) {
        this.console = console;
    }

    static void register(HostConsole console) {
        BeeProExample example = new BeeProExample(console);
        example.bindable(BumblebeeService.class, new Intent(console.application, BumblebeeService.class)
                .setAction(IBumblebee.class.getName()));
        example.bindable(BumblebeeService.class, new Intent("com.realsil.sdk.bbpro.BumblebeeService")
                .setComponent(new ComponentName(console.application, BumblebeeService.class)));
        example.bindable(BumblebeeGuardService.class, new Intent("com.realsil.sdk.bbpro.BumblebeeGuardService")
                .setComponent(new ComponentName(console.application, BumblebeeGuardService.class)));
        console.libraries.put("BeeProManager", () -> {
            example.start();
            return BeeProManager.getInstance(console.activity);
        });
        console.commands.put("#earbud", arg -> {
            String[] words = arg.trim().split("\\s+");
            BluetoothDevice device = BleDevices.adapter(console).getRemoteDevice(words[1]);
            shadowOf(device).setName(words[0]);
            Earbud.place(new Earbud(words[1], words[0]));
            console.out.println("earbud: " + words[0] + " " + words[1] + " is near");
        });
        console.commands.put("#earbud-link", arg -> {
            example.start();
            BluetoothServerSocket server = example.sppServer();
            if (server == null) {
                console.out.println("earbud: nobody listens for SPP links");
                return;
            }
            shadowOf(server).deviceConnected(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(arg.trim()));
            console.waitFor(300);
        });
        console.commands.put("#earbud-drop", arg -> {
            for (Link link : linked()) {
                link.disconnect();
            }
            console.waitFor(300);
        });
        console.commands.put("#bbpro-stop", arg -> {
            // the system stops BumblebeeService: its onDestroy runs, and what it sends is delivered
            ServiceController<? extends Service> service = console.services.remove(BumblebeeService.class.getName());
            if (service == null) {
                console.out.println("error: BumblebeeService is not running");
                return;
            }
            service.destroy();
            console.out.println("host: stopped BumblebeeService");
            console.afterCall();
        });
        console.commands.put("#jobs", arg -> {
            // the system runs the app's scheduled jobs, each in a new instance of its JobService
            for (android.app.job.JobInfo job : console.application.getSystemService(android.app.job.JobScheduler.class)
                    .getAllPendingJobs()) {
                try {
                    android.app.job.JobService service = (android.app.job.JobService) Robolectric
                            .buildService(Class.forName(job.getService().getClassName()).asSubclass(Service.class))
                            .create().get();
                    // onStartJob gets null here, whereas the system always passes the job's
                    // JobParameters, so a job service that reads them would throw a
                    // NullPointerException; every pending job also runs on each #jobs, not on its
                    // schedule.
                    console.out.println("host: job " + job.getId() + " " + job.getService().getShortClassName()
                            + " onStartJob returned " + service.onStartJob(null));
                } catch (ClassNotFoundException e) {
                    console.out.println("error: no job service " + job.getService());
                }
            }
            console.afterCall();
        });
        console.commands.put("#earbud-event", arg -> {
            String[] words = arg.trim().split("\\s+", 2);
            JSONArray values = words.length > 1 ? JSON.parseArray(words[1]) : new JSONArray();
            byte[] parameters = new byte[values.size()];
            for (int i = 0; i < parameters.length; i++) {
                parameters[i] = values.getByteValue(i);
            }
            send(console, Earbud.packet(Integer.decode(words[0]), parameters));
        });
    }

    /** The earbud's links that are up (SPP and GATT). */
    static java.util.List<Link> linked() {
        java.util.List<Link> links = new java.util.ArrayList<>();
        for (Link link : new Link[]{SppTransportLayer.getInstance().getLink(), GattTransportLayer.getCurrentLink()}) {
            if (link != null && link.isConnected()) {
                links.add(link);
            }
        }
        return links;
    }

    /** The linked earbud sends a packet of its own, and the console lets it arrive. */
    static void send(HostConsole console, byte[] packet) {
        for (Link link : linked()) {
            link.post(packet);
        }
        console.waitFor(500);
    }

    /** As the system does for a bound service: created once, its binder handed to each binding. */
    private void bindable(Class<? extends Service> type, Intent intent) {
        shadowOf(console.application).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(console.application, type), new android.os.Binder() {
                    @Override
                    public android.os.IInterface queryLocalInterface(String descriptor) {
                        ServiceController<? extends Service> service = console.services.get(type.getName());
                        if (service == null) {
                            // known before onCreate runs, so a binding made from onCreate finds it
                            service = Robolectric.buildService(type, intent);
                            console.services.put(type.getName(), service);
                            service.create();
                        }
                        // onBind runs on every binder lookup here, whereas the system calls onBind
                        // once for an intent and hands that same binder to later bindings.
                        return service.get().onBind(intent).queryLocalInterface(descriptor);
                    }
                });
    }

    /** The server socket of BumblebeeService's SPP server thread, as the phone's stack sees it. */
    private BluetoothServerSocket sppServer() {
        console.waitFor(100);
        ServiceController<? extends Service> service = console.services.get(BumblebeeService.class.getName());
        try {
            Object thread = field(service == null ? null : service.get(), "sppServerThread");
            return (BluetoothServerSocket) field(thread, "serverSocket");
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object field(Object owner, String name) throws ReflectiveOperationException {
        if (owner == null) {
            return null;
        }
        java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** The library's caller sets the SDK up and listens to it, once. */
    private void start() {
        if (started) {
            return;
        }
        started = true;
        RtkBbpro.initizlize(console.activity);
        BeeProManager.getInstance(console.activity).addManagerCallback(new Printer());
        console.afterCall();
    }

    private class Printer extends BumblebeeCallback {
        private void print(String event, Object... values) {
            StringBuilder text = new StringBuilder("bbpro: " + event + "(");
            for (int i = 0; i < values.length; i++) {
                Object value = values[i];
                text.append(i > 0 ? ", " : "").append(value instanceof byte[] ? Arrays.toString((byte[]) value) : value);
            }
            console.out.println(text.append(")"));
        }

        @Override
        public void onServiceConnectionStateChanged(boolean connected, BumblebeeTool tool) {
            print("onServiceConnectionStateChanged", connected);
        }

        @Override
        public void onConnectionStateChanged(BluetoothDevice device, int type, int state) {
            print("onConnectionStateChanged", device, type, state);
        }

        @Override
        public void onReportLeAddr(String addr) {
            print("onReportLeAddr", addr);
        }

        @Override
        public void onReportName(String name) {
            print("onReportName", name);
        }

        @Override
        public void onReceiveReportLan(byte current, byte supported) {
            print("onReceiveReportLan", current, supported);
        }

        @Override
        public void onEventReported(int event, byte[] payload) {
            print("onEventReported", event, payload);
        }

        @Override
        public void onAckReceived(int opcode, byte status) {
            print("onAckReceived", String.format("0x%04X", opcode), status);
        }

        @Override
        public void onCmdSetVersionReport(int version) {
            print("onCmdSetVersionReport", version);
        }

        @Override
        public void onToneAndTalkKeyEventReport(int keyEvent) {
            print("onToneAndTalkKeyEventReport", keyEvent);
        }

        @Override
        public void onToneAndTalkMfbSettingsReport(byte settings) {
            print("onToneAndTalkMfbSettingsReport", settings);
        }

        @Override
        public void onDspIdle(byte[] payload) {
            print("onDspIdle", payload);
        }

        @Override
        public void onDspAudioEqReport(byte index, byte[] data) {
            print("onDspAudioEqReport", index, data == null ? 0 : data.length + " bytes");
        }

        @Override
        public void onDspParamsReport(EqParams params) {
            print("onDspParamsReport", params);
        }

        @Override
        public void onDspAudioSettingIndexReport(int index, int supported) {
            print("onDspAudioSettingIndexReport", index, supported);
        }

        @Override
        public void onMotoModeParametersReport(int onTime, int offTime, int count) {
            print("onMotoModeParametersReport", onTime, offTime, count);
        }

        @Override
        public void onMotorStatusReport(boolean status) {
            print("onMotorStatusReport", status);
        }

        @Override
        public void onReportOtaDeviceInfo(byte[] bytes) {
            print("onReportOtaDeviceInfo", bytes);
        }

        @Override
        public void onMotorVibrationStatusReport(boolean vibrating) {
            print("onMotorVibrationStatusReport", vibrating);
        }

        @Override
        public void onDeviceStatusChanged() {
            print("onDeviceStatusChanged");
        }
    }

    /** The arguments of a library call from a JSON array, or null when they don't fit. */
    static Object[] arguments(Method method, JSONArray values, BluetoothAdapter adapter) {
        Class<?>[] types = method.getParameterTypes();
        if (types.length != values.size()) {
            return null;
        }
        Object[] args = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            Object value = values.get(i);
            Class<?> type = types[i];
            if (type == String.class && value instanceof String) {
                args[i] = value;
            } else if (type == BluetoothDevice.class && value instanceof String) {
                args[i] = adapter.getRemoteDevice((String) value);
            } else if (value instanceof Number && (type == int.class || type == byte.class || type == short.class
                    || type == long.class || type == double.class || type == boolean.class)) {
                args[i] = type == boolean.class ? ((Number) value).intValue() != 0 : values.getObject(i, type);
            } else if (value instanceof JSONArray && type.isArray() && type.getComponentType().isPrimitive()) {
                args[i] = ((JSONArray) value).toJavaObject(type);
            } else {
                return null;
            }
        }
        return args;
    }
}
