/*
 * Checks caller-id speech on a linked earbud: when the earbud asks for the caller's name, the
 * phone's TTS engine speaks a text built from a contact name or from the number read digit by
 * digit, the result is converted to an AAC file in VOICE_FILE_SAVE_CACHE and sent to the earbud,
 * and the earbud prints when its TTS session closes. linked clears old voice files and connects
 * over SPP; spoken repeats a wait until the session closes; frames parses a produced file and
 * checks its header's frame count. Other tests cover a closed TtsManager being replaced, a
 * conversion whose cache folder is gone, and a missing engine.
 */
package com.realsil.sdk.bbpro;

import cn.quaterix.host.ConsoleTest;

import com.realsil.sdk.bbpro.tts.TtsManager;
import com.realsil.sdk.bbpro.tts.codec.AudioCodec;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class BeeProTtsTest extends ConsoleTest {

    private void linked() {
        for (String name : new String[]{"Alice_en", "10086_en", "10010_en"}) {
            // Old files are removed so that frames reads a file this test made.
            new File(ConstantParam.VOICE_FILE_SAVE_CACHE, name + ".aac").delete();
            new File(ConstantParam.VOICE_FILE_SAVE_CACHE, name + ".pcm").delete();
        }
        run("#earbud Buds 00:11:22:33:44:55", "BeeProManager.connect [1, \"00:11:22:33:44:55\"]", "#wait 300");
    }

    /** Runs the lines, then waits (up to 10 s) for the earbud's TTS session to close. */
    private String spoken(String... lines) {
        StringBuilder out = new StringBuilder(run(lines));
        // Up to 20 rounds of 500 ms give the 10 s limit; the loop ends as soon as the close line
        // shows up.
        for (int i = 0; i < 20 && !out.toString().contains("earbud: TTS closed, "); i++) {
            out.append(run("#wait 500", "#earbud-tts"));
        }
        return out.toString();
    }

    /** The frame count in the file's header, checked against the frames in it. */
    private static int frames(String name) throws Exception {
        ByteBuffer aac = ByteBuffer.wrap(Files.readAllBytes(new File(ConstantParam.VOICE_FILE_SAVE_CACHE, name + ".aac").toPath()));
        int counted = 0;
        // The first 10 bytes are the header, whose bytes 4 and 5 hold the frame count as a
        // big-endian number.
        aac.position(10);
        while (true) {
            // Each frame starts with a 2-byte big-endian length; the file ends with
            // AudioCodec.TAILER, which is compared to these same two bytes.
            byte[] prefix = {aac.get(), aac.get()};
            if (Arrays.equals(prefix, AudioCodec.TAILER)) {
                break;
            }
            // Skips the frame's body, whose length leaves out the prefix: a prefix of 0x01 0x2C
            // skips 300 bytes. A file without the tailer runs past its end and get throws
            // BufferUnderflowException, failing the test.
            aac.position(aac.position() + ((prefix[0] & 0xFF) << 8 | (prefix[1] & 0xFF)));
            counted++;
        }
        assertEquals(counted, (aac.get(4) & 0xFF) << 8 | (aac.get(5) & 0xFF));
        return counted;
    }

    @Test
    public void callerIdIsSpokenOnTheEarbud() throws Exception {
        linked();
        // The contact links the number to a name, so the earbud's caller id for that number is
        // spoken as the name.
        String out = spoken("#tts-engine", "#contact Alice 13800138000", "#earbud-caller 13800138000", "#earbud-tts");
        assertTrue(out, out.contains("tts: synthesize \"Alice is calling you\" as Alice_en"));
        assertTrue(out, out.contains("earbud: TTS closed, "));
        // After the session the manager must be back in its starting state.
        assertTrue(out, out.contains("tts: state STA_ORIGIN_STATE"));
        assertTrue(frames("Alice_en") > 0);
        // A number with no contact is spoken digit by digit, and the file is named after the
        // number with the same _en suffix.
        out = spoken("#earbud-caller 10086", "#earbud-tts");
        assertTrue(out, out.contains("tts: synthesize \"one zero zero eight six is calling you\" as 10086_en"));
        assertTrue(out, out.contains("earbud: TTS closed, "));
        assertTrue(frames("10086_en") > 0);
    }

    @Test
    public void aClosedManagerMakesWayForANewOne() {
        run("#tts-engine");
        // Closes the shared manager; the rest of the test passes only if getInstance then gives a
        // working manager.
        TtsManager.getInstance(console.application).close();
        linked();
        String out = spoken("#tts-engine", "#earbud-caller 10010", "#earbud-tts");
        assertTrue(out, out.contains("tts: synthesize \"one zero zero one zero is calling you\" as 10010_en"));
        assertTrue(out, out.contains("earbud: TTS closed, "));
    }

    @Test
    public void aConversionWhoseFilesCantBeMadeEndsInError() throws Exception {
        run("#tts-engine");
        File cache = new File(ConstantParam.VOICE_FILE_SAVE_CACHE);
        // listFiles gives null when the folder is already missing, and File.delete won't remove a
        // folder that still has files, so the files go first.
        for (File file : cache.listFiles() == null ? new File[0] : cache.listFiles()) {
            file.delete();
        }
        cache.delete();
        CompletableFuture<String> result = new CompletableFuture<>();
        // The converter is used directly, with the cache folder gone, so it cannot create its
        // files.
        new AudioCodec().start("10010_en", new AudioCodec.OnAudioConvertListener() {
            @Override
            public void onError() {
                result.complete("error");
            }

            @Override
            public void onSuccess(String fileName) {
                result.complete("success");
            }
        });
        // Waits at most 5 s; if neither callback runs, get throws TimeoutException and the test
        // fails.
        assertEquals("error", result.get(5, TimeUnit.SECONDS));
    }

    @Test
    public void withoutAnEngineACallerIdEndsInError1() {
        linked();
        // No #tts-engine in this test, so the session is expected to close with 0 packets sent and
        // the log to record TTS error 1.
        String out = run("#earbud-caller 10086", "#earbud-tts");
        assertTrue(out, out.contains("earbud: TTS closed, 0 packets"));
        assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.equals("TTS error 1")));
    }
}
