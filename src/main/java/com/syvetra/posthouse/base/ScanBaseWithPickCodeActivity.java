/*
 * Base scan screen that adds pick-code dialogs: a dialog for choosing a mode and entering a pick
 * code, a recent-code history kept as a '!'-separated record, and several duplicate warnings.
 * showPickCodeDialog reads the stored mode and codes for a record key through UserUtils and lets
 * the user switch among three modes. On confirm it reports the chosen code, the mode and a switch
 * flag to the PickCodeListener set by setListener. showRepeatPopup keeps at most one ConfirmPopup
 * and records popupKey and pickCodeType, which the popup action callbacks can read. hideViews,
 * resetIcons and focusOnly are helpers the dialog uses and subclasses can reuse.
 */
package com.syvetra.posthouse.base;

import android.content.DialogInterface;
import android.graphics.Color;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.syvetra.posthouse.R;
import com.syvetra.posthouse.business.activity.sendsms.adapter.PickCodeShowAdapter;
import com.syvetra.posthouse.util.UserUtils;
import com.syvetra.posthouse.view.CommonDialog;
import com.syvetra.posthouse.view.ConfirmPopup;
import com.syvetra.posthouse.view.SpaceItemDecoration;
import com.syvetra.posthouse.view.PickCodeTextWatcher;

import java.util.Arrays;
import java.util.List;

/**
 * describe:
 * 带取件码弹窗的扫描界面。
 */

public abstract class ScanBaseWithPickCodeActivity extends ScanBaseActivity implements ConfirmPopup.PopupActionListener {
	/**
	 * 取件码生成模式
	 * 普通模式 normal_add  货架号 shelves_add  尾号 phone_end_add
	 */
	protected String pickMode;
	/**
	 * 重复弹窗的类型
	 */
	protected int pickCodeType;
	/**
	 * Key passed to the latest showRepeatPopup call, kept together with pickCodeType for the popup
	 * action callbacks to read.
	 */
	protected String popupKey;
	/**
	 * Receives the code from the dialog's confirm button; while it is null, confirming with
	 * non-empty input neither saves anything nor dismisses the dialog in this code.
	 */
	private PickCodeListener listener;

	public void setListener(PickCodeListener listener) {
		this.listener = listener;
	}

	/**
	 * Reassigned by each bindPickCodeList call, so after showPickCodeDialog it holds the adapter
	 * of the last list bound, the phone-end one.
	 */
	private PickCodeShowAdapter pickCodeAdapter;
	/**
	 * The single repeat popup; set back to null when it is dismissed, so the next showRepeatPopup
	 * builds a new one.
	 */
	private ConfirmPopup repeatPopup;
	/**
	 * True when the user picked a mode other than the one stored for the record; sent as the last
	 * argument of onPickCodeSet and reset to false each time the dialog opens.
	 */
	private boolean repeatFlag;

