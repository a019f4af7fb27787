/*
 * Lets the user create or edit one group record (a name, a member count, a separated member list
 * and a theme choice 1–3) held as a Gson JsonObject, and stores it in the "ClassList" cache, a
 * JSON array whose elements are each record's JSON text. onCreate picks edit mode, with the record
 * parsed from the "editModel" extra, or add mode, with a fresh record and a time-based id;
 * setStyle then fills the views and sets their filters. submit validates the fields and then
 * inserts the record or replaces it by id. The delete button, added only when editing, removes the
 * record by id after a confirmation. checkThem keeps selectId and the model's "them" value in
 * step.
 */
package com.weltalin.askhelp.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class NYAddOrEditDataActivity extends NYBaseActivityDemo {

    /**
     * Set only from the "isEdit" extra; it decides the title, the button text, the delete button,
     * and whether submit replaces or appends.
     */
    private boolean isEdit;
    /**
     * The record being shown; its "id" is the key matched against cached entries on update and
     * delete.
     */
    private JsonObject model;
    /**
     * View id of the highlighted theme RadioButton; checkThem reads it to un-highlight the old
     * button before switching.
     */
    private int selectId;

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.activity_add_or_edit);

        Bundle bundle = getIntent().getExtras();

        // Extras mean a record was passed in; without them a new record is built.
        if (bundle != null) {
            String modelString = bundle.getString("editModel", "");

            model = new Gson().fromJson(modelString, JsonObject.class);
            isEdit = bundle.getBoolean("isEdit", false);

            // Maps the stored theme number to its button: 1 → them1, 2 → them2, anything else →
            // them3.
            if (model.get("them").getAsInt() == 1) {
                selectId = R.id.them1;
            } else if (model.get("them").getAsInt() == 2) {
                selectId = R.id.them2;
            } else {
                selectId = R.id.them3;
            }
        } else {
            model = new JsonObject();
            selectId = R.id.them1;
            // The id is the current epoch milliseconds as decimal text, so records added in
            // different milliseconds get distinct keys.
            model.addProperty("id", String.format("%d", System.currentTimeMillis()));
        }

        setStyle();

    }

    private void setStyle() {

        setTitle(isEdit ? "编辑信息" : "添加信息");
        Button button = findViewById(R.id.submit);
        button.setText(isEdit ? "更新" : "保存");

        if (isEdit) {
            // 右侧按钮数据处理
            setRightButtonList(new String[]{"删除"});
        }

        // Called with the current id, so the same button is first reset and then highlighted; this
        // also writes "them" into the model, so a new record gets them=1 before any user choice.
        checkThem(selectId);
        RadioGroup radioGroup = findViewById(R.id.radioGroup);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                checkThem(i);
            }
        });

        EditText numberText = findViewById(R.id.number);
        if (model.get("number") != null) {
            numberText.setText(model.get("number").getAsString());
        }
        // An inserted chunk is kept only if all of it is an optional minus sign followed by
        // digits; anything else is replaced by nothing, so typing "7" passes while "a" is dropped.
        numberText.setFilters(new InputFilter[] {new InputFilter() {                        // 设置类型-int
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                if (source.toString().matches("-?\\d+")) {
                    return null;
                }
                return "";
            }
        }});

        EditText contentText = findViewById(R.id.content_text);
        if (model.get("nameList") != null) {
            contentText.setText(model.get("nameList").getAsString());
        }
        contentText.setFilters(new InputFilter[] {new InputFilter() {                            // 设置类型-字符串
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                Log.i("TAG", String.format("filter: %s", source.toString()));

                // Only a chunk that is exactly one newline triggers this: the keyboard is hidden
                // and the newline is discarded below, while pasted text that contains newlines
                // passes through.
                if (source.toString().equals("\n")) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(contentText.getWindowToken(), 0);
                    }
                }
                if (source.toString().equals("\n")) {
                    return "";
                }
                return null;
            }
        }});

        EditText text = findViewById(R.id.name);
        if (model.get("name") != null) {
            text.setText(model.get("name").getAsString());
        }

    }

    public void submit(View v) {
        // 保存
        EditText text = findViewById(R.id.name);
        EditText number = findViewById(R.id.number);
        EditText content = findViewById(R.id.content_text);

        String nameString = text.getText().toString();
        String numberString = number.getText().toString();
        String contentString = content.getText().toString();

        // All three fields are required before any parsing.
        if (nameString.isEmpty() || numberString.isEmpty() || contentString.isEmpty()) {
            Toast.makeText(this, "请输入完整内容", Toast.LENGTH_SHORT).show();
            return;
        }

        int selectNum = 0;
        // The filter limits input to digits, but a value beyond int range still fails here and is
        // reported as invalid.
        try {
            selectNum = Integer.parseInt(numberString);
        } catch (Exception e) {
            Toast.makeText(this, "输入内容不合法", Toast.LENGTH_SHORT).show();
            return;
        }

        // 判断人数和名单是否匹配
        String list = contentString;
        // Half-width comma, slash and space all become the full-width comma, and this normalised
        // text is what gets stored. Example: "a,b c/d e" becomes "a，b，c，d，e" and splits into 5
        // names. Adjacent separators give empty entries that still count, while trailing ones are
        // dropped by split.
        list = list.replace(",", "，");
        list = list.replace("/", "，");
        list = list.replace(" ", "，");
        String[] arr= list.split("，");
        // The name count must equal the entered number, and that number must be at least 5; the
        // count check runs first.
        if (arr.length != selectNum) {
            Toast.makeText(this, "名单列表和数量不匹配", Toast.LENGTH_SHORT).show();
            return;
        } else if (selectNum < 5) {
            Toast.makeText(this, "请确认数量至少大于5个", Toast.LENGTH_SHORT).show();
            return;
        }

        model.addProperty("nameList", list);
        model.addProperty("name", nameString);
        model.addProperty("number", selectNum);

        // The cache holds a JSON array of strings; an empty cache starts a new list.
        String dataString = getStringCache("ClassList");
        List<String> models = new ArrayList<>();

        if (!dataString.isEmpty()) {
            models = new Gson().fromJson(dataString, List.class);
        }

        // Editing puts the new record at the index of the entry with the same id, so list order is
        // kept; if no entry matches, the list is saved unchanged.
        if (isEdit) {
            int index = -1;
            for (int i = 0; i < models.size(); i++) {
                String json = models.get(i);
                JsonObject item = new Gson().fromJson(json, JsonObject.class);

                if (item.get("id").getAsString().equals(model.get("id").getAsString())) {
                    index = i;
                    break;
                }
            }

            if (index >= 0) {
                models.remove(index);
                models.add(index, model.toString());
            }
        } else {
            models.add(model.toString());
        }

        // The whole list is written back to the cache on every save.
        String json = new Gson().toJson(models);
        saveCache("ClassList", json);

        Toast.makeText(this, "存储成功", Toast.LENGTH_SHORT).show();

        Log.i("保存成功", String.format("DataList: %s", models));
        Log.i("保存成功", String.format("Getdata: %s", getStringCache("ClassList")));

        finish();

    }

    /**
     * selectId must already point at an existing RadioButton, because that button is restyled
     * first. The new id then maps back to theme 1, 2 or 3, with 3 for any id other than them1 or
     * them2.
     */
    public void checkThem(int id) {
        // 修改选中的
        RadioButton button = findViewById(selectId);
        button.setBackgroundResource(R.drawable.view_back_white_border_corner);
        button.setTextColor(Color.BLACK);

        selectId = id;
        int selected = selectId == R.id.them1 ? 1 : (selectId == R.id.them2 ? 2 : 3);
        model.addProperty("them", selected);

        button = findViewById(selectId);
        button.setBackgroundResource(R.drawable.view_back_black_border_corner);
        button.setTextColor(Color.WHITE);

    }

    // 点击空白处收键盘
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only a press starts the check: the keyboard is hidden when the focused view is an
        // EditText and the press lands outside it, and the event is then dispatched as usual.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            //获得当前得到焦点的View，一般情况下就是EditText（特殊情况就是轨迹求或者实体案件会移动焦点）
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                if(imm != null){
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    public  boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = { 0, 0 };
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // The bounds are strict, so a touch exactly on an edge counts as outside. Example: an
            // EditText at left 10 with width 100 spans 10–110; x=50 keeps the keyboard, x=110
            // hides it.
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        // A null or non-EditText focus never hides the keyboard.
        return false;
    }

    @Override
    public void rightNavigationButtonAction(int num) {

        // Index 0 is the only right button, the delete button that setStyle adds while editing.
        if (num == 0) {

            // 删除哦
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setTitle("提示");
            alert.setMessage("确认删除分组");

            alert.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    //实现点击确定时的操作
                    String dataString = getStringCache("ClassList");
                    List<String> models = new ArrayList<>();

                    if (!dataString.isEmpty()) {
                        models = new Gson().fromJson(dataString, List.class);
                    }

                    // An entry is removed only in edit mode and only when one has the model's id;
                    // the list is saved and the screen closed either way.
                    if (isEdit) {
                        int index = -1;
                        for (int i = 0; i < models.size(); i++) {
                            String json = models.get(i);
                            JsonObject item = new Gson().fromJson(json, JsonObject.class);

                            if (item.get("id").getAsString().equals(model.get("id").getAsString())) {
                                index = i;
                                break;
                            }
                        }

                        if (index >= 0) {
                            models.remove(index);
                        }
                    }

                    String json = new Gson().toJson(models);
                    saveCache("ClassList", json);

                    Toast.makeText(NYAddOrEditDataActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                    finish();
                }
            });

            alert.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    //实现点击取消时的操作

                }
            });

            AlertDialog alertDialog = alert.create();

            alertDialog.show();
        }

    }

}
