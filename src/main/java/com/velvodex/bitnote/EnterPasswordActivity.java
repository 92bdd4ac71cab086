/*
 * Asks for the stored password and opens MainMenuActivity only when the typed text matches it
 * exactly. The confirm button reads the password from the BitNoteRS preferences on every press, so
 * a stored value replaced by the password-creation screen is compared without recreating this one.
 * A wrong entry shows a toast and leaves the screen open with the field as typed. The minimise and
 * exit buttons behave as on the other screens, and the back key is left to the default Activity
 * handling.
 */
package com.velvodex.bitnote;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

/** 
 * BitNote
 * 输入密码界面
 * Activity: EnterPasswordActivity parent--Activity
 */
public class EnterPasswordActivity extends Activity {
	
	/**
	 * Lets the anonymous touch listeners reach the activity.
	 */
	EnterPasswordActivity activity = this;
	SharedPreferences sharedPreferences;
	
	/**
	 * Set once the menu has been started, so presses after a successful match do nothing.
	 */
	boolean hasOpen;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		setContentView(R.layout.enterpassword);
		
		// Only one field here, against the two on the password-creation screen.
		final EditText editText1 = findViewById(R.id.editText1);
		
		final Button button1 = findViewById(R.id.button1);
		button1.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					button1.setBackgroundResource(R.drawable.mini_up);
				}else if (event.getAction() == MotionEvent.ACTION_DOWN) {
					button1.setBackgroundResource(R.drawable.mini_down);
					// Backgrounds the task without finishing, so the password screen is still
					// shown when the app returns.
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
					button3.setBackgroundResource(R.drawable.enterpassword_confirm_up);
				}else if (event.getAction() == MotionEvent.ACTION_DOWN) {
					button3.setBackgroundResource(R.drawable.enterpassword_confirm_down);
					// The guard comes before the comparison, so after a match further presses
					// neither compare nor launch.
					if(!hasOpen){
						// String.equals compares exactly, with case and spaces counted. The stored
						// value is reloaded on each press.
						if(editText1.getText().toString().equals(recordStoreLoad())){
							Intent i = new Intent();
							i.setClassName(activity.getPackageName(), "com.velvodex.bitnote.MainMenuActivity");
							activity.startActivity(i);
							// finish after startActivity takes this screen off the back stack, so
							// back from the menu does not return here.
							activity.finish();
							hasOpen = true;
						}else{
							Toast.makeText(activity, activity.getResources().getString(R.string.password_wrong), Toast.LENGTH_SHORT).show();
						}
					}
				}
				return true;
			}
		});
	}
	
	/** 
     * 从持久数据库中提取密码
     * @return 密码
     */
	public String recordStoreLoad(){
		// The preferences are looked up on every call, and the field only holds the most recent
		// instance.
		sharedPreferences = getSharedPreferences("BitNoteRS", MODE_PRIVATE);
		// Returns the given default when no password key exists.
		return sharedPreferences.getString("password", "");
	}
}
