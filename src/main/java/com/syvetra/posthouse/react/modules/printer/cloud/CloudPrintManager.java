/*
 * Keeps one Bluetooth serial-port socket and its output stream for the whole app, shared by every
 * call through the single instance. connect or connectPrint open the link, reusing any socket
 * already held. connectPrint then sends a print job in a fixed order: start command, each image
 * command, each white-on-black text block, the body in 256-character pieces, and the end command,
 * all encoded as GBK. disconnectPrinter closes the stream and socket and clears both fields, so
 * the next connection starts with a new socket.
 */
package com.syvetra.posthouse.react.modules.printer.cloud;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.Log;

import com.syvetra.posthouse.react.modules.printer.cloud.entity.ImageCmd;
import com.syvetra.posthouse.react.modules.printer.cloud.entity.ReverseCmd;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.UUID;

/**
 * 云打印管理类
 */
public class CloudPrintManager{

    /** 通用蓝牙SPP协议UUID*/
    public static final String SPP_UUID = "00001101-0000-1000-8000-00805F9B34FB";
    private OutputStream os;
    private BluetoothSocket socket;
    private static CloudPrintManager cloudManager;

    public static CloudPrintManager getInstance(){
        // Double-checked creation: the lock is taken only while no instance exists yet.
        if(cloudManager == null){
            synchronized (CloudPrintManager.class){
                if(cloudManager == null){
                    cloudManager = new CloudPrintManager();
                }
            }
        }
        return cloudManager;
    }

    /**
     * A socket is created only when none exists, so an existing socket is reused whatever device
     * is passed. os is fetched only once the connection succeeds; a socket that fails to connect is
     * closed and dropped, so the next call starts with a new one.
     */
    public boolean connect(BluetoothDevice device) throws IOException {
        UUID uuid = UUID.fromString(SPP_UUID);
        if(socket == null){
            socket = device.createRfcommSocketToServiceRecord(uuid);
        }
        if(!socket.isConnected()){
            try {
                socket.connect();
            } catch (IOException e) {
                try {
                    socket.close();
                } catch (IOException ignored) {
                }
                socket = null;
                os = null;
                throw e;
            }
        }
        boolean connected = socket.isConnected();
        // The stream is fetched once and then reused for as long as the socket is kept.
        if(connected && os == null){
            os = socket.getOutputStream();
        }
        return connected;
    }

