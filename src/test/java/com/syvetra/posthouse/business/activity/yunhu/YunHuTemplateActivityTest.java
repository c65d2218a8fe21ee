package com.syvetra.posthouse.business.activity.yunhu;

import static com.syvetra.posthouse.base.RxRetrofitBaseActivityTest.await;
import static com.syvetra.posthouse.business.activity.template.SmsTemplateTest.login;
import static com.syvetra.posthouse.base.RxRetrofitBaseActivityTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.syvetra.posthouse.R;
import com.syvetra.posthouse.common.PostHouseApplication;
import com.syvetra.posthouse.http.api.RetrofitUtil;
import com.syvetra.posthouse.http.api.StorageApi;
import com.syvetra.posthouse.server.PostHouseServer;
import com.syvetra.posthouse.util.AudioRecorder;
import com.syvetra.posthouse.view.RecordDialog;

import gen.greendao.bean.YunHuTemplate;
import gen.greendao.dao.YunHuTemplateDao;

import java.io.File;
import java.nio.file.Files;

import okhttp3.Request;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class YunHuTemplateActivityTest {

    @Test
    public void voiceTemplateIsUploadedRenamedPickedAndDeleted() throws Exception {
        // AppPaths is read once per test run, so its folder may be an earlier test's storage.
        new File(com.syvetra.posthouse.common.AppPaths.ROOT_PATH, "cRecord").mkdirs();
        PostHouseServer server = PostHouseServer.start();
        try {
            RetrofitUtil.setBaseUrl(server.getBaseUrl());
            server.setReviewDelay(0);
            login(new StorageApi());
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            shadowOf(PostHouseApplication.getInstance()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);

            YunHuTemplateActivity screen = Robolectric.buildActivity(YunHuTemplateActivity.class,
                    new Intent().putExtra("chooseAble", true)).setup().get();
            RecordDialog record = ReflectionHelpers.getField(screen, "recordDialog");
            screen.findViewById(R.id.rl_yunhu_add_template).performClick();
            // the microphone's take, which Robolectric's MediaRecorder doesn't write
            byte[] audio = {'R', 'I', 'F', 'F', 1, 2, 3, 4};
            Files.write(new File(((AudioRecorder) ReflectionHelpers.getField(screen, "recorder")).filePath).toPath(), audio);
            waitFor(() -> "00:45".equals(((TextView) record.getCountdownView()).getText().toString()) ? true : null);
            record.getRecordLayout().performClick();
            record.getSaveView().performClick();
            name(ShadowDialog.getLatestDialog(), "取件提醒");

            RecyclerView list = screen.findViewById(R.id.rv_yunhu_template);
            waitFor(() -> list.getAdapter().getItemCount() == 1 ? true : null);
            JSONArray voices = await(new StorageApi().getVoiceList("ivr.voice", "getlist")).getJSONObject("result").getJSONArray("retArr");
            assertEquals("取件提醒", voices.getJSONObject(0).getString("title"));
            assertEquals(5, voices.getJSONObject(0).getIntValue("voice_length"));
            YunHuTemplate stored = PostHouseApplication.getInstance().getDaoSession().getYunHuTemplateDao().loadAll().get(0);
            byte[] served = RetrofitUtil.getClient().newCall(new Request.Builder().url(stored.getPathService()).build()).execute().body().bytes();
            assertArrayEquals(audio, served);

            shadowOf(android.os.Looper.getMainLooper()).idle();
            list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rl_yunhu_template_edit).performClick();
            name(ShadowDialog.getLatestDialog(), "到件提醒");
            waitFor(() -> "到件提醒".equals(((YunHuTemplate) ((com.chad.library.adapter.base.BaseQuickAdapter) list.getAdapter()).getItem(0)).getTitle()) ? true : null);
            assertEquals("到件提醒", await(new StorageApi().getVoiceList("ivr.voice", "getlist")).getJSONObject("result").getJSONArray("retArr").getJSONObject(0).getString("title"));

            list.findViewHolderForAdapterPosition(0).itemView.performClick();
            assertEquals(100, shadowOf(screen).getResultCode());
            assertTrue(PostHouseApplication.getInstance().getDaoSession().getYunHuTemplateDao().loadAll().get(0).getIsChoosed());

            YunHuTemplateActivity again = Robolectric.buildActivity(YunHuTemplateActivity.class).setup().get();
            RecyclerView rows = again.findViewById(R.id.rv_yunhu_template);
            waitFor(() -> rows.getAdapter().getItemCount() == 1 ? rows.findViewHolderForAdapterPosition(0) : null);
            rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rl_yunhu_template_delete).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_common_dialog_positive).performClick();
            waitFor(() -> rows.getAdapter().getItemCount() == 0 ? true : null);
            assertTrue(await(new StorageApi().getVoiceList("ivr.voice", "getlist")).getJSONObject("result").getJSONArray("retArr").isEmpty());
        } finally {
            server.stop();
        }
    }

    @Test
    public void anotherShopsChosenVoiceTemplateOutlivesThisShopsReload() throws Exception {
        PostHouseServer server = PostHouseServer.start();
        try {
            RetrofitUtil.setBaseUrl(server.getBaseUrl());
            server.setReviewDelay(0);
            login(new StorageApi());
            File take = File.createTempFile("take", ".wav");
            Files.write(take.toPath(), new byte[]{'R', 'I', 'F', 'F', 1, 2, 3, 4});
            await(new StorageApi().addVoice("ivr.voice", "add", "取件提醒", 5, take.getPath()));
            YunHuTemplateDao dao = PostHouseApplication.getInstance().getDaoSession().getYunHuTemplateDao();
            YunHuTemplate other = new YunHuTemplate();
            other.setIvid("iv_other");
            other.setUserID("another shop");
            other.setTitle("到件提醒");
            other.setState("1");
            other.setIsChoosed(true);
            dao.insert(other);

            YunHuTemplateActivity screen = Robolectric.buildActivity(YunHuTemplateActivity.class).setup().get();
            RecyclerView list = screen.findViewById(R.id.rv_yunhu_template);
            waitFor(() -> list.getAdapter().getItemCount() == 1 ? true : null);
            java.util.List<YunHuTemplate> kept = dao.queryBuilder().where(YunHuTemplateDao.Properties.UserID.eq("another shop")).list();
            assertEquals(1, kept.size());
            assertTrue(kept.get(0).getIsChoosed());
        } finally {
            server.stop();
        }
    }

    private static void name(Dialog input, String title) {
        ((EditText) input.findViewById(R.id.et_input_dialog)).setText(title);
        input.findViewById(R.id.tv_common_dialog_positive).performClick();
    }
}
