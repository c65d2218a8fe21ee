/*
 * Empty activity that only inherits RxRetrofitBaseActivity behaviour.
 */
package com.syvetra.posthouse.business.activity.storage;

import com.syvetra.posthouse.base.RxRetrofitBaseActivity;

public class RecordPhoneNumberActivity extends RxRetrofitBaseActivity {
}
