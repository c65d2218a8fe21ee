package com.syvetra.posthouse.business.activity.print;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.syvetra.posthouse.R;
import com.syvetra.posthouse.util.UserUtils;
import com.valtetor.kdn.bleprinter.FakeBluetoothPrinter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.concurrent.Callable;

/** Choosing a printer in the device list, and a run of pick-code labels printed on it. */
@RunWith(RobolectricTestRunner.class)
public class PrinterScreensTest {

    @Test
    public void chosenPrinterIsReturnedSavedAndPrintsTheCodeRange() throws Exception {
        final FakeBluetoothPrinter fake = new FakeBluetoothPrinter("XT423-9", "00:11:22:33:44:99");
        shadowOf(fake.device).setBondState(BluetoothDevice.BOND_BONDED);
        shadowOf(fake.device).setBluetoothClass(BluetoothClass.class.getDeclaredConstructor(int.class)
                .newInstance(BluetoothClass.Device.Major.IMAGING));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);

        final PrinterListActivity list = Robolectric.buildActivity(PrinterListActivity.class).setup().get();
        list.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, fake.device));
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = list.findViewById(R.id.gv_printer_list);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        FakeBluetoothPrinter.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.isFinishing();
            }
        });
        ShadowActivity shadowList = shadowOf(list);
        assertEquals(Activity.RESULT_OK, shadowList.getResultCode());

        PrintPickCodeActivity print = Robolectric.buildActivity(PrintPickCodeActivity.class).setup().get();
        print.findViewById(R.id.rl_print_pickcode_printer).performClick();
        shadowOf(print).receiveResult(shadowOf(print).getNextStartedActivity(), Activity.RESULT_OK, shadowList.getResultIntent());
        assertEquals("XT423-9", ((TextView) print.findViewById(R.id.tv_print_pickcode_printer_name)).getText().toString());
        assertEquals("00:11:22:33:44:99", UserUtils.getPrinterAddress());

        ((EditText) print.findViewById(R.id.et_print_pickcode_initial)).setText("a-08");
        ((EditText) print.findViewById(R.id.et_print_pickcode_count)).setText("3");
        ((EditText) print.findViewById(R.id.et_print_pickcode_phone)).setText("13800138000");
        shadowOf(Looper.getMainLooper()).idle();
        print.findViewById(R.id.tv_print_pickcode).performClick();
        for (int i = 0; i < 50 && !fake.received().contains("A-10"); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        String sent = fake.received();
        for (String code : new String[]{"A-08", "A-09", "A-10"}) {
            assertTrue(code, sent.contains(",\"" + code + "\"\r\n"));
        }
        assertTrue(sent.contains("\"13800138000\""));
    }

    @Test
    public void anotherDeviceFinishingItsBondIsNotReturnedAsTheChosenOne() throws Exception {
        final FakeBluetoothPrinter other = new FakeBluetoothPrinter("XT423-7", "00:11:22:33:44:77");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);

        final PrinterListActivity list = Robolectric.buildActivity(PrinterListActivity.class).setup().get();
        // nothing was tapped; a device paired elsewhere reports its bond
        shadowOf(other.device).setBondState(BluetoothDevice.BOND_BONDED);
        list.sendBroadcast(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED).putExtra(BluetoothDevice.EXTRA_DEVICE, other.device));
        FakeBluetoothPrinter.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.isFinishing();
            }
        });
        assertFalse(list.isFinishing());
    }
}
