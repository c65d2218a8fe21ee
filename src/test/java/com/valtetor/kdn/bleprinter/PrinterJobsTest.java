package com.valtetor.kdn.bleprinter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.syvetra.posthouse.react.modules.printer.bean.NewPrintModule;
import com.syvetra.posthouse.react.modules.printer.bean.Order;
import com.syvetra.posthouse.react.modules.printer.utils.ElectronicSheetPrintTools;
import com.valtetor.kdn.bleprinter.entity.PrintInfos;
import com.valtetor.kdn.bleprinter.printnew.printer.PrintMachine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import rx.functions.Action4;

/** The printer jobs against the printer stand-in: its status, a waybill sheet (and its proof image), a failed connect. */
@RunWith(RobolectricTestRunner.class)
public class PrinterJobsTest {

    private final List<Object[]> results = new ArrayList<>();

    private final Action4<String, Boolean, String, PrintMachine> callback = new Action4<String, Boolean, String, PrintMachine>() {
        @Override
        public void call(String name, Boolean ok, String address, PrintMachine machine) {
            results.add(new Object[]{name, ok, address, machine});
        }
    };

    private final Callable<Boolean> answered = new Callable<Boolean>() {
        @Override
        public Boolean call() {
            return !results.isEmpty();
        }
    };

    @Test
    public void statusIsReadFromThePrinterAndOtherDevicesAreRefused() throws Exception {
        FakeBluetoothPrinter fake = new FakeBluetoothPrinter("XT423-01", "00:11:22:33:44:55");
        BlePrinter printer = BlePrinterFactory.create(fake.device, null, null);
        printer.reconnect(fake.device);
        assertEquals("OK", printer.getStatus());
        fake.status = 0x04;
        assertEquals("NoPaper", printer.getStatus());
        fake.status = 0x21;
        assertEquals("CoverOpened", printer.getStatus());
        fake.status = 0x20;
        assertEquals("Printing", printer.getStatus());
        assertNull(BlePrinterFactory.create(new FakeBluetoothPrinter("Headset", "00:11:22:33:44:66").device, null, null));
    }

    @Test
    public void waybillSheetGoesOutThroughTheSavedPrinter() throws Exception {
        FakeBluetoothPrinter fake = new FakeBluetoothPrinter("QR380A-2", "00:11:22:33:44:77");
        new NewPrintModule(null, "00:11:22:33:44:77").openBluetooth(callback);
        FakeBluetoothPrinter.waitFor(answered);
        assertEquals(true, results.get(0)[1]);
        assertEquals("QR380A-2", results.get(0)[0]);
        PrintMachine machine = PrintMachine.getInstance();
        assertSame(machine, results.get(0)[3]);

        PrintInfos sheet = new PrintInfos();
        sheet.setBrand("yd");
        sheet.setDeliverNo("4301234567890");
        sheet.setName("李四");
        sheet.setPhone("13900001111");
        sheet.setAddress("幸福路8号");
        sheet.setIsMonthly(1);
        sheet.setFreight("12");
        sheet.setPickupCode("5-1-021");
        machine.startPrint(sheet, false, false);
        String sent = fake.received();
        assertTrue(sent.startsWith("SIZE 76 mm,130 mm\r\n"));
        assertTrue(sent.contains("BARCODE 40,16,\"128\",100,1,0,2,4,\"4301234567890\""));
        assertTrue(sent.contains("\"收件人：李四 13900001111\""));
        assertTrue(sent.contains("\"月结：12\""));
        assertTrue(sent.contains("\"取件码：5-1-021\""));
        assertTrue(sent.endsWith("PRINT 1,1\r\nSOUND 2,100\r\n"));
        assertFalse(sent.contains("寄件人"));

        Order order = new Order();
        order.setDeliverNo("4301234567890");
        order.setCharacters("A12 B3");
        Bitmap proof = ElectronicSheetPrintTools.convertYDViewPic(order, "");
        assertTrue(proof.getWidth() >= 460 && proof.getHeight() > 90);
    }

    @Test
    public void failedConnectionIsReported() throws Exception {
        FakeBluetoothPrinter fake = new FakeBluetoothPrinter("HM-E200", "00:11:22:33:44:88");
        fake.switchOff();
        new NewPrintModule(null, "00:11:22:33:44:88").openBluetooth(callback);
        FakeBluetoothPrinter.waitFor(answered);
        assertEquals("打印机连接失败，请重试！", results.get(0)[0]);
        assertEquals(false, results.get(0)[1]);
        assertNull(results.get(0)[3]);

        BlePrinter printer = BlePrinterFactory.create(fake.device, null, null);
        printer.reconnect(fake.device);
        assertFalse(printer.isConnected());
        assertEquals("printer is disconnect", printer.getStatus());
    }
}
