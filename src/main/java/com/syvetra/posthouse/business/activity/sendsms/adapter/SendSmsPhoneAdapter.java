/*
 * Binds the rows of a list of waybill phone items, where row 0 is the input row: its phone field
 * drives entry, and the rows below it are numbers already entered. When a complete number is
 * typed, the add mode is read from UserUtils under the "sendSms" key. Depending on that mode, the
 * adapter either shows a duplicate dialog or calls addPickCode directly. addPickCode refreshes the
 * pick codes, inserts a fresh item at index 0 with the next pick code, and notifies the callback
 * and phoneListener. The data list mData and the activity, which supplies colors and dialog
 * inflation, are shared by all of these steps.
 */
package com.syvetra.posthouse.business.activity.sendsms.adapter;

import android.content.DialogInterface;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.SpanUtils;
import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syvetra.posthouse.R;
import com.syvetra.posthouse.business.entity.CustomerInfo;
import com.syvetra.posthouse.business.entity.WaybillPhoneItem;
import com.syvetra.posthouse.util.PickCodeUtils;
import com.syvetra.posthouse.util.UserUtils;
import com.syvetra.posthouse.view.CommonDialog;
import com.valtetor.kdn.bleprinter.util.CmIdCodec;

import java.util.List;

public class SendSmsPhoneAdapter extends BaseQuickAdapter<WaybillPhoneItem, BaseViewHolder> {
    private TextWatcher textWatcher;
    /**
     * Called without a null check when a number is completed and from addPickCode, so it must be
     * set before any number is typed.
     */
    private PhoneListener phoneListener;
    /**
     * Called without a null check after every insertion in addPickCode, so it must be set before a
     * pick code can be added.
     */
    private SimpleCallback callback;
    /**
     * Used as the Context for color lookups and as the host for the duplicate dialogs.
     */
    private AppCompatActivity activity;

    public SendSmsPhoneAdapter(@Nullable List<WaybillPhoneItem> data, AppCompatActivity activity) {
        super(R.layout.layout_send_sms_phone, data);
        this.activity = activity;
    }

    public void setTextWatcher(TextWatcher textWatcher) {
        this.textWatcher = textWatcher;
    }

    public void setPhoneListener(PhoneListener phoneListener) {
        this.phoneListener = phoneListener;
    }

    @Override
    protected void convert(BaseViewHolder helper, WaybillPhoneItem item) {
        this.bindPhoneItem(helper, item);
    }

