/*
 * Shows the chosen group's name and its draw ring, and starts a draw on submit. On each resume it
 * reads the "ClassList" cache and takes the first entry whose "selected" is "1", or else the first
 * entry. It splits that entry's "nameList" into names and rebuilds NYMainCenterViewManager inside
 * content_center. changeName opens the group list in select mode; the choice made there takes
 * effect here on the next resume.
 */
package com.weltalin.askhelp.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.List;

public class NYMainMenuActivity extends NYBaseActivityDemo {
    private JsonObject model;
    private NYMainCenterViewManager centerManager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_menu);
        setTitle("抽签助手");
    }

    @Override
    protected void onResume() {
        super.onResume();
        setStyle();
    }

    private void setStyle() {
        String header = "ClassList";
        String data = this.getStringCache(header);
        Gson gson = new Gson();
        List arrayFromJson = gson.fromJson(data, List.class);
        if(arrayFromJson.size() > 0){
            this.model = gson.fromJson((String) arrayFromJson.get(0), JsonObject.class);
            //查找已选中的分组，默认第一个
            for(String item : (List<String>)arrayFromJson){
                JsonObject oj = gson.fromJson(item, JsonObject.class);
                if(oj.get("selected") != null){
                    String selectString = oj.get("selected").getAsString();
                    if(selectString.equals("1")){
                        model = oj;
                        break;
                    }
                }
            }
            TextView nameTx = findViewById(R.id.name);
            ConstraintLayout cl = findViewById(R.id.content_center);
            String groupName = model.get("name").getAsString();
            nameTx.setText(groupName);
            String str = this.model.get("nameList").getAsString();

            // Splits on the full-width comma, so "A，B，C" gives three names; a list without that
            // comma gives one cell.
            List<String> modelData = Arrays.asList(str.split("，"));
            // The ring of the group shown before goes, so only the chosen group's ring stays.
            cl.removeAllViews();
            // A new manager on each resume also starts with no highlight and no draw running.
            this.centerManager = new NYMainCenterViewManager(getBaseContext(),cl,modelData);
        }else{
            Toast.makeText(this, "信息为空", Toast.LENGTH_SHORT).show();
            this.finish();
        }
    }

    public void changeName(View view) {
        Intent intent = new Intent(this, NYClassLlstActivity.class);
        intent.putExtra("isSelectType",true);
        startActivity(intent);
    }

    public void submit(View view) {
        // Taps while a draw is running are ignored by run's isLoading check.
        centerManager.run();
    }
}
