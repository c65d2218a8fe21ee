/*
 * Turns Android bitmaps into printer raster data and writes it, with its command line, to an
 * output stream. printImage is the main path. It sizes the image in bytes per row and gets raster
 * bytes from PrinterDataCore through composeBitmap. It then rewrites the caller's command with
 * that width and the height, and sends command and data; BITMAP commands go through the chunked
 * transImg writer. drawWaterText and convertToBMW build a patterned watermark image to feed that
 * path, while getBitmapString and the byte-to-hex helpers give a separate 1-bit hex-text encoding
 * of a bitmap.
 */
package com.syvetra.posthouse.react.modules.printer.cloud;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.Log;

import com.syvetra.posthouse.react.modules.printer.cloud.entity.PrinterDataCore;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.IntBuffer;
import java.util.Arrays;

/**
 * 图片处理工具类
 */
public class BitmapUtils {

    /**绘制水印图*/
    public static Bitmap drawWaterText(String text, int textSize){
        Paint paint = new Paint();
        paint.setTextSize(textSize);
        // The bitmap is sized to the measured text width and is exactly textSize pixels high.
        int width = (int)paint.measureText(text);
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0);
        paint.setColorFilter(new ColorMatrixColorFilter(cm));
        // Colour with a low alpha over the white fill below, so the glyphs come out light grey
        // rather than black.
        paint.setColor(0x22666666);
        paint.setStrokeWidth(3);
        paint.setFakeBoldText(true);//设置为粗体
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        paint.setTextAlign(Paint.Align.CENTER);
        Bitmap bitmap = Bitmap.createBitmap(width,
                textSize, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        // With CENTER alignment, x = width/2 centres the text; the baseline sits 20 pixels above
        // the bottom edge.
        canvas.drawText(text, width/2, textSize - 20, paint);
        canvas.save();
        canvas.restore();
        return bitmap;
    }

