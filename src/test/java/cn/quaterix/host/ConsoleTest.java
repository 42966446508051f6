/*
 * Base for tests that drive the app through HostConsole text commands. Before each test it resets
 * a fixed list of static fields by reflection, then builds a console that prints into an in-memory
 * buffer. run() feeds lines in order and returns only what those lines printed, so assertions see
 * one call's output at a time. Subclasses use the protected console directly, for example to reach
 * its application or modules.
 */
package cn.quaterix.host;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

/** Runs console lines through the host stand-in, as the README's start does, and reads what it printed. */
@RunWith(RobolectricTestRunner.class)
public abstract class ConsoleTest {
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    protected HostConsole console;

    /** Singletons that live for the app's process; each test is a new process, so they go. */
    private static final String[][] SINGLETONS = {
            {"com.example.athree_JLOTA.other_sdk_ota.ble.BleManager", "instance"},
            {"com.phy.otalib.PhyCore", "instance"},
            {"com.kj.kjcallv2.PhoneCallManager", "call"},
            {"com.kj.kjcallv2.CallModule", "inCallServiceCallBack"},
            {"com.kj.kjcallv2.CallModule", "CallStateV2_callBack"},
            {"com.realsil.sdk.bbpro.BeeProManager", "mInstance"},
            {"com.realsil.sdk.bbpro.BaseBeeProManager", "mBeeParams"},
            {"com.realsil.sdk.bbpro.BumblebeeService", "mBeeProParams"},
            {"com.realsil.sdk.bbpro.tts.TtsManager", "mInstance"},
            {"com.realsil.sdk.bbpro.RtkBbpro", "initialized"},
            {"com.realsil.sdk.bbpro.utilities.SettingsPref", "instance"},
            {"com.realsil.sdk.core.bluetooth.BluetoothProfileManager", "instance"},
            {"com.realsil.sdk.bbpro.core.transportlayer.SppTransportLayer", "instance"},
            {"com.realsil.sdk.bbpro.transportlayer.GattTransportLayer", "current"},
            {"com.realsil.sdk.bbpro.core.transportlayer.Earbud", "PLACED"},
            {"com.realsil.sdk.dfu.utils.DfuHelper", "instance"},
            {"com.realsil.sdk.dfu.core.gatt.BluetoothInputDeviceManager", "instance"},
            {"com.example.athree_OTADFU.SettingsHelper", "instance"},
            {"com.example.athree_OTADFU.RobotHelper", "instance"},
            {"cn.quaterix.host.TtsExample$Contacts", "NAMES"},
    };

    @Before
    public void startConsole() throws ReflectiveOperationException {
        for (String[] singleton : SINGLETONS) {
            // Class.forName and getDeclaredField throw if a listed class or field does not exist,
            // which fails setup for every subclass test.
            java.lang.reflect.Field field = Class.forName(singleton[0]).getDeclaredField(singleton[1]);
            field.setAccessible(true);
            // Booleans go back to false and everything else to null, except Maps. Maps are emptied
            // in place, so the field keeps the same map object; a Map field that reads as null
            // here would throw.
            if (field.getType() == boolean.class) {
                field.set(null, false);
            } else if (java.util.Map.class.isAssignableFrom(field.getType())) {
                ((java.util.Map<?, ?>) field.get(null)).clear();
            } else {
                field.set(null, null);
            }
        }
        // Autoflush makes each println reach the buffer at once, and UTF-8 matches the decoding in
        // run(), so the Chinese messages that subclasses compare come through intact.
        console = new HostConsole(new PrintStream(printed, true, StandardCharsets.UTF_8));
    }

    /** Runs the lines and gives what they printed. */
    protected String run(String... lines) {
        // Drops output from earlier runs, including any run made inside a helper, so the result
        // holds only these lines.
        printed.reset();
        for (String line : lines) {
            console.line(line);
        }
        return printed.toString(StandardCharsets.UTF_8);
    }
}
