// The BBPro SDK's TTS example on the host stand-in's console. As the library's caller would, it
// hands TtsManager an engine (`#tts-engine`): a small one that writes the sentence's PCM (16 kHz,
// 16-bit mono, one tone per character) and has it encoded. It makes an encoder available to
// Robolectric's MediaCodec for the AAC type AudioCodec asks for (it keeps every eighth byte: no
// real AAC), holds the phone's contacts (`#contact NAME NUMBER`), lets the linked earbud send a
// caller ID (`#earbud-caller NUMBER`) and shows what the earbud received (`#earbud-tts`).
package cn.quaterix.host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.realsil.sdk.bbpro.ConstantParam;
import com.realsil.sdk.bbpro.core.transportlayer.Earbud;
import com.realsil.sdk.bbpro.core.transportlayer.Link;
import com.realsil.sdk.bbpro.tts.BaseTtsEngine;
import com.realsil.sdk.bbpro.tts.TtsManager;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaCodec;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class TtsExample {
    private TtsExample() {
    }

    static void register(HostConsole console) {
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        console.commands.put("#tts-engine", arg -> {
            ShadowMediaCodec.addEncoder("audio/mp4a-latm", new ShadowMediaCodec.CodecConfig(100 * 1024, 100 * 1024,
                    (in, out) -> {
                        for (int i = 0; in.hasRemaining(); i++) {
                            byte b = in.get();
                            if (i % 8 == 0) {
                                out.put(b);
                            }
                        }
                    }));
            Engine engine = new Engine(console);
            engine.initialize(console.application);
            TtsManager.getInstance(console.application).setTtsEngine(engine);
            console.out.println("tts: engine set");
        });
        console.commands.put("#contact", arg -> {
            String[] words = arg.trim().split("\\s+");
            Contacts.NAMES.put(words[1], words[0]);
        });
        console.commands.put("#earbud-caller", arg -> {
            byte[] number = arg.trim().getBytes(StandardCharsets.UTF_8);
            byte[] parameters = new byte[2 + number.length];
            parameters[1] = (byte) number.length;
            System.arraycopy(number, 0, parameters, 2, number.length);
            BeeProExample.send(console, Earbud.packet(5, parameters));
        });
        console.commands.put("#earbud-tts", arg -> {
            for (Link link : BeeProExample.linked()) {
                Earbud earbud = link.getDevice() == null ? null : Earbud.at(link.getDevice().getAddress());
                if (earbud != null) {
                    console.out.println("earbud: TTS " + (earbud.ttsSession ? "open" : "closed") + ", "
                            + earbud.ttsPackets + " packets, " + earbud.ttsBytes + " bytes");
                }
            }
            console.out.println("tts: state " + TtsManager.parseState(TtsManager.getInstance(console.application).getState()));
        });
    }

    /** The example's engine. */
    static final class Engine extends BaseTtsEngine {
        private final HostConsole console;

        Engine(HostConsole console) {
            this.console = console;
        }

        @Override
        public void synthesize(String text) {
            console.out.println("tts: synthesize \"" + text + "\" as " + mFileName);
            byte[] pcm = new byte[text.length() * 1600];
            for (int c = 0; c < text.length(); c++) {
                double frequency = 300 + (text.charAt(c) % 32) * 20;
                for (int i = 0; i < 800; i++) {
                    short sample = (short) (8000 * Math.sin(2 * Math.PI * frequency * i / 16000));
                    pcm[c * 1600 + 2 * i] = (byte) sample;
                    pcm[c * 1600 + 2 * i + 1] = (byte) (sample >> 8);
                }
            }
            File file = new File(ConstantParam.VOICE_FILE_SAVE_CACHE, mFileName + ".pcm");
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(pcm);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            convertPcm2Aac();
        }

        @Override
        public void speak(String context) {
        }

        @Override
        public void stop() {
        }

        @Override
        public void release() {
        }

        @Override
        public void pause() {
        }

        @Override
        public void resume() {
        }
    }

    /** The phone's contacts, as the contacts provider answers a phone lookup. */
    public static final class Contacts extends ContentProvider {
        static final Map<String, String> NAMES = new ConcurrentHashMap<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Any query gets one DISPLAY_NAME column whatever the projection, and the number must
            // match a stored key exactly, where the contacts provider returns the asked columns
            // and matches numbers despite formatting.
            MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME});
            String name = NAMES.get(uri.getLastPathSegment());
            if (name != null) {
                cursor.addRow(new Object[]{name});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * Inserts, deletes and updates change nothing here and getType gives null, unlike the
         * contacts provider.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
