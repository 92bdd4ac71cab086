/*
 * Lists the stored notes by title and routes to the other screens, closing itself once it has
 * launched one. onCreate reads the count recordNO and then each recordtitle key from the BitNoteRS
 * preferences, building one row per note with a fixed icon. A tapped row opens EditMenuActivity
 * with the row position as the id extra. The new button opens the editor without an id, and the
 * setup button opens CreatePasswordActivity. Every launch goes through open, whose hasOpen flag
 * makes only the first request take effect.
 */
package com.velvodex.bitnote;

import java.util.ArrayList;
import java.util.HashMap;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;

/** 
 * BitNote
 * 主菜单界面
 * Activity: MainMenuActivity parent--Activity
 */
public class MainMenuActivity extends Activity {
	
	/**
	 * Lets the listeners reach the activity from inside their anonymous classes.
	 */
	MainMenuActivity activity = this;
	SharedPreferences sharedPreferences;
	
	/**
	 * Set by open after the first launch, so later taps are ignored.
	 */
	boolean hasOpen;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		setContentView(R.layout.mainmenu);
		
		// A row's position is its note's id.
		ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		// A missing count gives 0 and an empty list. With recordNO 2 the loop reads recordtitle0
		// and recordtitle1.
		int recordNO = recordStoreLoadNO();
		for(int b = 0; b < recordNO; b++){
			HashMap<String, Object> map = new HashMap<String, Object>();
			// The keys img and title must match the from array passed to SimpleAdapter below,
			// which binds them by position to R.id.img and R.id.title in each recordlist row.
			map.put("img", R.drawable.icon);
			map.put("title", recordStoreLoadTitle(b));
			list.add(map);
		}
		ListView listView1 = findViewById(R.id.listView1);
		listView1.setAdapter(new SimpleAdapter(activity, list, R.layout.recordlist,
				new String[]{"img", "title"}, new int[]{R.id.img, R.id.title}));
		listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
				// position is zero-based in list order, so tapping the second row sends id 1.
				open("com.velvodex.bitnote.EditMenuActivity", position);
			}
		});
		
		final Button button1 = findViewById(R.id.button1);
		button1.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					button1.setBackgroundResource(R.drawable.mini_up);
				}else if (event.getAction() == MotionEvent.ACTION_DOWN) {
					button1.setBackgroundResource(R.drawable.mini_down);
					activity.moveTaskToBack(false);
				}
				return true;
			}
		});
		
		final Button button2 = findViewById(R.id.button2);
		button2.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					button2.setBackgroundResource(R.drawable.exit_up);
				}else if (event.getAction() == MotionEvent.ACTION_DOWN) {
					button2.setBackgroundResource(R.drawable.exit_down);
					activity.finish();
				}
				return true;
			}
		});
		
		final Button button3 = findViewById(R.id.button3);
		button3.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					button3.setBackgroundResource(R.drawable.new_up);
				}else if (event.getAction() == MotionEvent.ACTION_DOWN) {
					button3.setBackgroundResource(R.drawable.new_down);
					// -1 means no id extra, so the editor gets no note id.
					open("com.velvodex.bitnote.EditMenuActivity", -1);
				}
				return true;
			}
		});
		
		final Button button4 = findViewById(R.id.button4);
		button4.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					button4.setBackgroundResource(R.drawable.setup_up);
				}else if (event.getAction() == MotionEvent.ACTION_DOWN) {
					button4.setBackgroundResource(R.drawable.setup_down);
					// The setup button reuses open, so going to password creation also closes the
					// menu.
					open("com.velvodex.bitnote.CreatePasswordActivity", -1);
				}
				return true;
			}
		});
	}
	
	/** 
     * 打开另一界面（id 为 -1 时不传记录编号）并关闭主菜单，只执行一次
     * @return void
     */
	public void open(String name, int id){
		// The first call wins, and later calls before this screen is gone do nothing.
		if(!hasOpen){
			Intent i = new Intent();
			i.setClassName(getPackageName(), name);
			// -1 is reserved as a marker. Row ids start at 0, so they never collide with it.
			if(id != -1){
				i.putExtra("id", id);
			}
			startActivity(i);
			// Finishing removes the menu from the back stack, and each target screen starts a
			// fresh menu when it returns.
			finish();
			hasOpen = true;
		}
	}
	
	/** 
     * 提取记录数量
     * @return 记录数量
     */
	public int recordStoreLoadNO(){
		// recordNO defaults to 0 when it has never been written.
		sharedPreferences = getSharedPreferences("BitNoteRS", MODE_PRIVATE);
		return sharedPreferences.getInt("recordNO", 0);
	}
	
	/** 
     * 提取记录的标题内容
     * @param b
     * 				记录编号
     * @return 标题内容
     */
	public String recordStoreLoadTitle(int b){
		sharedPreferences = getSharedPreferences("BitNoteRS", MODE_PRIVATE);
		// The key is recordtitle followed by the decimal index with no separator, for example
		// recordtitle0. A missing key yields an empty title.
		return sharedPreferences.getString("recordtitle" + b, "");
	}
}
