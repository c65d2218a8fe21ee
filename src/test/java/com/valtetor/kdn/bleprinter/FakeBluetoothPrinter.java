package com.valtetor.kdn.bleprinter;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothSocket;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PipedOutputStream;
import java.nio.charset.Charset;
import java.util.Queue;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Stand-in for a Bluetooth label printer, on Robolectric's Bluetooth shadows: a named remote
 * device whose SPP socket keeps every byte the app sends and answers the TSPL status query
 * ({@code <ESC>!?}) with the status byte set here (or queued in {@link #statuses}). {@link #switchOff()} makes connecting fail.
 */
public class FakeBluetoothPrinter {
    public final BluetoothDevice device;
    public int status;
    /** Status bytes answered first, one a query, before {@link #status}. */
    public final Queue<Integer> statuses = new ConcurrentLinkedQueue<>();
    private final ByteArrayOutputStream received = new ByteArrayOutputStream();
    private final ShadowBluetoothSocket socket;

    public FakeBluetoothPrinter(String name, String address) throws IOException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(device).setName(name);
        BluetoothSocket s = device.createRfcommSocketToServiceRecord(PrinterChannel.SPP_UUID);
        socket = shadowOf(s);
        socket.setOutputStream(new PipedOutputStream() {
            @Override
            public void write(int b) throws IOException {
                write(new byte[]{(byte) b}, 0, 1);
            }

            @Override
            public void write(byte[] b, int off, int len) throws IOException {
                received.write(b, off, len);
                if (new String(b, off, len, "GBK").equals(PrinterChannel.STATUS_QUERY)) {
                    Integer next = statuses.poll();
                    socket.getInputStreamFeeder().write(next != null ? next : status);
                }
            }
        });
    }

    public void switchOff() throws IOException {
        socket.setConnectException(new IOException("printer is off"));
        device.createRfcommSocketToServiceRecord(PrinterChannel.SPP_UUID).close();
    }

    /** The text received so far, status queries left out. */
    public String received() {
        return new String(received.toByteArray(), Charset.forName("GBK")).replace(PrinterChannel.STATUS_QUERY, "");
    }

    /** Runs the main looper until the condition holds (connects finish on a worker thread). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 250 && !condition.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
