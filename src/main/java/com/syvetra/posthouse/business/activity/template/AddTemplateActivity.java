/*
 * Screen for creating or editing an SMS template: a title plus a body into which placeholder
 * tokens are inserted, shown with icon spans, previewed with sample values and saved through
 * StorageApi. onCreate loads any template passed in the intent, starts a live character estimate
 * and installs a layout listener that tracks the soft keyboard; onStart refreshes the sign counted
 * into every estimate. The body holds long editing tokens such as #NONO#; saving rewrites them to
 * short tokens such as #NO# before the create or update request. The saving flag blocks repeat
 * taps until the request ends, and success posts a MessageEvent through EventBus for
 * TemplateListActivity.
 */
package com.syvetra.posthouse.business.activity.template;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.binaryfork.spanny.Spanny;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.jakewharton.rxbinding.widget.RxTextView;
import com.syvetra.posthouse.R;
import com.syvetra.posthouse.base.RxRetrofitBaseActivity;
import com.syvetra.posthouse.business.activity.sendsms.SmsSignSetActivity;
import com.syvetra.posthouse.business.entity.LoginUserInfo;
import com.syvetra.posthouse.business.entity.MessageEvent;
import com.syvetra.posthouse.http.api.StorageApi;
import com.syvetra.posthouse.util.SmsTextUtils.PlaceholderConverter;
import com.syvetra.posthouse.util.SpanUtils.InsertIconSpan;
import com.syvetra.posthouse.util.UserUtils;
import com.syvetra.posthouse.view.CommonDialog;

import gen.greendao.bean.SmsTemplate;

import org.greenrobot.eventbus.EventBus;

import rx.Subscription;
import rx.functions.Action1;

public class AddTemplateActivity extends RxRetrofitBaseActivity {

