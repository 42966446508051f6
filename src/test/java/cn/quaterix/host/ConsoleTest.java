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

    @Before
    public void startConsole() {
        console = new HostConsole(new PrintStream(printed, true, StandardCharsets.UTF_8));
    }

    /** Runs the lines and gives what they printed. */
    protected String run(String... lines) {
        printed.reset();
        for (String line : lines) {
            console.line(line);
        }
        return printed.toString(StandardCharsets.UTF_8);
    }
}
