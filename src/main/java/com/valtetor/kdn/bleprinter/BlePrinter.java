package com.valtetor.kdn.bleprinter;

import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.valtetor.kdn.bleprinter.entity.PrintInfos;
import com.valtetor.kdn.bleprinter.entity.PrintOrderInfo;

import java.io.IOException;

/**
 * A connected Bluetooth label printer: pick-code labels, express sheets and courier QR cards, sent
 * as TSPL commands (see {@link LabelCommands}); the status strings come from {@link PrinterChannel}.
 */
public class BlePrinter {

    /** Called on the handler's thread once a connect attempt ends, success or not. */
    public interface ConnectCallback {
        void connectedCallback();
    }

    private final PrinterChannel channel = new PrinterChannel();
    private final Handler handler;

    BlePrinter(Handler handler) {
        this.handler = handler != null ? handler : new Handler(Looper.getMainLooper());
    }

    public boolean isConnected() {
        return channel.isOpen();
    }

    public void connect(final BluetoothDevice device, final ConnectCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                reconnect(device);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.connectedCallback();
                    }
                });
            }
        }, "BlePrinter-connect").start();
    }

    /** Connects at once on the calling thread. */
    public void reconnect(BluetoothDevice device) {
        try {
            channel.open(device);
        } catch (IOException e) {
            Log.w("BlePrinter", "connect failed: " + device.getAddress(), e);
        }
    }

    public void disconnect() {
        channel.close();
    }

    public void release() {
        channel.close();
    }

    /** Drops the jobs still in the printer's buffer. */
    public void stopPrint() {
        if (channel.isOpen()) {
            channel.send(PrinterChannel.CANCEL);
        }
    }

    public String getStatus() {
        return channel.queryStatus();
    }

    public void printPickCode(int size, String pickCode, String phone) {
        channel.send(LabelCommands.pickCode(size, pickCode, phone));
    }

    public void printSto(String empNo, PrintInfos infos) {
        channel.send(LabelCommands.sheet("sto", infos, "业务员：" + LabelCommands.text(empNo), false, false, false, false));
    }

    public void printZt(PrintInfos infos) {
        channel.send(LabelCommands.sheet("zt", infos, infos.getZtShopName(), false, false, false, false));
    }

    public void printAne(PrintInfos infos) {
        channel.send(LabelCommands.sheet("ane", infos, infos.getConcentratePackage(), false, false, false, false));
    }

    /**
     * @param withStub also prints the receiver's stub below the sheet
     * @param rotate   prints the sheet upside down (TSPL DIRECTION 1)
     */
    public void print(String brand, PrintInfos infos, boolean withStub, boolean rotate) {
        channel.send(LabelCommands.sheet(brand, infos, null, withStub, rotate, false, false));
    }

    public void print(PrintOrderInfo order) {
        channel.send(LabelCommands.qrCard(order));
    }
}
