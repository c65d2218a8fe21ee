package com.valtetor.kdn.bleprinter.printnew.printer;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.valtetor.kdn.bleprinter.LabelCommands;
import com.valtetor.kdn.bleprinter.PrinterChannel;
import com.valtetor.kdn.bleprinter.entity.OrderInfo;
import com.valtetor.kdn.bleprinter.entity.PrintInfos;
import com.valtetor.kdn.bleprinter.printnew.callback.ConnectListener;

import java.io.IOException;

/**
 * The new-generation printer handle: one per device, the last one created is the shared
 * instance. Express sheets and QR cards go out as TSPL commands (see {@link LabelCommands}).
 */
public class PrintMachine {
    private static PrintMachine instance;

    private final BluetoothDevice device;
    private final Handler handler;
    private final PrinterChannel channel = new PrinterChannel();

    private PrintMachine(BluetoothDevice device, Handler handler) {
        this.device = device;
        this.handler = handler != null ? handler : new Handler(Looper.getMainLooper());
    }

    public static PrintMachine create(BluetoothDevice device, Activity activity, Handler handler) {
        if (device == null) {
            return null;
        }
        instance = new PrintMachine(device, handler);
        return instance;
    }

    public static PrintMachine getInstance() {
        return instance;
    }

    /** Connects on a worker thread and reports to the listener on the handler's thread. */
    public void connect(final ConnectListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    channel.open(device);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.success();
                        }
                    });
                } catch (final IOException e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.fail(e);
                        }
                    });
                }
            }
        }, "PrintMachine-connect").start();
    }

    /** Connects again at once on the calling thread. */
    public void reconnect() {
        try {
            channel.open(device);
        } catch (IOException e) {
            Log.w("PrintMachine", "reconnect failed: " + device.getAddress(), e);
        }
    }

    public boolean isConnected() {
        return channel.isOpen();
    }

    public String getStatus() {
        return channel.queryStatus();
    }

    /**
     * @param mute      no beep when the sheet is out (the caller passes "voice setting not on")
     * @param autoPrint the sheet is fed to the tear-off edge
     */
    public void startPrint(PrintInfos infos, boolean mute, boolean autoPrint) {
        channel.send(LabelCommands.sheet(infos.getBrand(), infos, null, false, false, !mute, autoPrint));
    }

    public void printOrderInfo(OrderInfo order) {
        channel.send(LabelCommands.qrCard(order));
    }

    public void printScanOrder(OrderInfo order) {
        channel.send(LabelCommands.qrCard(order));
    }

    public void printBigCustomerQrCode(String name, String qrUrl, String desc, String expressInfo) {
        channel.send(LabelCommands.bigCustomerCard(name, qrUrl, desc, expressInfo));
    }

    /** Drops the jobs still in the printer's buffer. */
    public void cancel() {
        if (channel.isOpen()) {
            channel.send(PrinterChannel.CANCEL);
        }
    }

    public void disconnect() {
        channel.close();
    }

    public void release() {
        channel.close();
        if (instance == this) {
            instance = null;
        }
    }
}
