/*
 * On creation, this service starts a background thread that reads the stored address-library
 * version through UserUtils. When that version is not "v1", it copies the bundled asset
 * address.mp3 into the app's databases directory as address3.db. copyAddressDatabase reports
 * success through the addressCopied field, which initDatabase reads before saving "v1" as the
 * version. onBind returns null, so the service can be started but not bound.
 */
package com.syvetra.posthouse.business.service;

import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.syvetra.posthouse.base.RxRetrofitBaseService;
import com.syvetra.posthouse.util.UserUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class OnlineService extends RxRetrofitBaseService {
    public OnlineService() {
    }

    /**
     * 当前地址库的版本号
     */
    public static final String version="v1";

    private static final String databaseDir;

    private boolean addressCopied;

    static {
        // With a data directory of "/data" this gives
        // "/data/data/com.syvetra.posthouse/databases".
        databaseDir = "/data" + Environment.getDataDirectory().getAbsolutePath() + "/com.syvetra.posthouse/databases";
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The copy runs off the main thread, which is the thread that calls onCreate.
        new Thread(new Runnable() {
            @Override
            public void run() {
                initDatabase();
            }
        }).start();
    }

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        return null;
    }
    private void initDatabase(){
        String ver = UserUtils.getVersion();
        boolean isInit =false;
        if(TextUtils.isEmpty(ver)){
            isInit = true;
        }
        // Any stored value other than "v1", including null, causes a fresh copy.
        if(!"v1".equals(ver)){
            isInit = true;
        }
        if(isInit){
            copyAddressDatabase();
            // Recorded only after the copy succeeds, so a process killed during the copy copies
            // again on the next start.
            if(addressCopied){
                UserUtils.setVersion("v1");
            }
        }
    }

    /**
     * 将assets目录下的address.mp3拷贝到应用的数据库目录下
     */
    private void copyAddressDatabase(){
        InputStream is = null;
        FileOutputStream fos = null;
        // The flag is reset first, so a result left over from an earlier call cannot mark this
        // copy as done.
        addressCopied = false;
        {
            File file = new File(databaseDir);
            if(!file.exists()){
                file.mkdirs();
            }
        }
        // Any existing file here is overwritten, because FileOutputStream truncates by default.
        File address = new File(databaseDir+"/address3.db");
        try {
            is = getApplicationContext().getResources().getAssets().open("address.mp3");
            fos = new FileOutputStream(address);
             byte[] str = new byte[1024];
             int len;
             // read returns -1 at the end of the stream, so each pass writes a chunk of up to 1024
             // bytes until the input runs out.
             while ((len = is.read(str))>0){
                 fos.write(str,0,len);
             }
             addressCopied = true;

        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if(fos!=null){
                try {
                    fos.flush();
                    fos.close();
                } catch (IOException e) {
                    // A failed flush or close can leave the file incomplete, so the copy counts as
                    // failed and the version stays unset.
                    addressCopied = false;
                    e.printStackTrace();
                }
            }
            if(is!=null){
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
    }
}
