// Stand-in for afinal's AjaxCallBack under its renamed (obfuscated) name a_2, as
// StorageInSmsActivity2 writes it: a(long, long) = onLoading, a(T) = onSuccess,
// a(Throwable, int, String) = onFailure.
package net.tsz.afinal.http;

public abstract class a_2<T> {
    public void a(long count, long current) {
    }

    public void a(T t) {
    }

    public void a(Throwable t, int errorNo, String strMsg) {
    }
}