    protected void bindPhoneItem(final BaseViewHolder helper, final WaybillPhoneItem item) {
        // Keeps this holder out of the recycled pool, so its EditText, and the watcher added to it
        // below, are not reused to show another position.
        helper.setIsRecyclable(false);
        // With a single row and a one-character code (null counts as length 0), the label gets the
        // "(取件码)" suffix. Otherwise a count above 1 is shown as "code*times", e.g. "A12*3", and
        // the bare code is shown when the count is 1.
        helper.setText(R.id.tv_send_sms_pickcode, getData().size() == 1 && StringUtils.null2Length0(item.getPickCode()).length() == 1 ? (item.getPickCode() + "(取件码)") : item.getTimes() > 1 ? (item.getPickCode() + "*" + item.getTimes()) : item.getPickCode());
        helper.setText(R.id.et_send_sms_number, StringUtils.null2Length0(item.getPhone()));
        helper.setVisible(R.id.delete_phone_switch, !TextUtils.isEmpty(item.getPhone()));
        helper.addOnClickListener(R.id.rl_send_sms_pickcode);
        helper.addOnClickListener(R.id.tv_phone_user_type);
        helper.addOnClickListener(R.id.delete_phone_switch);

        final CustomerInfo customer = item.getInfo();
        // 有输入手机号才显示
        helper.setGone(R.id.tv_phone_user_type, !TextUtils.isEmpty(item.getPhone()));
        final TextView userTypeView = helper.getView(R.id.tv_phone_user_type);
        // The label color comes from the customer's tag: 0 gives gray_1, 1 gives red1, 2 gives
        // yellow1, and any other tag gives default_green. If there is no customer, or the customer
        // has an empty name, the fixed decoded label is shown in green.
        if (customer != null) {
            if (TextUtils.isEmpty(customer.getName())) {
                userTypeView.setText(new SpanUtils().append(CmIdCodec.decode("##编辑")).setUnderline().setForegroundColor(ContextCompat.getColor(activity, R.color.default_green)).create());
            } else {
                if (customer.getTag() == 0) {
                    userTypeView.setText(new SpanUtils().append(CmIdCodec.decode(customer.getName())).setUnderline().setForegroundColor(ContextCompat.getColor(activity, R.color.gray_1)).create());
                } else if (customer.getTag() == 1) {
                    userTypeView.setText(new SpanUtils().append(CmIdCodec.decode(customer.getName())).setUnderline().setForegroundColor(ContextCompat.getColor(activity, R.color.red1)).create());
                } else if (customer.getTag() == 2) {
                    userTypeView.setText(new SpanUtils().append(CmIdCodec.decode(customer.getName())).setUnderline().setForegroundColor(ContextCompat.getColor(activity, R.color.yellow1)).create());
                } else {
                    userTypeView.setText(new SpanUtils().append(CmIdCodec.decode(customer.getName())).setUnderline().setForegroundColor(ContextCompat.getColor(activity, R.color.default_green)).create());
                }
            }
        } else {
            // 设置默认选项
            userTypeView.setText(new SpanUtils().append(CmIdCodec.decode("##编辑")).setUnderline().setForegroundColor(ContextCompat.getColor(activity, R.color.default_green)).create());
        }

        final EditText editText = helper.getView(R.id.et_send_sms_number);
        // Only the first row takes focus, so typing goes to the input row.
        if (helper.getLayoutPosition() == 0) {
            editText.requestFocus();
        }
        editText.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String phone = s.toString();
                helper.setVisible(R.id.delete_phone_switch, !TextUtils.isEmpty(phone));
                helper.setGone(R.id.tv_phone_user_type, !TextUtils.isEmpty(phone));

                // This runs only for an 11-character number starting with "1". A change that
                // begins at offset 11 is skipped: typing the 11th digit has start 10 and passes,
                // while deleting a 12th character back to 11 has start 11 and does not re-trigger.
                if (start != 11 && phone != null && phone.length() == 11 && phone.startsWith("1")) {
                    phoneListener.onPhoneEntered(phone);
                    if (customer != null) {
                        customer.setPhone(phone);
                    }
                    // The mode is read on each completed number, so a mode change applies to the
                    // next entry without rebinding. A mode matching none of the three strings
                    // below stores the phone but adds no row.
                    String sendSms = UserUtils.getAddMode("sendSms");
                    // Only the input row runs the duplicate check and the insertion; an edit on
                    // any other row just replaces that row's phone.
                    if (helper.getAdapterPosition() == 0) {
                        item.setPhone(phone);
                        WaybillPhoneItem p1;
                        if ("phone_end_add".equals(sendSms)) {
                            // findItemByPhone skips index 0, so the row being typed into never
                            // matches itself.
                            p1 = findItemByPhone(mData, phone);
                            if (null != p1) {
                                // This dialog's text shows the accumulated count taken from
                                // countTimesByPhone.
                                showSamePickCodeDialog(sendSms, p1.getPickCode(), phone, editText, this);
                            } else {
                                addPickCode(sendSms, editText, this, null); //直接放入一个取件码
                            }

                        }

                        if ("shelves_add".equals(sendSms)) {
                            p1 = findItemByPhone(mData, phone);
                            if (null != p1) {
                                showRepeatPhoneDialog(sendSms, p1.getPickCode(), editText, this);
                            } else {
                                addPickCode(sendSms, editText, this, null); //直接放入一个取件码
                            }

                        }
                        if ("normal_add".equals(sendSms)) {
                            p1 = findItemByPhone(mData, phone);
                            if (null != p1) {
                                showRepeatPhoneOnceDialog(sendSms, p1.getPickCode(), editText, this);
                            } else {
                                addPickCode(sendSms, editText, this, null); //直接放入一个取件码
                            }
                        }

                    } else {
                        // The row's phone is replaced and the list is redrawn, and then
                        // refreshPickCodes recomputes the codes for the current mode.
                        getData().get(helper.getAdapterPosition()).setPhone(phone);
                        notifyDataSetChanged();
                        refreshPickCodes(); //非第一个才刷新一遍
                    }
                } else {
                    // Any text that is not a complete number detaches the row from its customer:
                    // the name and id are cleared, the phone is copied, and the label returns to
                    // the default green text.
                    if (customer != null) {
                        userTypeView.setText(new SpanUtils().append(CmIdCodec.decode("##编辑")).setUnderline().setForegroundColor(ContextCompat.getColor(activity, R.color.default_green)).create());
                        customer.setPhone(phone);
                        customer.setName("");
                        customer.setId("");
                    }
                }
            }
        });
    }

    /**
     * 查找相同的手机号
     */
    public WaybillPhoneItem findItemByPhone(List<WaybillPhoneItem> data, String phone) {
        WaybillPhoneItem itemResult = null;
        // The loop walks down to index 1 and overwrites the result on each match, so it returns
        // the lowest-index match above 0, or null if there is none.
        for (int i = data.size() - 1; i > 0; i--) {
            String phoneTemp = data.get(i).getPhone();
            if (!TextUtils.isEmpty(phoneTemp) && phone.equals(phoneTemp)) {
                itemResult = data.get(i);
            }
        }
        return itemResult;
    }


    /**
     * 统计该手机号在所有包裹总数量
     */
    private int countTimesByPhone(String phone) {
        // The count starts at 1 for the number being entered and adds the times of each matching
        // row from index 1 up. For example, two earlier rows with times 1 and 2 give 4.
        int count = 1;
        for (int i = mData.size() - 1; i > 0; i--) {
            WaybillPhoneItem waybillPhoneItem = mData.get(i);
            String phoneTemp = waybillPhoneItem.getPhone();
            if (!TextUtils.isEmpty(phoneTemp) && phone.equals(phoneTemp)) {
                count = count + waybillPhoneItem.getTimes();
            }
        }
        return count;

    }

    /**
     * 编码重复
     */
    private void showSamePickCodeDialog(String sendSms, String pickCode, String phone, EditText editText, TextWatcher textWatcher) {
        CommonDialog.DialogBuilder b = new CommonDialog.DialogBuilder();
        View viewContet = LayoutInflater.from(activity).inflate(R.layout.dialog_repeat, null);
        TextView titleView = viewContet.findViewById(R.id.dialog_repeat_title);
        // The dialog text is a fixed prefix of 8 characters, then the pick code, 17 fixed
        // characters including both newlines, and five tabs before "code*count".
        String content = "改手机号与取件码" + pickCode + "重复\n是否在原取件码上累加?变为\n\t\t\t\t\t" + pickCode + "*" + countTimesByPhone(phone);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(content);
        spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.RED), 8, 8 + pickCode.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The second red span covers the tabs plus "code*count". For example, with pickCode "A12"
        // and a count of 3, the first span is 8 to 11 and the second is 28 to 38, which is the end
        // of the text.
        spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.RED), 8 + pickCode.length() + 17, 8 + pickCode.length() + 17 + 5 + pickCode.length() + ("*" + countTimesByPhone(phone)).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        titleView.setText(spannableStringBuilder);
        b.setTitle("取件码重复?").setContentView(viewContet).setCancelable(false).setPositiveButton("修改取件码", new DialogInterface.OnClickListener() { //创建一个取件码出来
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                addPickCode(sendSms, editText, textWatcher, dialog); //直接放入一个取件码
            }
        }).setNegativeButton("忽略该包裹", new DialogInterface.OnClickListener() {    //删除第一个手机号
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                //删除手机号
                getData().get(0).setPhone("");
                notifyDataSetChanged();
            }
        }).create(activity).show();
    }

    /**
     * 手机号码重复 - 放货掩码
     */
    private void showRepeatPhoneDialog(String sendSms, String pickCode, EditText editText, TextWatcher textWatcher) {
        CommonDialog.DialogBuilder b = new CommonDialog.DialogBuilder();
        View viewContet = LayoutInflater.from(activity).inflate(R.layout.dialog_repeat, null);
        TextView titleView = viewContet.findViewById(R.id.dialog_repeat_title);

        String content = "本条的手机号与取件码" + pickCode + "重复是否要再次录入该手机号";
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(content);
        // The fixed prefix is 10 characters, so the red span covers exactly the pick code.
        spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.RED), 10, 10 + pickCode.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        titleView.setText(spannableStringBuilder);
        b.setTitle("取件码重复?").setContentView(viewContet).setCancelable(false).setPositiveButton("再录一次", new DialogInterface.OnClickListener() { //创建一个取件码出来
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                addPickCode(sendSms, editText, textWatcher, dialog); //直接放入一个取件码
            }
        }).setNegativeButton("不再录入", new DialogInterface.OnClickListener() {    //删除第一个手机号
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // In this mode, declining also resets the input row's pick code to the configured
                // start code, but only when one is stored.
                WaybillPhoneItem startWaybillPhoneItem = getData().get(0);
                startWaybillPhoneItem.setPhone("");
                String startPickCode = UserUtils.getStartPickCode("sendSms");
                if (!TextUtils.isEmpty(startPickCode)) {
                    startWaybillPhoneItem.setPickCode(startPickCode);
                }
                notifyDataSetChanged();
            }
        }).create(activity).show();
    }


    /**
     * 手机号码重复 - 单次
     */
    private void showRepeatPhoneOnceDialog(String sendSms, String pickCode, EditText editText, TextWatcher textWatcher) {
        CommonDialog.DialogBuilder b = new CommonDialog.DialogBuilder();
        View viewContet = LayoutInflater.from(activity).inflate(R.layout.dialog_repeat, null);
        TextView titleView = viewContet.findViewById(R.id.dialog_repeat_title);

        String content = "本条的手机号与取件码" + pickCode + "重复是否要再次录入该手机号";
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(content);
        spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.RED), 10, 10 + pickCode.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        titleView.setText(spannableStringBuilder);
        b.setTitle("取件码重复?").setContentView(viewContet).setCancelable(false).setPositiveButton("再录一次", new DialogInterface.OnClickListener() { //创建一个取件码出来
            public void onClick(DialogInterface dialog, int which) {
                // This button does not dismiss the dialog itself; addPickCode dismisses the dialog
                // it is handed once it finishes.
                addPickCode(sendSms, editText, textWatcher, dialog); //直接放入一个取件码
            }
        }).setNegativeButton("不再录入", new DialogInterface.OnClickListener() {    //删除第一个手机号
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                getData().get(0).setPhone("");
                notifyDataSetChanged();
            }
        }).setCancelable(false).create(activity).show();
    }


    public void addPickCode(String sendSms, EditText editText, TextWatcher textWatcher, DialogInterface dialog) {
        // The refresh runs before index 0's code is read, so the next code is based on the
        // recomputed code. In phone_end_add mode, row 0's code is derived from its new phone.
        // mData must not be empty here.
        this.refreshPickCodes();
        WaybillPhoneItem item = new WaybillPhoneItem();
        //以第一条的取件码为基础生成新的取件码
        WaybillPhoneItem itemStart = mData.get(0);
        String pickCodeStart = itemStart.getPickCode();
        String itemPickCode = PickCodeUtils.createNextPickCode(UserUtils.getStartPickCode("sendSms"), pickCodeStart, sendSms);
        item.setPickCode(itemPickCode);
        // The new item has no phone and becomes the input row, which pushes the row that was just
        // entered down to index 1.
        getData().add(0, item);
        this.notifyDataSetChanged();
        // The generated code is stored through UserUtils right after the row is inserted.
        UserUtils.saveLastPickCode(itemPickCode);

        // The watcher that triggered this entry is detached, so further edits to that EditText no
        // longer run the new-number flow.
        editText.removeTextChangedListener(textWatcher);

        this.callback.onConfirm();
        this.phoneListener.onDataChanged();
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * 刷新编号
     */
    public void refreshPickCodes() {
        // Only shelves_add and phone_end_add change codes here; in any other mode this method does
        // nothing.
        String sendSms = UserUtils.getAddMode("sendSms");
        if ("shelves_add".equals(sendSms)) {
            for (int i = mData.size() - 1; i >= 0; i--) {
                WaybillPhoneItem item = mData.get(i);
                String pickCode = item.getPickCode();
                String mobile = item.getPhone();
                // A row is re-coded only if its phone has at least 4 characters and its code does
                // not already contain the last four digits. For example, "13800001234" needs
                // "1234" in the code.
                if (!TextUtils.isEmpty(mobile) && mobile.length() >= 4 && !pickCode.contains(mobile.substring(mobile.length() - 4, mobile.length()))) {
                    item.setPickCode(PickCodeUtils.createPhonePickCode(UserUtils.getStartPickCode("sendSms"), mobile));
                }
            }
        } else if ("phone_end_add".equals(sendSms)) {//入库尾号的
            // In phone_end_add mode only row 0 is recomputed, using the whole list together with
            // that row's phone and current code.
            if (null != mData && !mData.isEmpty()) {
                WaybillPhoneItem item = mData.get(0);
                String pickCode = PickCodeUtils.createPhoneEndPickCode(mData, item.getPhone(), item.getPickCode());
                item.setPickCode(pickCode);
            }
        }
    }

    public void setCallback(SimpleCallback callback) {
        this.callback = callback;
    }

    /**
     * 方便的回调接口
     */
    public interface SimpleCallback {
        void onConfirm();
    }

    public interface PhoneListener {
        void onPhoneEntered(String phone);

        void onDataChanged();
    }
}
