package com.syvetra.posthouse.business.activity.storage.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvetra.posthouse.R;
import com.syvetra.posthouse.business.activity.pickcode.PickCodeManager;
import com.syvetra.posthouse.business.activity.storage.callback.StorageCallback;
import com.syvetra.posthouse.business.entity.LoginUserInfo;
import com.syvetra.posthouse.business.entity.ScanCode;
import com.syvetra.posthouse.db.ScanDataDao2;

import java.util.ArrayList;

/**
 * The scanned rows of the store-in-without-SMS screen (newest first): waybill, pick code, brand,
 * type, belongs and note. One row at a time is selected; a selected row with a waybill is open
 * for editing and shows its brand, type, belongs and note pickers. refresh() keeps a blank row at
 * the head, selected, for the next scan or spoken number. Edits are saved to the local drafts.
 */
public class StorageScanAdapter extends RecyclerView.Adapter<StorageScanAdapter.Holder> {
    private static final String SOURCE = "storageNoSms";

    private final ArrayList<ScanCode> codes;
    private final LoginUserInfo user;
    private StorageCallback.StorageDialogListener listener;
    private int selectedIndex = -1;

    public StorageScanAdapter(ArrayList<ScanCode> codes, LoginUserInfo user) {
        this.codes = codes;
        this.user = user;
    }

    public void setItemClickListener(StorageCallback.StorageDialogListener listener) {
        this.listener = listener;
    }

    /** Puts a blank row with the next pick code at the head unless one is there, and selects it. */
    public void refresh() {
        if (codes.isEmpty() || !TextUtils.isEmpty(codes.get(0).getWaybillNo())) {
            ScanCode blank = new ScanCode();
            blank.setWaybillNo("");
            blank.setPickCode(PickCodeManager.generatePickCode(SOURCE, null));
            codes.add(0, blank);
        }
        selectedIndex = 0;
        notifyDataSetChanged();
        if (listener != null) listener.onListChanged(0);
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /** After the selected row was filled: selects the next blank row, if any, else none. */
    public void moveSelectionNext() {
        int next = selectedIndex + 1;
        selectedIndex = next < codes.size() && TextUtils.isEmpty(codes.get(next).getWaybillNo()) ? next : -1;
        notifyDataSetChanged();
    }

    public void startEdit(int position) {
        selectedIndex = position;
        codes.get(position).setIsOpen(true);
        notifyDataSetChanged();
    }

    public void cancelEdit() {
        selectedIndex = -1;
        notifyDataSetChanged();
    }

    /** A spoken pick code for the selected row. */
    public void setSpeechText(String text) {
        ScanCode code = selected();
        if (code != null) {
            code.setPickCode(text);
            save(code);
        }
    }

    public void setSelectedWaybill(String waybill) {
        ScanCode code = selected();
        if (code != null) {
            code.setWaybillNo(waybill);
            save(code);
        }
    }

    public void setNote(String note) {
        ScanCode code = selected();
        if (code != null) {
            code.setNote(note);
            save(code);
        }
    }

    public void setBrand(String brand, String brandName) {
        ScanCode code = selected();
        if (code != null) {
            code.setBrand(brand);
            code.setBrandCN(brandName);
            save(code);
        }
    }

    public void setBelongs(String belongs) {
        ScanCode code = selected();
        if (code != null) {
            code.setBelongs(belongs);
            save(code);
        }
    }

    public void setWaybillType(String type) {
        ScanCode code = selected();
        if (code != null) {
            code.setWaybillTypes(type);
            save(code);
        }
    }

    private ScanCode selected() {
        return selectedIndex >= 0 && selectedIndex < codes.size() ? codes.get(selectedIndex) : null;
    }

    private void save(ScanCode code) {
        if (!TextUtils.isEmpty(code.getWaybillNo())) {
            ScanDataDao2.saveScanCode(code, user, SOURCE);
        }
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_storage_scan, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        ScanCode code = codes.get(position);
        boolean open = position == selectedIndex && !TextUtils.isEmpty(code.getWaybillNo());
        holder.waybill.setText(TextUtils.isEmpty(code.getWaybillNo()) ? "" : code.getWaybillNo());
        holder.pickCode.setText(code.getPickCode());
        holder.brand.setText(code.getBrandCN());
        holder.type.setText(code.getWaybillTypes());
        holder.belongs.setText(code.getBelongs());
        holder.note.setText(code.getNote());
        holder.editor.setVisibility(open ? View.VISIBLE : View.GONE);
        holder.itemView.setSelected(position == selectedIndex);
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                if (pos < 0 || listener == null) return;
                switch (v.getId()) {
                    case R.id.tv_scan_item_pickcode:
                        listener.openPickCodeActivity(pos);
                        break;
                    case R.id.tv_scan_item_waybill:
                        if (!TextUtils.isEmpty(codes.get(pos).getWaybillNo())) {
                            listener.onEditWaybill(pos, codes.get(pos).getWaybillNo());
                        } else {
                            selectedIndex = pos;
                            listener.onScanItemClick(pos);
                        }
                        break;
                    case R.id.tv_scan_item_brand:
                        listener.showBrandPicker();
                        break;
                    case R.id.tv_scan_item_type:
                        listener.showWaybillTypePicker();
                        break;
                    case R.id.tv_scan_item_belongs:
                        listener.showBelongPicker();
                        break;
                    case R.id.tv_scan_item_note:
                        listener.showNoteEditor();
                        break;
                    case R.id.iv_scan_item_delete:
                        ScanCode removed = codes.remove(pos);
                        if (!TextUtils.isEmpty(removed.getWaybillNo())) {
                            ScanDataDao2.delete(removed, user, SOURCE);
                        }
                        selectedIndex = selectedIndex == pos ? -1 : selectedIndex > pos ? selectedIndex - 1 : selectedIndex;
                        notifyDataSetChanged();
                        listener.onListChanged(pos);
                        break;
                    default:
                        selectedIndex = pos;
                        listener.onScanItemClick(pos);
                        break;
                }
            }
        };
        holder.itemView.setOnClickListener(click);
        for (View v : new View[]{holder.waybill, holder.pickCode, holder.brand, holder.type, holder.belongs, holder.note, holder.delete}) {
            v.setOnClickListener(click);
        }
    }

    @Override
    public int getItemCount() {
        return codes.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView waybill, pickCode, brand, type, belongs, note;
        final ImageView delete;
        final View editor;

        Holder(View view) {
            super(view);
            waybill = view.findViewById(R.id.tv_scan_item_waybill);
            pickCode = view.findViewById(R.id.tv_scan_item_pickcode);
            brand = view.findViewById(R.id.tv_scan_item_brand);
            type = view.findViewById(R.id.tv_scan_item_type);
            belongs = view.findViewById(R.id.tv_scan_item_belongs);
            note = view.findViewById(R.id.tv_scan_item_note);
            delete = view.findViewById(R.id.iv_scan_item_delete);
            editor = view.findViewById(R.id.ll_scan_item_editor);
        }
    }
}
