/*
 * Lets the user set a password by typing it twice. It stores the password in the BitNoteRS shared
 * preferences under password, together with a hasPassword flag, and then returns to
 * MainMenuActivity. Every button acts on the touch-down event and swaps its own background between
 * a down and an up drawable as a press effect. The confirm button checks the fields in order:
 * empty first, then mismatch, and each refusal is a toast that leaves the screen open. Cancel and
 * the back key leave through openMainMenu without saving, and the hasOpen flag stops that method
 * from starting the menu more than once.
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
 * 设置密码界面
 * Activity: CreatePasswordActivity parent--Activity
 */
public class CreatePasswordActivity extends Activity {
	
	/**
	 * Kept so the anonymous touch listeners can reach the activity, because inside them this
	 * refers to the listener.
	 */
	CreatePasswordActivity activity = this;
	/**
	 * Reassigned by recordStoreSave on every save rather than once in onCreate.
	 */
	SharedPreferences sharedPreferences;
	
	/**
	 * Becomes true once openMainMenu has started the menu. The confirm path and openMainMenu both
	 * check it, so a later press neither saves again nor launches a second menu.
	 */
	boolean hasOpen;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// requestWindowFeature has to run before setContentView, because the framework throws if
		// content has already been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		setContentView(R.layout.createpassword);
		
		final EditText editText1 = findViewById(R.id.editText1);
		final EditText editText2 = findViewById(R.id.editText2);
		
		final Button button1 = findViewById(R.id.button1);
		button1.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					button1.setBackgroundResource(R.drawable.mini_up);
				}else if (event.getAction() == MotionEvent.ACTION_DOWN) {
					button1.setBackgroundResource(R.drawable.mini_down);
					// Sends the whole task to the background without finishing, so this screen and
					// the text typed into it remain.
					activity.moveTaskToBack(false);
				}
				// Returning true consumes the gesture, so the UP event still arrives here to
				// restore the image. The action itself runs on DOWN, not on release.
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
					// Closes only this screen and saves nothing.
					activity.finish();
				}
				return true;
			}
		});
		
		final Button button3 = findViewById(R.id.button3);
		button3.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					button3.setBackgroundResource(R.drawable.createpassword_confirm_up);
				}else if (event.getAction() == MotionEvent.ACTION_DOWN) {
					button3.setBackgroundResource(R.drawable.createpassword_confirm_down);
					// The empty checks come first. For example, pw with an empty second field
					// shows password_null, while pw and px reach the equality test and show
					// password_different.
					String password = editText1.getText().toString();
					if(password.length() == 0 || editText2.getText().toString().length() == 0){
						Toast.makeText(activity, activity.getResources().getString(R.string.password_null), Toast.LENGTH_SHORT).show();
					}else if(!password.equals(editText2.getText().toString())){
						Toast.makeText(activity, activity.getResources().getString(R.string.password_different), Toast.LENGTH_SHORT).show();
					}else if(!hasOpen){
						// The save runs before the menu is started, and commit writes before
						// returning, so the next screen already sees hasPassword as true.
						recordStoreSave(password);
						openMainMenu();
					}
				}
				return true;
			}
		});
		
		final Button button4 = findViewById(R.id.button4);
		button4.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					button4.setBackgroundResource(R.drawable.createpassword_cancel_up);
				}else if (event.getAction() == MotionEvent.ACTION_DOWN) {
					button4.setBackgroundResource(R.drawable.createpassword_cancel_down);
					// Cancel skips recordStoreSave, so any password stored earlier stays as it
					// was.
					openMainMenu();
				}
				return true;
			}
		});
	}
	
	/** 
     * 返回主菜单并关闭本界面，只执行一次
     * @return void
     */
	public void openMainMenu(){
		// startActivity is called before finish so the menu is launched as this screen closes.
		// hasOpen is set afterwards, which blocks repeat launches from later presses or back keys.
		if(!hasOpen){
			Intent i = new Intent();
			// The target is named by a string, so a renamed menu class still compiles but fails to
			// resolve when this runs.
			i.setClassName(getPackageName(), "com.velvodex.bitnote.MainMenuActivity");
			startActivity(i);
			finish();
			hasOpen = true;
		}
	}
	
	/** 
     * 保存密码，并记下已有密码
     * @param password
     * 				密码
     * @return void
     */
	public void recordStoreSave(String password){
		// Same file name and mode that EnterPasswordActivity reads the password from.
		sharedPreferences = getSharedPreferences("BitNoteRS", MODE_PRIVATE);
		Editor editor = sharedPreferences.edit();
		// Overwrites any earlier password. Nothing in this class ever sets hasPassword back to
		// false.
		editor.putString("password", password);
		editor.putBoolean("hasPassword", true);
		// commit writes synchronously, so both values are stored before openMainMenu starts the
		// menu.
		editor.commit();
	}
	
	/** 
     * 键盘事件，单击返回不保存而回到主菜单
     * @return boolean 
     */
	public boolean onKeyDown(int keyCode, KeyEvent event){
		// Back goes to the menu without saving. Returning true keeps the default handling from
		// also acting on it, while other keys fall through to super.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			openMainMenu();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
