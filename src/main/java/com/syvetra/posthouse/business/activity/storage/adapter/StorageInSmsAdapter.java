/*
 * Binds each SMS-mode storage-in row (pick code, phone, waybill) and adds new rows as phones are
 * entered. The top row, index 0, is always the one being typed, because new rows are inserted at
 * 0. When a valid phone is entered there, the adapter may first ask about duplicates through a
 * ConfirmPopup. It then recomputes pick codes for the current "inSendSms" mode and inserts a blank
 * row carrying the next code. overwriteConfirmed and phoneCountMap are shared by the dialog and
 * the update methods, and decide whether rows get a "*n" repeat count.
 */
package com.syvetra.posthouse.business.activity.storage.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syvetra.posthouse.R;
import com.syvetra.posthouse.business.entity.WaybillPhoneItem;
import com.syvetra.posthouse.common.PostHouseApplication;
import com.syvetra.posthouse.util.PickCodeUtils;
import com.syvetra.posthouse.util.UserUtils;
import com.syvetra.posthouse.view.ConfirmPopup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import razerdp.basepopup.BasePopupWindow;

/**
 * 短信模式，一行物流信息布局
 */

public class StorageInSmsAdapter extends BaseQuickAdapter<WaybillPhoneItem, BaseViewHolder> {

    private TextWatcher textWatcher;
    private StorageInSmsAdapter.OnInputCompleteListener inputCompleteListener; // 输入完成事件
    private StorageInSmsAdapter.OnFocusLostListener focusLostListener;
    /**
     * Set true only by the dialog's confirm action and false by cancel or ignore. While true,
     * every update method copies the phone's count from phoneCountMap into the item's times.
     */
    private boolean overwriteConfirmed = false;  // 是否已处理覆盖确认
    /**
     * 适配器上下文
     */
    private Context context;
    /**
     * 手机号重复个数记录 单号重复不记录
     */
    private Map<String, Integer> phoneCountMap = new HashMap<>();
    /**
     * 提示框
     */
    private ConfirmPopup confirmPopup;
    private AppCompatActivity activity;

    @Override
    protected void convert(BaseViewHolder helper, WaybillPhoneItem item) {
        bindItem(helper, item);
    }

    /**
     * The colour lookups use the application context; the popup needs the activity passed here.
     */
    public StorageInSmsAdapter(@Nullable List<WaybillPhoneItem> data, AppCompatActivity activity) {
        super(R.layout.layout_waybill_phone_item, data);
        context = PostHouseApplication.getAppContext();
        this.activity = activity;
    }


    public void setTextWatcher(TextWatcher textWatcher) {
        this.textWatcher = textWatcher;
    }

    public void setInputCompleteListener(OnInputCompleteListener listener) {
        this.inputCompleteListener = listener;
    }

