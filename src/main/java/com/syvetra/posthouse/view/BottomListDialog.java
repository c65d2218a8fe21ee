package com.syvetra.posthouse.view;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syvetra.posthouse.R;

import java.util.List;

/**
 * A bottom sheet listing items; the caller binds each row (R.layout.item_bottom_list, text in
 * R.id.tv) and gets the tapped item with this dialog, which it closes itself.
 */
public class BottomListDialog<T> extends Dialog {

    public BottomListDialog(Context context, List<T> items, final ItemBinder<T> binder, final ItemSelectListener<T> listener) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_bottom_list);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        RecyclerView list = (RecyclerView) findViewById(R.id.rv_bottom_list);
        list.setLayoutManager(new LinearLayoutManager(context));
        final BaseQuickAdapter<T, BaseViewHolder> adapter = new BaseQuickAdapter<T, BaseViewHolder>(R.layout.item_bottom_list, items) {
            @Override
            protected void convert(BaseViewHolder helper, T item) {
                binder.bind(helper, item, helper.getLayoutPosition());
            }
        };
        adapter.setOnItemClickListener((quickAdapter, view, position) ->
                listener.onItemSelected(adapter.getItem(position), position, BottomListDialog.this));
        list.setAdapter(adapter);
    }

    public void setOutsideCancelable(boolean cancelable) {
        setCanceledOnTouchOutside(cancelable);
    }

    public void setCanceledOutside(boolean cancelable) {
        setCanceledOnTouchOutside(cancelable);
    }

    public interface ItemBinder<T> {
        void bind(BaseViewHolder helper, T item, int position);
    }

    public interface ItemSelectListener<T> {
        void onItemSelected(T item, int position, BottomListDialog dialog);
    }
}
