/*
 * Lists the groups saved under "ClassList" and works in one of two modes, chosen by the
 * "isSelectType" intent extra. The cache holds a JSON array of strings, and each string is itself
 * a JSON object with at least a "name". In browse mode each row's button opens
 * NYAddOrEditDataActivity on that group. In select mode the button marks that group as selected
 * for every stored entry, saves the array back and closes the screen. The list is rebuilt on every
 * resume, so changes made in the editor show up when the user returns.
 */
package com.weltalin.askhelp.app;

import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class NYClassLlstActivity extends NYBaseActivityDemo {

    /**
     * Stays false when no extras arrive, which is how NYMainActivity opens the plain list.
     */
    private boolean isSelectType;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_llst);
        Bundle extras = getIntent().getExtras();
        if(extras != null){
            isSelectType = extras.getBoolean("isSelectType",false);
        }
        setTitle(isSelectType?"切换分组":"分组列表");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilding here, not only in onCreate, picks up groups added or edited on screens opened
        // from this list.
        setStyle();
    }

    private void setStyle() {
        String header = "ClassList";
        String data = this.getStringCache(header);
        Gson gson = new Gson();
        List arrayFromJson = gson.fromJson(data, List.class);
        ListView listView = findViewById(R.id.listView);
        NCDataAdapter adapter = new NCDataAdapter(arrayFromJson,isSelectType);
        listView.setAdapter(adapter);
    }
    /**
     * Adapter over the raw JSON strings; isChange picks between the edit and switch actions for
     * the row buttons.
     */
    class NCDataAdapter implements ListAdapter{
        private List<String> itemList;
        private boolean isChange;
        NCDataAdapter(List arrayFromJson){
            this.itemList = arrayFromJson;
            this.isChange = false;
        }
        NCDataAdapter(List arrayFromJson,boolean isChange){
            this.itemList = arrayFromJson;
            this.isChange = isChange;
        }
        void setData(List array){
            itemList = array;
        }
        @Override
        public boolean areAllItemsEnabled() {
            return true;
        }

        @Override
        public boolean isEnabled(int position) {
            return true;
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {

        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {

        }

        @Override
        public int getCount() {
            return itemList.size();
        }

        @Override
        public Object getItem(int position) {
            return itemList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows keep their child views, and the code below rebinds text and listener
            // to the current position.
            if(convertView == null){
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_list_view,null);
            }
            TextView textView = convertView.findViewById(R.id.name);
            TextView index = convertView.findViewById(R.id.index);
            Button button = convertView.findViewById(R.id.update);
            Gson gson = new Gson();
            // Each item is parsed again on every bind; only "name" is read here.
            JsonObject oj = gson.fromJson(itemList.get(position), JsonObject.class);
            String groupName = oj.get("name").getAsString();
            textView.setText(groupName);
            // Shows a 1-based number, so position 0 displays as 1.
            index.setText(String.format("%d",position+1));
            button.setText(isChange? "切换分组" : "更改分组信息");
            // A new listener is set on each bind so a recycled row never acts on the position it
            // had before.
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(isChange){
                        //设置选项
                       changeSelect(position);
                    }else{
                        Intent i = new Intent(getBaseContext(), NYAddOrEditDataActivity.class);
                        // Passes the whole JSON string of the group, so the editor gets every
                        // stored field, not just the name.
                        i.putExtra("editModel",itemList.get(position));
                        i.putExtra("isEdit",true);
                        startActivity(i);
                    }
                }
            });
            return convertView;
        }
        /**
         * Reads the list again from the cache and writes every entry back with "selected" set.
         * Existing fields are kept, and addProperty replaces an older "selected".
         */
        private void changeSelect(int position){
            String header = "ClassList";
            String data = getStringCache(header);
            Gson gson = new Gson();
            List<String> items = new ArrayList();
            if(!data.isEmpty()){
                items = gson.fromJson(data, List.class);
            }

            List <String>returnValue = new ArrayList();
            for(int i = 0; i < items.size(); i++){
                String item = items.get(i);
                JsonObject oj = gson.fromJson(item, JsonObject.class);
                // For three groups and a tap on position 1, the entries get "0", "1" and "0", so
                // exactly one is selected.
                String selectString = i == position? "1" : "0";
                oj.addProperty("selected",selectString);
                returnValue.add(oj.toString());
            }
            String json = gson.toJson(returnValue);
            saveCache(header,json);
            // Closing returns to NYMainMenuActivity, whose onResume reads the new selection.
            finish();
        }

        @Override
        public int getItemViewType(int position) {
            return 0;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public boolean isEmpty() {
            return false;
        }
    }
}
