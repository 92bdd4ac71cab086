/*
 * Robolectric tests that drive the screens with touch and key events and check both the navigation
 * and what ends up in the BitNoteRS preferences. store seeds notes, and start builds an activity
 * through setup so its views and listeners exist. next asserts which component was launched and
 * that the previous screen is finishing, then builds the next screen from that same intent. press
 * sends only ACTION_DOWN, the event every screen's buttons act on, and each test relies on
 * preferences it wrote itself.
 */
package com.velvodex.bitnote;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

@RunWith(RobolectricTestRunner.class)
public class BitNoteTest {

	/**
	 * Same file and mode the screens use, so whatever is written here is what they read.
	 */
	SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("BitNoteRS", Activity.MODE_PRIVATE);
	}

	/** Stores notes given as title, content pairs. */
	void store(String... pairs) {
		// The count is half the number of arguments. For example, store("a","x","b","y") writes
		// recordNO 2, recordtitle0 a, recordcontent0 x, recordtitle1 b and recordcontent1 y. An
		// odd number of arguments throws at pairs[b + 1].
		SharedPreferences.Editor e = prefs().edit().putInt("recordNO", pairs.length / 2);
		for (int b = 0; b < pairs.length; b += 2) {
			e.putString("recordtitle" + b / 2, pairs[b]).putString("recordcontent" + b / 2, pairs[b + 1]);
		}
		e.commit();
	}

	<T extends Activity> T start(Class<T> screen, Intent intent) {
		// setup drives the lifecycle through create, start and resume, so listeners are attached
		// before the test touches a view.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	EditMenuActivity edit(int id) {
		// Sends the same id extra that MainMenuActivity sends for a tapped row.
		return start(EditMenuActivity.class, new Intent().putExtra("id", id));
	}

	/** Checks that a finished and started the screen, then opens it. */
	<T extends Activity> T next(Activity a, Class<T> screen) {
		// getNextStartedActivity removes the intent it returns, so each call checks a separate
		// launch. If nothing was started, i is null and the next line throws.
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(screen.getName(), i.getComponent().getClassName());
		assertTrue(a.isFinishing());
		// Reusing the started intent carries any id extra into the new screen.
		return start(screen, i);
	}

	void press(Activity a, int id) {
		// A single DOWN event with zero times and coordinates. No UP follows, so the button keeps
		// its pressed image.
		a.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
	}

	/** Types into editText1 and, when given, editText2. */
	void type(Activity a, String... texts) {
		((TextView) a.findViewById(R.id.editText1)).setText(texts[0]);
		// texts[0] is always written, so calling with no arguments throws.
		if (texts.length > 1) {
			((TextView) a.findViewById(R.id.editText2)).setText(texts[1]);
		}
	}

	String text(View view) {
		return ((TextView) view).getText().toString();
	}

	void assertToast(Activity a, int string) {
		// Checks only the most recent toast, and also that a refusal left the screen open.
		assertEquals(a.getString(string), ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
	}

	List<String> titles(MainMenuActivity menu) {
		ListView list = menu.findViewById(R.id.listView1);
		List<String> titles = new ArrayList<String>();
		for (int b = 0; b < list.getCount(); b++) {
			// getView with a null convertView inflates a fresh row, so the text read is exactly
			// what the adapter binds for position b.
			titles.add(text(list.getAdapter().getView(b, null, list).findViewById(R.id.title)));
		}
		return titles;
	}

	@Test
	public void launchOpensMainMenuOrPasswordScreen() {
		// Without the hasPassword flag the launcher goes straight to the menu; once the flag is
		// set, it goes to the password screen.
		next(start(BitNoteActivity.class, null), MainMenuActivity.class);
		prefs().edit().putBoolean("hasPassword", true).commit();
		next(start(BitNoteActivity.class, null), EnterPasswordActivity.class);
	}

	@Test
	public void mainMenuListsStoredTitles() {
		store("a", "x", "b", "y");
		assertEquals(Arrays.asList("a", "b"), titles(start(MainMenuActivity.class, null)));
	}

	@Test
	public void listedNoteOpensInEditor() {
		store("a", "x", "b", "y");
		MainMenuActivity menu = start(MainMenuActivity.class, null);
		// Position 1 is the second stored note, so the editor should show b and y.
		shadowOf((ListView) menu.findViewById(R.id.listView1)).performItemClick(1);
		EditMenuActivity edit = next(menu, EditMenuActivity.class);
		assertEquals("b", text(edit.findViewById(R.id.editText1)));
		assertEquals("y", text(edit.findViewById(R.id.editText2)));
	}

	@Test
	public void newNoteIsSavedAndListed() {
		store("a", "x");
		MainMenuActivity menu = start(MainMenuActivity.class, null);
		press(menu, R.id.button3);
		EditMenuActivity edit = next(menu, EditMenuActivity.class);
		type(edit, "new", "body");
		press(edit, R.id.button3);
		// The new note is appended at index 1, after the single stored one.
		assertEquals(Arrays.asList("a", "new"), titles(next(edit, MainMenuActivity.class)));
		assertEquals("body", prefs().getString("recordcontent1", null));
	}

	@Test
	public void storedNoteIsSavedInPlace() {
		store("a", "x", "b", "y");
		EditMenuActivity edit = edit(0);
		type(edit, "a2", "x2");
		press(edit, R.id.button3);
		assertEquals(Arrays.asList("a2", "b"), titles(next(edit, MainMenuActivity.class)));
		assertEquals("x2", prefs().getString("recordcontent0", null));
	}

	@Test
	public void emptyTitleOrContentIsRefused() {
		// A null intent means no id extra, so the editor starts as a new note.
		EditMenuActivity edit = start(EditMenuActivity.class, null);
		press(edit, R.id.button3);
		assertToast(edit, R.string.edittitle_null);
		// Only the title is set, so the second refusal is about the content, and recordNO stays 0
		// afterwards.
		type(edit, "t");
		press(edit, R.id.button3);
		assertToast(edit, R.string.editcontent_null);
		assertEquals(0, prefs().getInt("recordNO", 0));
	}

	@Test
	public void deleteTakesTwoPressesAndMovesLaterNotesDown() {
		store("a", "x", "b", "y", "c", "z");
		EditMenuActivity edit = edit(1);
		// The first delete press only shows a tip and leaves all three notes stored.
		press(edit, R.id.button5);
		assertToast(edit, R.string.editcontent_deletetip);
		assertEquals(3, prefs().getInt("recordNO", 0));
		// After the further presses the deletion has happened, and c and z have moved from index 2
		// to 1.
		press(edit, R.id.button5);
		press(edit, R.id.button5);
		assertEquals(Arrays.asList("a", "c"), titles(next(edit, MainMenuActivity.class)));
		assertEquals("z", prefs().getString("recordcontent1", null));
	}

	@Test
	public void cancelOrBackLeavesEditorUnsaved() {
		store("a", "x");
		EditMenuActivity edit = edit(0);
		type(edit, "changed");
		// Cancel returns to the menu with the stored title unchanged. The same check is then
		// repeated with the back key.
		press(edit, R.id.button4);
		assertEquals(Arrays.asList("a"), titles(next(edit, MainMenuActivity.class)));
		edit = edit(0);
		type(edit, "changed");
		// Sent to the activity itself, so it reaches its key handling rather than a focused view.
		edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(Arrays.asList("a"), titles(next(edit, MainMenuActivity.class)));
	}

	@Test
	public void passwordIsSetOnlyWhenTypedTwiceTheSame() {
		MainMenuActivity menu = start(MainMenuActivity.class, null);
		// The setup button opens password creation from the menu.
		press(menu, R.id.button4);
		CreatePasswordActivity create = next(menu, CreatePasswordActivity.class);
		// Only the first field is typed and the second is still empty, so the expected toast is
		// password_null.
		type(create, "pw");
		press(create, R.id.button3);
		assertToast(create, R.string.password_null);
		// type overwrites both fields, giving two different non-empty values.
		type(create, "pw", "px");
		press(create, R.id.button3);
		assertToast(create, R.string.password_different);
		// Neither refusal has written the flag.
		assertFalse(prefs().getBoolean("hasPassword", false));
		type(create, "pw", "pw");
		press(create, R.id.button3);
		next(create, MainMenuActivity.class);
		assertTrue(prefs().getBoolean("hasPassword", false));
		assertEquals("pw", prefs().getString("password", null));
	}

	@Test
	public void passwordScreenLetsOnlyTheRightPasswordIn() {
		// Seeds both the flag and the password that the launcher and the password screen read.
		prefs().edit().putBoolean("hasPassword", true).putString("password", "pw").commit();
		EnterPasswordActivity enter = next(start(BitNoteActivity.class, null), EnterPasswordActivity.class);
		type(enter, "px");
		press(enter, R.id.button3);
		assertToast(enter, R.string.password_wrong);
		type(enter, "pw");
		press(enter, R.id.button3);
		next(enter, MainMenuActivity.class);
	}

	@Test
	public void everyScreenMinimisesAndExits() {
		// Each screen starts from a null intent, so the editor opens with no note id.
		for (Class<? extends Activity> screen : Arrays.asList(MainMenuActivity.class, EditMenuActivity.class,
				EnterPasswordActivity.class, CreatePasswordActivity.class)) {
			Activity a = start(screen, null);
			press(a, R.id.button1);
			// Minimising sends the task back but leaves the screen open, and only the exit press
			// finishes it.
			assertTrue(shadowOf(a).isTaskMovedToBack());
			assertFalse(a.isFinishing());
			press(a, R.id.button2);
			assertTrue(a.isFinishing());
		}
	}
}
