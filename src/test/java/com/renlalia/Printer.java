package com.renlalia;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import org.robolectric.shadows.ShadowBluetoothDevice;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.HashSet;

/** The Bluetooth slip printer: paired and switched on; what a screen writes to its socket is kept. */
final class Printer {
    private final ByteArrayOutputStream received = new ByteArrayOutputStream();

    private Printer() {
    }

    /** Bluetooth on, one bonded device named as the settings name the printer. */
    static Printer pair() {
        String name = "SlipPrinter";
        Globals.getInstance().setPrinterName(name);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(device).setName(name);
        shadowOf(adapter).setBondedDevices(new HashSet<>(Collections.singletonList(device)));
        return new Printer();
    }

    /** Reads, on a thread of its own, whatever the screen writes to the socket it opens. */
    Printer watch(Object screen) {
        Thread reader = new Thread(() -> {
            try {
                BluetoothSocket socket = null;
                while (socket == null) {
                    for (Class<?> c = screen.getClass(); c != null && socket == null; c = c.getSuperclass()) {
                        for (Field f : c.getDeclaredFields()) {
                            if (f.getType() == BluetoothSocket.class) {
                                f.setAccessible(true);
                                socket = (BluetoothSocket) f.get(screen);
                            }
                        }
                    }
                    Thread.sleep(10);
                }
                InputStream in = shadowOf(socket).getOutputStreamSink();
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) {
                    synchronized (received) {
                        received.write(buf, 0, n);
                    }
                }
            } catch (Exception ignored) {
                // the pipe closes when the test ends
            }
        });
        reader.setDaemon(true);
        reader.start();
        return this;
    }

    /** The bytes received so far. */
    byte[] bytes() {
        synchronized (received) {
            return received.toByteArray();
        }
    }

    /** The received bytes as text: the plain ASCII lines that printConfig sends show in it. */
    String text() {
        return new String(bytes(), java.nio.charset.StandardCharsets.ISO_8859_1);
    }
}
