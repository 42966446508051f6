// Stand-in for the earbud (a Realtek BBPro device), at the BBPro SDK's transport layers: each
// command that a transport layer sends gets the ack and the events that a device would send,
// from a small device state that the set commands change. Earbuds are placed by address.
package com.realsil.sdk.bbpro.core.transportlayer;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Earbud {
    private static final Map<String, Earbud> PLACED = new ConcurrentHashMap<>();

    public final String address;
    public String brEdrName;
    public String leName;
    public byte[] leAddress = {0x11, 0x22, 0x33, 0x44, 0x55, 0x66};
    public int cmdSetVersion = 1;
    public byte rwsState = 1;
    public byte rwsChannel = 1;
    public byte primaryBattery = 90;
    public byte secondaryBattery = 80;
    public byte passthrough;
    public byte language = 1;
    public byte supportedLanguages = 0x03;
    public int eqIndex;
    public int supportedEqIndex = 0x07;
    /** The sample rate the earbud plays at (3: 44.1 kHz); it keeps the EQ given for that rate. */
    public byte eqSampleRate = 3;
    /** The DSP EQ's 204 stage bytes (see DspConfig); none set: no stages. */
    public byte[] eq = new byte[204];
    public boolean vibratorEnabled;
    public boolean vibrating;
    public int[] vibratorMode = {500, 500, 3};
    public byte mfb;
    public byte[] otaInfo = {0x01, 0x00, 0x02, 0x00};
    public byte[] dspParams = new byte[18];
    /** TTS: whether a session is open, and the packets and data bytes received in the last one. */
    public boolean ttsSession;
    public int ttsPackets;
    public int ttsBytes;

    public Earbud(String address, String name) {
        this.address = address;
        this.brEdrName = name;
        this.leName = name + "-LE";
    }

    public static void place(Earbud earbud) {
        PLACED.put(earbud.address, earbud);
    }

    public static void remove(String address) {
        PLACED.remove(address);
    }

    public static Earbud at(String address) {
        return address == null ? null : PLACED.get(address);
    }

    /** The packets (opcode and parameters) the earbud sends back for one command. */
    public synchronized List<byte[]> handle(byte[] command) {
        List<byte[]> out = new ArrayList<>();
        if (command == null || command.length < 2) {
            return out;
        }
        int opcode = (command[0] & 0xFF) | (command[1] & 0xFF) << 8;
        byte[] p = Arrays.copyOfRange(command, 2, command.length);
        out.add(ack(opcode, 0));
        switch (opcode) {
            case 0x0004: // MMI
                if (p.length > 1) {
                    mmi(p[1], out);
                }
                break;
            case 0x0006: // set name
                if (p.length >= 2) {
                    String name = new String(p, 2, Math.min(p[1] & 0xFF, p.length - 2), StandardCharsets.UTF_8);
                    if (p[0] == 0) {
                        leName = name;
                    } else {
                        brEdrName = name;
                    }
                    out.add(name(p[0]));
                }
                break;
            case 0x0007: // command-set version
                out.add(event(17, 0, 0, cmdSetVersion, cmdSetVersion >> 8));
                break;
            case 0x0008: // tone
                break;
            case 0x000B: // TTS: a session opens, then data comes until the tailer (descriptor 4)
                tts(p, out);
                break;
            case 0x0015: // get language
            case 0x0016: // set language
                if (opcode == 0x0016 && p.length > 0) {
                    language = p[0];
                }
                out.add(event(23, language, supportedLanguages));
                break;
            case 0x0017: // get name
                out.add(name(p.length > 0 ? p[0] : 0));
                break;
            case 0x0018: // get status
                out.add(status(p.length > 0 ? p[0] : 0));
                break;
            case 0x0105: // LE address, least significant byte first
                byte[] reversed = new byte[6];
                for (int i = 0; i < 6; i++) {
                    reversed[i] = leAddress[5 - i];
                }
                out.add(packet(260, reversed));
                break;
            case 0x0203: // DSP params
                out.add(packet(515, dspParams));
                break;
            case 0x0204: // set DSP EQ
                if (p.length > 0 && p[0] == eqSampleRate) {
                    eq = Arrays.copyOfRange(p, 1, p.length);
                }
                break;
            case 0x0205: // get DSP EQ
                ByteArrayOutputStream report = new ByteArrayOutputStream();
                report.write(eq.length);
                report.write(eqSampleRate);
                report.write(0xFF);
                report.write(eq, 0, eq.length);
                out.add(packet(516, report.toByteArray()));
                break;
            case 0x0206: // clear DSP EQ
                eq = new byte[204];
                break;
            case 0x0207: // get EQ index
                out.add(event(517, eqIndex, supportedEqIndex));
                break;
            case 0x0208: // set EQ index
                if (p.length > 0) {
                    eqIndex = p[0] & 0xFF;
                }
                break;
            case 0x0600: // OTA device info
                out.add(packet(1536, otaInfo));
                break;
            case 0x0B00: // vibrator on
            case 0x0B01: // vibrator off
            case 0x0B02: // toggle
            case 0x0B03: // get status
                vibratorEnabled = opcode == 0x0B00 || (opcode == 0x0B02 ? !vibratorEnabled : opcode == 0x0B03 && vibratorEnabled);
                out.add(event(2816, vibratorEnabled ? 1 : 0));
                break;
            case 0x0B04: // vibrator mode: on time, off time (2 bytes each, low first), count
                if (p.length >= 5) {
                    vibratorMode = new int[]{(p[0] & 0xFF) | (p[1] & 0xFF) << 8, (p[2] & 0xFF) | (p[3] & 0xFF) << 8, p[4] & 0xFF};
                }
                break;
            case 0x0B05: // stop vibrating
            case 0x0B06: // check: vibrates once
                vibrating = opcode == 0x0B06;
                out.add(event(2817, vibrating ? 1 : 0));
                break;
            case 0x0B07: // vibrator mode parameters
                out.add(event(2818, vibratorMode[0], vibratorMode[0] >> 8, vibratorMode[1], vibratorMode[1] >> 8, vibratorMode[2]));
                break;
            case 0x0C00: // set MFB
                if (p.length > 0) {
                    mfb = p[0];
                }
                break;
            case 0x0C01: // get MFB
                out.add(event(3077, mfb));
                break;
            default:
                break;
        }
        return out;
    }

    private void tts(byte[] p, List<byte[]> out) {
        if (!ttsSession) {
            if (p.length > 0 && p[0] == 0) {
                ttsSession = true;
                ttsPackets = 0;
                ttsBytes = 0;
                // asks for the encoded data (type 5 from command-set version 1, else type 0)
                out.add(event(14, cmdSetVersion >= 1 ? 5 : 0));
            }
            return;
        }
        ttsPackets++;
        ttsBytes += Math.max(0, p.length - 5);
        if (p.length > 0 && p[0] == 4) {
            ttsSession = false;
        }
    }

    private void mmi(byte action, List<byte[]> out) {
        switch (action & 0xFF) {
            case 0x65: // passthrough
                passthrough = (byte) (passthrough == 0 ? 1 : 0);
                out.add(status((byte) 3));
                break;
            case 0x74: // RWS channel
                rwsChannel = (byte) (rwsChannel == 1 ? 2 : 1);
                out.add(status((byte) 1));
                break;
            default:
                break;
        }
    }

    private byte[] name(byte type) {
        byte[] name = (type == 0 ? leName : brEdrName).getBytes(StandardCharsets.UTF_8);
        byte[] parameters = new byte[2 + name.length];
        parameters[0] = type;
        parameters[1] = (byte) name.length;
        System.arraycopy(name, 0, parameters, 2, name.length);
        return packet(24, parameters);
    }

    private byte[] status(byte index) {
        switch (index) {
            case 0:
                return event(25, 0, rwsState);
            case 1:
                return event(25, 1, rwsChannel);
            case 2:
                return event(25, 2, primaryBattery, secondaryBattery);
            case 3:
                return event(25, 3, passthrough);
            default:
                return event(25, index);
        }
    }

    /** An event the earbud sends of itself, such as a caller ID (opcode 5). */
    public static byte[] event(int opcode, int... values) {
        byte[] parameters = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            parameters[i] = (byte) values[i];
        }
        return packet(opcode, parameters);
    }

    public static byte[] packet(int opcode, byte[] parameters) {
        byte[] packet = new byte[2 + parameters.length];
        packet[0] = (byte) opcode;
        packet[1] = (byte) (opcode >> 8);
        System.arraycopy(parameters, 0, packet, 2, parameters.length);
        return packet;
    }

    private static byte[] ack(int opcode, int status) {
        return event(0, opcode, opcode >> 8, status);
    }
}