    public boolean connectPrint(BluetoothDevice device, String start, String body, String end, List<ImageCmd> lists, List<ReverseCmd> reverseCmds) throws IOException {
        UUID uuid = UUID.fromString(SPP_UUID);
        if(socket == null){
            // This path opens an insecure RFCOMM socket and, like connect, reuses an existing
            // socket whatever device is passed.
            socket = device.createInsecureRfcommSocketToServiceRecord(uuid);
        }
        if(!socket.isConnected()){
            // A failed connect here propagates its IOException but leaves the socket field set.
            socket.connect();
        }
        try {
            // Waits 100 ms after connecting before the stream is first used.
            Thread.currentThread().sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if(os == null){
            os = socket.getOutputStream();
        }
        if(os != null){
            // An empty start command ends the job before anything is written, though the link
            // stays open.
            if(TextUtils.isEmpty(start))
                return false;
            os.write(start.getBytes("GBK"));
            os.flush();
            if(lists != null && lists.size() > 0){
                for(ImageCmd cmd : lists){
                    // 类型274：用文字生成水印图打印，其余按已下载的图片打印
                    if(274 == cmd.getType()){
                        printByBmp(os, cmd);
                    }else{
                        printByUrl(os, cmd);
                    }
                }
            }

            if(reverseCmds != null && reverseCmds.size() > 0){
                for(ReverseCmd cmd1 : reverseCmds){
                    // Padding is a comma list in left, top, right, bottom order; if it is empty,
                    // paddings stays null and the text is unpadded.
                    String padding = cmd1.getPadding();
                    String[] paddings = null;
                    if(!TextUtils.isEmpty(padding)){
                        paddings = padding.split(",");
                    }
                    Bitmap reverseBitmap = drawReverseText(cmd1.getText(), cmd1.getTextsize(), paddings);
                    // Blank text gives no bitmap, and its command is skipped.
                    if(reverseBitmap != null)
                        BitmapUtils.printImage(os, cmd1.getCmd(), reverseBitmap, true);
                }
            }
            int length = body.length();
            // Body goes out in slices of at most 256 characters, each GBK-encoded separately: 600
            // characters are sent as 256, 256 and 88.
            int sendCount = length % 256 == 0 ? length / 256 : length/256 + 1;
            for(int i = 0; i < sendCount; i++){
                String s = body.substring(i * 256, (i + 1) * 256 > length ? length : (i + 1) * 256);
                os.write(s.getBytes("GBK"));
            }
            os.flush();
            Log.i("tag", "=========指令写入成功========");
            os.write(end.getBytes("GBK"));
            os.flush();
            return true;
        }else{
            return false;
        }
    }

    public boolean disconnectPrinter(){
        try {
            // Waits 500 ms before closing. Any exception returns false, and fields not yet cleared
            // keep their values.
            Thread.currentThread().sleep(500);
            if(os != null){
                os.close();
                os = null;
            }
            if(socket != null){
                socket.close();
                socket = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    private void printByUrl(OutputStream os, ImageCmd imgCmd){
        String url = imgCmd == null ? "" : imgCmd.getUrl();
        String fileName = null;
        // Needs a slash after the first character; 'img/label.png' yields 'label.png', which must
        // already be in the download cache.
        if(!TextUtils.isEmpty(url) && url.contains("/") && url.lastIndexOf("/") > 0){
            fileName = url.substring(url.lastIndexOf("/") + 1);
        }
        if(TextUtils.isEmpty(fileName)) return;
        Bitmap bitmap = FileUtils.getLocalBitmap(BitmapDownUtils.cachePath + File.separator + fileName);
        // Images missing from the cache or lacking a command are skipped silently, and write
        // errors are only printed, so the remaining commands still run.
        if(bitmap == null || TextUtils.isEmpty(imgCmd.getCmd()))
            return;
        try {
            BitmapUtils.printImage(os, imgCmd.getCmd(), bitmap, true);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void printByBmp(OutputStream os, ImageCmd imgCmd){
        if(imgCmd == null || TextUtils.isEmpty(imgCmd.getCmd()) || TextUtils.isEmpty(imgCmd.getUrl()))
            return;
        try {
            // For this type the url field carries the watermark text, drawn at size 200 and then
            // patterned by convertToBMW.
            Bitmap bitmap = BitmapUtils.drawWaterText(imgCmd.getUrl(), 200);
            Bitmap bitmapBMW = BitmapUtils.convertToBMW(bitmap);
            BitmapUtils.printImage(os, imgCmd.getCmd(), bitmapBMW, true);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**绘制反白内容*/
    private Bitmap drawReverseText(String content, int textSize, String[] pandding){
        int top = 0, left = 0, bottom = 0, right = 0;
        if(pandding != null && pandding.length >= 4){
            // Blank entries count as 0; a non-numeric entry throws NumberFormatException.
            left = TextUtils.isEmpty(pandding[0]) ? 0 : Integer.parseInt(pandding[0]);
            top = TextUtils.isEmpty(pandding[1]) ? 0 : Integer.parseInt(pandding[1]);
            right = TextUtils.isEmpty(pandding[2]) ? 0 : Integer.parseInt(pandding[2]);
            bottom = TextUtils.isEmpty(pandding[3]) ? 0 : Integer.parseInt(pandding[3]);
        }
        int maxCount = 0;
        String[] lists = null;
        if(!TextUtils.isEmpty(content)){
            // Splits on real line breaks and on literal backslash-n sequences, so text AB, a
            // backslash, n, then CDE gives the lines AB and CDE.
            lists = content.split("(\\n)|(\\\\)+n+|(\\n)+");
        }
        if(lists == null || lists.length <= 0)
            return null;
        for(String str : lists){
            if(str.length() > maxCount)
                maxCount = str.length();
        }
        // Each character gets a full textSize square: lines 'AB' and 'CDE' at size 24 with padding
        // 10,5,10,5 give 3*24+20 = 92 by 2*24+10 = 58 pixels.
        int width = maxCount * textSize + left + right;
        int height = lists.length * textSize + top + bottom;
        Bitmap bitmap = Bitmap.createBitmap(width,
                height, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.BLACK);
        Paint paint = new Paint();
        ColorMatrix cm = new ColorMatrix();
        paint.setColorFilter(new ColorMatrixColorFilter(cm));
        paint.setColor(Color.WHITE);
        paint.setFakeBoldText(true);//设置为粗体
        paint.setTypeface(Typeface.DEFAULT);
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.LEFT);
        for(int i = 0; i < lists.length; i++) {
            // fontMetrics.top is negative, so line i's ascent starts at i*textSize; left padding
            // shifts text right, while top padding only enlarges the bitmap.
            canvas.drawText(lists[i], left, i * textSize - paint.getFontMetrics().top, paint);
            canvas.save();
        }
        canvas.restore();
        return bitmap;
    }

}
