/*
 * Stand-in for Android-PickerView 2.x's OptionsPickerView (renamed b_2; not served from the
 * registries, see BasePickerView). Renamed members kept as written: a(list1, list2, list3,
 * linkage) = setPicker, a(boolean x3) = setCyclic, a(int x3) = setSelectOptions,
 * a(a_2) = setOnoptionsSelectListener, d() = show. Wheels show each item's toString().
 */
package com.bigkoo.pickerview;

import android.content.Context;
import android.widget.NumberPicker;

import java.util.ArrayList;

public class b_2<T> extends BasePickerView {

    private final NumberPicker wheel1;
    private final NumberPicker wheel2;
    private final NumberPicker wheel3;
    private ArrayList<T> options1;
    private ArrayList<ArrayList<T>> options2;
    private ArrayList<ArrayList<ArrayList<T>>> options3;
    private boolean linkage;
    private a_2 listener;

    public b_2(Context context) {
        super(context);
        wheel1 = addWheel();
        wheel2 = addWheel();
        wheel3 = addWheel();
        wheel1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (linkage) {
                    a(newVal, 0, 0);
                }
            }
        });
        wheel2.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (linkage) {
                    a(wheel1.getValue(), newVal, 0);
                }
            }
        });
    }

    /** setPicker: with linkage, the second and third wheels follow the choice on the one before. */
    public void a(ArrayList<T> options1, ArrayList<ArrayList<T>> options2, ArrayList<ArrayList<ArrayList<T>>> options3, boolean linkage) {
        this.options1 = options1;
        this.options2 = options2;
        this.options3 = options3;
        this.linkage = linkage;
        a(0, 0, 0);
    }

    /** setCyclic */
    public void a(boolean cyclic1, boolean cyclic2, boolean cyclic3) {
        wheel1.setWrapSelectorWheel(cyclic1);
        wheel2.setWrapSelectorWheel(cyclic2);
        wheel3.setWrapSelectorWheel(cyclic3);
    }

    /** setSelectOptions */
    public void a(int option1, int option2, int option3) {
        fill(wheel1, options1, option1);
        int i1 = wheel1.getValue();
        fill(wheel2, options2 == null ? null : linkage ? get(options2, i1) : get(options2, 0), option2);
        int i2 = wheel2.getValue();
        fill(wheel3, options3 == null ? null : linkage ? get(get(options3, i1), i2) : get(get(options3, 0), 0), option3);
    }

    private static <E> E get(ArrayList<E> list, int index) {
        return list != null && index < list.size() ? list.get(index) : null;
    }

    /** setOnoptionsSelectListener */
    public void a(a_2 listener) {
        this.listener = listener;
    }

    @Override
    protected void onSubmit() {
        if (listener != null) {
            listener.a(wheel1.getValue(), wheel2.getValue(), wheel3.getValue());
        }
    }

    /** OnOptionsSelectListener: a(int, int, int) = onOptionsSelect. */
    public interface a_2 {
        void a(int options1, int options2, int options3);
    }
}
