/*
 * Gives each screen a shared frame: a toolbar with back controls, a centred title, two optional
 * right-hand buttons, a content container and a small preferences cache. onCreate must run first,
 * because setRootView installs the base layout that setContentView, setTitle and the button
 * setters look up. The back controls call backButtonAction, and the right buttons call
 * rightNavigationButtonAction with index 0 or 1; subclasses may override both. The cache helpers
 * share one preferences file, opened lazily under the name that cacheKey returns.
 */
package com.weltalin.askhelp.app;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.menu.ActionMenuItemView;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.appbar.AppBarLayout;

import java.util.ArrayList;
import java.util.List;

public class NYBaseActivityDemo extends AppCompatActivity {

    Toolbar toolbar;
    ViewGroup contentView;
    AppBarLayout appBarLayout;
    private TextView titleView;
    private SharedPreferences sharedPreferences;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Builds the frame before the subclass's onCreate body goes on, so the contentView
        // container already exists when the subclass calls setContentView.
        setRootView();
        getWindow().setStatusBarColor(Color.WHITE);
    }

    private void setRootView() {
        super.setContentView(R.layout.activity_base_demo);
        appBarLayout = findViewById(R.id.AppBar);
        toolbar = findViewById(R.id.toolbar);
        // A task's root activity has nothing beneath it to return to, so it gets no back icon;
        // setBackText can still show left text.
        if(!isTaskRoot())
            toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.inflateMenu(R.menu.menu_file);
        toolbar.setTitle("");
        titleView = findViewById(R.id.titleView);

        View.OnClickListener backListener = new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                backButtonAction();
            }
        };
        toolbar.setNavigationOnClickListener(backListener);
        findViewById(R.id.leftTitle).setOnClickListener(backListener);

        ActionMenuItemView btnRight = findViewById(R.id.btn_right);
        btnRight.setVisibility(View.GONE);
        btnRight.setTextColor(0xffffeb3b);
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rightNavigationButtonAction(0);
            }
        });

        ActionMenuItemView btnImage = findViewById(R.id.iv_border);
        btnImage.setVisibility(View.GONE);
        btnImage.setTextColor(0xffffeb3b);
        btnImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rightNavigationButtonAction(1);
            }
        });

    }
    /**
     * title[0] goes to btn_right and title[1] to iv_border, and each one given becomes visible;
     * extra titles are ignored. For example {"Save"} shows only btn_right, whose clicks call
     * rightNavigationButtonAction(0).
     */
    public void setRightButtonList(String []title){
        List<ActionMenuItemView> rightButtonList = new ArrayList<>();
        rightButtonList.add(findViewById(R.id.btn_right));
        rightButtonList.add(findViewById(R.id.iv_border));
        for(int i = 0;i < Math.min(title.length,2);i++){
            ActionMenuItemView barItem = rightButtonList.get(i);
            barItem.setText(title[i]);
            barItem.setVisibility(View.VISIBLE);
        }
    }
    public void setBackText(String text){
        toolbar.setNavigationIcon(null);
        TextView tx = findViewById(R.id.leftTitle);
        tx.setText(text);
        tx.setVisibility(View.VISIBLE);
    }
    public void setBackText(String text,int imgId){
        setBackText(text);
        toolbar.setNavigationIcon(imgId);
    }
    public void setBackText(String text,int color,int imgId){
        this.setBackText(text,imgId);
        TextView textView = findViewById(R.id.leftTitle);
        textView.setTextColor(color);
    }
    public void backButtonAction(){
        finish();
    }
    /**
     * Inflates the page without a parent into the base layout's container, so subclasses must call
     * it after super.onCreate or the container lookup finds nothing.
     */
    public void setContentView(int layoutId){
        ViewGroup container = findViewById(R.id.contentView);
        //将指定布局id转化为layout
        this.contentView = (ViewGroup)getLayoutInflater().inflate(layoutId,null);
        //重设根布局ID
        contentView.setId(R.id.contentView);
        //并将其添加到容器中
        // The page fills the container in both directions.
        ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        container.addView(this.contentView,params);
    }

    /**
     * Overrides Activity.setTitle so the text lands in the centred titleView, which only exists
     * after onCreate.
     */
    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }
    /**
     * Opens the file once, on first use, and reuses it afterwards; a subclass that overrides
     * cacheKey gets its own file.
     */
    private SharedPreferences getCacheManager(){
        if(sharedPreferences == null){
            String cacheName = cacheKey();
            sharedPreferences = this.getSharedPreferences(cacheName,MODE_PRIVATE);
        }
        return sharedPreferences;
    }
    /**
     * Writes only String, Integer and Boolean values; any other type, or null, still calls apply
     * but changes nothing.
     */
    public <T>void saveCache( String key,  T value){
        SharedPreferences sharedPreferences = this.getCacheManager();
        SharedPreferences.Editor e = sharedPreferences.edit();
        if(value instanceof String){
            e.putString(key,(String)value);
        }else if(value instanceof Integer){
            e.putInt(key,(Integer)value);
        }else if(value instanceof Boolean) {
            e.putBoolean(key, (Boolean)value);
        }
        e.apply();
    }
    /**
     * A missing key reads as 0 here, false in getBooleanCache and an empty string in
     * getStringCache, which callers treat as no data.
     */
    public Integer getIntCache( String key){
        SharedPreferences sharedPreferences = this.getCacheManager();
        return sharedPreferences.getInt(key,0);
    }
    public  Boolean getBooleanCache( String key){
        SharedPreferences sharedPreferences = this.getCacheManager();
        return sharedPreferences.getBoolean(key,false);
    }
    public  String getStringCache( String key){
        SharedPreferences sharedPreferences = this.getCacheManager();
        return sharedPreferences.getString(key,"");
    }
    public String cacheKey(){
        return "MySetting";
    }
    /**
     * Empty hook: it receives 0 for btn_right and 1 for iv_border.
     */
    public void rightNavigationButtonAction(int index){}


}
