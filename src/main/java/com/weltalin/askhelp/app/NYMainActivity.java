/*
 * Home screen: it shows a privacy consent dialog until the user accepts, and routes the three main
 * buttons. Consent is stored as the "hadAgreePrivate" flag in the base cache. The tick image
 * toggles isAgree, and only a ticked confirm dismisses the dialog and saves the flag. handleAction
 * uses the "ClassList" cache to decide whether the draw screen and group list may open; with no
 * saved groups it shows a toast instead.
 */
package com.weltalin.askhelp.app;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

public class NYMainActivity extends NYBaseActivityDemo {

    /**
     * Mirrors the tick image in the current dialog; confirm reads it.
     */
    private boolean isAgree;
    /**
     * Kept so onStart can skip building a second dialog while one is still showing.
     */
    private AlertDialog alert;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.isAgree = false;
        setContentView(R.layout.activity_main);
        setTitle("首页");
    }

    /**
     * Checked in onStart, so the dialog returns on every visit until "hadAgreePrivate" is true,
     * unless it is still showing. A missing key reads as false.
     */
    protected void onStart(){
        super.onStart();
        boolean hadAgreePrivate = this.getBooleanCache("hadAgreePrivate");
        if(!hadAgreePrivate && (alert == null || !alert.isShowing())){
            showPrivateAlert();
        }
    }

    private void showPrivateAlert() {
        // A new dialog's image shows unselected, so the flag starts there too.
        isAgree = false;
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        View inflate = LayoutInflater.from(this).inflate(R.layout.first_open_alert, null);
        dialog.setView(inflate);
        // Back does not close it: only 不同意 or 同意 does.
        dialog.setCancelable(false);
        alert = dialog.create();
        View vetoButton = inflate.findViewById(R.id.button);
        vetoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.dismiss();
                // Refusing ends the whole process, not just this activity.
                System.exit(0);
            }
        });
        View confirmButton = inflate.findViewById(R.id.button5);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An unticked confirm leaves the dialog open and only shows a reminder toast.
                if(isAgree){
                    alert.dismiss();
                    saveCache("hadAgreePrivate",true);
                }else{
                    Toast.makeText(NYMainActivity.this, "请同意隐私协议", Toast.LENGTH_SHORT).show();
                }
            }
        });
       View.OnClickListener selectOptionListener = new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               isAgree = !isAgree;
               ImageView clickedView = (ImageView)v;
               clickedView.setImageResource(isAgree?R.drawable.selected:R.drawable.unselected);
           }
       };
       View agreeImage = inflate.findViewById(R.id.imageView);
       agreeImage.setOnClickListener(selectOptionListener);
       View buttonPrivatePolicy = inflate.findViewById(R.id.button7);
       buttonPrivatePolicy.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               Intent intent = new Intent(NYMainActivity.this, NyPrivatePolicyActivity.class);
               startActivity(intent);
               // After the policy screen closes, onStart sees no consent and a dialog that is no
               // longer showing, so it builds a fresh one with the tick cleared.
               alert.dismiss();

           }
       });
        alert.show();

    }

    /**
     * Click handler shared by button1, button2 and button3; the cache is read once before the id
     * is checked.
     */
    public void handleAction(View v) {
        String header = "ClassList";
        String cacheStringData = this.getStringCache(header);
        if (v.getId() == R.id.button1) {

            // An empty string is the default for a missing key, so it means no group has been
            // saved yet.
            if(cacheStringData.isEmpty() ){
                Toast t = Toast.makeText(this, "暂无信息，请录入", Toast.LENGTH_SHORT);
                t.show();
            }else{
               Intent i = new Intent(this, NYMainMenuActivity.class);
                startActivity(i);
            }
        } else if (v.getId() == R.id.button2) {
            Intent i = new Intent(this, NYAddOrEditDataActivity.class);
            startActivity(i);
        } else if (v.getId() == R.id.button3) {
            if(cacheStringData.isEmpty() ){
                Toast t = Toast.makeText(this, "暂无信息，请录入", Toast.LENGTH_SHORT);
                t.show();
            }else{
                 Intent i = new Intent(this, NYClassLlstActivity.class);
                 // No "isSelectType" extra is added, so the list opens in browse mode.
                 startActivity(i,new Bundle());
            }
        }
    }

    public void privatePolicy(View view) {
        Intent intent = new Intent(this, NyPrivatePolicyActivity.class);
        startActivity(intent);
    }
}
