/*
 * Lets the user build an order remark by typing freely or by toggling preset tags shown in a flow
 * layout. The tags come from the "remark" list extra, and the starting text comes from
 * "remarkUser". Remark parts are joined with a three-space separator, and each tag stores its
 * selected state under R.id.remark_flag. Clicking a tag appends or removes its text in the edit
 * box, and initPressedText preselects tags found in the starting text. The text watcher deselects
 * any selected tag whose text no longer appears, and the submit button returns the trimmed text.
 */
package com.tortavan.app.activity.order;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tortavan.activity.R;
import com.tortavan.app.base.BaseActivity;
import com.tortavan.app.util.DeviceUtil;
import com.tortavan.app.util.DrawableUtils;
import com.tortavan.app.widget.FlowLayout;

import java.util.List;

/**
 * 添加备注
 */
public class AddRemarkActivity extends BaseActivity {
    private EditText addRemarkET;
    private String remark;
    private LinearLayout remarkLL;
    private FlowLayout mLayout;
    private ViewGroup view;
    private List<String> list;
    /**
     * This value is passed to setResult as the result code instead of RESULT_OK, so the calling
     * screen must compare against it.
     */
    public static int REQUEST_REMARK_OK = 10025; // 添加备注页面返回页面数据的标志

    /**
     * Fires on every edit, including the text changes made by the tag click handler.
     */
    TextWatcher watcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            changeBackground(s.toString());
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        public void afterTextChanged(Editable s) {
        }
    };

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_add_remark);
    }

    @Override
    public void init() {

    }

    @Override
    public void initView() {
        addRemarkET = (EditText) findViewById(R.id.add_remark_et);
        remarkLL = (LinearLayout) findViewById(R.id.add_remark_ll);
        remark = getIntent().getStringExtra("remarkUser");
        // This list extra is required, because createView calls list.size() without a null check.
        list = (List<String>) getIntent().getSerializableExtra("remark");
        // The tags are built before initPressedText runs, because it finds the FlowLayout as child
        // 0 of the ScrollView that createView returns.
        view = createView();
        initPressedText(view);
        remarkLL.addView(view);
    }

    @Override
    public void initListener() {
        addRemarkET.addTextChangedListener(watcher);
    }

    /**
     * 修改TextView背景
     * 
     * @param changeText
     */
    private void changeBackground(String changeText) {
        // This relies on the same structure: child 0 of the ScrollView is the FlowLayout.
        FlowLayout mLayout = (FlowLayout) view.getChildAt(0);
        int backColor = getResources().getColor(R.color.title);
        int color = getResources().getColor(R.color.bg_white);
        int radius = DeviceUtil.dip2px(this, 5);
        for (int j = 0; j < mLayout.getChildCount(); j++) {
            final TextView childTV = (TextView) mLayout.getChildAt(j);
            GradientDrawable normalDrawable = DrawableUtils.createDrawable(color, backColor, radius);
            // Every child gets a Boolean under R.id.remark_flag in createView; unboxing would fail
            // for a view added without it.
            boolean flag = (boolean) childTV.getTag(R.id.remark_flag);
            // Typing can only deselect tags here; a tag is never selected by this method, even if
            // its text is typed in full.
            if (flag) {
                String childstr = childTV.getText().toString().trim();
                // Example: deleting "B" from "A   B" leaves "A   ", which splits into just ["A"]
                // because trailing empty parts are dropped. Tag B loses its selection and A keeps
                // it.
                String[] strs = changeText.split("   "); // 按分隔符拆分备注
                boolean flagTv = false;
                for (String str : strs) {
                    if (str.trim().equals(childstr)) {
                        flagTv = true;
                    }
                }
                if (flagTv == false) {
                    // 改backgroumd
                    childTV.setTextColor(getResources().getColor(R.color.text_black));
                    childTV.setBackgroundDrawable(normalDrawable);
                    childTV.setTag(R.id.remark_flag, false);
                }
            }
        }
    }

    @Override
    public void initValue() {
        setNavigationTitle(R.string.market_title);
        setNavigationRightButton(0, 0, R.string.btn_submit);
        addRemarkET.setText(remark);
        setTextSelection(remark);
    }

    /**
     * 根据已有备注设置标签的选中状态
     */
    private void initPressedText(ViewGroup view) {
        FlowLayout mLayout = (FlowLayout) view.getChildAt(0);
        int backColor = getResources().getColor(R.color.title);// 按下的时候边框线条的颜色
        int contentColor = getResources().getColor(R.color.title);// 按下的时候的颜色
        int color = getResources().getColor(R.color.bg_white);// 弹起后的颜色
        int radius = DeviceUtil.dip2px(this, 5);
        for (int j = 0; j < mLayout.getChildCount(); j++) {
            final TextView childTV = (TextView) mLayout.getChildAt(j);
            GradientDrawable normalDrawable = DrawableUtils.createDrawable(color, backColor, radius);
            GradientDrawable pressDrawable = DrawableUtils.createDrawable(contentColor, backColor, radius);
            // With no starting remark, the method returns at the first tag, so every tag keeps the
            // unselected look set in createView.
            if (TextUtils.isEmpty(remark) || remark == null) {
                return;
            }
            boolean flag = false;
            // Example: the remark "X   Y" splits into "X" and "Y". Tags whose trimmed text equals
            // either part are marked selected, and all others are reset.
            for (String str : remark.split("   ")) { // 按分隔符拆分备注
                if (str.trim().equals(childTV.getText().toString().trim())) {
                    flag = true;
                }
            }
            if (flag) {
                // 改backgroumd
                childTV.setTextColor(getResources().getColor(R.color.bg_white));
                childTV.setBackgroundDrawable(pressDrawable);
                childTV.setTag(R.id.remark_flag, true);
            } else {
                // 改backgroumd
                childTV.setTextColor(getResources().getColor(R.color.text_black));
                childTV.setBackgroundDrawable(normalDrawable);
                childTV.setTag(R.id.remark_flag, false);
            }
        }
    }

    /**
     * 设置EditText光标位置
     */

    private void setTextSelection(String str) {
        // Moves the cursor to the end of the given text; an empty or null string leaves the
        // selection as it is.
        if (!TextUtils.isEmpty(str)) {
            addRemarkET.setSelection(str.length());
        }
    }

    private ViewGroup createView() {
        // 把流布局放到ScrollView中
        ScrollView mScrollView = new ScrollView(this);
        // fillViewport stretches the flow layout to the scroll view's height when there are only a
        // few tags.
        mScrollView.setFillViewport(true);
        // 创建布局
        final FlowLayout mLayout = new FlowLayout(this);
        // 设置内边距
        int layoutPadding = DeviceUtil.dip2px(this, 10);
        int layoutPaddingTop = DeviceUtil.dip2px(this, 13);
        mLayout.setPadding(layoutPadding, layoutPaddingTop, layoutPadding, layoutPadding);
        // 设置水平/垂直间距
        mLayout.setHorizontalSpacing(layoutPadding);
        mLayout.setVerticalSpacing(layoutPaddingTop);
        // 添加数据
        int textPaddingV = DeviceUtil.dip2px(this, 10);
        int textPaddingH = DeviceUtil.dip2px(this, 13);

        int contentColor = getResources().getColor(R.color.title);// 按下的时候的颜色
        int backColor = getResources().getColor(R.color.title);// 按下的时候边框线条的颜色
        int radius = DeviceUtil.dip2px(this, 5);
        // Creates one TextView per list entry, in list order, so a tag's index in the FlowLayout
        // equals its index in the list.
        for (int i = 0; i < list.size(); i++) {
            final TextView tv = new TextView(this);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    DeviceUtil.dip2px(this, 30));
            tv.setLayoutParams(params);
            int color = getResources().getColor(R.color.bg_white); // 弹起后的颜色
            final GradientDrawable normalDrawable = DrawableUtils.createDrawable(color, backColor, radius);
            final GradientDrawable pressDrawable = DrawableUtils.createDrawable(contentColor, backColor, radius);

            tv.setBackgroundDrawable(normalDrawable);
            // The untagged slot holds the index that the click handler reads back as position. The
            // keyed R.id.remark_flag slot is separate and holds the selected state.
            tv.setTag(Integer.valueOf(i));
            tv.setTag(R.id.remark_flag, false);
            final String text = list.get(i);
            tv.setText(text);
            tv.setTextColor(getResources().getColor(R.color.text_black));
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.33F);
            tv.setGravity(Gravity.CENTER);
            // 设置内边距
            tv.setPadding(textPaddingH, textPaddingV, textPaddingH, textPaddingV);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String remarkText = addRemarkET.getText().toString().trim();// 编辑框中设置的值
                    // Only the child at this index changes; the loop visits the other children
                    // without touching them.
                    int position = (int) v.getTag();
                    // 遍历全部的TextView，找到被点击的标签并切换其选中状态和颜色
                    for (int j = 0; j < mLayout.getChildCount(); j++) {
                        final TextView childTV = (TextView) mLayout.getChildAt(j);
                        if (position == j) {
                            // The state is read before anything changes: a selected tag has its
                            // text removed, and an unselected tag has its text added.
                            boolean flag = (boolean) childTV.getTag(R.id.remark_flag);
                            if (flag) {
                                // 改backgroumd
                                childTV.setTextColor(getResources().getColor(R.color.text_black));
                                childTV.setBackgroundDrawable(normalDrawable);
                                String oldChar = childTV.getText().toString();
                                StringBuilder sb = new StringBuilder();
                                boolean removed = false;
                                // Removes only the first part equal to the tag text and rejoins
                                // the rest with the separator. For example, "A   B   C" with tag B
                                // selected becomes "A   C".
                                for (String part : remarkText.split("   ")) {
                                    if (!removed && part.trim().equals(oldChar.trim())) {
                                        removed = true;
                                        continue;
                                    }
                                    if (sb.length() > 0) {
                                        sb.append("   ");
                                    }
                                    sb.append(part);
                                }
                                String newRemarkText = sb.toString();
                                if (newRemarkText.length() > 0 && newRemarkText.startsWith("   ")) {
                                    newRemarkText = newRemarkText.replaceFirst("   ", "");
                                }
                                addRemarkET.setText(newRemarkText);
                                setTextSelection(newRemarkText);
                            } else {
                                childTV.setTextColor(getResources().getColor(R.color.bg_white));
                                childTV.setBackgroundDrawable(pressDrawable);
                                // 根据原来的内容与设置的文字的长度来设值
                                if (remarkText.length() > 0) {
                                    // The separator is added only when the box already has text.
                                    // For example, "A" plus tag C gives "A   C", while an empty
                                    // box gives just "C".
                                    if (!remarkText.endsWith("   ")) {
                                        addRemarkET.append("   ");
                                    }
                                }
                                addRemarkET.append(text);
                                // Puts the cursor at the end of the whole box text after the
                                // append.
                                setTextSelection(addRemarkET.getText().toString());
                            }
                            // The stored state is flipped after the text and colors are updated,
                            // so the next click takes the other branch.
                            childTV.setTag(R.id.remark_flag, !flag);
                        }
                    }
                }
            });

            // 添加到布局中
            mLayout.addView(tv);
        }

        mScrollView.addView(mLayout);
        return mScrollView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.navigation_right_btn:
                Intent data = new Intent();
                String remarkStr = addRemarkET.getText().toString().trim();
                data.putExtra("remark", remarkStr);
                // The result carries the trimmed text under "remark", the same key used for the
                // incoming tag list extra.
                setResult(REQUEST_REMARK_OK, data);
                finish();
                break;

            default:
                break;
        }
    }
}
