/*
 * Edits one note stored in the "BitNoteRS" preferences as numbered keys "recordtitleN" and
 * "recordcontentN", with the note count kept under "recordNO". The "id" extra selects which note
 * is loaded, and 999 marks a new note. Touch listeners on five buttons minimize, exit, save,
 * cancel and delete. Save, cancel and delete each write their change first, then open the main
 * menu and finish.
 */
package com.velvodex.bitnote;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

/** 
 * BitNote
 * 编辑界面
 * Activity: EditMenuActivity parent--Activity
 */
public class EditMenuActivity extends Activity {
	
	EditMenuActivity activity = this;
	SharedPreferences sharedPreferences;
	
	/**
	 * Slot index of the note being edited; 999 means a new note that has no slot yet.
	 */
	int id;
	/**
	 * Set once the main menu has been started, so a second press of save, cancel or delete before
	 * this screen finishes does not open it again or write again.
	 */
	boolean hasOpen;
	/**
	 * Delete takes two presses: the first press only sets this flag and shows a tip. The flag is
	 * never cleared, so every later press deletes.
	 */
	boolean readyForDelete;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		setContentView(R.layout.editmenu);
		
		// With no "id" extra the default of 999 opens an empty editor for a new note.
		id = getIntent().getIntExtra("id", 999);
		final EditText editText1 = findViewById(R.id.editText1);
		final EditText editText2 = findViewById(R.id.editText2);
		if(id != 999){
			editText1.setText(recordStoreLoadTitle());
			editText2.setText(recordStoreLoadContent());
		}
		
