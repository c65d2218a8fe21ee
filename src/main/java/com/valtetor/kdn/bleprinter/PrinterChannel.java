package com.valtetor.kdn.bleprinter;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * The serial (SPP) link to a label printer: opens the RFCOMM socket, sends TSPL command text in
 * GBK and asks the printer for its one-byte status.
 * Status byte (TSPL {@code <ESC>!?}): 0 ready, 0x01 cover open, 0x04 out of paper, 0x20 printing,
 * 0x40 battery low, 0x80 head overheated.
 */
public class PrinterChannel {
    public static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    static final String STATUS_QUERY = "\u001b!?";
    public static final String CANCEL = "\u001b!.";
    private static final long STATUS_TIMEOUT_MS = 1000;

    private BluetoothSocket socket;
    private OutputStream os;
    private InputStream is;

    /** Blocks until the socket is connected; an earlier socket is closed first. */
    public synchronized void open(BluetoothDevice device) throws IOException {
        close();
        BluetoothSocket s = device.createRfcommSocketToServiceRecord(SPP_UUID);
        try {
            s.connect();
        } catch (IOException e) {
            try {
                s.close();
            } catch (IOException closeError) {
                Log.w("PrinterChannel", "close failed", closeError);
            }
            throw e;
        }
        socket = s;
        os = s.getOutputStream();
        is = s.getInputStream();
    }

    public synchronized boolean isOpen() {
        return socket != null && socket.isConnected();
    }

    /** Sends one job; a failed write is logged and shows in the next status query. */
    public synchronized void send(String commands) {
        if (!isOpen()) {
            Log.w("PrinterChannel", "send: printer is disconnect");
            return;
        }
        try {
            os.write(commands.getBytes("GBK"));
            os.flush();
        } catch (IOException e) {
            Log.w("PrinterChannel", "send failed", e);
        }
    }

    public synchronized String queryStatus() {
        if (!isOpen()) {
            return "printer is disconnect";
        }
        try {
            while (is.available() > 0) {
                is.read();
            }
            os.write(STATUS_QUERY.getBytes("GBK"));
            os.flush();
        } catch (IOException e) {
            return "Print Write Error";
        }
        try {
            long end = System.currentTimeMillis() + STATUS_TIMEOUT_MS;
            while (is.available() == 0) {
                if (System.currentTimeMillis() > end) {
                    return "Print Read Error";
                }
                Thread.sleep(20);
            }
            return statusText(is.read());
        } catch (IOException | InterruptedException e) {
            return "Print Read Error";
        }
    }

    static String statusText(int status) {
        if (status == 0) {
            return "OK";
        } else if ((status & 0x01) != 0) {
            return "CoverOpened";
        } else if ((status & 0x04) != 0) {
            return "NoPaper";
        } else if ((status & 0x80) != 0) {
            return "Overheat";
        } else if ((status & 0x20) != 0) {
            return "Printing";
        } else if ((status & 0x40) != 0) {
            return "BatteryLow";
        }
        return "Error " + Integer.toHexString(status);
    }

    public synchronized void close() {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                Log.w("PrinterChannel", "close failed", e);
            }
        }
        socket = null;
        os = null;
        is = null;
    }
}
