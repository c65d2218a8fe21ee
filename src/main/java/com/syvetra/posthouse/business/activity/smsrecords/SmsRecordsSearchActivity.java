/*
 * Lets the user search SMS notification records by one of three conditions, and opens a record's
 * details when it is tapped. A popup picks the condition, which sets searchType and reconfigures
 * the input box. The search button reads the box, hides the keyboard and calls search. search
 * empties the list, sends the keyword in the request slot for that condition, and on success
 * parses the returned array into records. The adapter displays that same records list, so it is
 * changed in place and each change is followed by notifyDataSetChanged.
 */
package com.syvetra.posthouse.business.activity.smsrecords;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.KeyboardUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.syvetra.posthouse.R;
import com.syvetra.posthouse.base.RxRetrofitBaseActivity;
import com.syvetra.posthouse.business.entity.SmsRecordItem;
import com.syvetra.posthouse.http.api.StorageApi;
import com.syvetra.posthouse.view.CustomEditText;
import com.syvetra.posthouse.view.ConditionPopup;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

public class SmsRecordsSearchActivity extends RxRetrofitBaseActivity {

    @BindView(R.id.rl_sms_records_seach_area)
    RelativeLayout rl_sms_records_seach_area;

    @BindView(R.id.tv_sms_records_select_conditions)
    TextView tv_sms_records_select_conditions;

    @BindView(R.id.et_sms_records_search_content)
    CustomEditText et_sms_records_search_content;

    @BindView(R.id.rv_sms_records_search_result)
    RecyclerView rv_sms_records_search_result;

    @BindView(R.id.tv_sms_records_search_empty)
    TextView tv_sms_records_search_empty;

    private SmsRecordListAdapter adapter;

    /**
     * Sent as the page size on every request; being static, it is shared by all instances.
     */
    private static int pageSize = 100;

    /**
     * Null whenever no popup is showing; toggleConditionPopup relies on this to decide between
     * opening and closing.
     */
    private ConditionPopup conditionPopup = null;

    /**
     * Holds "phone", "no" or "waybill" and decides which request argument carries the keyword in
     * search; it starts as "phone".
     */
    private String searchType = "phone";

    private int pageNumber = 1;

    /**
     * The same list instance is handed to the adapter, so it must be cleared and filled in place,
     * never reassigned, or the adapter would keep showing the old list.
     */
    private List<SmsRecordItem> records = new ArrayList<>();

    @Override
    protected void onCreate( Bundle savedInstanceState ) {

        super.onCreate( savedInstanceState );

        setContentView( R.layout.activity_sms_records_search );

        rv_sms_records_search_result.setLayoutManager( new LinearLayoutManager( this ) );

        adapter = new SmsRecordListAdapter( records );

        adapter.setOnItemClickListener( new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick( BaseQuickAdapter adapter , View view , int position ) {
                // Guards against a click position that no longer exists in records, since the list
                // can be cleared by a new search.
                if ( position < records.size() ) {
                    Intent intent = new Intent( mContext , SmsRecordsDetailsActivity.class );
                    // Passes the tapped item's topic id and express number under these extra keys.
                    intent.putExtra( "topic_id" , records.get( position ).getTopic_id() );
                    intent.putExtra( "express_number" , records.get( position ).getExpress_number() );
                    startActivity( intent );
                }
            }
        } );

