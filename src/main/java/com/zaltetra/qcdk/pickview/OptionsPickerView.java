/*
 * Bottom-anchored dialog with three NumberPicker columns, built in code in the constructor;
 * tapping the confirm text reports the three selected positions to a listener. setPicker loads the
 * data and fills every column. fillSecond and fillThird derive columns two and three from the
 * current positions, and all filling goes through setValues, which rebuilds a column's range and
 * labels and clamps the selection. With linkage on, the scroll listeners of columns one and two
 * call the same fill methods, so the columns stay nested.
 */
package com.zaltetra.qcdk.pickview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 三级联动选择器（例如 省 - 市 - 区），从底部弹出，点“确定”把三列选中的位置交给监听。
 * 每一项显示的文字：有 getPickerViewText() 的对象用它，否则用 toString()。
 */
public class OptionsPickerView<T> {

    /**
     * Receives zero-based positions. A column showing its single blank item reports 0, so a
     * listener cannot tell an empty column from a first item by position alone.
     */
    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int option2, int options3);
    }

    private Context context;
    private Dialog dialog;
    private TextView tv_title;
    private NumberPicker np_options1;
    private NumberPicker np_options2;
    private NumberPicker np_options3;

    /**
     * Starts empty and never becomes null, since setPicker replaces a null argument with an empty
     * list. options2Items and options3Items, by contrast, may stay null, and the fill methods
     * check for that.
     */
    private ArrayList<T> options1Items = new ArrayList<>();
    private ArrayList<ArrayList<T>> options2Items;
    private ArrayList<ArrayList<ArrayList<T>>> options3Items;
    /** true：第二、三列跟着前一列变化 */
    private boolean linkage;
    /**
     * Kept so setValues can reapply wrapping after each refill, because changing a picker's range
     * can change its wrap setting.
     */
    private boolean cyclic1, cyclic2, cyclic3;
    private OnOptionsSelectListener optionsSelectListener;

    public OptionsPickerView(Context context) {
        this.context = context;
        initView();
    }

    private void initView() {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        // 顶部：取消 标题 确定
        LinearLayout ll_top = new LinearLayout(context);
        ll_top.setOrientation(LinearLayout.HORIZONTAL);
        ll_top.setGravity(Gravity.CENTER_VERTICAL);
        ll_top.setBackgroundColor(Color.parseColor("#F5F5F5"));
        int padding = dp(12);

        TextView tv_cancel = new TextView(context);
        tv_cancel.setText("取消");
        tv_cancel.setTextColor(Color.parseColor("#666666"));
        tv_cancel.setTextSize(15);
        tv_cancel.setPadding(padding, padding, padding, padding);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        tv_title = new TextView(context);
        tv_title.setTextColor(Color.parseColor("#333333"));
        tv_title.setTextSize(16);
        tv_title.setGravity(Gravity.CENTER);

        TextView tv_submit = new TextView(context);
        tv_submit.setText("确定");
        tv_submit.setTextColor(Color.parseColor("#96690E"));
        tv_submit.setTextSize(15);
        tv_submit.setPadding(padding, padding, padding, padding);
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the pickers' values at tap time, so the position last scrolled to, or set
                // by setSelectOptions, is what gets reported. The dialog is dismissed whether or
                // not a listener is set.
                if (optionsSelectListener != null) {
                    optionsSelectListener.onOptionsSelect(np_options1.getValue(),
                            np_options2.getValue(), np_options3.getValue());
                }
                dismiss();
            }
        });

        ll_top.addView(tv_cancel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        ll_top.addView(tv_title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        ll_top.addView(tv_submit, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(ll_top, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        // 三列滚轮
        LinearLayout ll_options = new LinearLayout(context);
        ll_options.setOrientation(LinearLayout.HORIZONTAL);
        np_options1 = newPicker();
        np_options2 = newPicker();
        np_options3 = newPicker();
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        ll_options.addView(np_options1, lp);
        ll_options.addView(np_options2, new LinearLayout.LayoutParams(lp));
        ll_options.addView(np_options3, new LinearLayout.LayoutParams(lp));
        root.addView(ll_options, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        np_options1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Only user scrolls need this; with linkage off the columns are independent and
                // nothing is refilled. A new first position resets column two to 0 and fills
                // column three from the list at [newVal][0].
                if (linkage) {
                    fillSecond(newVal, 0);
                    fillThird(newVal, 0, 0);
                }
            }
        });
        np_options2.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (linkage) {
                    // Column one's current value picks the outer list, so column three shows
                    // options3Items[first][newVal], starting at position 0.
                    fillThird(np_options1.getValue(), newVal, 0);
                }
            }
        });

        dialog.setContentView(root);
        dialog.setCanceledOnTouchOutside(true);
    }

    /**
     * A range of 0..0 with one blank label lets each picker be drawn and read before any data
     * arrives.
     */
    private NumberPicker newPicker() {
        NumberPicker picker = new NumberPicker(context);
        // 只能滚动选择，不弹键盘
        picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        picker.setMinValue(0);
        picker.setMaxValue(0);
        picker.setDisplayedValues(new String[]{""});
        return picker;
    }

    public void setTitle(String title) {
        tv_title.setText(title);
    }

    /**
     * options2Items.get(i) 是第 i 个一级项下的二级项，options3Items.get(i).get(j) 是其下的三级项
     */
    public void setPicker(ArrayList<T> options1Items, ArrayList<ArrayList<T>> options2Items,
                          ArrayList<ArrayList<ArrayList<T>>> options3Items, boolean linkage) {
        // options2Items and options3Items are kept as given, null included; fillSecond and
        // fillThird then show a single blank item for those columns.
        this.options1Items = options1Items == null ? new ArrayList<T>() : options1Items;
        this.options2Items = options2Items;
        this.options3Items = options3Items;
        this.linkage = linkage;
        // Order matters: column one is filled first, then the dependent columns from its position
        // 0, so every column starts at its first item.
        setValues(np_options1, this.options1Items, 0, cyclic1);
        fillSecond(0, 0);
        fillThird(0, 0, 0);
    }

    public void setCyclic(boolean cyclic1, boolean cyclic2, boolean cyclic3) {
        this.cyclic1 = cyclic1;
        this.cyclic2 = cyclic2;
        this.cyclic3 = cyclic3;
        np_options1.setWrapSelectorWheel(cyclic1);
        np_options2.setWrapSelectorWheel(cyclic2);
        np_options3.setWrapSelectorWheel(cyclic3);
    }

    /**
     * 默认选中的三个位置，超出范围的按最近的有效位置
     */
    public void setSelectOptions(int option1, int option2, int option3) {
        // Column one is clamped first because the linked fills below read its actual value.
        // Example: with 3 first-level items, option1 = 7 becomes 2, and column two is refilled
        // from options2Items[2], with option2 clamped into that list.
        np_options1.setValue(clamp(option1, np_options1));
        if (linkage) {
            fillSecond(np_options1.getValue(), option2);
            fillThird(np_options1.getValue(), np_options2.getValue(), option3);
        } else {
            np_options2.setValue(clamp(option2, np_options2));
            np_options3.setValue(clamp(option3, np_options3));
        }
    }

    public void setOnoptionsSelectListener(OnOptionsSelectListener optionsSelectListener) {
        this.optionsSelectListener = optionsSelectListener;
    }

    public void show() {
        dialog.show();
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    public void dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /** 二级列：联动时取第 option1 个一级项下的列表，否则取第 0 个 */
    private void fillSecond(int option1, int select) {
        List<T> items = null;
        if (options2Items != null && !options2Items.isEmpty()) {
            // Without linkage, every first-level position shares options2Items[0]. Example: with 2
            // inner lists and linkage on, option1 = 4 is out of range and the column shows one
            // blank item.
            int index = linkage ? option1 : 0;
            if (index < options2Items.size()) {
                items = options2Items.get(index);
            }
        }
        setValues(np_options2, items, select, cyclic2);
    }

    /** 三级列：联动时取第 option1 个一级项、第 option2 个二级项下的列表，否则取 [0][0] */
    private void fillThird(int option1, int option2, int select) {
        List<T> items = null;
        if (options3Items != null && !options3Items.isEmpty()) {
            int i = linkage ? option1 : 0;
            int j = linkage ? option2 : 0;
            // Each step is bounds-checked and a null inner list is skipped. A null list at [i][j]
            // still reaches setValues, which shows a blank item for it.
            if (i < options3Items.size() && options3Items.get(i) != null && j < options3Items.get(i).size()) {
                items = options3Items.get(i).get(j);
            }
        }
        setValues(np_options3, items, select, cyclic3);
    }

    /**
     * 换一列的内容；空列表显示一个空白项（位置 0）
     */
    private void setValues(NumberPicker picker, List<T> items, int select, boolean cyclic) {
        String[] values;
        if (items == null || items.isEmpty()) {
            values = new String[]{""};
        } else {
            values = new String[items.size()];
            for (int i = 0; i < items.size(); i++) {
                values[i] = getText(items.get(i));
            }
        }
        // 先清掉旧的文字，否则旧数组比新范围短时会越界
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        // Example: 3 labels give a range of 0..2, and a requested select of 5 is clamped to 2.
        picker.setMaxValue(values.length - 1);
        picker.setDisplayedValues(values);
        picker.setWrapSelectorWheel(cyclic);
        picker.setValue(clamp(select, picker));
    }

    private static int clamp(int value, NumberPicker picker) {
        // Pins value into [min, max]; with a range of 0..2, -1 gives 0 and 9 gives 2.
        return Math.max(picker.getMinValue(), Math.min(value, picker.getMaxValue()));
    }

    private static String getText(Object item) {
        if (item == null) {
            return "";
        }
        if (item instanceof CharSequence) {
            return item.toString();
        }
        try {
            // getMethod finds only a public no-argument method, inherited ones included. A missing
            // method, or a throw inside it, falls through to toString() below, while a null result
            // shows as blank.
            Method method = item.getClass().getMethod("getPickerViewText");
            Object text = method.invoke(item);
            return text == null ? "" : text.toString();
        } catch (Exception e) {
            return item.toString();
        }
    }

    private int dp(int value) {
        // Adds 0.5 before truncating, which rounds to the nearest pixel; for example, 12 dp at
        // density 2.625 is 31.5, which becomes 32.
        return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
