package com.syvetra.posthouse.util;

import com.syvetra.posthouse.R;
import com.syvetra.posthouse.business.entity.AreaItem;
import com.syvetra.posthouse.common.PostHouseApplication;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Provinces, cities and districts for the address picker, from res/raw/areas.txt: one
 * "code name" per line with six-digit division codes. A province ends in "0000", a city in "00";
 * each area belongs to the one whose code starts like its own.
 */
public class AreaUtils {
    private static List<AreaItem> areas;

    private static synchronized List<AreaItem> areas() {
        if (areas == null) {
            areas = new ArrayList<>();
            try (BufferedReader in = new BufferedReader(new InputStreamReader(PostHouseApplication.getAppContext()
                    .getResources().openRawResource(R.raw.areas), StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; ) {
                    String[] parts = line.trim().split(" ", 2);
                    if (parts.length == 2) {
                        AreaItem item = new AreaItem();
                        item.setId(parts[0]);
                        item.setName(parts[1]);
                        areas.add(item);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return areas;
    }

    public static List<AreaItem> getProvinceList() {
        ArrayList<AreaItem> provinces = new ArrayList<>();
        for (AreaItem item : areas()) {
            if (item.getId().endsWith("0000")) {
                provinces.add(item);
            }
        }
        return provinces;
    }

    /** The cities of a province, or the districts of a city. */
    public static List<AreaItem> getSubAreaList(String id) {
        ArrayList<AreaItem> subAreas = new ArrayList<>();
        boolean province = id.endsWith("0000");
        String prefix = id.substring(0, province ? 2 : 4);
        for (AreaItem item : areas()) {
            String code = item.getId();
            if (!code.equals(id) && code.startsWith(prefix) && (code.endsWith("00") == province)) {
                subAreas.add(item);
            }
        }
        return subAreas;
    }
}
