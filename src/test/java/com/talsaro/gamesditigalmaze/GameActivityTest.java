/*
 * Robolectric tests drive GameActivity through its welcome and maze screens. Touches are given on
 * a 480x320 layout, scaled to the activity's screen size, and the main looper is idled after each
 * so that posted work runs. Tests that need a fixed position overwrite the maze with lay before
 * tapping cells. Drawing checks wait for the draw thread to draw on the surface holder's canvas.
 */
package com.talsaro.gamesditigalmaze;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;

// The game as GameActivity joins it; touches are given at 480x320 points
@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
	ActivityController<GameActivity> controller;
	GameActivity a;

	@Before
	public void launch() {
		start(null);
	}

	@After
	public void close() {
		controller.pause().stop().destroy();
	}

	/**
	 * Both fields are reassigned here, so a test may close and call start again to get a fresh or
	 * restored activity. The idle lets the surface-created callback that the display shadow posts
	 * after attach run before the test continues.
	 */
	void start(Bundle saved) {
		controller = Robolectric.buildActivity(GameActivity.class);
		controller = saved == null ? controller.setup() : controller.setup(saved);
		a = controller.get();
		idle();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	void touch(int action, int x, int y) {
		// The +0.5 puts the touch in the middle of the logical point rather than on its edge; with
		// screenWidth 960, x 200 becomes 401.0.
		a.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, (x + 0.5f) * a.screenWidth / 480, (y + 0.5f) * a.screenHeight / 320, 0));
		idle();
	}

	void tap(int x, int y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	// taps the maze cell at x 1..7, y 1..4
	void cell(int x, int y) {
		// Cells are 52 points apart, so cell(3, 2) taps (188, 134).
		tap(52 * x + 32, 52 * y + 30);
	}

	GFace maze() {
		tap(200, 200);
		return shown();
	}

	GFace shown() {
		// Only works once a GFace is shown; on the welcome screen the cast fails.
		return (GFace) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
	}

	// lays a known maze of cells {x, y, count}, the marker on the first
	int[][] lay(GFace g, int[]... cells) {
		// Indexed [x-1][y-1]; cells left out of the list stay 0, and the array is returned so a
		// test can watch the game change it in place.
		int[][] maps = new int[7][4];
		for (int[] c : cells) maps[c[0] - 1][c[1] - 1] = c[2];
		g.xy2 = new int[] {cells[0][0], cells[0][1]};
		g.maps = maps;
		g.gameflag = 0;
		return maps;
	}

	static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Polls at most 250 times at 20 ms, about five seconds, then asserts once more so that a
		// timeout fails the test.
		for (int i = 0; i < 250 && !done.getAsBoolean(); i++) Thread.sleep(20);
		assertTrue(done.getAsBoolean());
	}

	// the canvas that the view's draw thread draws on, once drawn holds for it
	static Canvas frame(SurfaceView v, Predicate<Canvas> drawn) throws InterruptedException {
		SurfaceHolder holder = v.getHolder();
		// Locking once makes the shadow create its single shared canvas, which the draw thread
		// then reuses.
		Canvas c = holder.lockCanvas(null);
		holder.unlockCanvasAndPost(c);
		// Checks while holding the holder, the same lock its lockCanvas and unlockCanvasAndPost
		// take, so a frame is never read half drawn.
		waitFor(() -> { synchronized (holder) { return drawn.test(c); } });
		return c;
	}

	@Test
	public void launchShowsWelcomeScreen() throws InterruptedException {
		assertEquals(1, a.faces);
		// the background decoded at 720x480, as on a denser screen
		close();
		ShadowBitmapFactory.provideWidthAndHeightHints(R.drawable.welcomeback, 720, 480);
		start(null);
		Canvas c = frame(a.wface, d -> shadowOf(d).getDescription().contains("button_start"));
		synchronized (a.wface.getHolder()) {
			assertTrue(shadowOf(c).getDescription().contains("button_start at (199,261)"));
		}
	}

	@Test
	public void startBuildsMazeForSavedLevel() throws InterruptedException {
		a.editj(9);
		controller.pause().resume();
		ShadowBitmapFactory.provideWidthAndHeightHints(R.drawable.welcomeback3, 720, 480);
		touch(MotionEvent.ACTION_DOWN, 200, 200);
		assertFalse(a.wface.stflag);
		touch(MotionEvent.ACTION_UP, 200, 200);
		assertEquals(2, a.faces);
		GFace g = shown();
		assertTrue(g.maps[g.xy2[0] - 1][g.xy2[1] - 1] > 0);
		Canvas c = frame(g, d -> shadowOf(d).getTextHistoryCount() > 0);
		synchronized (g.getHolder()) {
			assertEquals("挑战层数：3", shadowOf(c).getDrawnTextEvent(0).text);
			assertEquals(15, shadowOf(c).getDrawnTextEvent(0).x, 0.01f);
		}
	}

	@Test
	public void moveTakesMarkerToNeighbourWithCount() {
		GFace g = maze();
		int[][] maps = lay(g, new int[] {2, 2, 1}, new int[] {3, 2, 2}, new int[] {6, 4, 1});
		// The marker moves onto the counted neighbour, and the cell it left drops to 0.
		cell(3, 2);
		assertArrayEquals(new int[] {3, 2}, g.xy2);
		assertEquals(0, maps[1][1]);
		// (3, 3) holds no count, so the marker and the count at (3, 2) stay as they were.
		cell(3, 3);
		assertArrayEquals(new int[] {3, 2}, g.xy2);
		assertEquals(2, maps[2][1]);
	}

	@Test
	public void undoTakesLastMoveBack() {
		GFace g = maze();
		int[][] maps = lay(g, new int[] {2, 2, 1}, new int[] {2, 3, 2}, new int[] {6, 4, 1});
		// An undo with no move made leaves the marker where it is.
		tap(362, 297);
		assertArrayEquals(new int[] {2, 2}, g.xy2);
		cell(2, 3);
		tap(362, 297);
		assertArrayEquals(new int[] {2, 2}, g.xy2);
		assertEquals(1, maps[1][1]);
		assertTrue(a.moves.isEmpty());
	}

	@Test
	public void winRaisesLevelThenNextOrMenu() throws InterruptedException {
		GFace g = maze();
		int[][] maps = lay(g, new int[] {2, 2, 1}, new int[] {1, 2, 1});
		int level = a.readj();
		cell(1, 2);
		// The win is waited for because it shows up on the view's own thread rather than during
		// the tap.
		waitFor(() -> g.gameflag == 2);
		assertEquals(level + 1, a.readj());
		controller.pause().resume();
		assertEquals(2, g.gameflag);
		// On the win overlay this point starts the next level with new maps, and (315, 195) goes
		// back to the menu.
		tap(182, 195);
		assertEquals(0, g.gameflag);
		assertNotSame(maps, g.maps);
		lay(g, new int[] {2, 2, 1}, new int[] {2, 1, 1});
		cell(2, 1);
		waitFor(() -> g.gameflag == 2);
		tap(315, 195);
		assertEquals(1, a.faces);
	}

	@Test
	public void pauseThenContinueOrMenu() {
		GFace g = maze();
		// On the pause overlay the same two points swap roles: (315, 195) continues and (182, 195)
		// leaves to the menu.
		tap(407, 297);
		assertEquals(1, g.gameflag);
		tap(315, 195);
		assertEquals(0, g.gameflag);
		tap(407, 297);
		tap(182, 195);
		assertEquals(1, a.faces);
		assertEquals(0, g.gameflag);
	}

	@Test
	public void musicButtonTogglesSoundOnBothScreens() {
		tap(457, 297);
		assertFalse(a.mlock);
		maze();
		tap(457, 297);
		assertTrue(a.mlock);
	}

	@Test
	public void backLeavesMazeThenAsksToExit() {
		maze();
		a.onBackPressed();
		idle();
		assertEquals(1, a.faces);
		a.onBackPressed();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(a.isFinishing());
		a.onBackPressed();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(a.isFinishing());
	}

	@Test
	public void pausedMazeComesBackAfterRecreation() {
		controller.saveInstanceState(new Bundle());
		GFace g = maze();
		int[][] maps = lay(g, new int[] {4, 3, 2}, new int[] {5, 3, 1});
		Bundle saved = new Bundle();
		// The maze is paused before its state is saved, so it comes back with gameflag 1.
		controller.pause().saveInstanceState(saved).stop().destroy();
		start(saved);
		g = maze();
		assertArrayEquals(maps, g.maps);
		assertArrayEquals(new int[] {4, 3}, g.xy2);
		assertEquals(1, g.gameflag);
	}

	@Test
	public void tapsPastGridEdgeChangeNothing() {
		GFace g = maze();
		int[][] maps = lay(g, new int[] {7, 2, 1}, new int[] {6, 2, 1});
		// x 427 lies past column 7, and y 269 below row 4, so neither tap moves the marker.
		tap(427, 134);
		assertArrayEquals(new int[] {7, 2}, g.xy2);
		lay(g, new int[] {3, 4, 1}, new int[] {3, 3, 1});
		tap(188, 269);
		assertArrayEquals(new int[] {3, 4}, g.xy2);
		assertEquals(1, g.maps[2][3]);
		assertEquals(1, maps[6][1]);
	}
}