	/**
	 * Shows the pick-code dialog for one record key; pickCode fills the normal-mode field, while
	 * the shelf and phone-end fields start from values stored under the record.
	 */
	protected void showPickCodeDialog(String pickCode, String record) {
		final CommonDialog.DialogBuilder dialog = new CommonDialog.DialogBuilder();
		View view = LayoutInflater.from(this).inflate(R.layout.layout_storage_sms_pickcode, null);

		final EditText noramalPickCode = (EditText) view.findViewById(R.id.noramal_pick_code);
		final EditText shelvesPickCode = (EditText) view.findViewById(R.id.shelves_pick_code);
		final EditText phoneEndPickCode = (EditText) view.findViewById(R.id.phone_end_pick_code);

		final RecyclerView normalCodeList = view.findViewById(R.id.noraml_pickcode_list);
		final RecyclerView shelvesCodeList = view.findViewById(R.id.shelves_pickcode_list);
		final RecyclerView phoneCodeList = view.findViewById(R.id.phone_end_pickcode_list);

		ImageView normal_add = view.findViewById(R.id.noramal_add);
		ImageView shelves_add = view.findViewById(R.id.shelves_add);
		ImageView phone_end_add = view.findViewById(R.id.phone_end_add);

		TextView tvPickcodeSet = view.findViewById(R.id.pickcode_set);
		TextView tvSwitchWarn = view.findViewById(R.id.switch_warn);
		final TextView tv_normal_add_intro = view.findViewById(R.id.tv_normal_add_intro);
		final TextView tv_shelve_waybill_intro = view.findViewById(R.id.tv_shelve_waybill_intro);
		final TextView tv_phone_end_intro = view.findViewById(R.id.tv_phone_end_intro);

		// The mode stored for the record decides which field, list and intro start visible, and it
		// stays fixed as the reference for detecting a switch, while pickMode follows the user's
		// taps.
		final String mode = UserUtils.getPickCodeMode(record);
		pickMode = mode;
		repeatFlag = false;

		tvPickcodeSet.setCompoundDrawablesWithIntrinsicBounds(null, null,
				getResources().getDrawable(R.drawable.pickcode_title_2), null);
		//修改取件码模式的显示
		normal_add.setImageDrawable("normal_add".equals(mode) ? getResources().getDrawable(R.drawable.icon_selected) :
				getResources().getDrawable(R.drawable.icon_unselected));
		shelves_add.setImageDrawable("shelves_add".equals(mode) ? getResources().getDrawable(R.drawable.icon_selected) :
				getResources().getDrawable(R.drawable.icon_unselected));
		phone_end_add.setImageDrawable("phone_end_add".equals(mode) ? getResources().getDrawable(R.drawable.icon_selected) :
				getResources().getDrawable(R.drawable.icon_unselected));

		// Only the stored mode's field is made focusable and filled; if the stored mode is none of
		// the three, none of these branches runs.
		if ("normal_add".equals(mode)) {
			focusOnly(noramalPickCode, noramalPickCode, phoneEndPickCode, shelvesPickCode);
			normalCodeList.setVisibility(View.VISIBLE);
			tv_normal_add_intro.setVisibility(View.VISIBLE);
			noramalPickCode.setText(pickCode);
		} else if ("shelves_add".equals(mode)) {
			focusOnly(shelvesPickCode, noramalPickCode, phoneEndPickCode, shelvesPickCode);
			shelvesCodeList.setVisibility(View.VISIBLE);
			tv_shelve_waybill_intro.setVisibility(View.VISIBLE);
			shelvesPickCode.setText(UserUtils.getShelvesPickCode(record));
		} else if ("phone_end_add".equals(mode)) {
			focusOnly(phoneEndPickCode, noramalPickCode, phoneEndPickCode, shelvesPickCode);
			phoneCodeList.setVisibility(View.VISIBLE);
			tv_phone_end_intro.setVisibility(View.VISIBLE);
			phoneEndPickCode.setText(UserUtils.getPhoneEndPickCode(record));
		}

		// Recent codes for each mode, each a '!'-separated string read under the same record key.
		final String normalList = UserUtils.getPickCodeRecord(record, "normal_add");
		final String shevesList = UserUtils.getPickCodeRecord(record, "shelves_add");
		final String phoneList = UserUtils.getPickCodeRecord(record, "phone_end_add");

		//需要手动绑定适配器
		bindPickCodeList(normalCodeList, normalList, noramalPickCode);
		bindPickCodeList(shelvesCodeList, shevesList, shelvesPickCode);
		bindPickCodeList(phoneCodeList, phoneList, phoneEndPickCode);

		// The watchers are added after the fields are filled, so the initial setText calls above
		// do not pass through them, while later list taps and mode switches do.
		noramalPickCode.addTextChangedListener(new PickCodeTextWatcher(noramalPickCode));
		shelvesPickCode.addTextChangedListener(new PickCodeTextWatcher(shelvesPickCode));
		phoneEndPickCode.addTextChangedListener(new PickCodeTextWatcher(phoneEndPickCode));

		// Each mode icon handler follows the same steps: set pickMode, hide every list and intro,
		// mark only its own icon, show its list only when that mode has history, and clear the
		// other two fields. It then either restores the stored value (same mode as stored) or
		// shows the switch warning and sets repeatFlag (different mode, stored mode non-empty).
		normal_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pickMode = "normal_add";
				hideViews(normalCodeList, shelvesCodeList, phoneCodeList, tv_normal_add_intro, tv_shelve_waybill_intro, tv_phone_end_intro);
				resetIcons(shelves_add, phone_end_add);
				normal_add.setImageDrawable(getResources().getDrawable(R.drawable.icon_selected));
				normalCodeList.setVisibility(TextUtils.isEmpty(normalList) ? View.GONE : View.VISIBLE);
				tv_normal_add_intro.setVisibility(View.VISIBLE);
				//切换的时候清掉下面两个内容
				phoneEndPickCode.setText("");
				shelvesPickCode.setText("");

				// Example: stored mode shelves_add and the user taps normal, so pickMode
				// normal_add differs, the warning shows and repeatFlag becomes true; tapping
				// shelves again restores the stored shelf code and clears both.
				if (pickMode.equals(mode)) {
					//如果跟原来的模式相同，使用存储的值
					repeatFlag = false;
					tvSwitchWarn.setVisibility(View.GONE);
					// In normal mode the restored value is the pickCode argument, not a stored
					// one.
					noramalPickCode.setText(pickCode);
				} else {
					//如果跟原来的模式不相同，显示切换提示
					if (!TextUtils.isEmpty(mode)) {
						resetIcons(phone_end_add, shelves_add);
						normal_add.setImageDrawable(getResources().getDrawable(R.drawable.icon_selected));
						repeatFlag = true;
						tvSwitchWarn.setVisibility(View.VISIBLE);
					}
				}

				focusOnly(noramalPickCode, noramalPickCode, phoneEndPickCode, shelvesPickCode);
			}
		});
		shelves_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pickMode = "shelves_add";
				hideViews(normalCodeList, shelvesCodeList, phoneCodeList, tv_normal_add_intro, tv_shelve_waybill_intro,
						tv_phone_end_intro);
				resetIcons(normal_add, phone_end_add);
				shelves_add.setImageDrawable(getResources().getDrawable(R.drawable.icon_selected));
				shelvesCodeList.setVisibility(TextUtils.isEmpty(shevesList) ? View.GONE : View.VISIBLE);
				tv_shelve_waybill_intro.setVisibility(View.VISIBLE);
				//切换的时候清掉下面两个内容
				noramalPickCode.setText("");
				phoneEndPickCode.setText("");

				if (pickMode.equals(mode)) {
					//如果跟原来的模式相同，使用存储的值
					repeatFlag = false;
					tvSwitchWarn.setVisibility(View.GONE);
					shelvesPickCode.setText(UserUtils.getShelvesPickCode(record));
				} else {
					//如果跟原来的模式不相同，显示切换提示
					if (!TextUtils.isEmpty(mode)) {
						tvSwitchWarn.setVisibility(View.VISIBLE);
						repeatFlag = true;
					}
				}
				focusOnly(shelvesPickCode, noramalPickCode, phoneEndPickCode, shelvesPickCode);
			}
		});
		phone_end_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pickMode = "phone_end_add";
				hideViews(normalCodeList, shelvesCodeList, phoneCodeList, tv_normal_add_intro, tv_shelve_waybill_intro,
						tv_phone_end_intro);
				resetIcons(normal_add, shelves_add);
				phone_end_add.setImageDrawable(getResources().getDrawable(R.drawable.icon_selected));
				phoneCodeList.setVisibility(TextUtils.isEmpty(phoneList) ? View.GONE : View.VISIBLE);
				tv_phone_end_intro.setVisibility(View.VISIBLE);
				//切换的时候清掉下面两个内容
				noramalPickCode.setText("");
				shelvesPickCode.setText("");

				if (pickMode.equals(mode)) {
					//如果跟原来的模式相同，使用存储的值
					repeatFlag = false;
					tvSwitchWarn.setVisibility(View.GONE);
					phoneEndPickCode.setText(UserUtils.getPhoneEndPickCode(record));
				} else {
					//如果跟原来的模式不相同，显示切换提示
					if (!TextUtils.isEmpty(mode)) {
						repeatFlag = true;
						tvSwitchWarn.setVisibility(View.VISIBLE);
					}
				}
				focusOnly(phoneEndPickCode, noramalPickCode, phoneEndPickCode, shelvesPickCode);
			}
		});

		dialog.setContentView(view)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						//先判断取件码模式，确定当前显示的是哪一个文本框
						if (!TextUtils.isEmpty(mode)) {
							// The guard above checks the mode read when the dialog opened, not
							// pickMode, so with no stored mode the confirm button only shows the
							// choose-mode toast. The text is taken from the field of the currently
							// selected mode.
							String etContent = null;
							if ("normal_add".equals(pickMode)) {
								etContent = noramalPickCode.getText().toString();
							} else if ("shelves_add".equals(pickMode)) {
								etContent = shelvesPickCode.getText().toString();
							} else if ("phone_end_add".equals(pickMode)) {
								etContent = phoneEndPickCode.getText().toString();
							}

							if (TextUtils.isEmpty(etContent)) {
								showToast("输入内容为空！");
							} else if (listener != null) {
								// Only shelf and phone-end codes are written back under the
								// record; a normal-mode code goes only to the listener. The third
								// argument of onPickCodeSet is always 0 here.
								if ("shelves_add".equals(pickMode)) {
									UserUtils.saveShelvesPickCode(etContent, record);
								} else if ("phone_end_add".equals(pickMode)) {
									UserUtils.savePhoneEndPickCode(etContent, record);
								}
								listener.onPickCodeSet(etContent, pickMode, 0, repeatFlag);
								KeyboardUtils.hideSoftInput(noramalPickCode);
								dialogInterface.dismiss();
							}
						} else {
							showToast("请选取件码生成模式");
						}
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						KeyboardUtils.hideSoftInput(noramalPickCode);
						dialogInterface.dismiss();
					}
				})
				.create(this)
				.show();
	}


	/**
	 * Adds pickCode to the recent-code history stored under the 'inSendSms' key for the record;
	 * with no history yet the record becomes just 'code!', and with no history and an empty code
	 * nothing is saved.
	 */
	protected void saveSmsRecord(String pickCode, String record) {
		StringBuilder builder = new StringBuilder();
		String oldPick = UserUtils.getPickCodeRecord("inSendSms", record);
		if (!TextUtils.isEmpty(oldPick)) {
			String newPick = mergeRecord(pickCode, builder, oldPick);
			UserUtils.savePickCodeRecord(newPick, "inSendSms", record);
		} else if (!StringUtils.isEmpty(pickCode)) {
			builder.append(pickCode).append("!");
			UserUtils.savePickCodeRecord(builder.toString(), "inSendSms", record);
		}
	}

	/**
	 * 合并取件码记录，记录以"!"分隔，满8条时丢弃最早的一条
	 */
	private String mergeRecord(String pickCode, StringBuilder builder, String oldPick) {
		// An empty pickCode skips all merging and returns whatever the builder already holds.
		if (!StringUtils.isEmpty(pickCode)) {
			// String.split drops trailing empty strings, so 'A!B!' gives two entries, not three.
			String[] arg = oldPick.split("!");
			if (arg != null && arg.length != 0) {
				//更新
				if (arg.length < 8) {
					// Under eight entries the old text is kept as it is and the code is appended
					// only if it is not already there, e.g. 'A!B!' plus 'C' gives 'A!B!C!', while
					// 'A!B!' plus 'A' stays 'A!B!'.
					builder.append(oldPick);
					if (!Arrays.asList(arg).contains(pickCode)
							) {
						builder.append(pickCode)
								.append("!");
					}
				} else {  //覆盖更新
					// With eight or more entries, entries 1 to 7 are kept and the new code is
					// appended, so the result holds eight; entry 0, the oldest, and any entry past
					// index 7 are dropped, and no duplicate check is made on this path. E.g.
					// 'c0!...!c7!' plus 'x' gives 'c1!...!c7!x!'.
					for (int i = 1; i < 8; i++) {
						builder.append(arg[i]).append("!");
					}

					if (!TextUtils.isEmpty(pickCode)) {
						builder.append(pickCode).append("!");
					}
				}
			} else {  //新增
				if (!TextUtils.isEmpty(pickCode)) {
					builder.append(pickCode).append("!");
				}
			}
		}
		return builder.toString();
	}


	/**
	 * GONE also removes each view from layout, not just from sight.
	 */
	protected void hideViews(View... views) {
		for (View view : views) {
			view.setVisibility(View.GONE);
		}
	}

	protected void resetIcons(ImageView... views) {
		for (ImageView view : views) {
			view.setImageDrawable(getResources().getDrawable(R.drawable.icon_unselected));
		}
	}

	/**
	 * Callers pass focus again among views, so the loop first disables it along with the rest and
	 * the lines after re-enable it; that order has to stay for focus to end on the chosen field.
	 */
	protected void focusOnly(EditText focus, EditText... views) {
		for (EditText et : views) {
			et.setFocusable(false);
			et.setFocusableInTouchMode(false);
		}
		focus.setFocusable(true);
		focus.setFocusableInTouchMode(true);
		focus.requestFocus();
	}

	/**
	 * 绑定已有的文本
	 */
	protected void bindPickCodeList(final RecyclerView view, String pickList, final EditText editText) {
		// Arrays.asList gives a fixed-size list over the split array; an empty record yields a
		// single empty item, and tapping it would put empty text in the field.
		final List<String> items = Arrays.asList(pickList.split("!"));
		pickCodeAdapter = new PickCodeShowAdapter(items);
		// addItemDecoration adds to any decorations already present, so calling this twice on one
		// list would stack the spacing.
		view.addItemDecoration(new SpaceItemDecoration(5));
		view.setAdapter(pickCodeAdapter);
		//点击填充取件码
		pickCodeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
				// Replaces the field's text with the tapped code; position indexes the same items
				// list the adapter was built from.
				editText.setText(items.get(position));
			}
		});

	}

	/**
	 * 重复取件码弹窗
	 */
	protected void showRepeatCodeDialog(String title, int number, DialogInterface.OnClickListener listener, DialogInterface.OnClickListener listener1) {
		// Asks whether to add onto an existing pick code; listener goes to the positive button and
		// listener1 to the negative one.
		CommonDialog.DialogBuilder builder = new CommonDialog.DialogBuilder();
		View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_repeat, null);
		TextView title1 = view.findViewById(R.id.dialog_repeat_title);
		String middle = "改手机号与取件码" + title + "重复\n是否在原取件码上累加?变为\n\t\t\t\t\t";
		String marked = title + "*" + number;
		SpannableStringBuilder builder1 = new SpannableStringBuilder(middle + marked);
		ForegroundColorSpan span = new ForegroundColorSpan(Color.RED);
		ForegroundColorSpan span1 = new ForegroundColorSpan(Color.RED);

		// The fixed prefix before title is 8 characters, so this span covers exactly title.
		builder1.setSpan(span, 8, 8 + title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		// The text from the end of title to marked is 22 characters (two, a newline, thirteen, a
		// newline, five tabs). Example: title 'A12', number 2: marked 'A12*2' starts at 33, and
		// this span runs from 28, the first tab, to 38, the end, so only 'A12*2' shows red.
		builder1.setSpan(span1, 25 + title.length(), 30 + title.length() + marked.length()
				, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		title1.setText(builder1);
		builder.setTitle("取件码重复?")
				.setContentView(view)
				.setCancelable(false)
				.setPositiveButton("修改取件码", listener)
				.setNegativeButton("忽略该包裹", listener1)
				.create((AppCompatActivity) mContext)
				.show();
	}


	/**
	 * Warns that the phone number repeats; the fixed prefix is 10 characters, so the red span
	 * covers exactly phone, e.g. 10 to 21 for an 11-digit number.
	 */
	protected void showRepeatPhoneDialog(String phone, DialogInterface.OnClickListener listener, DialogInterface.OnClickListener listener1) {
		CommonDialog.DialogBuilder builder = new CommonDialog.DialogBuilder();
		View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_repeat, null);
		TextView title1 = view.findViewById(R.id.dialog_repeat_title);
		String middle = "本条的手机号与取件码" + phone + "重复是否要再次录入该手机号";
		SpannableStringBuilder builder1 = new SpannableStringBuilder(middle);
		ForegroundColorSpan span = new ForegroundColorSpan(Color.RED);
		builder1.setSpan(span, 10, 10 + phone.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		title1.setText(builder1);
		builder.setTitle("取件码重复?")
				.setContentView(view)
				.setCancelable(false)
				.setPositiveButton("再录一次", listener)
				.setNegativeButton("不再录入", listener1)
				.create((AppCompatActivity) mContext)
				.show();
	}

	/**
	 * Builds the same text, buttons and listeners as showRepeatPhoneDialog.
	 */
	protected void showRepeatPhoneConfirm(String phone, DialogInterface.OnClickListener listener, DialogInterface.OnClickListener listener1) {
		CommonDialog.DialogBuilder builder = new CommonDialog.DialogBuilder();
		View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_repeat, null);
		TextView title1 = view.findViewById(R.id.dialog_repeat_title);
		String middle = "本条的手机号与取件码" + phone + "重复是否要再次录入该手机号";
		SpannableStringBuilder builder1 = new SpannableStringBuilder(middle);
		ForegroundColorSpan span = new ForegroundColorSpan(Color.RED);
		builder1.setSpan(span, 10, 10 + phone.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		title1.setText(builder1);
		builder.setTitle("取件码重复?")
				.setContentView(view)
				.setCancelable(false)
				.setPositiveButton("再录一次", listener)
				.setNegativeButton("不再录入", listener1)
				.create((AppCompatActivity) mContext)
				.show();
	}


	/**
	 * 重复提示弹窗，已显示时再次调用则关闭
	 */
	protected void showRepeatPopup(String context, SpannableStringBuilder message, String key, int type) {
		// The key and type are stored before the toggle below, so they change even when this call
		// only closes an open popup.
		popupKey = key;
		pickCodeType = type;
		// A new popup is set up once with this call's title, message and listener, and its dismiss
		// listener clears the field so a later call builds a fresh one. A kept popup that is not
		// showing is shown again with the title and message it was built with.
		if (repeatPopup == null) {
			repeatPopup = new ConfirmPopup(mContext);
			repeatPopup.setTitle(context);
			repeatPopup.setMessage(message);
			repeatPopup.setActionListener(this);
			repeatPopup.j(false);
			repeatPopup.setOnDismissListener(new razerdp.basepopup.BasePopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					repeatPopup = null;
				}
			});
			if (repeatPopup.isShowing()) {
				repeatPopup.dismiss();
			} else {
				repeatPopup.showPopupWindow();
			}
		} else {
			// A call made while the popup is visible closes it instead of updating it.
			if (repeatPopup.isShowing()) {
				repeatPopup.dismiss();
				repeatPopup = null;
			} else {
				repeatPopup.showPopupWindow();
			}
		}
	}

	/**
	 * The ConfirmPopup actions arrive here and do nothing in this class; subclasses can override
	 * them and read popupKey and pickCodeType.
	 */
	@Override
	public void onConfirm() {

	}

	@Override
	public void onCancel() {

	}

	@Override
	public void onClose() {

	}

}
