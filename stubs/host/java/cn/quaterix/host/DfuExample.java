// Tools of the host stand-in's console for the DFU jobs: `#dfu-image PATH BIT[:VERSION[:SIZE]] ...`
// writes an image file (the DFU stand-in's format) with a sub-image (64 bytes unless sized) per
// content type bit, and `#pref KEY VALUE` sets one of the app's settings, as its settings screen would.
package cn.quaterix.host;

import android.preference.PreferenceManager;

import com.realsil.sdk.dfu.image.BinFactory;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Registers two console commands. The image command writes the magic, a one-byte sub-image count,
 * then per word a type byte, little-endian version and size words, and size filler bytes.
 */
final class DfuExample {
    private DfuExample() {
    }

    static void register(HostConsole console) {
        console.commands.put("#dfu-image", arg -> {
            String[] words = arg.trim().split("\\s+");
            ByteArrayOutputStream image = new ByteArrayOutputStream();
            image.write(BinFactory.MAGIC, 0, BinFactory.MAGIC.length);
            image.write(words.length - 1);
            for (int i = 1; i < words.length; i++) {
                String[] part = words[i].split(":");
                int version = part.length > 1 ? Integer.parseInt(part[1]) : 1;
                int size = part.length > 2 ? Integer.parseInt(part[2]) : 64;
                image.write(Integer.parseInt(part[0]));
                for (int value : new int[]{version, size}) {
                    for (int b = 0; b < 4; b++) {
                        image.write(value >> (8 * b));
                    }
                }
                for (int b = 0; b < size; b++) {
                    image.write(i * 16 + b);
                }
            }
            try (FileOutputStream out = new FileOutputStream(words[0])) {
                image.writeTo(out);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            console.out.println("dfu image: " + words[0] + " (" + image.size() + " bytes)");
        });
        console.commands.put("#pref", arg -> {
            String[] words = arg.trim().split("\\s+", 2);
            PreferenceManager.getDefaultSharedPreferences(console.application).edit()
                    .putString(words[0], words.length > 1 ? words[1] : "").commit();
        });
    }
}
