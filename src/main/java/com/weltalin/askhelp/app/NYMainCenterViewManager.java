/*
 * Builds a ring of name cells around a central icon inside a given ConstraintLayout and runs a
 * draw that moves a highlight around the ring. setStyle sizes the ring from the list length and
 * the screen width, places the cells one by one, and centres one extra cell when the count would
 * not close the ring. run starts three chained phases. The first speeds up, the second keeps a
 * steady pace for a random number of steps, and the third slows down. All three use
 * NYTimerRunnable on one Handler, and the last one announces the cell that holds the highlight.
 * selectIndex and subListView carry the highlight between phases.
 */
package com.weltalin.askhelp.app;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import java.util.ArrayList;
import java.util.List;

public class NYMainCenterViewManager {
    private Context mcontext;
    private ViewGroup mContainer;
    private List<String> datalist;
    private List<TextView> subListView;
    /**
     * Highlighted cell's index in subListView; it starts at 0 with no cell styled, and it carries
     * over from one draw to the next.
     */
    private int selectIndex;
    /**
     * True from run until the third phase ends, so taps made during a draw are ignored.
     */
    boolean isLoading;
    /**
     * Callback pair for NYTimerRunnable: onTick gets the next delay, and onFinish ends the phase.
     */
    private interface  NYTimerResultListener{
       void onTick(NYTimerRunnable timer,long millis);
       void onFinish(Runnable timer);
    }
    NYMainCenterViewManager(Context mcontext, ViewGroup mContainer, List<String> datalist){
        this.mcontext = mcontext;
        this.mContainer = mContainer;
        this.datalist= datalist;
        setStyle();
    }
    public void setStyle() {
        WindowManager wm = (WindowManager) this.mcontext.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;
        //一个单元的宽高
        int subViewW = dpToPx(80);
        int subViewH = dpToPx(30);
        //横向排列单元格数量
        int columnLen = width / subViewW;
        // Columns grow by one for every four names beyond four, but never beyond what fits on
        // screen. For 12 names, (12-4)/4+2 gives 4 columns.
        int columns = Math.min(columnLen, (this.datalist.size() - 4) / 4 + 2);
        //纵向排列单元个数
        int rows = (this.datalist.size() - columns * 2) / 2 + 2;
        boolean onLast = (this.datalist.size() - columns * 2) % 2 != 0;
        //大矩形外框宽 高
        int mainViewW = subViewW * columns;
        int mainViewH = subViewH * rows;
        ConstraintLayout constraintLayout = new ConstraintLayout(this.mcontext);
        List<TextView> listsub = new ArrayList<>();
        //中央图标，四周各留一个单元的距离
        ImageView imageView = new ImageView(this.mcontext);
        imageView.setImageResource(R.drawable.ic_launcher);
        imageView.setId(View.generateViewId());
        constraintLayout.addView(imageView);

        ConstraintSet set = new ConstraintSet();
        set.clone(constraintLayout);
        // Inset by one cell on each side, so the icon fills the space inside the ring.
        set.connect(imageView.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 1 * subViewH);
        set.connect(imageView.getId(), ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, 1 * subViewW);
        set.constrainHeight(imageView.getId(), mainViewH - 2 * subViewH);
        set.constrainWidth(imageView.getId(), mainViewW - 2 * subViewW);
        //应用变化
        set.applyTo(constraintLayout);

        float curSubViewY = 0;
        float curSubViewX = 0;
        int i = 0;
        //初始化子view，沿外框顺时针排列
        for(int index = 0; index < this.datalist.size() - (onLast? 1 : 0); index++) {
            TextView subV = getDefaultTextView(this.datalist.get(index));
            listsub.add(subV);
            constraintLayout.addView(subV);

            // A fresh set after each addView, because clone only captures the children present at
            // that moment and the new cell needs its id in the set.
            set = new ConstraintSet();
            set.clone(constraintLayout);

            set.connect(subV.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, (int)curSubViewY);
            set.connect(subV.getId(), ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, (int)curSubViewX);
            set.constrainHeight(subV.getId(), subViewH);
            set.constrainWidth(subV.getId(), subViewW);
            set.applyTo(constraintLayout);
            i++;
            // The counter i sets the direction of the next move. The run turns at columns, n/2+1
            // and n/2+columns, for example at 4, 7 and 10 when there are 12 names.
            if(i < columns){//一行
                curSubViewX = curSubViewX + subViewW;
            } else if(i < this.datalist.size() / 2 + 1){
                curSubViewY = curSubViewY + subViewH;
            }else if(i < this.datalist.size() / 2 + columns){//底部
                curSubViewX = curSubViewX - subViewW;
            }else{
                curSubViewY = curSubViewY - subViewH;
            }
        }

        // The odd name left over sits in the middle of the box, on top of the central icon's area.
        if(onLast){
            TextView subV = getDefaultTextView(this.datalist.get(this.datalist.size() - 1));
            listsub.add(subV);
            constraintLayout.addView(subV);
            //设定位置居中
            set = new ConstraintSet();
            set.clone(constraintLayout);
            set.connect(subV.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, (mainViewH - subViewH)/2);
            set.connect(subV.getId(), ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, (mainViewW - subViewW)/2);
            set.constrainHeight(subV.getId(), subViewH);
            set.constrainWidth(subV.getId(), subViewW);
            set.applyTo(constraintLayout);
        }
        mContainer.addView(constraintLayout);
        constraintLayout.setId(View.generateViewId());
        //最后一步，设置背景样式
        constraintLayout.setBackground(new ColorDrawable(0xfff4f4f4));
        set = new ConstraintSet();
        // mContainer must be a ConstraintLayout, since its constraints are cloned and applied to
        // centre the ring.
        set.clone((ConstraintLayout)mContainer);
        //在容器中居中
        set.connect(constraintLayout.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
        set.connect(constraintLayout.getId(), ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START);
        set.connect(constraintLayout.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
        set.connect(constraintLayout.getId(), ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END);

        set.constrainWidth(constraintLayout.getId(),mainViewW);
        set.constrainHeight(constraintLayout.getId(),mainViewH);
        set.applyTo((ConstraintLayout)mContainer);
        // Cells are added in the same order as datalist, so a subListView index also picks the
        // matching name.
        this.subListView = listsub;
    }
    /**
     * The result is truncated; at a density of 2.75, 30 dp becomes 82 px.
     */
    private int dpToPx(final float dp) {
        return (int) (dp * mcontext.getResources().getDisplayMetrics().density);
    }
    private TextView getDefaultTextView(String content){
        TextView sub = new TextView(this.mcontext);
        sub.setText(content);
        sub.setId(View.generateViewId());
        sub.setTextColor(Color.WHITE);
        sub.setGravity(Gravity.CENTER);
        sub.setBackgroundResource(R.drawable.view_black_cyan_border_corner);
        return sub;
    }
    private void changeStyle(boolean isSelect , TextView tx){
        if(isSelect){
            tx.setBackgroundResource(R.drawable.view_back_black_border_corner);
        }else{
            tx.setBackgroundResource(R.drawable.view_black_cyan_border_corner);
        }
    }

    /**
     * Only the first phase is started here; each later phase is started by the previous one's
     * onFinish.
     */
    public void run() {
        if(!this.isLoading){
            this.isLoading = true;
            runMode(1);
        }
    }
    /**
     * Picks the settings for a phase. In phase 1 the steps shorten by 50 ms from 600 ms. Phase 2
     * runs at a steady 100 ms. In phase 3 the steps grow by 50 ms from 100 ms.
     */
    private void runMode(int mode){
        Handler handler = new Handler();

        int interval = 100;
        int acceleration = 0;
        int count = 0;
        switch (mode) {
            case 2: {
                acceleration = 0;
                // The count is random from 0 up to five times the name count; a count of 0 or 1
                // ends the phase on its first run without moving the highlight.
                count = (int) (Math.random() * this.datalist.size()*5);
                break;
            }
            case 3: {
                acceleration = -50;
                count = 10 + (int) (Math.random() * 20);
                break;
            }
            default: {
                interval = 600;
                acceleration = 50;
                count = 10;
                break;
            }
        }
        handler.postDelayed(new NYTimerRunnable(interval,acceleration ,count, new NYTimerResultListener() {
            @Override
            public void onTick(NYTimerRunnable timer, long millis) {
                // The next run is posted before the highlight moves, so the pace follows the delay
                // and not the work done here.
                handler.postDelayed(timer,millis);
                Log.i("onTick", "onTick: "+selectIndex);
                changeStyle(false,subListView.get(selectIndex));
                // The modulo wraps the highlight from the last cell back to the first.
                selectIndex = (selectIndex + 1) % subListView.size();
                changeStyle(true,subListView.get(selectIndex));
            }
            @Override
            public void onFinish(Runnable timer) {
                handler.removeCallbacks(timer);
                if(mode == 1){
                    runMode(2);
                }else if(mode == 2){
                    runMode(3);
                }else{
                   isLoading  = false;
                    // selectIndex points into subListView, whose order matches datalist, so this
                    // names the highlighted cell.
                    Toast.makeText(mcontext,String.format("恭喜%s中签！！！",datalist.get(selectIndex)), Toast.LENGTH_SHORT).show();
                }
            }

        }),interval);
    }

    /**
     * Each run changes the delay by the acceleration and counts one step down. For phase 1 the
     * delays go 600, 550, 500 and onward, and the tenth run finishes after nine moves.
     */
    private class NYTimerRunnable implements Runnable {
        int mInterval;
        int mAcceleration;
        int mCount;
        NYTimerResultListener mlistener;
        NYTimerRunnable(int interval,int acceleration,int count,NYTimerResultListener listener){
            mInterval = interval;
            mAcceleration = acceleration;
            mCount = count;
            mlistener = listener;
        }
        @Override
        public void run() {
            mInterval = mInterval - mAcceleration;
            mCount -= 1;
            if(mCount <= 0){
                mlistener.onFinish(this);
            }else{
                mlistener.onTick(this,mInterval);
            }

        }
    }
}
