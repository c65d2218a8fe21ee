/*
 * Builds and runs a pick-code dialog with three generation modes, "normal_add", "shelves_add" and
 * "phone_end_add", each with its own input field, history list, selection icon and intro text. On
 * opening, it reads the mode stored for the source type, highlights that mode, prefills its field
 * and fills the three history lists from "!"-separated strings. Tapping a mode icon updates
 * selectedMode, clears the other fields and shows a warning when the choice differs from the
 * stored mode. Confirm reads the selected field, stores shelves and phone-end codes, and passes
 * the result to the PickCodeListener registered through setPickCodeListener.
 */
package com.syvetra.posthouse.base;

import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.syvetra.posthouse.R;
import com.syvetra.posthouse.business.activity.sendsms.adapter.PickCodeShowAdapter;
import com.syvetra.posthouse.business.entity.WaybillPhoneItem;
import com.syvetra.posthouse.util.UserUtils;
import com.syvetra.posthouse.view.CommonDialog;
import com.syvetra.posthouse.view.SpaceItemDecoration;
import com.syvetra.posthouse.view.PickCodeTextWatcher;

import java.util.Arrays;
import java.util.List;

public abstract class RxRetrofitBaseWithPickCodeActivity extends RxRetrofitBaseActivity {

    /**
     * Mode chosen in the open dialog; each showPickCodeDialog call resets it, and the click
     * handlers overwrite it.
     */
    protected String selectedMode;
    /**
     * Overwritten by every setupPickCodeList call, so after a dialog opens it holds the phone-end
     * list's adapter, the last one set up.
     */
    private  PickCodeShowAdapter adapter;
    /**
     * True once the user picks a mode other than a non-empty stored mode; it reaches the listener
     * as the last argument of onPickCodeSet.
     */
    private boolean needWarn;
    /**
     * When this is null, a confirm with a non-empty code neither saves the code nor dismisses the
     * dialog.
     */
    private PickCodeListener listener;

    public void setPickCodeListener(PickCodeListener l) {
        this.listener = l;
    }


