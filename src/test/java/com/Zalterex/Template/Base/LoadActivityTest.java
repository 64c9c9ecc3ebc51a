/*
 * Runs LoadActivity under Robolectric on a virtual main-looper clock. It checks that the activity
 * shows a loading view, asks for storage permission when it lacks it, and after a delay shows the
 * start ad and then the game. Each test builds the activity with launch and moves time forward
 * with idle; where an ad is expected, closeAdThenGame checks what follows it.
 */
package com.Zalterex.Template.Base;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LoadActivityTest {

	/**
	 * Permission is granted before setup so the activity already has it when created. The level
	 * extra of 7 is what closeAdThenGame expects to see forwarded to the game.
	 */
	ActivityController<LoadActivity> launch(boolean permission, int flags) {
		if(permission){
			shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		}
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.Zalterex.Template.Base");
		assertEquals(LoadActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(LoadActivity.class, intent.addFlags(flags).putExtra("level", 7)).setup();
	}

	/**
	 * Delayed posts fall due as virtual time advances; zero seconds runs only what is already
	 * queued.
	 */
	void idle(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	/**
	 * The ad stub titles its dialog with the ad id, and nothing may start before Close. Dismissing
	 * the dialog reports the close, after which exactly one game intent must follow and the
	 * activity must be finishing.
	 */
	void closeAdThenGame(LoadActivity activity) {
		AlertDialog ad = (AlertDialog)ShadowDialog.getLatestDialog();
		assertTrue(ad.isShowing());
		assertEquals("StartAd", shadowOf(ad).getTitle());
		assertNull(shadowOf(activity).getNextStartedActivity());
		ad.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(0);
		Intent game = shadowOf(activity).getNextStartedActivity();
		assertEquals(UnityPlayerActivity.class.getName(), game.getComponent().getClassName());
		assertEquals(7, game.getIntExtra("level", 0));
		assertTrue(activity.isFinishing());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void launchShowsLoadingAndAsksForStorage() {
		LoadActivity activity = launch(false, 0).get();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.loadingHolder).getVisibility());
		// The stub sets its shared instance in its constructor, so this proves setup created the
		// manager.
		assertNotNull(WebelinxAdManager.getInstance());
		assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
	}

	@Test
	public void startAdAfterSixSecondsThenGame() {
		LoadActivity activity = launch(true, 0).get();
		// The ad is due at six seconds: nothing shows at five, and one more second shows it and
		// hides the loading view.
		idle(5);
		assertNull(ShadowDialog.getLatestDialog());
		idle(1);
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.loadingHolder).getVisibility());
		closeAdThenGame(activity);
	}

	@Test
	public void relaunchShowsAdThenGame() {
		LoadActivity activity = launch(true, Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT).get();
		idle(6);
		closeAdThenGame(activity);
	}

	@Test
	public void permissionAnswerShowsAdTwoSecondsAfterResume() {
		ActivityController<LoadActivity> controller = launch(false, 0).pause();
		// The pending permission request is recorded as a started intent.
		assertNotNull(shadowOf(controller.get()).getNextStartedActivity());
		idle(6);
		assertNull(ShadowDialog.getLatestDialog());
		assertFalse(controller.get().isFinishing());
		// Even a denial lets the flow go on: after resume, the ad comes at two seconds, not one.
		controller.get().onRequestPermissionsResult(200, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
		controller.resume();
		idle(1);
		assertNull(ShadowDialog.getLatestDialog());
		idle(1);
		closeAdThenGame(controller.get());
	}

	@Test
	public void leavingBeforeTimerFinishesWithoutAdOrGame() {
		ActivityController<LoadActivity> controller = launch(true, 0);
		// Pausing two seconds in, then waiting past the six-second mark, must finish the activity
		// with neither ad nor game.
		idle(2);
		controller.pause();
		idle(4);
		assertTrue(controller.get().isFinishing());
		assertNull(ShadowDialog.getLatestDialog());
		assertNull(shadowOf(controller.get()).getNextStartedActivity());
	}
}
