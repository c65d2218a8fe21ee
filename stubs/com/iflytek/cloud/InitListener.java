/*
 * Stand-in for the iFlytek MSC speech SDK (com.iflytek.cloud; shipped only as the vendor's Msc.jar
 * plus native libraries, not served by any registry): the engine's init callback.
 */
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
