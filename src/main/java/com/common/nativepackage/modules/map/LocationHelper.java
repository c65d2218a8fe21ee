package com.common.nativepackage.modules.map;

import android.app.Activity;
import android.content.Context;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.List;

/**
 * One location fix from the device's location service, handed to LocationResult as a JSON string:
 * longitude, latitude and accuracy; for type "detail_message" also the address found for it
 * (address, province, city, district). A failure gives errorCode and errorInfo. Throws when no
 * location provider is enabled.
 */
public abstract class LocationHelper {
    public static final String TYPE_DETAIL = "detail_message";

    public abstract void LocationResult(String result);

    public void initLocation(final Activity activity, final String type) {
        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        String provider = manager.getBestProvider(new Criteria(), true);
        if (provider == null) {
            throw new IllegalStateException("no location provider is enabled");
        }
        manager.requestSingleUpdate(provider, new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                LocationResult(toJson(activity, location, type));
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        }, Looper.getMainLooper());
    }

    private static String toJson(Context context, Location location, String type) {
        JSONObject result = new JSONObject(true);
        result.put("longitude", location.getLongitude());
        result.put("latitude", location.getLatitude());
        result.put("accuracy", location.getAccuracy());
        if (TYPE_DETAIL.equals(type)) {
            try {
                List<Address> addresses = new Geocoder(context).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                if (addresses == null || addresses.isEmpty()) {
                    return error(1, "未找到该位置的地址");
                }
                Address address = addresses.get(0);
                result.put("address", address.getAddressLine(0));
                result.put("province", address.getAdminArea());
                result.put("city", address.getLocality());
                result.put("district", address.getSubLocality());
            } catch (IOException e) {
                return error(2, e.getMessage());
            }
        }
        return result.toJSONString();
    }

    private static String error(int code, String info) {
        JSONObject error = new JSONObject();
        error.put("errorCode", code);
        error.put("errorInfo", info);
        return error.toJSONString();
    }
}
