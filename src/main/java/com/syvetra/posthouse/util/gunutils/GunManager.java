package com.syvetra.posthouse.util.gunutils;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.view.KeyEvent;

import com.syvetra.posthouse.util.gunutils.listener.OnGunScanListener;

/**
 * The Bluetooth scan gun. It pairs as a keyboard: a scan arrives as key presses, one per character,
 * ended by Enter. The Scanner gathers them into one code while scanning is on.
 */
public class GunManager {

    private static GunManager instance;
    private final Scanner scanner = new Scanner();

    public static synchronized GunManager getInstance() {
        if (instance == null) {
            instance = new GunManager();
        }
        return instance;
    }

    /** Whether a paired input device (keyboard class, as a scan gun reports itself) is there. */
    public boolean isConnected() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !adapter.isEnabled()) {
            return false;
        }
        for (BluetoothDevice device : adapter.getBondedDevices()) {
            BluetoothClass bluetoothClass = device.getBluetoothClass();
            if (bluetoothClass != null && bluetoothClass.getMajorDeviceClass() == BluetoothClass.Device.Major.PERIPHERAL) {
                return true;
            }
        }
        return false;
    }

    /** Gun input is expected (the scanner is scanning). */
    public boolean isGunMode() {
        return scanner.scanning;
    }

    public Scanner getScanner() {
        return scanner;
    }

    public static class Scanner {
        private final StringBuilder buffer = new StringBuilder();
        private OnGunScanListener listener;
        private volatile boolean scanning;

        public void startScan() {
            buffer.setLength(0);
            scanning = true;
        }

        public void stopScan() {
            scanning = false;
            buffer.setLength(0);
        }

        public void setOnScanListener(OnGunScanListener listener) {
            this.listener = listener;
        }

        /**
         * Takes one key event of the gun: characters are gathered, Enter hands the code to the
         * listener. Returns whether the event was used (other keys, and all while not scanning,
         * are left to the view).
         */
        public boolean onKeyEvent(KeyEvent event) {
            if (!scanning) {
                return false;
            }
            if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    String code = buffer.toString().trim();
                    buffer.setLength(0);
                    if (code.length() > 0 && listener != null) {
                        listener.onScan(code);
                    }
                }
                return true;
            }
            if (event.getAction() == KeyEvent.ACTION_MULTIPLE && event.getCharacters() != null) {
                // text the input method committed in gun mode (ScannerEditText)
                buffer.append(event.getCharacters());
                return true;
            }
            int c = event.getUnicodeChar();
            if (c == 0) {
                return false;
            }
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                buffer.append((char) c);
            }
            return true;
        }
    }
}