	/**
	 * Short tokens written into saved content; the save step maps each long editing token to one
	 * of these by array index, so both orders must match.
	 */
	private static final String PLACEHOLDER_NO = "#NO#";
	private static final String PLACEHOLDER_DH = "#DH#";
	private static final String PLACEHOLDER_YZDH = "#YZDH#";
	private static final String PLACEHOLDER_YZYYSJ = "#YZYYSJ#";
	@BindView(R.id.layout_add_sms_template)
	RelativeLayout layout_add_sms_template;
	@BindView(R.id.tv_title_more1)
	TextView m_tv_more;
	@BindView(R.id.tv_title_desc1)
	TextView m_tv_title;
	@BindView(R.id.template_title)
	EditText m_et_template_title;
	@BindView(R.id.et_new_content)
	EditText m_et_template_content;
	@BindView(R.id.tv_desc)
	TextView m_tv_desc;
	@BindView(R.id.tv_sms_model_sign_choosed)
	TextView tv_sms_model_sign_choosed;
	@BindView(R.id.sms_content_count)
	TextView sms_content_count;
	@BindView(R.id.rl_sms_sign_choosed)
	RelativeLayout rl_sms_sign_choosed;
	@BindView(R.id.ll_sms_model_title)
	LinearLayout ll_sms_model_title;
	private LoginUserInfo userInfo;
	/**
	 * Template being edited, or null for a new one; on save it decides between updateTemplate and
	 * createTemplate.
	 */
	SmsTemplate template;
	/**
	 * Sign from UserUtils, or null when none is set; every count estimate adds it.
	 */
	private String signName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_template);
		userInfo = UserUtils.getLoginUserInfo();
		loadTemplate();
		m_tv_more.setText("保存");
		m_et_template_title.setHint("请输入模板名称 例如 \"xx地区取件通知\"");
		// The status-bar height is the threshold layoutListener uses to tell a shown keyboard from
		// the plain window inset.
		statusBarHeight = BarUtils.getStatusBarHeight(mContext);
		layout_add_sms_template.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
		// Subscribed after loadTemplate, so the first emission recounts the loaded body.
		watchContentCount();
		// Hides the sign row and title row only while the body has focus and the keyboard is up.
		// The same rule runs in layoutListener; that listener reacts to keyboard changes, this one
		// to focus changes.
		m_et_template_content.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override public void onFocusChange(final View v, final boolean hasFocus) {
				rl_sms_sign_choosed.setVisibility(hasFocus && keyboardVisible ? View.GONE : View.VISIBLE);
				ll_sms_model_title.setVisibility(hasFocus && keyboardVisible ? View.GONE : View.VISIBLE);
			}
		});
	}

	@Override protected void onStart() {
		super.onStart();
		// Read here rather than in onCreate, so a sign picked in SmsSignSetActivity shows when the
		// user returns. An empty sign becomes null, so one null check covers both cases.
		signName = UserUtils.getSignName();
		if (TextUtils.isEmpty(signName)) {
			signName = null;
		}
		tv_sms_model_sign_choosed.setText(TextUtils.isEmpty(signName) ? "【快宝驿站】" : ("【" + signName + "】"));
		String content = m_et_template_content.getText().toString();
		int length = TextUtils.isEmpty(content) ? 0 : content.length();
		// Estimate is sign plus body length. With no sign it counts 6, the length of the default
		// bracketed sign shown above. A sign adds its length plus 2 for the brackets. Example: a
		// 4-character sign and a 20-character body give 6 + 20 = 26.
		sms_content_count.setText("大约" + ((signName == null ? 6 : signName.length() + 2) + length) + "字");
	}

	private void loadTemplate() {
		// Edit mode needs a "data" bundle holding an SmsTemplate under "template". Without the
		// bundle the screen opens as a new template.
		if (getIntent().hasExtra("data")) {
			Bundle extra = getIntent().getBundleExtra("data");
			template = (SmsTemplate) extra.getSerializable("template");
			if (template != null) {
				m_tv_title.setText("修改模板");
				m_et_template_title.setText(template.getTitle());
				// Puts the cursor after the loaded title.
				m_et_template_title.setSelection(template.getTitle().length());
				String content = template.getContent();
				//有占位符的转换为#XX#格式的占位符
				String oldStr;
				// Rewrites each stored placeholder key to the value at the same index, so
				// placeholderKeys and placeholderValues must stay aligned. replaceAll reads each
				// key as a regular expression.
				for (int i = 0; i < PlaceholderConverter.placeholderKeys.length; i ++) {
					oldStr = PlaceholderConverter.placeholderKeys[i];
					if (content.contains(oldStr)) {
						content = content.replaceAll(oldStr, PlaceholderConverter.placeholderValues[i]);
					}
				}
				//转换为插入时转换的占位符 不然设结果 插入不了占位符图标
				m_et_template_content.setText(PlaceholderConverter.from(getApplicationContext()).convert(content));
				// onStart has not run yet, so signName is still null and 6 is used; onStart
				// recounts with the real sign.
				sms_content_count.setText(
						"大约" + ((signName == null ? 6 : signName.length() + 2) + PlaceholderConverter.from(getApplicationContext()).convert(content)
								.length()) + "字");
			} else {
				sms_content_count.setText(
						"大约" + ((signName == null ? 6 : signName.length() + 2)) + "字");
			}
		} else {
			m_tv_title.setText("新建模板");
		}
	}

	private void watchContentCount() {
		// The current text on subscribe, and every later edit of the body, refresh the estimate
		// with the same formula as onStart. The subscription joins mCompositeSubscription
		// alongside the save requests.
		Subscription subscribe =
				RxTextView.textChanges(m_et_template_content)
						.subscribe(newSubscriber(new Action1<CharSequence>() {
							@Override
							public void call(final CharSequence charSequence) {
								updateContentCount(charSequence);
							}

							public void updateContentCount(final CharSequence charSequence) {
								String content = charSequence.toString();
								sms_content_count.setText(
										"大约" + ((signName == null ? 6 : signName.length() + 2) + content.length()) + "字");
							}
						}));
		mCompositeSubscription.add(subscribe);
	}

	@OnClick({ R.id.rl_sms_sign_choosed, R.id.preview_template, R.id.tv_sms_model_count_rule, R.id.iv_sms_model_pickup_code, R.id.iv_sms_model_work_time, R.id.iv_sms_model_post_phone, R.id.iv_sms_model_waybill, R.id.iv_title_back1,
			R.id.tv_title_more1 })
	public void onClick(View view) {
		Intent intent;
		switch (view.getId()) {
		case R.id.rl_sms_sign_choosed:
			intent = new Intent(this, SmsSignSetActivity.class);
			startActivity(intent);
			break;
		case R.id.iv_title_back1:
			finish();
			break;
		// Each insert button refocuses the body so the cursor read by insertPlaceholder belongs to
		// it, then refuses once the body passes that token's limit. Example: a 120-character body
		// still accepts the pickup code and grows by the 3-character label plus the 6-character
		// token to 129; at 121 characters the toast shows instead.
		case R.id.iv_sms_model_pickup_code: {
			m_et_template_content.requestFocus();
			if (m_et_template_content.getText().toString().length() > 120) {
				showToast("不可以再插入取件码");
				return;
			}
			String noPlaceholder = "#NONO#";
			insertPlaceholder(noPlaceholder, R.drawable.template_insert_pickup_code_icon);
		}
		break;
		case R.id.iv_sms_model_waybill: {
			m_et_template_content.requestFocus();
			// Limit 117 for the 12-character waybill token, which is inserted without a label.
			if (m_et_template_content.getText().toString().length() > 117) {
				showToast("不可以再插入运单号");
				return;
			}
			String waybillPlaceholder = "#DHDHDHDHDH#";
			insertPlaceholder(waybillPlaceholder, R.drawable.template_insert_waybill_no_icon);
		}
		break;
		case R.id.iv_sms_model_post_phone: {
			m_et_template_content.requestFocus();
			// Limit 118; the 11-character phone token follows a 2-character label.
			if (m_et_template_content.getText().toString().length() > 118) {
				showToast("不可以再插入电话");
				return;
			}
			String phonePlaceholder = "#YZDHYZDHY#";
			insertPlaceholder(phonePlaceholder, R.drawable.template_insert_phone_icon);
		}
		break;
		case R.id.iv_sms_model_work_time: {
			m_et_template_content.requestFocus();
			// Limit 123 for the 8-character time token, which is inserted without a label.
			if (m_et_template_content.getText().toString().length() > 123) {
				showToast("不可以再插入时间");
				return;
			}
			String timePlaceholder = "#YZYYSJ#";
			insertPlaceholder(timePlaceholder, R.drawable.template_insert_time_icon);
		}
		break;

		case R.id.tv_title_more1:
			// saving is set before validation so a second tap is ignored. Each early return clears
			// it, and the request callbacks clear it after success or error.
			if (!saving) {
				saving = true;
				String templateTitle = m_et_template_title.getText().toString();
				KeyboardUtils.hideSoftInput(this);
				//标题没填写时
				if (TextUtils.isEmpty(templateTitle)) {
					showToast("请填写模板名称");
					saving = false;
					return;
				}
				//模板内容没填写时
				if (TextUtils.isEmpty(m_et_template_content.getText().toString())) {
					showToast("请填写模板内容");
					saving = false;
					return;
				}
				//把编辑用的长占位符换成保存用的短占位符
				String noPlaceholder = "#NONO#";
				String waybillPlaceholder = "#DHDHDHDHDH#";
				String phonePlaceholder = "#YZDHYZDHY#";
				String timePlaceholder = "#YZYYSJ#";
				String noNewPlaceholder = PLACEHOLDER_NO;
				String waybillNewPlaceholder = PLACEHOLDER_DH;
				String phoneNewPlaceholder = PLACEHOLDER_YZDH;
				String timeNewPlaceholder = PLACEHOLDER_YZYYSJ;
				String[] placeholders = new String[]{ noPlaceholder, waybillPlaceholder, phonePlaceholder, timePlaceholder };
				String[] newPlaceholders = new String[]{ noNewPlaceholder, waybillNewPlaceholder, phoneNewPlaceholder, timeNewPlaceholder };
				String templateContent = m_et_template_content.getText().toString();
				// Maps each long editing token to the short token at the same index. Example:
				// "取件码#NONO#" is saved as "取件码#NO#"; the labels inserted with the tokens stay in
				// the text.
				for (int i = 0; i < placeholders.length; i ++ ) {
					if (!TextUtils.isEmpty(templateContent) && templateContent.contains(placeholders[i])) {
						templateContent = templateContent.replaceAll(placeholders[i], newPlaceholders[i]);
					}
				}
				showProgressDialog("请稍候...");
				// An existing template is updated by its tid; otherwise a new one is created.
				if (template != null) {
					updateTemplate(template.getTid(), templateTitle, templateContent);
				} else {
					createTemplate(templateTitle, templateContent);
				}
			}
			break;
		case R.id.preview_template: {
			// The preview needs a non-empty body; break leaves the switch without opening the
			// dialog.
			if (TextUtils.isEmpty(m_et_template_content.getText().toString())) {
				showToast("请输入内容");
				break;
			}
			showPreviewDialog();
		}
		break;
		case R.id.tv_sms_model_count_rule:
			showCountRuleDialog();
			break;
		default:
			break;
		}
	}

	/**
	 * 字数计算规则弹窗
	 */
	private void showCountRuleDialog() {
		// Cancelable dialog whose only button dismisses it.
		new CommonDialog.DialogBuilder().setTitle("字数计算规则")
				.setMessage(
						"地址名称电话时间是精确计算，单号按13位估算，取件码按6位估算")
				.setCancelable(true)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(final DialogInterface dialogInterface, final int i) {
						dialogInterface.dismiss();
					}
				})
				.setContext(this)
				.show();
	}

	/**
	 * 生成短信预览弹窗
	 */
	private void showPreviewDialog() {
		CommonDialog.DialogBuilder dialogBuilder = new CommonDialog.DialogBuilder();
		View inflate = LayoutInflater.from(getApplicationContext()).inflate(R.layout.template_sms_preview, null);
		final TextView u_tipsTV1 = (TextView) inflate.findViewById(R.id.tip_1);
		final TextView u_tipsTV2 = (TextView) inflate.findViewById(R.id.tip_2);
		//虚线使用软件绘制层
		final View u_dashLine = inflate.findViewById(R.id.dash_line);
		u_dashLine.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		//替换标签占位符为示例内容
		String context = m_et_template_content.getText().toString();
		Spanny builder = new Spanny();
		boolean replacedTips = false;
		//取件码 运单号 电话 时间
		String[] simulatedContent = new String[]{ "123456", "22347687676787", "13800000000", "8点-18点" };
		int[] iconsRes = new int[]{ R.drawable.template_insert_pickup_code_icon, R.drawable.template_insert_waybill_no_icon, R.drawable.template_insert_phone_icon, R.drawable.template_insert_time_icon };
		// 此处注意 previewPlaceholders 数组顺序要和上面数组顺序一致
		for (int i = 0; i < previewPlaceholders.length; i ++) {
			// For each token found, every occurrence becomes the sample value at the same index,
			// and one legend line is added: the token's icon span, then the sample text.
			if (context.contains(previewPlaceholders[i])) {
				context = context.replaceAll(previewPlaceholders[i], simulatedContent[i]);
				replacedTips = true;
				builder.append("", new InsertIconSpan(getApplicationContext(), iconsRes[i]));
				builder.append(" 假设为 " + simulatedContent[i] + "\n");
			}
		}
		Spanny contentBuilder = new Spanny(context);
		//用颜色标出替换的内容
		for (final String s : simulatedContent) {
			// Colours every occurrence of each sample value. The lambda builds a new span for each
			// match, because one span object can be attached only once.
			contentBuilder.findAndSpan(s, () -> new ForegroundColorSpan(ContextCompat.getColor(getApplicationContext(), R.color.default_green_2)));
		}
		u_tipsTV1.setText(contentBuilder);

		// With no token in the body the legend stays empty, so the dash line that separates it is
		// hidden.
		if (replacedTips) {

			u_tipsTV2.setText(builder);
		} else {
			u_dashLine.setVisibility(View.GONE);
		}

		dialogBuilder.setCustomView(inflate);
		dialogBuilder.setPositiveButton("我知道了", (dialog, which) -> dialog.dismiss());
		dialogBuilder.setTitle("短信预览");
		dialogBuilder.setContext(this).show();

	}


	/**
	 * Inserts the token at the cursor with an InsertIconSpan over its full length. The pickup-code
	 * and phone tokens go after their text labels. SPAN_EXCLUSIVE_EXCLUSIVE keeps text typed at
	 * either edge out of the span.
	 */
	private void insertPlaceholder(String placeholder, int placeholderDrawableId) {
		int startSelection = m_et_template_content.getSelectionStart();
		Editable contentText = m_et_template_content.getEditableText();
		SpannableString placeholderSpan = new SpannableString(placeholder);
		placeholderSpan.setSpan(new InsertIconSpan(this, placeholderDrawableId),
				0,
				placeholderSpan.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		// A cursor inside the text inserts there. A cursor at the end, or -1 when there is no
		// selection, appends instead. Example: with the cursor at 5, the pickup label fills 5..7
		// and the token starts at 8; the offsets 3 and 2 are the label lengths.
		if ((startSelection >= 0) && (startSelection < contentText.length())) {
			if (placeholder.equals(noPlaceholder)) {
				Editable editable = contentText.insert(startSelection, "取件码");
				contentText = editable.insert(startSelection + 3, placeholderSpan);
			} else if (placeholder.equals(phonePlaceholder)) {
				Editable editable = contentText.insert(startSelection, "电话");
				contentText = editable.insert(startSelection + 2, placeholderSpan);
			} else {
				contentText = contentText.insert(startSelection, placeholderSpan);
			}

		} else {
			if (placeholder.equals(noPlaceholder)) {
				Editable editable = contentText.append("取件码");
				contentText = editable.append(placeholderSpan);
			} else if (placeholder.equals(phonePlaceholder)) {
				Editable editable = contentText.append("电话");
				contentText = editable.append(placeholderSpan);
			} else {
				contentText = contentText.append(placeholderSpan);
			}
		}
	}

	/**
	 * Keyboard state shared by layoutListener and the focus listener. keyboardHeight keeps the
	 * first height seen above the status bar, minus the status bar.
	 */
	private int statusBarHeight;
	private int keyboardHeight;
	private boolean keyboardVisible;

	/**
	 * On each layout pass, measures the keyboard as root-view height minus visible-frame height.
	 * It counts as visible when that exceeds the status-bar height. Example: a 1920-pixel root
	 * with a frame of 72..1920 gives 72, not above a 72 status bar, so hidden; a frame of 72..1080
	 * gives 912, so visible.
	 */
	private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
		@Override
		public void onGlobalLayout() {
			//判断窗口可见区域大小
			Rect r = new Rect();
			layout_add_sms_template.getWindowVisibleDisplayFrame(r);

			int screenHeight = layout_add_sms_template.getRootView().getHeight();
			//软键盘高度
			int keyboardHeight = screenHeight - (r.bottom - r.top);
			if (AddTemplateActivity.this.keyboardHeight == 0 && keyboardHeight > statusBarHeight) {
				AddTemplateActivity.this.keyboardHeight = keyboardHeight - statusBarHeight;
			}
			//根据高度更新软键盘是否可见
			if (AddTemplateActivity.this.keyboardVisible && keyboardHeight <= statusBarHeight) {

				AddTemplateActivity.this.keyboardVisible = false;
			} else if (!AddTemplateActivity.this.keyboardVisible && keyboardHeight > statusBarHeight) {
				AddTemplateActivity.this.keyboardVisible = true;
			}
			rl_sms_sign_choosed.setVisibility(m_et_template_content.hasFocus() && keyboardVisible ? View.GONE : View.VISIBLE);
			ll_sms_model_title.setVisibility(m_et_template_content.hasFocus() && keyboardVisible ? View.GONE : View.VISIBLE);
		}
	};

	/**
	 * Creates an "sms" template; on success the screen closes and EVENT_REFRESH is posted.
	 * doOnError resets the progress dialog and saving before the error moves on downstream.
	 */
	private void createTemplate(String title, String content) {
		//创建模板
		Subscription subscription = new StorageApi()
				.addTemplate(title,
						content,
						"sms")
				.doOnError(throwable -> {
					dismissProgressDialog();
					saving = false;
				})
				.subscribe(newSubscriber((JSONObject jsonObject) -> {
					saving = false;
					dismissProgressDialog();
					showToast("保存成功");
					finish();
					EventBus.getDefault().post(new MessageEvent(TemplateListActivity.EVENT_REFRESH, ""));
				}));
		mCompositeSubscription.add(subscription);

	}

	/**
	 * Updates by id. On success it writes the saved title and short-token content back into the
	 * same template object and posts it in an EVENT_UPDATE event, under "template_bean" inside the
	 * "data" bundle.
	 */
	private void updateTemplate(String uid, final String title, final String content) {
		//保存模板
		Subscription subscription = new StorageApi()
				.updateTemplate(title,
						content,
						uid)
				.doOnError(throwable -> {
					dismissProgressDialog();
					saving = false;
				})
				.subscribe(newSubscriber((JSONObject jsonObject) -> {
					saving = false;
					dismissProgressDialog();
					showToast("保存成功");
					finish();
					Bundle bundle = new Bundle();
					template.setTitle(title);
					template.setContent(content);
					bundle.putSerializable("template_bean", template);
					Intent intent = new Intent();
					intent.putExtra("data", bundle);
					MessageEvent event = new MessageEvent(TemplateListActivity.EVENT_UPDATE, "");
					event.putIntent(intent);
					EventBus.getDefault().post(event);
				}));

		mCompositeSubscription.add(subscription);

	}

	/**
	 * Guards against overlapping save requests; see the tv_title_more1 case.
	 */
	boolean saving = false;
	//长占位符 编辑框和预览用
	private final String noPlaceholder = "#NONO#";
	private final String waybillPlaceholder = "#DHDHDHDHDH#";
	private final String phonePlaceholder = "#YZDHYZDHY#";
	private final String timePlaceholder = "#YZYYSJ#";
	//编辑框中使用的占位符
	private String[] previewPlaceholders = new String[]{ noPlaceholder, waybillPlaceholder, phonePlaceholder, timePlaceholder };
	//短占位符 短信存档用
	private String[] savePlaceholders = new String[]{ PLACEHOLDER_NO, PLACEHOLDER_DH, PLACEHOLDER_YZDH, PLACEHOLDER_YZYYSJ };
}
