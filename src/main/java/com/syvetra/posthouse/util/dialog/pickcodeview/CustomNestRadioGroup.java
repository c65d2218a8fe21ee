/*
 * Makes a LinearLayout act as a radio group whose buttons may sit inside nested child layouts,
 * keeping one tracked CompoundButton checked at a time. A HierarchyForwarder, installed in
 * initialize, finds the first CompoundButton in each added direct child, gives it an id if it has
 * none and attaches the shared InternalCheckedListener. When a button is checked, that listener
 * unchecks the previous one and records the new id through setCheckedId, which notifies the
 * CheckedChangeListener. The suppressCallback flag is raised around the group's own unchecking so
 * the listener ignores those changes.
 */
package com.syvetra.posthouse.util.dialog.pickcodeview;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

public class CustomNestRadioGroup extends LinearLayout {
  /**
   * Id of the checked button, or -1 (View.NO_ID) when none is checked.
   */
  private int checkedId = -1;
  private CheckedChangeListener checkedChangeListener;
  private HierarchyForwarder hierarchyForwarder;
  private CompoundButton.OnCheckedChangeListener internalCheckedListener;
  /**
   * True while the group itself is toggling a child, so InternalCheckedListener returns early.
   */
  private boolean suppressCallback = false;

  public CustomNestRadioGroup(Context context) {
    super(context);
    initialize();
  }

  public CustomNestRadioGroup(Context context, AttributeSet attrs) {
    super(context, attrs);
    initialize();
  }

  @Override
  public void setOnHierarchyChangeListener(OnHierarchyChangeListener onHierarchyChangeListener) {
    // Stores the caller's listener as the forwarder's delegate instead of replacing the forwarder,
    // so button wiring keeps working and the caller still gets add and remove events.
    hierarchyForwarder.delegate = onHierarchyChangeListener;
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();

    // check the current checked child if it was set before the view was inflated
    if (checkedId != CompoundButton.NO_ID) {
      // checkedId may already be set, for example by addView seeing a checked button during
      // inflation. It is re-checked here with callbacks suppressed, then the listener is notified.
      suppressCallback = true;
      setChildChecked(checkedId, true);
      suppressCallback = false;
      setCheckedId(checkedId);
    }
  }

  /**
   * Depth-first search that returns the first CompoundButton in view or its descendants, or null;
   * later buttons inside the same child are not tracked.
   */
  private static CompoundButton findCompoundButton(View view) {
    if (view instanceof CompoundButton) {
      return (CompoundButton) view;
    }

    if (view instanceof ViewGroup) {
      ViewGroup viewGroup = (ViewGroup) view;
      int viewCount = viewGroup.getChildCount();
      for (int i = 0; i < viewCount; i++) {
        View childView = viewGroup.getChildAt(i);
        CompoundButton result = findCompoundButton(childView);
        if (result != null) {
          return result;
        }
      }
    }

    return null;
  }

  @Override
  public void addView(View child, int index, ViewGroup.LayoutParams params) {
    CompoundButton button = findCompoundButton(child);

    // before applying params and calling super method we attempt to detect the new child as a compoundButton
    if (button != null && button.isChecked()) {
      // generateViewId needs API 17; below that, a button without an id keeps NO_ID.
      if (button.getId() == CompoundButton.NO_ID && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
        button.setId(View.generateViewId());
      }
      suppressCallback = true;
      if (checkedId != -1) {
        setChildChecked(checkedId, false);
      }
      suppressCallback = false;
      setCheckedId(button.getId());
    }

    // add view
    super.addView(child, index, params);
  }

  public void check(int id) {
    // Passing the current id again does nothing, but -1 always passes, so clearCheck notifies the
    // listener even when nothing was checked. Example: with checkedId 4, check(9) unchecks 4,
    // checks 9, then records 9.
    if (id == -1 || (id != checkedId)) {
      if (checkedId != -1) {
        setChildChecked(checkedId, false);
      }

      if (id != -1) {
        setChildChecked(id, true);
      }

      setCheckedId(id);
    }
  }

  private void setCheckedId(int id) {
    checkedId = id;
    if (checkedChangeListener != null) {
      checkedChangeListener.onCheckedChanged2(this, checkedId);
    }
  }

