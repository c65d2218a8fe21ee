// Stand-in for afinal's FinalHttp under its renamed (obfuscated) name c_2, as
// StorageInSmsActivity2 calls it: a(url, target, callback) is FinalHttp.download.
package net.tsz.afinal;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.a_2;

import java.io.File;

public class c_2 {

    public void a(String url, String target, final a_2<File> callBack) {
        new FinalHttp().download(url, target, new AjaxCallBack<File>() {
            @Override
            public void onLoading(long count, long current) {
                callBack.a(count, current);
            }

            @Override
            public void onSuccess(File file) {
                callBack.a(file);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                callBack.a(t, errorNo, strMsg);
            }
        });
    }
}
