/*
 * Drives the app's start under Robolectric as a host would. start() binds the app's service,
 * starts the launcher activity, then loops over a stack of started activities kept alongside the
 * intents that started them. Each pass idles the main looper and then does one of three things: it
 * starts the top activity's next for-result request if the manifest resolves it, or it pops a
 * finishing top and hands its result to the one below, or it prints the waiting top screen and
 * stops. show() draws the decor view and each showing dialog of that activity onto one bitmap, and
 * print() writes the screen's texts and a numbered PNG for each step.
 */
package com.torvivio.app.caroo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.torvivio.app.caroo.service.MainService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's start, with this class as the host in Android's place (README, "Starting the app"):
 * the manifest's launcher activity is started, each activity it starts for a result is resolved
 * from the manifest and started in turn, results go back to the caller, and the screen that then
 * waits for the user is printed, its texts and a picture in target/screens/. Not a test; run with
 * mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp-land")
public class StartApp {
	private final Context app = RuntimeEnvironment.getApplication();

	@Test
	public void start() throws Exception {
		bindAppServices(app);
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The two lists move in step: requests.get(i) is the intent that started tasks.get(i), so
		// popping both from their ends keeps each pair matched for receiveResult.
		List<Activity> tasks = new ArrayList<Activity>();
		List<Intent> requests = new ArrayList<Intent>();
		tasks.add(start(launch));
		requests.add(launch);
		while (!tasks.isEmpty()) {
			// Idling first lets posted work run, so a start-for-result or finish() that the top
			// activity queued is seen by the checks below.
			shadowOf(Looper.getMainLooper()).idle();
			Activity top = tasks.get(tasks.size() - 1);
			// getNextStartedActivityForResult removes the request it returns, so only one request
			// is taken per pass and any later ones come up on later passes.
			IntentForResult next = shadowOf(top).getNextStartedActivityForResult();
			// A request with no matching manifest entry is dropped here, because it has already
			// been taken; the pass then falls through to the finishing check or to printing.
			if (next != null && app.getPackageManager().resolveActivity(next.intent, 0) != null) {
				tasks.add(start(next.intent));
				requests.add(next.intent);
			} else if (top.isFinishing()) {
				// A finishing top is popped, and its result goes to the activity now on top, which
				// is the one that asked for it.
				tasks.remove(top);
				Intent request = requests.remove(requests.size() - 1);
				System.out.println(top.getClass().getSimpleName() + " finished");
				// When the launcher activity itself finishes, the stack empties and the loop ends
				// without printing any screen.
				if (!tasks.isEmpty()) {
					shadowOf(tasks.get(tasks.size() - 1)).receiveResult(request,
							shadowOf(top).getResultCode(), shadowOf(top).getResultIntent());
				}
			} else {
				// With no new request and no finish, the top is waiting for the user, so it is
				// printed and the run ends.
				show(top);
				return;
			}
		}
	}

	/** Android creates the app's own service that an activity binds and hands over its binder. */
	public static void bindAppServices(Context app) {
		Intent intent = new Intent(app, MainService.class);
		// The service is only created, not started. Its onBind binder is registered so that a
		// later bindService for this intent is answered with it.
		MainService service = Robolectric.buildService(MainService.class, intent).create().get();
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
				intent, new ComponentName(app, MainService.class), service.onBind(intent));
	}

	private Activity start(Intent intent) {
		// The class name comes from the manifest entry that the intent resolves to, as Android
		// would choose it for an implicit intent.
		String name = app.getPackageManager().resolveActivity(intent, 0).activityInfo.name;
		try {
			// The activity gets a copy, so what it does to its own intent leaves the stored
			// request unchanged. setup() takes the activity through create, start, postCreate,
			// resume and visible.
			return Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), new Intent(intent))
					.setup().get();
		} catch (ClassNotFoundException e) {
			// The checked exception is rethrown unchecked, so start() needs no throws clause.
			throw new IllegalStateException(e);
		}
	}

	/** The activity's screen, then each of its dialogs over it. */
	private void show(Activity activity) throws Exception {
		View screen = activity.getWindow().getDecorView();
		Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(picture);
		// NATIVE graphics mode makes draw() render real pixels into the bitmap.
		screen.draw(canvas);
		String name = activity.getClass().getSimpleName();
		// The screen is printed before any dialog is drawn, so its PNG shows the screen alone.
		// Each dialog's PNG is later written from the same bitmap, with everything drawn so far.
		print(name, screen, picture);
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			// getShownDialogs keeps every dialog shown during the run. isShowing drops the
			// dismissed ones, and owner() drops those that belong to other activities.
			if (dialog.isShowing() && owner(dialog.getContext()) == activity) {
				View window = dialog.getWindow().getDecorView();
				// 0x99000000 is black with alpha 0x99, which dims what is already drawn. With
				// several dialogs, each one dims those drawn before it.
				canvas.drawColor(0x99000000);
				canvas.save();
				// Centres the dialog window on the picture. For example, a 300 px wide window on a
				// 1000 px wide picture starts at x = 350.
				canvas.translate((picture.getWidth() - window.getWidth()) / 2f,
						(picture.getHeight() - window.getHeight()) / 2f);
				window.draw(canvas);
				// restore() undoes the translation, so the next dialog is again centred from the
				// picture's origin.
				canvas.restore();
				print(name + " dialog", window, picture);
			}
		}
	}

	private static Context owner(Context context) {
		// The Activity test comes first because Activity is itself a ContextWrapper; without it
		// the loop would unwrap past the activity to its base context. A context that is not a
		// wrapper ends the loop and never equals an activity.
		while (!(context instanceof Activity) && context instanceof ContextWrapper) {
			context = ((ContextWrapper) context).getBaseContext();
		}
		return context;
	}

	/**
	 * Counts pictures across the run, so file names sort in the order they were written.
	 */
	private static int pictures;

	private void print(String name, View view, Bitmap picture) throws Exception {
		System.out.println("== " + name);
		printTexts(view);
		// Spaces become dashes. For example, the third picture, a dialog over MainActivity,
		// becomes target/screens/3-MainActivity-dialog.png.
		File file = new File("target/screens/" + (++pictures) + "-" + name.replace(' ', '-') + ".png");
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("   picture: " + file);
	}

	private void printTexts(View view) {
		// isShown checks the view and all its ancestors, so a hidden view is skipped along with
		// its whole subtree.
		if (!view.isShown()) {
			return;
		}
		// Empty texts are skipped. Buttons and checkboxes are TextViews, so their labels print
		// too.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			// For toggles, checkboxes and switches, the checked state is appended as [on] or
			// [off].
			String state = view instanceof CompoundButton
					? (((CompoundButton) view).isChecked() ? " [on]" : " [off]") : "";
			System.out.println("   " + ((TextView) view).getText() + state);
		}
		// Children are visited depth-first in index order.
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
