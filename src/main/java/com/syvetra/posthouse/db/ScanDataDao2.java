package com.syvetra.posthouse.db;

import com.syvetra.posthouse.business.entity.LoginUserInfo;
import com.syvetra.posthouse.business.entity.ScanCode;
import com.syvetra.posthouse.common.PostHouseApplication;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import gen.greendao.bean.ScanData;
import gen.greendao.dao.ScanDataDao;

/**
 * The scanned parcels a store-in screen keeps between visits, as ScanData rows of the signed-in
 * user (by user id) and a type ("storageNoSms", "InStockSourceBatch"). A parcel is one row per
 * waybill. Rows come back oldest first; the screens put each at the top of their list.
 */
public class ScanDataDao2 {
    private static ScanDataDao dao() {
        return PostHouseApplication.getInstance().getDaoSession().getScanDataDao();
    }

    private static String uid(LoginUserInfo user) {
        return user == null ? "" : user.getId();
    }

    public static List<ScanData> queryAll(LoginUserInfo user, String type) {
        return dao().queryBuilder().where(ScanDataDao.Properties.Uid.eq(uid(user)), ScanDataDao.Properties.Type.eq(type))
                .orderAsc(ScanDataDao.Properties.Id).list();
    }

    public static List<ScanData> loadScanData(LoginUserInfo user, String type) {
        return queryAll(user, type);
    }

    public static void deleteAll(LoginUserInfo user, String type) {
        dao().deleteInTx(queryAll(user, type));
    }

    public static void clearScanData(LoginUserInfo user, String type) {
        deleteAll(user, type);
    }

    public static void insert(ScanCode code, LoginUserInfo user, String type) {
        ScanData row = new ScanData();
        row.setUid(uid(user));
        row.setType(type);
        row.setScandate(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date()));
        copy(code, row);
        dao().insert(row);
    }

    /** Inserts the list so that its first parcel (the newest) is stored last. */
    public static void insertAll(ArrayList<ScanCode> codes, LoginUserInfo user, String type) {
        for (int i = codes.size() - 1; i >= 0; i--) {
            insert(codes.get(i), user, type);
        }
    }

    public static void saveScanCodes(ArrayList<ScanCode> codes, LoginUserInfo user, String type) {
        insertAll(codes, user, type);
    }

    /** Writes the parcel over its stored row (found by waybill), or stores it when there is none. */
    public static void update(ScanCode code, LoginUserInfo user, String type) {
        List<ScanData> rows = rowsOf(code.getWaybillNo(), user, type);
        if (rows.isEmpty()) {
            insert(code, user, type);
            return;
        }
        for (ScanData row : rows) {
            copy(code, row);
        }
        dao().updateInTx(rows);
    }

    public static void saveScanCode(ScanCode code, LoginUserInfo user, String type) {
        update(code, user, type);
    }

    public static void delete(ScanCode code, LoginUserInfo user, String type) {
        dao().deleteInTx(rowsOf(code.getWaybillNo(), user, type));
    }

    /** Gives the stored parcel of this type and waybill its new pick code. */
    public static void saveScanData(String pickCode, String type, String waybillNo) {
        List<ScanData> rows = dao().queryBuilder().where(ScanDataDao.Properties.Type.eq(type),
                ScanDataDao.Properties.Waybill.eq(waybillNo)).list();
        for (ScanData row : rows) {
            row.setPickCode(pickCode);
        }
        dao().updateInTx(rows);
    }

    private static List<ScanData> rowsOf(String waybillNo, LoginUserInfo user, String type) {
        return dao().queryBuilder().where(ScanDataDao.Properties.Uid.eq(uid(user)), ScanDataDao.Properties.Type.eq(type),
                ScanDataDao.Properties.Waybill.eq(waybillNo == null ? "" : waybillNo)).list();
    }

    private static void copy(ScanCode code, ScanData row) {
        row.setWaybill(code.getWaybillNo());
        row.setPickCode(code.getPickCode());
        row.setPhone(code.getPhone());
        row.setBrand(code.getBrand());
        row.setBrandName(code.getBrandCN());
        row.setWaybillType(code.getWaybillTypes());
        row.setBelongs(code.getBelongs());
        row.setNote(code.getNote());
        row.setName(code.getName());
        row.setNameBG(code.getNameBG());
        row.setTimes(code.getRepeatCount());
        row.setScan_time(code.getScanTime());
    }
}