    /**
     * position is passed unchanged to the listener; waybillItem is used only to prefill the normal
     * field, and null gives an empty field.
     */
    protected void showPickCodeDialog(final int position, final WaybillPhoneItem waybillItem, final String sourceType) {
        CommonDialog.DialogBuilder builder = new CommonDialog.DialogBuilder();
        final View contentView = LayoutInflater.from(this).inflate(R.layout.layout_storage_sms_pickcode, null);

        final EditText normalAdd = contentView.findViewById(R.id.noramal_pick_code);
        final EditText shelvesAdd = contentView.findViewById(R.id.shelves_pick_code);
        final EditText phoneAdd = contentView.findViewById(R.id.phone_end_pick_code);
        final RecyclerView normalAddList = contentView.findViewById(R.id.noraml_pickcode_list);
        final RecyclerView shelvesWaybillList = contentView.findViewById(R.id.shelves_pickcode_list);
        final RecyclerView phoneWaybillList = contentView.findViewById(R.id.phone_end_pickcode_list);

        final ImageView normalImage = contentView.findViewById(R.id.noramal_add);
        final ImageView shelvesImage = contentView.findViewById(R.id.shelves_add);
        final ImageView phoneImage = contentView.findViewById(R.id.phone_end_add);

        TextView pickCodeCustom = contentView.findViewById(R.id.pickcode_set); //取件码设置
        final TextView switchWarn = contentView.findViewById(R.id.switch_warn); //勾选更改取件码提示

        TextView title1 = contentView.findViewById(R.id.tv_normal_add_title); //自然累加
        TextView title2 = contentView.findViewById(R.id.tv_shelve_waybill_title); //货架模式
        TextView title3 = contentView.findViewById(R.id.tv_phone_end_title); //手机尾号

        final TextView intro1 = contentView.findViewById(R.id.tv_normal_add_intro);
        final TextView intro2 = contentView.findViewById(R.id.tv_shelve_waybill_intro);
        final TextView intro3 = contentView.findViewById(R.id.tv_phone_end_intro);

        pickCodeCustom.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.pickcode_title_2), null);


        // Snapshot of the stored mode; the handlers compare against it to decide warnings, and
        // confirm checks this snapshot rather than the clicked choice, so with no stored mode
        // confirm only shows the choose-mode toast.
        final String selectMode = UserUtils.getPickCodeMode(sourceType);

        // The current choice starts from the mode stored for this source type, matching the
        // highlighted and prefilled field.
        selectedMode = selectMode;
        // Cleared here so a warning from an earlier dialog on this activity does not carry into
        // the new one.
        needWarn = false;

        // The "sendSms" source type gets short mode titles; any other source type gets longer
        // descriptive titles.
        title1.setText("sendSms".equals(sourceType) ? "自然累加" : "末尾数字自然累加");
        title2.setText("sendSms".equals(sourceType) ? "货架模式" : "货架+单号后四位");
        title3.setText("sendSms".equals(sourceType) ? "手机尾号" : "货架+电话后四位");


        normalImage.setImageDrawable("normal_add".equals(selectMode)
                ? getResources().getDrawable(R.drawable.icon_selected)
                : getResources().getDrawable(R.drawable.icon_unselected));

        shelvesImage.setImageDrawable("shelves_add".equals(selectMode)
                ? getResources().getDrawable(R.drawable.icon_selected)
                : getResources().getDrawable(R.drawable.icon_unselected));

        phoneImage.setImageDrawable("phone_end_add".equals(selectMode)
                ? getResources().getDrawable(R.drawable.icon_selected)
                : getResources().getDrawable(R.drawable.icon_unselected));


        // If selectMode matches none of the three modes, no field is focused or prefilled and no
        // list is shown; unlike the click handlers, this branch shows the list even when its
        // history is empty.
        if ("normal_add".equals(selectMode)) {
            focusEditText(normalAdd, normalAdd, phoneAdd, shelvesAdd);
            normalAddList.setVisibility(View.VISIBLE);
            intro1.setVisibility("sendSms".equals(sourceType) ? View.GONE : View.VISIBLE);
            normalAdd.setText(waybillItem == null ? "" : waybillItem.getPickCode());
        } else if ("shelves_add".equals(selectMode)) {
            focusEditText(shelvesAdd, normalAdd, phoneAdd, shelvesAdd);
            shelvesWaybillList.setVisibility(View.VISIBLE);
            intro2.setVisibility("sendSms".equals(sourceType) ? View.GONE : View.VISIBLE);
            shelvesAdd.setText(UserUtils.getShelvesPickCode(sourceType));
        } else if ("phone_end_add".equals(selectMode)) {
            focusEditText(phoneAdd, normalAdd, phoneAdd, shelvesAdd);
            phoneWaybillList.setVisibility(View.VISIBLE);
            intro3.setVisibility("sendSms".equals(sourceType) ? View.GONE : View.VISIBLE);
            phoneAdd.setText(UserUtils.getPhoneEndPickCode(sourceType));
        }

        // Histories are read once per dialog, so the initial lists and later visibility checks in
        // the handlers all use this snapshot.
        final String normalPickCodes = UserUtils.getPickCodeHistory(sourceType, "normal_add");
        final String shelvesPickCodes = UserUtils.getPickCodeHistory(sourceType, "shelves_add");
        final String phoneEndPickCodes = UserUtils.getPickCodeHistory(sourceType, "phone_end_add");

        // Each history string is split in setupPickCodeList, so a null value here would fail at
        // the split.
        setupPickCodeList(normalAddList, normalPickCodes, normalAdd);
        setupPickCodeList(shelvesWaybillList, shelvesPickCodes, shelvesAdd);
        setupPickCodeList(phoneWaybillList, phoneEndPickCodes, phoneAdd);





        normalAdd.addTextChangedListener(new PickCodeTextWatcher(normalAdd));
        shelvesAdd.addTextChangedListener(new PickCodeTextWatcher(shelvesAdd));
        phoneAdd.addTextChangedListener(new PickCodeTextWatcher(phoneAdd));


        normalImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: stored mode "shelves_add", user taps this icon; modes differ, so
                // needWarn becomes true, the warning shows and the normal field keeps whatever
                // text it has rather than being prefilled.
                selectedMode = "normal_add";
                hideViews(normalAddList, phoneWaybillList, shelvesWaybillList,
                    intro1,intro2,intro3);

                resetImageSelection(phoneImage, shelvesImage);
                normalImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_selected));
                // The list is hidden only when its history string is empty.
                normalAddList.setVisibility(TextUtils.isEmpty(normalPickCodes) ? View.GONE : View.VISIBLE);
                intro1.setVisibility("sendSms".equals(sourceType) ? View.GONE : View.VISIBLE);

                // Only the selected field keeps text, and confirm reads only that field.
                phoneAdd.setText("");
                shelvesAdd.setText("");
                // Returning to the stored mode clears the warning and restores the waybill's own
                // pick code in the field.
                if (selectedMode.equals(selectMode)) {
                    needWarn = false;
                    switchWarn.setVisibility(View.GONE);
                    normalAdd.setText(waybillItem == null ? "" : waybillItem.getPickCode());
                } else {
                    if (!TextUtils.isEmpty(selectMode)) {
                        needWarn = true;
                        switchWarn.setVisibility(View.VISIBLE);
                    }
                }
                // Focus moves last, after the other fields have been cleared.
                focusEditText(normalAdd, normalAdd, phoneAdd, shelvesAdd);
            }
        });


        shelvesImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping back to a stored "shelves_add" clears the warning and refills the field
                // from the saved shelves code.
                selectedMode = "shelves_add";
                hideViews(normalAddList, phoneWaybillList, shelvesWaybillList,
                        intro1,intro2,intro3);
                resetImageSelection(normalImage, phoneImage);
                shelvesImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_selected));
                shelvesWaybillList.setVisibility(TextUtils.isEmpty(shelvesPickCodes) ? View.GONE : View.VISIBLE);
                intro2.setVisibility("sendSms".equals(sourceType) ? View.GONE : View.VISIBLE);

                normalAdd.setText("");
                phoneAdd.setText("");
                if (selectedMode.equals(selectMode)) {
                    needWarn = false;
                    switchWarn.setVisibility(View.GONE);
                    shelvesAdd.setText(UserUtils.getShelvesPickCode(sourceType));
                } else {
                    if (!TextUtils.isEmpty(selectMode)) {
                        needWarn = true;
                        switchWarn.setVisibility(View.VISIBLE);
                    }
                }
                focusEditText(shelvesAdd, normalAdd, phoneAdd, shelvesAdd);
            }
        });

        phoneImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedMode = "phone_end_add";
                hideViews(normalAddList, phoneWaybillList, shelvesWaybillList,
                        intro1,intro2,intro3);

                resetImageSelection(normalImage, shelvesImage);
                phoneImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_selected));
                // Unlike the other two handlers, this one prefills the stored phone-end code even
                // when switching away from the stored mode, as long as a code is stored.
                if (!TextUtils.isEmpty(UserUtils.getPhoneEndPickCode(sourceType))) {
                    phoneAdd.setText(UserUtils.getPhoneEndPickCode(sourceType));
                }
                phoneWaybillList.setVisibility(TextUtils.isEmpty(phoneEndPickCodes) ? View.GONE : View.VISIBLE);
                intro3.setVisibility("sendSms".equals(sourceType) ? View.GONE : View.VISIBLE);

                normalAdd.setText("");
                shelvesAdd.setText("");
                // Here the stored code is written a second time, which also clears the field when
                // no phone-end code is stored.
                if (selectedMode.equals(selectMode)) {
                    needWarn = false;
                    switchWarn.setVisibility(View.GONE);
                    phoneAdd.setText(UserUtils.getPhoneEndPickCode(sourceType));
                } else {
                    if (!TextUtils.isEmpty(selectMode)) {
                        needWarn = true;
                        switchWarn.setVisibility(View.VISIBLE);
                    }
                }
                focusEditText(phoneAdd, normalAdd, phoneAdd, shelvesAdd);
            }

            private void updateImage(ImageView image) {
                image.setImageDrawable(getResources().getDrawable(R.drawable.icon_unselected));
                phoneImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_selected));
            }

        });


        // The handler calls dismiss only when the selected field is non-empty and a listener is
        // set; an empty field shows a toast instead.
        builder.setContentView(contentView).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (!TextUtils.isEmpty(selectMode)) {
                    String pickCode = null;

                    // If selectedMode matches no mode, pickCode stays null, and TextUtils.isEmpty
                    // treats null as empty, so the empty toast appears.
                    if ("normal_add".equals(selectedMode)) {
                        pickCode = normalAdd.getText().toString();
                    } else if ("shelves_add".equals(selectedMode)) {
                        pickCode = shelvesAdd.getText().toString();
                    } else if ("phone_end_add".equals(selectedMode)) {
                        pickCode = phoneAdd.getText().toString();
                    }
                    if (TextUtils.isEmpty(pickCode)) {
                        showToast("输入内容为空！");
                    } else {
                        if (listener != null) {
                            // Only shelves and phone-end codes are stored per source type, for the
                            // prefill the next time the dialog opens; normal codes are left to the
                            // listener. Storing happens before the callback.
                            if ("shelves_add".equals(selectedMode)) {
                                UserUtils.saveShelvesPickCode(pickCode, sourceType);
                            } else if ("phone_end_add".equals(selectedMode)) {
                                UserUtils.savePhoneEndPickCode(pickCode, sourceType);
                            }
                            listener.onPickCodeSet(pickCode, selectedMode, position, needWarn);
                            dialog.dismiss();
                        }
                    }

                } else {
                    showToast("请选取件码生成模式");
                }
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create(this).show();
    }

    /**
     * Sets each view to GONE; callers then make the chosen list and intro visible again.
     */
    protected void hideViews(View... views) {
        for (View v : views) {
            v.setVisibility(View.GONE);
        }
    }

    /**
     * Callers pass the two icons not chosen and then set the chosen icon to the selected drawable
     * themselves.
     */
    protected void resetImageSelection(ImageView... images) {
        for (ImageView image : images) {
            image.setImageDrawable(getResources().getDrawable(R.drawable.icon_unselected));
        }
    }

    /**
     * The target is usually also in editTexts; every field is made unfocusable first so that only
     * the target is focusable afterwards. Reversing the order would strip focus from the target.
     */
    protected void focusEditText(EditText targetEditText, EditText... editTexts) {


        for (EditText et : editTexts) {
            et.setFocusable(false);
            et.setFocusableInTouchMode(false);
        }
        targetEditText.setFocusable(true);
        targetEditText.setFocusableInTouchMode(true);
        targetEditText.requestFocus();
    }

    protected void setupPickCodeList(RecyclerView recyclerView, String pickCodes, final EditText targetEditText) {
        // Example: "A1!A2!A3" gives three items; an empty history gives one empty item, because
        // splitting "" returns a single empty string.
        final List<String> items = Arrays.asList(pickCodes.split("!"));
        adapter = new PickCodeShowAdapter(items);
        // Each dialog inflates new RecyclerViews, so this decoration is added once per list rather
        // than piling up.
        recyclerView.addItemDecoration(new SpaceItemDecoration(5));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The click position indexes the same items list the adapter was built from, and
                // the tapped code is copied into that mode's field.
                targetEditText.setText(items.get(position));
            }
        });
    }

}
