package com.syvetra.posthouse.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;
import android.widget.RadioGroup;

/**
 * A row of segments, one checked at a time. The segments are RadioButton children given in the
 * layout; a change reports this view's tag and the checked segment's label.
 */
public class AndroidSegmentedControlView extends RadioGroup {

    private OnSelectionChangedListener selectionChangedListener;

    public AndroidSegmentedControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setOnCheckedChangeListener((group, checkedId) -> {
            RadioButton segment = (RadioButton) findViewById(checkedId);
            if (selectionChangedListener != null && segment != null) {
                selectionChangedListener.onSelectionChanged((String) getTag(), segment.getText().toString());
            }
        });
    }

    /** Checks the segment at that index; there is none when the index is out of range. */
    public void setDefaultSelection(int index) throws Exception {
        if (index < 0 || index >= getChildCount()) {
            throw new Exception("no segment at " + index);
        }
        check(getChildAt(index).getId());
    }

    public void setOnSelectionChangedListener(OnSelectionChangedListener listener) {
        this.selectionChangedListener = listener;
    }

    public interface OnSelectionChangedListener {
        void onSelectionChanged(String groupTag, String segmentTag);
    }
}
