/*
 * Runs the app's launcher activity under Robolectric and replays the comma-separated steps from
 * the steps system property. After each step it prints the resulting screen and saves it as a PNG
 * in target/screens. A hand-kept back stack of Entry records stands in for the system: start
 * resolves intents, honours single-top and CLEAR_TOP, and pauses, stops and restarts activities.
 * remove takes entries off the stack and delivers their results. After every step, settle advances
 * the paused looper, follows activities started or finished, and moves window focus; report then
 * notes toasts and the showing dialog and draws the screen.
 */
package com.zenbeza.dateonedirection;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewAnimator;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.joda.time.DateTimeUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/**
 * The program's start (not a test): runs the launcher activity like a device would and plays the
 * steps given as -Dsteps="a,b,..." (see README), printing each screen and saving it as a PNG.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class Launch {
	/**
	 * The lifecycle states an Entry can be in, plus FRAME, the milliseconds per frame used for the
	 * choreographer delay and for settle's extra passes.
	 */
	static final int STOPPED = 0, PAUSED = 1, RESUMED = 2, FRAME = 16;

	/** One activity on the back stack. */
	static final class Entry {
		final ActivityController<? extends Activity> c;
		/**
		 * from is the entry that started this one and req its request code; req is -1 when no
		 * result is wanted, and result uses both.
		 */
		final Entry from;
		final int req;
		/**
		 * state mirrors the lifecycle calls this class has made on the controller; focus is the
		 * last window focus sent to it.
		 */
		int state;
		boolean focus;
		Entry(ActivityController<? extends Activity> c, Entry from, int req) { this.c = c; this.from = from; this.req = req; }
		Activity a() { return c.get(); }
	}

	final List<Entry> stack = new ArrayList<>();
	Application app;
	String pkg;
	File dir = new File("target/screens");
	/**
	 * Count of toasts already noted, so that report lists only new ones.
	 */
	int toasts;
	/**
	 * Lines gathered during a step, then printed and cleared by report.
	 */
	final StringBuilder notes = new StringBuilder();

	void note(String s) { notes.append("   ").append(s).append('\n'); }

	@Test
	public void launch() throws Exception {
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		// Frames come only as the clock moves (a running animation would otherwise spin the looper).
		ShadowChoreographer.setPaused(true);
		ShadowChoreographer.setFrameDelay(Duration.ofMillis(FRAME));
		app = RuntimeEnvironment.getApplication();
		pkg = app.getPackageName();
		dir.mkdirs();
		// Old screenshots are deleted so the folder holds only this run's screens.
		for (File f : dir.listFiles((d, n) -> n.endsWith(".png"))) f.delete();
		start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg), null, -1);
		settle(FRAME, false); // the launcher is shown as started; what it starts is followed from step 1
		report(0, "start");
		int n = 0;
		// An unset property gives one empty step, which is skipped, so only the start screen is
		// reported.
		for (String s : System.getProperty("steps", "").split(",")) {
			if (s.trim().isEmpty()) continue;
			if (stack.isEmpty()) { System.out.println("the app has closed; steps left out from: " + s); return; }
			step(s.trim());
			settle(FRAME, true);
			report(++n, s.trim());
		}
	}

	Entry top() { return stack.isEmpty() ? null : stack.get(stack.size() - 1); }

	/** Starts an activity the way the system would, or tells of an intent no activity here takes. */
	void start(Intent in, Entry from, int req) throws Exception {
		// The launcher intent, which has no starter, is matched without flags; later implicit
		// intents must match the default category, as startActivity requires.
		ActivityInfo ai = resolve(in, from == null ? 0 : PackageManager.MATCH_DEFAULT_ONLY);
		// An intent that no activity in this package takes is only noted, and nothing is pushed on
		// the stack.
		if (ai == null) { note("started outside: " + describe(in)); return; }
		Class<? extends Activity> cls = Class.forName(ai.name).asSubclass(Activity.class);
		in.setComponent(new ComponentName(pkg, ai.name));
		boolean singleTop = ai.launchMode == ActivityInfo.LAUNCH_SINGLE_TOP
				|| (in.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0;
		int at = -1;
		if ((in.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
			// Later matches overwrite at, so CLEAR_TOP picks the highest instance of the class on
			// the stack.
			for (int i = 0; i < stack.size(); i++) if (stack.get(i).a().getClass() == cls) at = i;
		} else if (singleTop && top() != null && top().a().getClass() == cls) at = stack.size() - 1;
		if (at >= 0) {
			Entry old = stack.get(at);
			while (stack.size() > at + 1) remove(top(), false);
			if (singleTop) { // the existing instance gets the intent
				if (old.state == RESUMED) old.c.pause();
				old.c.newIntent(in); // before a stopped activity restarts: its onStart reads the new intent
				if (old.state == STOPPED) old.c.restart();
				old.c.resume();
				old.state = RESUMED;
				return;
			}
			remove(old, false); // CLEAR_TOP on a standard activity: it is made anew
		}
		Entry prev = top();
		// The old top is paused before the new activity is created, and stopped only after the new
		// one is set up, keeping the device's order.
		if (prev != null && prev.state == RESUMED) { prev.c.pause(); prev.state = PAUSED; unfocus(prev); }
		Entry e = new Entry(Robolectric.buildActivity(cls, in), from, req);
		stack.add(e);
		e.c.setup();
		e.state = RESUMED;
		if (prev != null && prev.state == PAUSED) {
			prev.c.stop();
			// State is saved only for activities that stay alive after stopping.
			if (!prev.a().isFinishing()) prev.c.saveInstanceState(new Bundle());
			prev.state = STOPPED;
		}
	}

	/** A covered or left activity loses window focus before it stops, as on a device. */
	static void unfocus(Entry e) { if (e.focus) { e.focus = false; e.c.windowFocusChanged(false); } }

	ActivityInfo resolve(Intent in, int flags) throws Exception {
		// An explicit intent is resolved directly by its component.
		if (in.getComponent() != null) return app.getPackageManager().getActivityInfo(in.getComponent(), 0);
		for (ResolveInfo r : app.getPackageManager().queryIntentActivities(in, flags))
			if (r.activityInfo.packageName.equals(pkg)) return r.activityInfo;
		return null;
	}

	static String describe(Intent in) {
		// A chooser carries its target in EXTRA_INTENT, and the target is described in its place.
		Intent inner = in.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
		if (inner != null) return "chooser for " + describe(inner);
		String s = in.getAction() + (in.getData() != null ? " " + in.getData() : "") + (in.getType() != null ? " type " + in.getType() : "");
		return in.getExtras() != null ? s + " extras " + String.join(",", in.getExtras().keySet()) : s;
	}

	/** Takes an activity off the stack: pause, stop, destroy; with back, the one below comes back if it was on top. */
	void remove(Entry e, boolean back) {
		// Only a back removal of the current top brings the entry below back; removals made by
		// start leave the stack for start to arrange.
		boolean wasTop = back && e == top();
		if (e.state == RESUMED) { e.c.pause(); e.state = PAUSED; }
		stack.remove(e);
		Entry below = top();
		if (wasTop && below != null) {
			if (below.state == STOPPED) below.c.restart();
			// The result is delivered after restart and before resume, so the receiver's
			// onActivityResult runs while it is started but not yet resumed.
			result(e);
			below.c.resume();
			below.state = RESUMED;
		} else result(e);
		// A paused entry is stopped before it is destroyed; an entry that was stopped earlier is
		// only destroyed.
		if (e.state == PAUSED) e.c.stop();
		e.c.destroy();
	}

	void result(Entry e) {
		// A result goes back only when one was requested and the starter is still on the stack.
		if (e.req >= 0 && stack.contains(e.from))
			shadowOf(e.from.a()).callOnActivityResult(e.req, shadowOf(e.a()).getResultCode(), shadowOf(e.a()).getResultIntent());
	}

	/** Lets ms pass, then a frame more while (with follow) started and finished activities are followed. */
	void settle(long ms, boolean follow) throws Exception {
		// The first pass waits ms and every later pass one FRAME; passes repeat while anything
		// changed and the stack is not empty.
		for (boolean again = true; again && !stack.isEmpty(); ms = FRAME) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
			again = false;
			if (follow) {
				List<IntentForResult> started = new ArrayList<>(); // the newest comes first
				// Putting each start at the front replays them oldest first, and each new entry
				// becomes the starter of the next, since top() moves on.
				for (IntentForResult r; (r = shadowOf(app).getNextStartedActivityForResult()) != null; ) started.add(0, r);
				shadowOf(app).clearNextStartedActivities();
				for (IntentForResult r : started) { start(r.intent, top(), r.requestCode); again = true; }
				// Finished activities are removed only in a pass that started nothing, scanning
				// from the top down, one per pass.
				for (int i = stack.size() - 1; i >= 0 && !again; i--)
					if (stack.get(i).a().isFinishing()) { remove(stack.get(i), true); again = true; }
			}
			Dialog g = dialog();
			for (Entry e : again ? List.<Entry>of() : stack) { // window focus, once laid out: the top activity has it unless a dialog is showing
				// A window that is not yet attached gets no focus, so focus arrives only after the
				// first layout.
				boolean want = e == top() && e.state == RESUMED && g == null && e.a().getWindow().getDecorView().isAttachedToWindow();
				if (e.focus != want) { e.focus = want; e.c.windowFocusChanged(want); again = true; }
			}
		}
	}

	/** The showing dialog of the top activity, if any. */
	Dialog dialog() {
		List<Dialog> l = ShadowDialog.getShownDialogs();
		for (int i = l.size() - 1; i >= 0; i--) {
			Context c = l.get(i).getContext();
			while (c instanceof ContextWrapper && !(c instanceof Activity)) c = ((ContextWrapper) c).getBaseContext();
			if (l.get(i).isShowing() && top() != null && c == top().a()) return l.get(i);
		}
		return null;
	}

	void step(String s) throws Exception {
		Activity a = top().a();
		Dialog g = dialog();
		// wait:MS sleeps in slices of at most 50 ms and settles after each; for example, wait:120
		// runs slices of 50, 50 and 20.
		if (s.matches("wait:\\d+")) {
			long ms = Long.parseLong(s.substring(5));
			for (long done = 0; done < ms && !stack.isEmpty(); done += 50) {
				long d = Math.min(50, ms - done);
				Thread.sleep(d); // the app's timers and threads go by real time
				settle(d, true);
			}
		} else if (s.matches("hours:\\d+")) { // the player leaves the app, and comes back that many hours later
			Entry e = top();
			unfocus(e);
			if (e.state == RESUMED) e.c.pause();
			e.c.stop();
			// The Joda offset becomes the gap it already had plus the hours, so two steps of
			// hours:2 put the clock four hours ahead.
			DateTimeUtils.setCurrentMillisOffset(DateTimeUtils.currentTimeMillis() - System.currentTimeMillis()
					+ Long.parseLong(s.substring(6)) * 3600000L);
			e.c.restart();
			e.c.resume();
			e.state = RESUMED;
		} else if (s.equals("back")) {
			// Back goes to a showing dialog first, otherwise to the activity.
			if (g != null) g.onBackPressed(); else a.onBackPressed();
		} else if (s.startsWith("swipe:") && (s.endsWith(":left") || s.endsWith(":right"))) {
			swipe(a, s.endsWith("left"));
		} else if (s.startsWith("dialog:")) {
			String w = s.substring(7);
			// Any word first maps to neutral, but the check below rejects every word other than
			// the three.
			int which = w.equals("positive") ? AlertDialog.BUTTON_POSITIVE : w.equals("negative") ? AlertDialog.BUTTON_NEGATIVE : AlertDialog.BUTTON_NEUTRAL;
			Button b = g instanceof AlertDialog ? ((AlertDialog) g).getButton(which) : null;
			if (b == null || b.getVisibility() != View.VISIBLE || !List.of("positive", "negative", "neutral").contains(w))
				note(s + ": no such button on a showing dialog; nothing done");
			else b.performClick();
		} else if (s.startsWith("type:") && s.contains("=")) {
			View v = find(a, g, s.substring(5, s.indexOf('=')));
			// Text is set on the view directly, not typed key by key.
			if (v instanceof TextView) ((TextView) v).setText(s.substring(s.indexOf('=') + 1));
			else if (v != null) note(s + ": the view is no text field; nothing typed");
		} else if (s.contains(":")) {
			// Steps with a colon that matched no form above end up here; steps without a colon are
			// taken below as view ids to tap.
			note("unknown step '" + s + "' (steps: ID, swipe:left|right, type:ID=text, dialog:positive|negative|neutral, back, wait:MS, hours:H)");
		} else {
			View v = find(a, g, s);
			// A view that is found but hidden is not tapped.
			if (v != null && !v.isShown()) note(s + " is not shown on screen; nothing tapped");
			else if (v != null) tap(v);
		}
	}

	View find(Activity a, Dialog g, String name) {
		// getIdentifier returns 0 for an unknown name, and find treats that as no view.
		int id = app.getResources().getIdentifier(name, "id", pkg);
		// While a dialog is showing, ids are looked up only in the dialog.
		View v = id == 0 ? null : g != null ? g.findViewById(id) : a.findViewById(id);
		if (v == null) note("no view with id '" + name + "' on " + (g != null ? "the showing dialog (answer it first)" : a.getClass().getSimpleName()));
		return v;
	}

	static MotionEvent ev(long down, long t, int action, float x, float y) {
		return MotionEvent.obtain(down, t, action, x, y, 0);
	}

	static void tap(View v) {
		long t = SystemClock.uptimeMillis();
		// The touch lands at the view's centre, in the view's own coordinates.
		float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
		v.dispatchTouchEvent(ev(t, t, MotionEvent.ACTION_DOWN, x, y));
		v.dispatchTouchEvent(ev(t, t + 50, MotionEvent.ACTION_UP, x, y));
	}

	static void swipe(Activity a, boolean left) {
		View f = animator(a.getWindow().getDecorView());
		if (f == null) f = a.findViewById(android.R.id.content);
		int[] p = new int[2];
		f.getLocationInWindow(p);
		// The gesture crosses 70% of the width through the vertical middle; for example, a 1000 px
		// flipper at x 0 is swiped left from 850 to 150.
		float y = p[1] + f.getHeight() / 2f, x0 = p[0] + f.getWidth() * (left ? .85f : .15f), x1 = p[0] + f.getWidth() * (left ? .15f : .85f);
		long t = SystemClock.uptimeMillis();
		a.dispatchTouchEvent(ev(t, t, MotionEvent.ACTION_DOWN, x0, y));
		// Five evenly spaced moves, 10 ms apart, give the gesture a steady velocity.
		for (int i = 1; i <= 5; i++) a.dispatchTouchEvent(ev(t, t + i * 10, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 5, y));
		a.dispatchTouchEvent(ev(t, t + 60, MotionEvent.ACTION_UP, x1, y));
	}

	static View animator(View v) {
		// A depth-first search returns the first visible ViewAnimator, or null if there is none.
		if (v instanceof ViewAnimator && v.isShown()) return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = animator(((ViewGroup) v).getChildAt(i));
				if (f != null) return f;
			}
		return null;
	}

	void report(int n, String s) throws Exception {
		Entry e = top();
		List<Toast> shown = shadowOf(app).getShownToasts();
		// ShadowToast's text field is read by reflection to print the text of each new toast.
		Field text = ShadowToast.class.getDeclaredField("text");
		text.setAccessible(true);
		for (; toasts < shown.size(); toasts++) note("toast: " + text.get(Shadow.extract(shown.get(toasts))));
		Dialog g = dialog();
		if (g != null) {
			ShadowDialog sd = shadowOf(g);
			CharSequence title = sd.getTitle();
			// An AlertDialog may use a custom title view; when it is a TextView, its text is used
			// in place of the plain title.
			View custom = g instanceof AlertDialog ? ((ShadowAlertDialog) sd).getCustomTitleView() : null;
			if (custom instanceof TextView) title = ((TextView) custom).getText();
			note("dialog: " + title + (g instanceof AlertDialog ? " / " + ((ShadowAlertDialog) sd).getMessage() : ""));
		}
		System.out.printf("%02d %s -> %s%n%s", n, s, e == null ? "(app closed)" : e.a().getClass().getSimpleName(), notes);
		notes.setLength(0);
		if (e == null) return;
		DisplayMetrics dm = app.getResources().getDisplayMetrics();
		Bitmap b = draw(e.a().getWindow().getDecorView(), dm.widthPixels, dm.heightPixels);
		if (g != null) { // the dialog is its own window, drawn dimmed over the activity
			// The dialog window is drawn at the screen width and its own height, then centred over
			// the dimmed picture of the activity.
			Bitmap d = draw(g.getWindow().getDecorView(), dm.widthPixels, 0);
			Canvas c = new Canvas(b);
			c.drawColor(0x99000000);
			c.drawBitmap(d, (b.getWidth() - d.getWidth()) / 2f, (b.getHeight() - d.getHeight()) / 2f, null);
		}
		// Files are named by step number and activity class, for example 03-MainActivity.png.
		try (FileOutputStream out = new FileOutputStream(new File(dir, String.format("%02d-%s.png", n, e.a().getClass().getSimpleName())))) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/** Draws a view, laying it out first at w x h (h 0: as tall as it wants) if it has no size yet. */
	static Bitmap draw(View v, int w, int h) {
		// A view already laid out is drawn at its own size; any other view is first measured
		// AT_MOST the given width.
		if (v.getWidth() == 0 || v.getHeight() == 0) {
			v.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.AT_MOST),
					h == 0 ? View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED) : View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
			v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
		}
		// A zero dimension is raised to 1 because a bitmap cannot be empty.
		Bitmap b = Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		return b;
	}
}