    /**灰色图转黑白图*/
    public static Bitmap convertToBMW(Bitmap img) {
        int width = img.getWidth();//获取位图的宽
        int height = img.getHeight();//获取位图的高
        int[] pixels = new int[width * height];//通过位图的大小创建像素点数组
        img.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < height; i++) {
            for (int j = 0; j < width; j++) {
                int grey = pixels[width * i + j];
                int alpha = grey & 0xFF000000;
                int red = (grey & 0x00FF0000) >> 16;
                int green = (grey & 0x0000FF00) >> 8;
                int blue = grey & 0x000000FF;
                // True where row and column both fall in the first half (0-1) or both in the
                // second half (2-3) of a 4-pixel period, so two diagonal 2x2 squares of every 4x4
                // block are forced white; e.g. (0,0) and (2,3) become white, while (0,2) keeps its
                // colour.
                boolean flag = (((i % 4) > 1) && ((j % 4) > 1) || ((i % 4) < 2) && ((j % 4) < 2));
                if(flag){
                    red = 255;
                    green = 255;
                    blue = 255;
                }
                grey = alpha | (red << 16) | (green << 8) | blue;
                pixels[width * i + j] = grey;
                // Pixels read from an opaque bitmap have alpha 0xFF, so only pure white equals -1
                // and stays white; every other value, any grey included, becomes solid black. With
                // the mask above, non-white areas turn into black with white 2x2 holes.
                if(pixels[width * i + j] == -1){
                    pixels[width * i + j] = 0xffffffff;
                }else{
                    pixels[width * i + j] = 0xff000000;
                }
            }
        }
        Bitmap newImg = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        newImg.setPixels(pixels, 0, width, 0, 0, width, height);
        return newImg;
    }

    /**处理图片*/
    public static byte[] composeBmp(Bitmap bmpg) {

        PrinterDataCore PrinterImg = new PrinterDataCore();
        PrinterImg.HalftoneMode = 0;
        PrinterImg.ScaleMode = 0;
        return PrinterImg.PrintDataFormat(bmpg);
    }

    /**格式转换*/
    public static String transImg(byte[] bytes , boolean reversal){
        //对图片中所有字节取反
        if(reversal){
            // XOR with all ones flips every bit of each byte in the caller's array itself; e.g.
            // 0x0F becomes 0xF0.
            for (int i = 0; i < bytes.length; i++) {
                bytes[i] = (byte) (bytes[i] ^ 0xffffffff);
            }
        }
        String bmpString = StringUtils.byte2hex(bytes);
        return bmpString;
    }

    /**
     * 灰色图转字符串 Mark
     */
    public static String getBitmapString(Bitmap bitmap) {
        int width = bitmap.getWidth();//获取位图的宽
        int height = bitmap.getHeight();//获取位图的高
        // 每行需要字节数
        int tc = (width + 7) / 8;
        int data[] = new int[width * height];
        byte m[] = new byte[tc * height];
        bitmap.copyPixelsToBuffer(IntBuffer.wrap(data));

        for (int i = 0; i < height; i++) {
            for (int j = 0; j < width; j++) {
                int grey = data[i * width + j];
                int blue = (grey >> 0) & 0xFF;
                int red = (grey >> 16) & 0xFF;
                int green = (grey >> 8) & 0xFF;
                // Weighted luminance with 30/59/11 percent weights and +50 for rounding; e.g. pure
                // red gives (255*30+50)/100 = 77, dark enough to print.
                int gray = (red * 30 + green * 59 + blue * 11 + 50) / 100;
                if (gray < 128) {
                    // Dark pixels set one bit per column, most significant bit first: column 9
                    // lands in byte 1 of its row at mask 128 >> 1 = 0x40.
                    m[tc * i + j / 8] |= 128 >> (j % 8);
                }
            }

        }
        String bmpString = "";
        for (int i = 0; i < m.length; i++) {
            // Each byte adds two upper-case hex digits, high nibble first.
            bmpString += ByteToString(m[i]);
        }
        return bmpString;
    }
    public static String ByteToString(byte m)
    {
        // The shift keeps the sign bit, so the mask is needed to get 0-15 for negative bytes; e.g.
        // (byte)0xA5 gives 0x0A.
        byte temp = (byte) (m >> 4 & 0x0F);
        String sTemp = IntToHex(temp);
        sTemp += IntToHex((byte) (m&0x0F));
        return sTemp;
    }
    public static String IntToHex(byte Int)
    {
        String strHex = "";
        // Maps a nibble to one hex digit; any value outside 0-15 is only logged and yields an
        // empty string.
        if (Int >= 0 && Int <= 9)// value of 0-9
        {
            strHex = Character.toString((char) (Int + '0'));
        }
        else if (Int >= 10 && Int <= 15)// value of A-F
        {
            switch ((int) Int)
            {
                case 0x0a:
                    strHex = "A";
                    break;
                case 0x0b:
                    strHex = "B";
                    break;
                case 0x0c:
                    strHex = "C";
                    break;
                case 0x0d:
                    strHex = "D";
                    break;
                case 0x0e:
                    strHex = "E";
                    break;
                case 0x0f:
                    strHex = "F";
                    break;
            }
        }
        else
        {
            Log.d("long", "ch is error ");
        }
        return strHex;
    }
    public static void printImage(OutputStream os, String Commond,Bitmap net,boolean isClockwise) throws IOException {
        int widthBytes;
        //计算实际上的bitmap的宽度

        if (net.getWidth() % 8 == 0) {
            widthBytes = net.getWidth() / 8;
        } else {
            widthBytes = net.getWidth() / 8 + 1;
        }
        int bitmap1heigh = net.getHeight();
        String cmdLine = "";
        byte[] byte_eq = composeBitmap(net);
        if(Commond.startsWith("BITMAP")) {
            // Keeps the command up to, but not including, its second comma; e.g. 'BITMAP
            // 10,20,5,5,1,' becomes 'BITMAP 10,20', so the position stays and width, height and
            // mode are replaced.
            String secondComma = Commond.substring(0, Commond.indexOf(",", Commond.indexOf(",") + 1));
            //特别注意此处有逗号
            cmdLine = secondComma + "," + widthBytes + "," + bitmap1heigh + "," + "1,";
            Log.i("tag", "var1:" + cmdLine);
            transImg(os, cmdLine, byte_eq, isClockwise);
        } else {
            // Space-separated commands keep every token except the second and third, which become
            // the byte width and the height; e.g. 'CG 0 0 40 0' with a 100x50 image gives 'CG 13
            // 50 40 0 ' with a trailing space.
            String[] splitStrings = Commond.split(" ");
            StringBuilder bd = new StringBuilder();
            if(splitStrings != null && splitStrings.length > 0){
                for(int i = 0; i < splitStrings.length; i++){
                    if(i == 1){
                        bd.append(String.valueOf(widthBytes) + " ");
                    }else if(i == 2){
                        bd.append(bitmap1heigh + " ");
                    }else{
                        bd.append(splitStrings[i] + " ");
                    }
                }
            }
            cmdLine = bd.toString();
            Log.i("tag", "var1:"+cmdLine);
            os.write(cmdLine.getBytes("GBK"));
            // In this branch the raster bytes go out unchanged in one write, whatever isClockwise
            // is, followed by CRLF.
            os.write(byte_eq);
            os.write("\r\n".getBytes("GBK"));
            os.flush();
        }

    }
    public static byte[] composeBitmap (Bitmap bitmap){
        PrinterDataCore PrinterImg = new PrinterDataCore();
        PrinterImg.HalftoneMode = 0;
        PrinterImg.ScaleMode = 0;
        return PrinterImg.PrintDataFormat(bitmap);
    }

    public static void transImg(OutputStream os, String cmdLine, byte[] byte_eq, boolean isClockwise) throws IOException {
        os.write(cmdLine.getBytes("GBK"));
        // Inverts the caller's array in place, so passing the same array again would flip it back.
        if(isClockwise){
            for (int i = 0; i < byte_eq.length; i++) {
                byte_eq[i] = (byte) (byte_eq[i] ^ 0xffffffff);
            }
        }
        int totalLength = byte_eq.length;
        // Sends at most 256 bytes per write: 600 bytes go out as 256, 256 and 88.
        int total_sendCount = totalLength % 256 == 0 ? totalLength / 256 : totalLength/256 + 1;
        for(int i = 0; i < total_sendCount; i++){
            byte[] bytes = Arrays.copyOfRange(byte_eq, i * 256, (i + 1) * 256 > totalLength ? totalLength : (i + 1) * 256);
            os.write(bytes);
        }
        os.flush();
    }


}