    /**
     * 绑定布局内容
     */
    protected void bindItem(final BaseViewHolder holder, final WaybillPhoneItem item) {
        // The watchers added below capture this item and holder, so this view is kept out of the
        // recycle pool rather than rebound to another item with those watchers still attached.
        holder.setIsRecyclable(false);
        //取件码
        holder.setTextColor(R.id.tv_waybill_phone_pickcode,
                ContextCompat.getColor(context,
                        item.isTag() ? R.color.red1 : R.color.gray_2));
        //电话
        holder.setTextColor(R.id.et_waybill_phone_number,
                ContextCompat.getColor(context,
                        item.isTag() ? R.color.red1 : R.color.gray_2));
        //单号
        holder.setTextColor(R.id.et_waybill_phone_waybill,
                ContextCompat.getColor(context,
                        item.isTag() ? R.color.red1 : R.color.gray_2));

        String pickCode = item.getPickCode();
        // A sole row with a one-character code gets a "(取件码)" suffix. Otherwise a repeated phone
        // shows the count, e.g. code "A-1234" with times 3 displays "A-1234*3". null2Length0 turns
        // a null code into "" so the length check cannot throw.
        if (getItemCount() == 1 && StringUtils.null2Length0(pickCode).length() == 1)
            holder.setText(R.id.tv_waybill_phone_pickcode, pickCode + "(取件码)");
        else if (item.getTimes() > 1) {
            holder.setText(R.id.tv_waybill_phone_pickcode, pickCode + "*" + item.getTimes());
        } else {
            holder.setText(R.id.tv_waybill_phone_pickcode, item.getPickCode());
        }

        holder.setText(R.id.et_waybill_phone_number, StringUtils.null2Length0(item.getPhone()));

        holder.setText(R.id.et_waybill_phone_waybill, StringUtils.null2Length0(item.getWaybill()));

        holder.addOnClickListener(R.id.iv_waybill_phone_scan);
        holder.addOnClickListener(R.id.rl_waybill_phone_pickcode);
        holder.addOnClickListener(R.id.iv_waybill_phone_delete);

        final EditText editText = holder.getView(R.id.et_waybill_phone_number);
        // 手机号输入监听
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String phone = s.toString();
                // Only a complete 11-character number starting with "1" reacts; partial input
                // while typing changes nothing, not even the item's stored phone.
                if (phone != null && phone.length() == 11 && phone.startsWith("1")) {
                    item.setPhone(phone);
                    item.setTag(false);
                    String mode = UserUtils.getPickCodeMode("inSendSms");

                    // Only the top (newest) row runs the duplicate check and adds a row, and its
                    // watcher is detached afterwards, so this fires once per bind. Edits to older
                    // rows just refresh codes.
                    if (holder.getAdapterPosition() == 0) {
                        // The current item already holds this phone, so it is in the result.
                        // Because the scan runs from the end, it is the last element. A size above
                        // 1 therefore means at least one other row shares the number.
                        List<WaybillPhoneItem> items = findItemsByPhone(phone);
                        if (items != null && items.size() > 1) {
                            StringBuilder preCodeStr = new StringBuilder();
                            // The loop stops before the last element so only the other rows' codes
                            // are listed. E.g. rows 5 and 2 matching plus the current row gives
                            // their two codes and a proposal of "*3".
                            for (int i = 0; i < items.size() - 1; i++) {
                                WaybillPhoneItem waybillPhoneItem = items.get(i);
                                if (waybillPhoneItem == null) {
                                    preCodeStr.append("  ");
                                } else {
                                    preCodeStr.append(waybillPhoneItem.getPickCode()).append("  ");
                                }
                            }
                            // Stores the total including the current row; getTimesForPhone reads
                            // it only after the user confirms.
                            phoneCountMap.put(phone, items.size());
                            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder("当前手机号与取件码" + preCodeStr + "重复，是否更改为" + item.getPickCode() + "*" + items.size());
                            // This watcher is passed along so addItemWithPickCode can detach it
                            // after the new row is inserted.
                            showDuplicatePhoneDialog("手机号重复", spannableStringBuilder, mode, editText, this);

                        } else {
                            addItemWithPickCode(mode, editText, this);  // 把textWatcher一起传进去，处理item后移除这个监听
                        }
                        ((TextView) holder.getView(R.id.et_waybill_phone_number)).removeTextChangedListener(this);

                    } else {
                        updatePickCodeByMode();     // 输入其他item的手机号码时，根据模式刷新取件码
                    }
                    notifyDataSetChanged();
                }
            }
        });

        // 单号输入监听
        EditText etWaybill = holder.getView(R.id.et_waybill_phone_waybill);
        etWaybill.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String waybill = s.toString();
                // Every edit is written straight to the item with no validation; codes only follow
                // the waybill on focus loss.
                item.setWaybill(waybill);
            }
        });
        // 单号失去焦点监听
        etWaybill.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Only shelves_add derives codes from the waybill, so only that mode recomputes
                // when the field loses focus with a non-empty value.
                if (!hasFocus && "shelves_add".equals(UserUtils.getPickCodeMode("inSendSms"))) {
                    if (!TextUtils.isEmpty(etWaybill.getText())) {
                        updateShelvesPickCodes();
                        // Posting queues the refresh on the view's message queue, so it runs after
                        // this focus callback returns.
                        etWaybill.post(new Runnable() {
                            @Override
                            public void run() {
                                notifyDataSetChanged();
                            }
                        });
                        // Called without a null check, so setFocusLostListener must be called
                        // before a waybill can be edited in shelves_add mode.
                        focusLostListener.onFocusLost();
                    }
                }
            }
        });
    }

    /**
     * Returns the matches in reverse list order (highest index first), skipping null items and
     * empty phones; an empty list means no match. phone must be non-null.
     */
    public List<WaybillPhoneItem> findItemsByPhone(String phone) {
        List<WaybillPhoneItem> result = new ArrayList<>();
        for (int i = mData.size() - 1; i >= 0; i--) {
            WaybillPhoneItem item = mData.get(i);
            if (item != null && !TextUtils.isEmpty(item.getPhone()) && phone.equals(item.getPhone())) {
                result.add(item);
            }
        }
        return result;
    }

    /**
     * 重复手机号 弹窗提示
     */
    protected void showDuplicatePhoneDialog(String title, SpannableStringBuilder message, String mode, EditText editText, TextWatcher textWatcher) {
        // One popup at a time: it is created with this title and message, and nulled on dismiss. A
        // call while it is showing dismisses it instead. A call while it exists but is hidden
        // reshows it with its original text.
        if (confirmPopup == null) {
            confirmPopup = new ConfirmPopup(activity);
            confirmPopup.setTitle(title);
            confirmPopup.setMessage(message);
            confirmPopup.setActionListener(new ConfirmPopup.PopupActionListener() {
                @Override
                public void onConfirm() {
                    // Confirm turns on count copying, so the duplicate rows get "*n" labels when
                    // codes are recomputed.
                    overwriteConfirmed = true;
                    addItemWithPickCode(mode, editText, textWatcher);

                }

                @Override
                public void onCancel() {
                    // Cancel adds no row and only clears the top row's phone. In shelves_add mode
                    // it also resets that row's code to the bare shelf prefix when one is
                    // configured.
                    overwriteConfirmed = false;
                    getData().get(0).setPhone(""); // 仅重置当前item的phone字段

                    if ("shelves_add".equals(UserUtils.getPickCodeMode("inSendSms"))) {
                        String shelvePre = UserUtils.getShelvesPrefix("inSendSms");
                        if (!TextUtils.isEmpty(shelvePre)) {
                            getData().get(0).setPickCode(shelvePre);
                        }
                    }
                    notifyDataSetChanged();
                }

                @Override
                public void onIgnore() {
                    // Ignore adds the row but leaves times untouched, so no "*n" is shown.
                    overwriteConfirmed = false;
                    addItemWithPickCode(mode, editText, textWatcher);
                }
            });
            confirmPopup.setDismissListener(new BasePopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    confirmPopup = null;
                }
            });
            confirmPopup.show();
        } else if (confirmPopup.isShowing()) {
            confirmPopup.dismiss();
            confirmPopup = null;
        } else {
            confirmPopup.show();
        }
    }

    /**
     * Codes are recomputed first so the top row holds its final code before the next one is
     * derived from it. The data must hold at least one row, and inputCompleteListener must already
     * be set. The new code is saved through UserUtils and the caller's watcher is detached, so
     * that row stops reacting.
     */
    public void addItemWithPickCode(String mode, EditText editText, TextWatcher textWatcher) {
        updatePickCodeByMode();
        WaybillPhoneItem newItem = new WaybillPhoneItem();
        WaybillPhoneItem last = mData.get(0); // 获取最新item
        String newCode = PickCodeUtils.nextPickCode(UserUtils.getShelvesPrefix("inSendSms"), last.getPickCode(), mode);
        newItem.setPickCode(newCode);
        getData().add(0, newItem);
        notifyDataSetChanged();
        UserUtils.savePickCode(newCode);
        editText.removeTextChangedListener(textWatcher);
        inputCompleteListener.onInputComplete();
    }

    /**
     * A mode matching none of these three values leaves all codes and times unchanged.
     */
    public void updatePickCodeByMode() {
        String smsMode = UserUtils.getPickCodeMode("inSendSms");
        if ("shelves_add".equals(smsMode)) {
            updateShelvesPickCodes();
        } else if ("phone_end_add".equals(smsMode)) {
            updatePhoneEndPickCodes();
        } else if ("normal_add".equals(smsMode)) {
            updateNormalTimes();
        }
    }

    /**
     * Code is prefix, "-", then the waybill's last four characters, e.g. prefix "A3" and waybill
     * "YT123456789" give "A3-6789". Rows whose waybill is shorter than 4 keep their code.
     */
    private void updateShelvesPickCodes() {
        String shelvePre = UserUtils.getShelvesPrefix("inSendSms");
        for (int i = mData.size() - 1; i >= 0; i--) {
            WaybillPhoneItem item = mData.get(i);
            String waybill = item.getWaybill();
            if (!TextUtils.isEmpty(waybill) && waybill.length() >= 4) {
                String tail = waybill.substring(waybill.length() - 4);
                if (overwriteConfirmed) {
                    item.setTimes(getTimesForPhone(item.getPhone()));
                }
                item.setPickCode(shelvePre + "-" + tail);
            }
        }
    }

    /**
     * substring(7) of an 11-digit phone is its last four digits, e.g. "13812345678" gives prefix +
     * "-5678".
     */
    private void updatePhoneEndPickCodes() {
        String phoneEndPre = UserUtils.getPhoneEndPrefix("inSendSms");
        for (int i = mData.size() - 1; i >= 0; i--) {
            WaybillPhoneItem item = mData.get(i);
            String phone = item.getPhone();
            if (!TextUtils.isEmpty(phone) && phone.length() == 11) {
                String tail = phone.substring(7);
                if (overwriteConfirmed) {
                    item.setTimes(getTimesForPhone(item.getPhone()));
                }
                item.setPickCode(phoneEndPre + "-" + tail);
            }
        }
    }

    /**
     * Normal mode never rewrites codes; it only refreshes repeat counts once the user has
     * confirmed.
     */
    private void updateNormalTimes() {
        for (int i = mData.size() - 1; i >= 0; i--) {
            WaybillPhoneItem item = mData.get(i);
            String phone = item.getPhone();
            if (!TextUtils.isEmpty(phone) && phone.length() == 11 && overwriteConfirmed) {
                item.setTimes(getTimesForPhone(item.getPhone()));
            }
        }
    }

    private int getTimesForPhone(String phone) {
        // A phone never recorded yields 0, which bindItem treats like 1 (no "*n").
        return phoneCountMap.containsKey(phone) ? phoneCountMap.get(phone) : 0;
    }

    public interface OnInputCompleteListener {
        void onInputComplete();
    }

    public void setFocusLostListener(StorageInSmsAdapter.OnFocusLostListener listener) {
        this.focusLostListener = listener;
    }

    public interface OnFocusLostListener {
        void onFocusLost();
    }
}
