package com.syvetra.posthouse.base;

import android.app.Service;

/**
 * Base of the app's background services.
 */
public abstract class RxRetrofitBaseService extends Service {
}