        rv_sms_records_search_result.setAdapter( adapter );
    }

    @OnClick({R.id.rl_sms_records_search_back , R.id.rl_sms_records_condition_selections , R.id.tv_sms_records_search})
    public void onClick(View v){
        switch ( v.getId() ) {
            case R.id.rl_sms_records_search_back:
                finish();
                break;
            case R.id.rl_sms_records_condition_selections:
                toggleConditionPopup();
                break;
            case R.id.tv_sms_records_search:
                // Only a zero-length string is rejected here, so input made only of spaces is
                // still sent as a keyword.
                String keworld = et_sms_records_search_content.getText().toString();
                if ( TextUtils.isEmpty( keworld ) ) {
                    showToast( "请输入搜索内容！" );
                } else {
                    KeyboardUtils.hideSoftInput( this );
                    search( keworld );
                }
                break;
        }
    }

    private void search( String keyword ) {
        showProgressDialog( "加载中..." );

        // Old results are removed before the request starts, so a failed search leaves the list
        // empty rather than showing stale rows.
        records.clear();
        adapter.notifyDataSetChanged();

        // Each slot the condition does not select is sent as an empty string.
        String phone = "";
        String no = "";
        String waybill = "";

        if ( "phone".equals( searchType ) ) {
            phone = keyword;
        } else if ( "no".equals( searchType ) ) {
            no = keyword;
        } else if( "waybill".equals( searchType ) ) {
            waybill = keyword;
        }

        // For example, with searchType "no" and keyword "A12" this calls getSmsRecords(100,
        // pageNumber, "", "A12", "", ""); an unrecognised searchType would send all three slots
        // empty.
        Subscription mSubscription = new StorageApi().getSmsRecords( pageSize , pageNumber , phone , no , waybill , "" )
                .doOnError( new Action1<Throwable>() {
            @Override
            public void call( Throwable throwable ) {
                handleError( throwable );
            }

            public void handleError( Throwable throwable ) {
                // On failure the empty-result message is hidden, so an error is not shown as "no
                // records".
                tv_sms_records_search_empty.setVisibility( View.GONE );
            }
        } ).subscribe( newSubscriber( new Action1<JSONObject>() {
            @Override
            public void call( JSONObject jsonObject ) {
                handleResult( jsonObject );
            }

            public void handleResult( JSONObject result ) {
                // This local String hides the records field, which is why the field is reached
                // below through SmsRecordsSearchActivity.this.
                String records = result.getString( "desc" );
                // A missing, empty or "{}" desc counts as no results; anything else is read again
                // as a JSON array.
                if ( TextUtils.isEmpty( records ) || "{}".equals( records ) ) {
                    tv_sms_records_search_empty.setVisibility( View.VISIBLE );
                } else {
                    tv_sms_records_search_empty.setVisibility( View.GONE );
                    SmsRecordsSearchActivity.this.records.addAll( parseRecords( result.getJSONArray( "desc" ) ) );
                    adapter.notifyDataSetChanged();
                }
            }
        } ) );

        // Tracked in mCompositeSubscription together with the activity's other subscriptions.
        mCompositeSubscription.add( mSubscription );
    }

    private List<SmsRecordItem> parseRecords(JSONArray array ) {
        List<SmsRecordItem> records = new ArrayList<>();

        // Each array element is copied field by field into a new item; a key absent from the JSON
        // leaves that field null, because fastjson's getString returns null for missing keys.
        for ( int i = 0 ; i < array.size() ; i ++ ) {
            JSONObject record = array.getJSONObject( i );
            SmsRecordItem record_item = new SmsRecordItem();
            record_item.setInform_id( record.getString( "inform_id" ) );
            record_item.setTopic_id( record.getString( "topic_id" ) );
            record_item.setExpress_number( record.getString( "express_number" ) );
            record_item.setDh( record.getString( "dh" ) );
            record_item.setUser_phone( record.getString( "user_phone" ) );
            record_item.setContent( record.getString( "content" ) );
            record_item.setLast_update_time( record.getString( "last_update_time" ) );
            record_item.setStatus( record.getString( "status" ) );
            record_item.setSigned( record.getString( "signed" ) );
            record_item.setSigned_time( record.getString( "signed_time" ) );
            record_item.setLast_msg_content( record.getString( "last_msg_content" ) );
            record_item.setLast_msg_content_type( record.getString( "last_msg_content_type" ) );
            record_item.setLast_msg_time( record.getString( "last_msg_time" ) );
            record_item.setCm_nr_flag( record.getString( "cm_nr_flag" ) );
            records.add( record_item );
        }

        return records;
    }

    private void toggleConditionPopup() {

        // No popup is open, so a new one is built on every open instead of being reused.
        if ( conditionPopup == null ) {

            List<String> mSmsRecordsConditions = new ArrayList<>();
            mSmsRecordsConditions.add( "手机号" );
            mSmsRecordsConditions.add( "取件码" );
            mSmsRecordsConditions.add( "单号" );

            conditionPopup = new ConditionPopup( this , mSmsRecordsConditions , 0.3f , false , 0 );

            conditionPopup.setOnItemSelectListener( new ConditionPopup.OnItemSelectListener() {
                @Override
                public void onItemSelect( int position ) {

                    // Positions follow the order of the list above: 0 selects phone, 1 selects the
                    // pickup code and 2 selects the waybill number.
                    switch ( position ) {
                        case 0: // 手机号
                            searchType = "phone";
                            tv_sms_records_select_conditions.setText( "手机号" );
                            // The phone condition switches the box to numeric input; the other two
                            // use plain text. Every branch also clears the old text, so a keyword
                            // typed for one condition is never sent under another.
                            et_sms_records_search_content.setInputType( InputType.TYPE_CLASS_NUMBER );
                            et_sms_records_search_content.setText( "" );
                            et_sms_records_search_content.setHint( "输入手机号/手机尾号搜索" );
                            break;
                        case 1:
                            searchType = "no";
                            tv_sms_records_select_conditions.setText( "取件码" );
                            et_sms_records_search_content.setInputType( InputType.TYPE_CLASS_TEXT );
                            et_sms_records_search_content.setText( "" );
                            et_sms_records_search_content.setHint( "输入取件码搜索" );
                            break;
                        case 2:
                            searchType = "waybill";
                            tv_sms_records_select_conditions.setText( "单号" );
                            et_sms_records_search_content.setInputType( InputType.TYPE_CLASS_TEXT );
                            et_sms_records_search_content.setText( "" );
                            et_sms_records_search_content.setHint( "输入单号搜索" );
                            break;
                        default:
                            break;
                    }

                    // The popup is closed and forgotten after a choice, so the next tap on the
                    // condition area builds a fresh one.
                    conditionPopup.close();
                    conditionPopup = null;

                }
            } );

            conditionPopup.setOnDismissListener( new ConditionPopup.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // The null check skips the cleanup when a selection has already closed and
                    // cleared the popup; a dismissal from outside still resets the field.
                    if ( conditionPopup != null ) {
                        conditionPopup.close();
                        conditionPopup = null;
                    }
                }
            } );

            conditionPopup.show( rl_sms_records_seach_area );
        } else {
            // A tap while the popup is open closes it.
            conditionPopup.close();
            conditionPopup = null;
        }

    }

}
