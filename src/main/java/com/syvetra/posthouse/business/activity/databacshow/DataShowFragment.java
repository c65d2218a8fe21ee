package com.syvetra.posthouse.business.activity.databacshow;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syvetra.posthouse.R;
import com.syvetra.posthouse.business.activity.databacshow.presenter.ToDoRecordLoader;
import com.syvetra.posthouse.business.activity.databacshow.adapter.MyToDoRecordAdapter;
import com.syvetra.posthouse.business.activity.databacshow.view.ToDoRecordView;
import com.syvetra.posthouse.business.activity.databacshow.bean.ToDoRecordBean;
import com.syvetra.posthouse.business.entity.LoginUserInfo;
import com.syvetra.posthouse.util.UserUtils;

import java.util.List;

public class DataShowFragment extends Fragment implements ToDoRecordView {
    public static final String TAG = "DataShowFragment";
    RecyclerView data_back_recycleview;
    private MyToDoRecordAdapter adapter;
    private ToDoRecordLoader loader;

    /**
     * Passing the index through setArguments rather than a constructor keeps it available when the
     * system recreates the fragment.
     */
    public static DataShowFragment newInstance(int fragment){
        DataShowFragment fragment1 = new DataShowFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("fragmentNumber",fragment);
        fragment1.setArguments(bundle);
        return fragment1;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the pager adds the returned view to the container itself.
        View view = inflater.inflate(R.layout.fragment_data_show,container,false);
        initView(view);

        return view;
    }

    private void initView(View view){
        // The list is found with findViewById here, because the fragment has no binding class.
        data_back_recycleview = (RecyclerView) view.findViewById(R.id.data_back_recycleview);
        LoginUserInfo mUserInfo=UserUtils.getLoginUserInfo();
        loader = new ToDoRecordLoader(this,"storageSms","storageNoSms",mUserInfo);
        adapter = new MyToDoRecordAdapter();

        data_back_recycleview.setAdapter(adapter);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The loader is created in onCreateView, which runs before onStart. Loading here refreshes
        // the list each time the tab becomes visible again.
        loader.loadRecords();
    }


    @Override
    public void showToDoRecords(List<ToDoRecordBean> toDoRecordBeans) {
        // The data is set before attachAdapter, so the loader receives an adapter that already
        // holds the new records.
        adapter.setNewData(toDoRecordBeans);
        loader.attachAdapter(adapter,getActivity());
    }
}
