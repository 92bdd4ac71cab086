/*
 * Launch screen with no layout of its own: it reads the "hasPassword" flag from the private
 * "BitNoteRS" preferences and forwards at once to the password prompt when it is set, or to the
 * main menu when it is not. It finishes itself in both cases, so Back does not return to it.
 */
package com.velvodex.bitnote;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

/** 
 * BitNote
 * 运行入口文件
 * Activity: BitNoteActivity parent--Activity
 */
public class BitNoteActivity extends Activity {
	
	SharedPreferences sharedPreferences;
	
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
        // Each branch finishes this activity right after starting the next screen, so only one of
        // the two screens is left on the stack.
        if(recordStoreLoad()){
        	Intent i = new Intent();
        	i.setClassName(getPackageName(), "com.velvodex.bitnote.EnterPasswordActivity");
        	startActivity(i);
        	finish();
        }else{
        	Intent i = new Intent();
        	i.setClassName(getPackageName(), "com.velvodex.bitnote.MainMenuActivity");
        	startActivity(i);
        	finish();
        }
    }
    
    /** 
     * 从持久数据库中提取密码信息
     * 
     * @return boolean型，有无密码
     */
    public boolean recordStoreLoad(){
    	sharedPreferences = getSharedPreferences("BitNoteRS", MODE_PRIVATE);
    	// The flag defaults to false when it has never been written, so a fresh install goes
    	// straight to the main menu.
    	return sharedPreferences.getBoolean("hasPassword", false);
    }
}