		final Button button1 = findViewById(R.id.button1);
		button1.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// Actions run on ACTION_DOWN, and returning true consumes the whole gesture, so
				// the button never sees a normal click.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					button1.setBackgroundResource(R.drawable.mini_up);
				}else if (event.getAction() == MotionEvent.ACTION_DOWN) {
					button1.setBackgroundResource(R.drawable.mini_down);
					// Sends the task to the background on press instead of finishing this screen.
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
					// Closes the editor without saving and without opening the main menu.
					activity.finish();
				}
				return true;
			}
		});
		
		final Button button3 = findViewById(R.id.button3);
		button3.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					button3.setBackgroundResource(R.drawable.editmenu_confirm_up);
				}else if (event.getAction() == MotionEvent.ACTION_DOWN) {
					button3.setBackgroundResource(R.drawable.editmenu_confirm_down);
					if(!hasOpen){
						// Both fields must be non-empty. If not, only one toast is shown, for the
						// title when both are empty.
						if(editText1.getText().toString().length() > 0 && editText2.getText().toString().length() > 0){
							// 999 appends a new slot. Any other id overwrites its own slot in
							// place.
							if(id == 999){
								recordStoreSaveNew(editText1.getText().toString(), editText2.getText().toString());
							}else{
								recordStoreSaveOld(editText1.getText().toString(), editText2.getText().toString());
							}
							Intent i = new Intent();
							i.setClassName(activity.getPackageName(), "com.velvodex.bitnote.MainMenuActivity");
							activity.startActivity(i);
							activity.finish();
							hasOpen = true;
						}else if(editText1.getText().toString().length() == 0){
							Toast.makeText(activity, activity.getResources().getString(R.string.edittitle_null), Toast.LENGTH_SHORT).show();
						}else if(editText2.getText().toString().length() == 0){
							Toast.makeText(activity, activity.getResources().getString(R.string.editcontent_null), Toast.LENGTH_SHORT).show();
						}
					}
				}
				return true;
			}
		});
		
		final Button button4 = findViewById(R.id.button4);
		button4.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					button4.setBackgroundResource(R.drawable.editmenu_cancel_up);
				}else if (event.getAction() == MotionEvent.ACTION_DOWN) {
					button4.setBackgroundResource(R.drawable.editmenu_cancel_down);
					// Cancel saves nothing and just returns to the main menu.
					if(!hasOpen){
						Intent i = new Intent();
						i.setClassName(activity.getPackageName(), "com.velvodex.bitnote.MainMenuActivity");
						activity.startActivity(i);
						activity.finish();
						hasOpen = true;
					}
				}
				return true;
			}
		});
		
		final Button button5 = findViewById(R.id.button5);
		// The listener below is still attached, but an invisible view receives no touches.
		if(id == 999){
			// A new note has nothing to delete, but the button keeps its layout space.
			button5.setVisibility(View.INVISIBLE);
		}
		button5.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					button5.setBackgroundResource(R.drawable.editmenu_delete_up);
				}else if (event.getAction() == MotionEvent.ACTION_DOWN) {
					button5.setBackgroundResource(R.drawable.editmenu_delete_down);
					if(!readyForDelete){
						readyForDelete = true;
						Toast.makeText(activity, activity.getResources().getString(R.string.editcontent_deletetip), Toast.LENGTH_SHORT).show();
					}else if(!hasOpen){
						recordStoredelete();
						Intent i = new Intent();
						i.setClassName(activity.getPackageName(), "com.velvodex.bitnote.MainMenuActivity");
						activity.startActivity(i);
						activity.finish();
						hasOpen = true;
					}
				}
				return true;
			}
		});
	}
	
	/** 
     * 删除已有记录
     * @return void
     */
	public void recordStoredelete(){
		sharedPreferences = getSharedPreferences("BitNoteRS", MODE_PRIVATE);
		Editor editor = sharedPreferences.edit();
		// Shifts each later note down one slot over the deleted one. For example, with recordNO 4
		// and id 1, slot 2 is copied into 1 and slot 3 into 2. Reads come from the stored values,
		// not from the uncommitted editor, so the loop bound and each copied value stay those from
		// before the delete.
		for(int b = id; b < sharedPreferences.getInt("recordNO", 0) - 1; b++){
			editor.putString("recordtitle" + b, sharedPreferences.getString("recordtitle" + (b + 1), ""));
			editor.putString("recordcontent" + b, sharedPreferences.getString("recordcontent" + (b + 1), ""));
		}
		// The last slot now duplicates the one before it, so its keys are dropped and the count
		// goes down by one; in the example, slot 3 is removed and recordNO becomes 3.
		editor.remove("recordtitle" + (sharedPreferences.getInt("recordNO", 0) - 1));
		editor.remove("recordcontent" + (sharedPreferences.getInt("recordNO", 0) - 1));
		editor.putInt("recordNO", sharedPreferences.getInt("recordNO", 0) - 1);
		editor.commit();
	}
	
	/** 
     * 保存新编辑记录
     * @param title
     * 				标题内容
     * @param content
     * 				正文内容
     * @return void
     */
	public void recordStoreSaveNew(String title, String content){
		sharedPreferences = getSharedPreferences("BitNoteRS", MODE_PRIVATE);
		Editor editor = sharedPreferences.edit();
		// The current count is the next free slot: with notes in 0 to 2 and recordNO 3, the new
		// note goes into slot 3 and the count becomes 4.
		editor.putString("recordtitle" + sharedPreferences.getInt("recordNO", 0), title);
		editor.putString("recordcontent" + sharedPreferences.getInt("recordNO", 0), content);
		editor.putInt("recordNO", sharedPreferences.getInt("recordNO", 0) + 1);
		editor.commit();
	}
	
	/** 
     * 保存已编辑记录
     * @param title
     * 				标题内容
     * @param content
     * 				正文内容
     * @return void
     */
	public void recordStoreSaveOld(String title, String content){
		sharedPreferences = getSharedPreferences("BitNoteRS", MODE_PRIVATE);
		Editor editor = sharedPreferences.edit();
		// Overwrites the note's slot; recordNO stays unchanged.
		editor.putString("recordtitle" + id, title);
		editor.putString("recordcontent" + id, content);
		editor.commit();
	}
	
	/** 
     * 提取已编辑记录的标题内容
     * @return 标题内容
     */
	public String recordStoreLoadTitle(){
		sharedPreferences = getSharedPreferences("BitNoteRS", MODE_PRIVATE);
		// Returns an empty string when the slot has no stored title, which leaves the field blank.
		return sharedPreferences.getString("recordtitle" + id, "");
	}
	
	/** 
     * 提取已编辑记录的正文内容
     * @return 正文内容
     */
	public String recordStoreLoadContent(){
		sharedPreferences = getSharedPreferences("BitNoteRS", MODE_PRIVATE);
		return sharedPreferences.getString("recordcontent" + id, "");
	}
	
	/** 
     * 键盘事件，实现了单击返回快速切换到主菜单
     * @return boolean 
     */
	public boolean onKeyDown(int keyCode, KeyEvent event){
		// Back returns to the main menu without saving. True is returned for every key, so other
		// keys are consumed here as well.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			Intent i = new Intent();
			i.setClassName(activity.getPackageName(), "com.velvodex.bitnote.MainMenuActivity");
			activity.startActivity(i);
			activity.finish();
		}
		return true;
	}	
}
