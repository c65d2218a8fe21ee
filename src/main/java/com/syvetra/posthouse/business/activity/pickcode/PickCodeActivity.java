/*
 * Lets the user pick a pickup-code rule for one source key, enter its number and/or shelf code,
 * and store the result through UserUtils. The result is stored either as a one-off override (scope
 * "current") or as the new defaults (scope "all"). onCreate picks the starting rule and field
 * values from the intent or from saved settings, then setupInputsForType lays out the two inputs
 * for that rule. The rule dialog, the text watchers and the scope toggle change the shared fields
 * ruleType, applyScope, content1Text and content2Text, and the submit branch of onClick reads the
 * inputs back. Submitted shelf codes are kept as a '!'-terminated history, shown in a grid for
 * quick reuse.
 */
package com.syvetra.posthouse.business.activity.pickcode;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syvetra.posthouse.R;
import com.syvetra.posthouse.base.RxRetrofitBaseActivity;
import com.syvetra.posthouse.business.activity.pickcode.adapter.RecentCodeAdapter;
import com.syvetra.posthouse.util.PickCodeUtils;
import com.syvetra.posthouse.util.UserUtils;
import com.syvetra.posthouse.view.BottomListDialog;
import com.syvetra.posthouse.view.CommonDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

public class PickCodeActivity extends RxRetrofitBaseActivity {
    @BindView(R.id.tv_title_desc1)
    TextView tvTitleDesc1;
    @BindView(R.id.tv_title_more1)
    TextView tvTitleMore1;
    @BindView(R.id.et_pickcode_content1)
    EditText etPickcodeContent1;
    @BindView(R.id.et_pickcode_content2)
    EditText etPickcodeContent2;
    @BindView(R.id.tv_pickcode_apply_current)
    TextView tvPickcodeApplyCurrent;
    @BindView(R.id.iv_pickcode_apply_current)
    ImageView ivPickcodeApplyCurrent;
    @BindView(R.id.gv_layer_code_recent)
    GridView gvLayerCodeRecent;
    @BindView(R.id.tv_pickcode_submit)
    TextView tvPickcodeSubmit;
    /**
     * Labels offered in the rule dialog. onCreate fills this with the ruleLabels entries whose
     * flag bit is set in availableModes, so dialog positions index this list, not ruleLabels.
     */
    private List<String> ruleNames = new ArrayList<>();
    /**
     * Bit flags paired by index with ruleLabels; a label is offered when its flag ANDed with
     * availableModes is non-zero.
     */
    private int[] ruleFlags = {0x08, 0x04, 0x02, 0x01};
    private String[] ruleLabels = new String[]{"编号自然累加", "货架号+编号累加", "货架号+手机尾号", "货架号+单号尾号"};
    @BindView(R.id.tv_pickcode_rule)
    TextView tvPickcodeRule;
    @BindView(R.id.rl_pickcode_apply_area)
    RelativeLayout rlPickcodeApplyArea;
    @BindView(R.id.view_pickcode_divider)
    View viewPickcodeDevider;
    @BindView(R.id.ll_layer_code_recent)
    LinearLayout llLayerCodeRecent;
    /**
     * Read from the "ruleEnable" extra, default true; when false, tapping the rule row only shows
     * a toast instead of opening the rule dialog.
     */
    private boolean ruleEnabled;// 规则是否可用
    /**
     * ruleType is the key of the active rule, such as "normal_add" or "shelves_add", and ruleText
     * is its display name. content1Text and content2Text are the values setupInputsForType pushes
     * into the number and shelf inputs. sourceKey keys every UserUtils read and write. applyScope
     * is either "current" or "all".
     */
    private String ruleType = "", ruleText = "", content1Text = "", content2Text = "", sourceKey = "", applyScope = "all";
    /**
     * recentList backs the recent-code grid and is parsed from recentCodes, the stored
     * '!'-terminated string that saveRecentCode later merges into.
     */
    private List<String> recentList = new ArrayList<>();
    private String recentCodes;
    private RecentCodeAdapter recentAdapter;
    /**
     * intentPickCode is the "pickcode" extra cut at its first '*'; savedPickCode and savedCode are
     * the stored one-off rule and code for this source.
     */
    private String intentPickCode, savedPickCode, savedCode;
    /**
     * Rule type on entry; the apply-scope row is shown only while ruleType still equals it.
     */
    private String originalRuleType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_code);
        tvTitleDesc1.setText("取件码设置");
        tvTitleMore1.setVisibility(View.GONE);
        ruleEnabled = getIntent().getBooleanExtra("ruleEnable", true);
        sourceKey = getIntent().getStringExtra("source");
        savedPickCode = UserUtils.getCurrentPickCodeType(sourceKey);
        savedCode = UserUtils.getCurrentPickCode(sourceKey);
        // A passed-in code is cut before its first '*', e.g. "A1-003*2" becomes "A1-003".
        if(getIntent().hasExtra("pickcode")) {
            intentPickCode = getIntent().getStringExtra("pickcode");
            if(intentPickCode.contains("*")){
                intentPickCode = intentPickCode.substring(0, intentPickCode.indexOf("*"));
            }
        }
        // mode and availableModes are fields declared below this method. Field initializers run
        // before onCreate, so their defaults of -1 and 15 apply when these extras are missing.
        if(getIntent().hasExtra("mode")) {
            mode = getIntent().getIntExtra("mode", -1);
        }
        if(getIntent().hasExtra("availableMode")) {
            availableModes = getIntent().getIntExtra("availableMode", 15);
        }
        recentCodes = UserUtils.getRecentShelfCodes(sourceKey);
        // Start values come from the first case that holds. With no code passed and a saved
        // one-off override, the override is restored and the scope starts as "current". With no
        // code passed otherwise, the default rule and its stored number and shelf code are used.
        // With a code passed, it is split according to the rule chosen by a positive mode, or by
        // the default rule.
        if(TextUtils.isEmpty(intentPickCode) && !TextUtils.isEmpty(savedPickCode)){
            ruleType = savedPickCode;
            applyScope = "current";
            applySavedValues();
        }else if(TextUtils.isEmpty(intentPickCode)) {
            ruleType = UserUtils.getPickCodeType(sourceKey);
            content1Text = StringUtils.null2Length0(UserUtils.getPickCodeNumber(sourceKey, ruleType));
            content2Text = StringUtils.null2Length0(UserUtils.getShelfNumber(sourceKey));
        }else {
            if(mode > 0){
                ruleType = typeForMode(mode);
            }else{
                ruleType = UserUtils.getPickCodeType(sourceKey);
            }
            applyIntentValues();
        }
        // ruleText must be set before the dialog can open, since showRuleDialog compares the
        // picked label with it to decide whether to reset the scope.
        ruleText = PickCodeUtils.getRuleName(ruleType);
        ivPickcodeApplyCurrent.setImageResource("current".equals(applyScope) ? R.drawable.img_click_selected : R.drawable.img_click_notselected);
        // With the default availableModes of 15 (0x0F) all four labels are offered; a value of 6
        // (0x04|0x02) offers only the second and third.
        for(int i = 0; i < ruleLabels.length; i++){
            if((ruleFlags[i] & availableModes) > 0){
                ruleNames.add(ruleLabels[i]);
            }
        }
        tvPickcodeRule.setText(ruleText);
        watchTextChanges(etPickcodeContent1);
        watchTextChanges(etPickcodeContent2);
        updateSubmitState();
        setupRecentList();
        // Recorded before setupInputsForType, which compares ruleType against it to decide whether
        // the apply-scope row is shown.
        originalRuleType = ruleType;
        setupInputsForType(ruleType);
    }

    /**
     * Bit mask of offered rules, matched against ruleFlags.
     */
    private int availableModes = 15;
    /**
     * Rule index from the "mode" extra, used only when positive, through typeForMode.
     */
    private int mode = -1;

    @OnClick({R.id.iv_title_back1, R.id.rl_pickcode_type, R.id.rl_pickcode_apply_area, R.id.tv_pickcode_submit})
    public void onClick(View view){
        switch (view.getId()){
            case R.id.iv_title_back1:
                finish();
                break;
            case R.id.rl_pickcode_type:
                if(ruleEnabled){
                    showRuleDialog();
                }else {
                    showToast("中途无法更换取件码规则，请至第一条记录处更换");
                }
                break;
            case R.id.rl_pickcode_apply_area:
                // Flips between the two scopes and updates the check icon to match.
                applyScope = "current".equals(applyScope) ? "all" : "current";
                ivPickcodeApplyCurrent.setImageResource("current".equals(applyScope) ? R.drawable.img_click_selected : R.drawable.img_click_notselected);
                break;
            case R.id.tv_pickcode_submit:
                String value1 = StringUtils.null2Length0(etPickcodeContent1.getText().toString());
                String value2 = StringUtils.null2Length0(etPickcodeContent2.getText().toString());
                // Only the natural-increment rule needs a trailing run of digits, so "AB12" passes
                // and "12A" is rejected before anything is saved.
                if("normal_add".equals(ruleType) && !Pattern.compile("\\d+$").matcher(value1).find()){
                    showToast("编号结尾必须为数字!");
                    return;
                }
                // The current scope stores one combined code, joined as shelf + "-" + number;
                // shelf "A1" and number "003" give "A1-003".
                if("current".equals(applyScope)){
                    UserUtils.setCurrentPickCodeType(sourceKey, ruleType);
                    // For the two counting rules an empty shelf leaves just the number. For the
                    // other rules the number field is cleared by setupInputsForType, so just the
                    // shelf is stored.
                    if("normal_add".equals(ruleType) || "shelves_add".equals(ruleType)){
                        UserUtils.setCurrentPickCode(sourceKey, TextUtils.isEmpty(value2) ? value1 : value2 + "-" + value1);
                    }else{
                        UserUtils.setCurrentPickCode(sourceKey, TextUtils.isEmpty(value1) ? value2 : value2 + "-" + value1);
                    }
                }else{
                    // Saving defaults first clears the one-off override, so the next onCreate for
                    // this source takes the defaults branch instead of restoring it.
                    UserUtils.setCurrentPickCodeType(sourceKey, "");
                    UserUtils.setCurrentPickCode(sourceKey, "");
                    UserUtils.savePickCodeType(ruleType, sourceKey);
                    if("normal_add".equals(ruleType)){
                        UserUtils.savePickCodeNumber(sourceKey, ruleType, value1);
                    }else if("shelves_add".equals(ruleType)){
                        // The number is re-padded to its own width: "007" parses to 7 and is
                        // stored as "007", and an empty field is stored as "1".
                        UserUtils.savePickCodeNumber(sourceKey, ruleType, String.format("%0" + (value1.length() > 0 ? value1.length() : 1) + "d", TextUtils.isEmpty(value1) ? 1 : Integer.parseInt(value1)));
                        UserUtils.saveShelfNumber(value2, sourceKey);
                    }else{
                        UserUtils.saveShelfNumber(value2, sourceKey);
                    }
                }
                //存储最近输入数据
                if(etPickcodeContent2.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(value2)){
                    saveRecentCode(value2);
                }
                setResult(Activity.RESULT_OK);
                finish();
                break;
        }
    }

    /**
     * Fills the input values from the stored one-off override. It is called only when no code was
     * passed in, so savedCode is the value used in every branch. For shelf increment the code
     * splits at its last '-': "A-1-05" gives shelf "A-1" and number "05", "A1-" gives an empty
     * number, and a code with no '-' becomes the shelf alone. For the other rules the whole saved
     * code becomes the shelf.
     */
    private void applySavedValues() {
        if(savedPickCode.equals("normal_add")){
            content1Text = TextUtils.isEmpty(intentPickCode) ? savedCode : intentPickCode;
            content2Text = "";
        }else if(savedPickCode.equals("shelves_add")){
            String v = TextUtils.isEmpty(intentPickCode) ? savedCode : intentPickCode;
            if(v.contains("-")){
                int i = v.lastIndexOf("-");
                content2Text = v.substring(0, i);
                content1Text = i + 1 < v.length() ? v.substring(i + 1) : "";
            }else{
                content2Text = v;
                content1Text = "";
            }
        }else{
            content1Text = "";
            if(TextUtils.isEmpty(intentPickCode)){
                content2Text = savedCode;
            }else if(intentPickCode.contains("-")){
                content2Text = intentPickCode.substring(0, intentPickCode.lastIndexOf("-"));
            }else{
                content2Text = intentPickCode;
            }
        }
    }

    /**
     * Splits the passed-in code by ruleType. Natural increment keeps it whole as the number, and
     * shelf increment splits it at the last '-' as in applySavedValues. The other rules keep only
     * the part before the last '-', or the whole code when there is none, as the shelf.
     */
    private void applyIntentValues() {
        if("normal_add".equals(ruleType)){
            content1Text = intentPickCode;
            content2Text = "";
        }else if("shelves_add".equals(ruleType)){
            if(intentPickCode.contains("-")){
                int i = intentPickCode.lastIndexOf("-");
                content2Text = intentPickCode.substring(0, i);
                content1Text = i + 1 < intentPickCode.length() ? intentPickCode.substring(i + 1) : "";
            }else{
                content2Text = intentPickCode;
                content1Text = "";
            }
        }else{
            content1Text = "";
            if(intentPickCode.contains("-")){
                content2Text = intentPickCode.substring(0, intentPickCode.lastIndexOf("-"));
            }else{
                content2Text = intentPickCode;
            }
        }
    }

    /**
     * Binds the grid to recentList, then fills the list from the stored string. A tap copies the
     * tapped code into the shelf field and moves the cursor to its end.
     */
    private void setupRecentList() {
        recentAdapter = new RecentCodeAdapter(mContext, recentList);
        gvLayerCodeRecent.setAdapter(recentAdapter);
        gvLayerCodeRecent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                etPickcodeContent2.setText(recentList.get(position));
                etPickcodeContent2.setSelection(recentList.get(position).length());
            }
        });
        if (!TextUtils.isEmpty(recentCodes)) {
            // split drops the trailing empty entry, so "A1!B2!" gives ["A1", "B2"].
            String[] recentCodeArr = recentCodes.split("!");
            if (recentCodeArr != null)
                recentList.addAll(Arrays.asList(recentCodeArr));
            recentAdapter.notifyDataSetChanged();
            llLayerCodeRecent.setVisibility(View.VISIBLE);
        }else{
            llLayerCodeRecent.setVisibility(View.GONE);
        }
    }

    /**
     * Offers ruleNames in a bottom list. Picking an entry switches ruleType and reloads the stored
     * number for that rule. It keeps any typed shelf code, falling back to the stored one, then
     * rebuilds the inputs.
     */
    private void showRuleDialog() {
        BottomListDialog dialog = new BottomListDialog<>(mContext, ruleNames, new BottomListDialog.ItemBinder<String>() {
            @Override
            public void bind(BaseViewHolder helper, String item, int position) {
                helper.setText(R.id.tv, item);
            }
        }, new BottomListDialog.ItemSelectListener<String>() {
            @Override
            public void onItemSelected(String item, int position, BottomListDialog dialog) {
                // Picking a different rule resets the scope to "all"; setupInputsForType also
                // hides the scope row unless the rule matches the one on entry.
                if(!ruleNames.get(position).equals(ruleText)){
                    applyScope = "all";
                }
                ruleText = item;
                ruleType = PickCodeUtils.getRuleType(ruleText);
                tvPickcodeRule.setText(ruleText);
                content1Text = StringUtils.null2Length0(UserUtils.getPickCodeNumber(sourceKey, ruleType));
                content2Text = TextUtils.isEmpty(etPickcodeContent2.getText().toString()) ? UserUtils.getShelfNumber(sourceKey) : etPickcodeContent2.getText().toString();
                setupInputsForType(ruleType);
                updateSubmitState();
                dialog.dismiss();
            }
        });
        if (dialog.isShowing()) {
            dialog.dismiss();
            return;
        }
        dialog.setOutsideCancelable(true);
        dialog.show();
    }

    private void showRuleLockedDialog() {
        new CommonDialog.DialogBuilder().setTitle("温馨提示").setMessage("无法更改编号规则，请至的第一条记录处更改").setPositiveButton("知道了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create(this).show();
    }

    /**
     * Controls clickability rather than the enabled state, with a green or gray background to show
     * which applies.
     */
    private void setSubmitEnabled(boolean enable){
        tvPickcodeSubmit.setClickable(enable);
        tvPickcodeSubmit.setBackgroundResource(enable ? R.drawable.shape_button_green : R.drawable.shape_button_gray);
    }

    /**
     * Lays out the inputs for a rule. Natural increment shows only the number field, up to 10
     * characters with the code filter. Shelf increment shows a numeric number field of up to 4
     * digits plus a shelf field of up to 5 characters. Any other rule shows only the shelf field
     * and forces scope "all".
     */
    private void setupInputsForType(String type) {
        if ("normal_add".equals(type)) {
            llLayerCodeRecent.setVisibility(View.GONE);
            etPickcodeContent1.setHint("请输入取件码编号，最长10位");
            etPickcodeContent1.setInputType(InputType.TYPE_CLASS_TEXT);
            etPickcodeContent1.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10), createCodeFilter(etPickcodeContent1)});
            etPickcodeContent1.setText(content1Text);
            etPickcodeContent1.requestFocus();
            etPickcodeContent1.setSelection(content1Text.length());
            etPickcodeContent2.setText("");
            viewPickcodeDevider.setVisibility(View.GONE);
            etPickcodeContent1.setVisibility(View.VISIBLE);
            etPickcodeContent2.setVisibility(View.GONE);
            rlPickcodeApplyArea.setVisibility(ruleType.equals(originalRuleType) ? View.VISIBLE : View.GONE);
        }else if ("shelves_add".equals(type)) {
            llLayerCodeRecent.setVisibility(recentList.size() > 0 ? View.VISIBLE : View.GONE);
            etPickcodeContent1.setHint("输入编号，最长4位");
            etPickcodeContent1.setInputType(InputType.TYPE_CLASS_NUMBER);
            etPickcodeContent1.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
            etPickcodeContent2.setHint("输入货架号，最长5位");
            etPickcodeContent2.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5), createCodeFilter(etPickcodeContent2)});
            // The start number is zero-padded to its own width, so "05" stays "05" and an empty
            // value becomes "1". Integer.parseInt requires content1Text to be all digits at this
            // point.
            String content1TextFormat = String.format("%0" + (content1Text.length() > 0 ? content1Text.length() : 1) + "d", TextUtils.isEmpty(content1Text) ? 1
                    : Integer.parseInt(content1Text));
            etPickcodeContent1.setText(content1TextFormat);
            etPickcodeContent1.requestFocus();
            etPickcodeContent1.setSelection(content1TextFormat.length());
            // Shelf values longer than 5 characters are cut to their first 5, matching the length
            // filter set on that field.
            etPickcodeContent2.setText(content2Text.length() > 5 ? content2Text.substring(0, 5) : content2Text);
            etPickcodeContent1.setVisibility(View.VISIBLE);
            viewPickcodeDevider.setVisibility(View.VISIBLE);
            etPickcodeContent2.setVisibility(View.VISIBLE);
            rlPickcodeApplyArea.setVisibility(ruleType.equals(originalRuleType) ? View.VISIBLE : View.GONE);
        }else {
            llLayerCodeRecent.setVisibility(recentList.size() > 0 ? View.VISIBLE : View.GONE);
            etPickcodeContent2.setHint("请输入货架号，最长5位，支持字母、数字、汉字");
            etPickcodeContent2.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5), createCodeFilter(etPickcodeContent2)});
            etPickcodeContent1.setText("");
            etPickcodeContent2.setText(content2Text.length() > 5 ? content2Text.substring(0, 5) : content2Text);
            etPickcodeContent2.requestFocus();
            etPickcodeContent2.setSelection(content2Text.length() > 5 ? 5 : content2Text.length());
            viewPickcodeDevider.setVisibility(View.GONE);
            etPickcodeContent1.setVisibility(View.GONE);
            etPickcodeContent2.setVisibility(View.VISIBLE);
            // These rules offer no scope choice, so every submit under them saves defaults.
            rlPickcodeApplyArea.setVisibility(View.GONE);
            applyScope = "all";
        }
        ivPickcodeApplyCurrent.setImageResource("current".equals(applyScope) ? R.drawable.img_click_selected : R.drawable.img_click_notselected);
    }

    /**
     * Builds a filter that tests the field's whole current text with the inserted characters
     * appended at the end, not placed at the cursor. The first character must be a CJK ideograph
     * in U+4E00–U+9FA5, a Latin letter or a digit; later characters may also be '_' or '-'.
     * Accepted input is upper-cased, and rejected input is dropped by returning an empty string.
     */
    private InputFilter createCodeFilter(final EditText editText){
        return new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                StringBuilder sb = new StringBuilder();
                String src = source.toString();
                sb.append(editText.getText()).append(src);
                String regex = "^[\\u4e00-\\u9fa5a-zA-Z0-9]{1}[\\u4e00-\\u9fa5_\\-a-zA-Z0-9]{0,}$";
                if (Pattern.matches(regex, sb)) {
                    return src.toUpperCase();
                } else {
                    return "";
                }
            }
        };
    }

    /**
     * Adds value2 to this source's history. With no stored history it saves "value2!"; otherwise
     * mergeRecentCodes builds the new string.
     */
    private void saveRecentCode(String value2) {
        StringBuilder newRecentCode = new StringBuilder();
        if (!TextUtils.isEmpty(recentCodes)) {
            // 历史记录最多仅需要存储8条编号
            UserUtils.saveRecentShelfCodes(mergeRecentCodes(value2, newRecentCode), sourceKey);
        } else {
            if (!StringUtils.isEmpty(value2)) {
                newRecentCode.append(value2).append("!");
                UserUtils.saveRecentShelfCodes(newRecentCode.toString(), sourceKey);
            }
        }
    }

    /**
     * Builds the merged history in newRecentCode from recentCodes, the string read in onCreate.
     * With fewer than 8 entries a new code is prepended. With 8 or more, a new code goes in front
     * of the first 7 entries, keeping 8: "X" with "A!B!C!D!E!F!G!H!" gives "X!A!B!C!D!E!F!G!". A
     * code already present leaves the history as it was.
     */
    private String mergeRecentCodes(String value2, StringBuilder newRecentCode) {
        if (!StringUtils.isEmpty(value2)) {
            String[] recentCodeArr = recentCodes.split("!");
            // 判断是否第一次新增
            if (recentCodeArr != null && recentCodeArr.length != 0) {
                boolean ishasData = false;
                if (recentCodeArr.length < 8) {//低于八条
                    // A present code is not moved to the front.
                    ishasData = Arrays.asList(recentCodeArr).contains(value2);
                    if (!ishasData) {
                        newRecentCode.append(value2).append("!");
                    }
                    newRecentCode.append(recentCodes);
                } else {//超过八条以上
                    ishasData = Arrays.asList(recentCodeArr).contains(value2);
                    if (!ishasData) {
                        newRecentCode.append(value2).append("!");
                        for (int i = 0; i < 7; i++) {
                            newRecentCode.append(recentCodeArr[i]).append("!");
                        }
                    } else {
                        newRecentCode.append(recentCodes);
                    }
                }
            } else {
                // A stored history that splits into no entries, such as "!!!", is replaced by the
                // new code alone.
                newRecentCode.append(value2).append("!");
            }
        }
        return newRecentCode.toString();
    }

    // 根据编号规则确认按钮背景色
    private void updateSubmitState() {
        // Submit is allowed when every field the rule shows is filled: the number for natural
        // increment, both fields for shelf increment, and the shelf for the other rules.
        boolean empty1 = TextUtils.isEmpty(etPickcodeContent1.getText());
        boolean empty2 = TextUtils.isEmpty(etPickcodeContent2.getText());
        boolean isNormalAdd = "normal_add".equals(ruleType);
        boolean isShelvesAdd = "shelves_add".equals(ruleType);
        boolean normalEnable = isNormalAdd && !empty1;//自然累加 ，可点击
        boolean shelvesEnable = isShelvesAdd && !empty1 && !empty2;//货架累加 ，可点击
        boolean otherEnable = !isNormalAdd && !isShelvesAdd && !empty2;//货架+位截，可点击
        boolean enable = normalEnable || shelvesEnable || otherEnable;//只存在 每个规则下 一个enable = true
        setSubmitEnabled(enable);
    }

    /**
     * Re-checks the submit state on every edit of the given field.
     */
    private void watchTextChanges(TextView tv){
        tv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateSubmitState();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Maps the "mode" extra values 1 to 4 to the four rule keys; any other value falls back to
     * "normal_add".
     */
    private String typeForMode(int mode){
        switch (mode){
            case 1:
                return "normal_add";
            case 2:
                return "shelves_add";
            case 3:
                return "phone_end_add";
            case 4:
                return "waybill_end_add";
            default:
                return "normal_add";
        }
    }

    @Override
    public void finish() {
        KeyboardUtils.hideSoftInput(this);
        super.finish();
    }
}