  private void setChildChecked(int id, boolean isChecked) {
    // findViewById searches the whole subtree, so nested buttons are found; ids that are not
    // found, or that are not a CompoundButton, are ignored.
    View view = findViewById(id);
    if (view != null && (view instanceof CompoundButton)) {
      CompoundButton compoundButton = (CompoundButton) view;
      compoundButton.setChecked(isChecked);
    }
  }

  public int getCheckedRadioButtonId() {
    return checkedId;
  }

  public void clearCheck() {
    check(-1);
  }

  public void setOnCheckedChangeListener(CheckedChangeListener listener) {
    checkedChangeListener = listener;
  }

  @Override
  public CustomNestRadioGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
    return new CustomNestRadioGroup.LayoutParams(getContext(), attrs);
  }

  @Override
  protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
    return p instanceof CustomNestRadioGroup.LayoutParams;
  }

  @Override
  protected LinearLayout.LayoutParams generateDefaultLayoutParams() {
    return new CustomNestRadioGroup.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
      LinearLayout.LayoutParams.WRAP_CONTENT);
  }

  public static class LayoutParams extends LinearLayout.LayoutParams {
    public LayoutParams(Context c, AttributeSet attrs) {
      super(c, attrs);
    }

    public LayoutParams(int w, int h) {
      super(w, h);
    }

    public LayoutParams(int w, int h, float initWeight) {
      super(w, h, initWeight);
    }

    public LayoutParams(ViewGroup.LayoutParams p) {
      super(p);
    }

    public LayoutParams(MarginLayoutParams source) {
      super(source);
    }

    /**
     * A missing layout_width or layout_height defaults to WRAP_CONTENT instead of being required.
     */
    @Override
    protected void setBaseAttributes(TypedArray a, int widthAttr, int heightAttr) {
      if (a.hasValue(widthAttr)) {
        width = a.getLayoutDimension(widthAttr, "layout_width");
      } else {
        width = WRAP_CONTENT;
      }

      if (a.hasValue(heightAttr)) {
        height = a.getLayoutDimension(heightAttr, "layout_height");
      } else {
        height = WRAP_CONTENT;
      }
    }
  }

  public interface CheckedChangeListener {
    void onCheckedChanged2(CustomNestRadioGroup group, int checkedId);
  }

  private class HierarchyForwarder implements OnHierarchyChangeListener {
    private OnHierarchyChangeListener delegate;

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void onChildViewAdded(View parent, View child) {
      // Only direct children of this group are wired; events from other parents are just
      // forwarded.
      if (parent == CustomNestRadioGroup.this) {

        CompoundButton button = CustomNestRadioGroup.findCompoundButton(child);
        if (button != null) {
          int id = button.getId();

          // generate an id if it's missing
          if (id == CompoundButton.NO_ID && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            id = View.generateViewId();
            button.setId(id);
          }

          button.setOnCheckedChangeListener(internalCheckedListener);
        }
      }

      if (delegate != null) {
        delegate.onChildViewAdded(parent, child);
      }
    }

    public void onChildViewRemoved(View parent, View child) {
      if (parent == CustomNestRadioGroup.this) {

        CompoundButton button = CustomNestRadioGroup.findCompoundButton(child);
        if (button != null) {
          // Detaching stops a removed button from changing the group's selection.
          button.setOnCheckedChangeListener(null);
        }
      }

      if (delegate != null) {
        delegate.onChildViewRemoved(parent, child);
      }
    }
  }

  private class InternalCheckedListener implements CompoundButton.OnCheckedChangeListener {
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
      // prevents from infinite recursion
      if (suppressCallback) {
        return;
      }

      suppressCallback = true;
      if (checkedId != -1) {
        setChildChecked(checkedId, false);
      }
      suppressCallback = false;

      setCheckedId(buttonView.getId());
    }
  }

  private void initialize() {
    checkedId = View.NO_ID;
    internalCheckedListener = new InternalCheckedListener();
    hierarchyForwarder = new HierarchyForwarder();
    super.setOnHierarchyChangeListener(hierarchyForwarder);
  }
}
