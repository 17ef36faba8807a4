/*
 * Checks when REActivity starts REDownloaderService for its expansion file. It must not start the
 * service when no file is needed, must start it when a file is needed and absent, and must not
 * start it when the file is already in the downloader's save folder. It must also start the
 * service again through REAlarmReceiver after the service stops itself.
 */
package fr.dalravik;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;

import com.google.android.vending.expansion.downloader.Helpers;

import java.io.File;
import java.io.RandomAccessFile;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

public class ExpansionTest extends AppTest {
	/**
	 * Forces the answer to true and marks it as set; AppTest clears the set flag after each test.
	 */
	static void expansionFileNeeded() {
		REBaseActivity.s_bExpansionFileNeededSet = true;
		REBaseActivity.s_bExpansionFileNeeded = true;
	}

	@Test
	public void noExpansionFileIsNeededWithoutItsAsset() {
		Application app = RuntimeEnvironment.getApplication();
		assertFalse(REBaseActivity.expansionFileNeeded(app.getAssets()));
		start(REActivity.class);
		assertEquals("", REBaseActivity.expansionFilename);
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void aMissingExpansionFileStartsTheDownloader() {
		expansionFileNeeded();
		start(REActivity.class);
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(REDownloaderService.class.getName(), service.getComponent().getClassName());
		assertEquals("", REBaseActivity.expansionFilename);
	}

	@Test
	public void aDeliveredExpansionFileIsUsed() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The name follows expansion file naming: main, a version code and the package name with
		// the obb extension, inside the folder that Helpers gives for saved downloads.
		File file = new File(Helpers.getSaveFilePath(app), "main.1.fr.dalravik.obb");
		file.getParentFile().mkdirs();
		try (RandomAccessFile data = new RandomAccessFile(file, "rw")) {
			data.setLength(1142172);
		}
		expansionFileNeeded();
		start(REActivity.class);
		assertEquals(file.getPath(), REBaseActivity.expansionFilename);
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void downloaderIsRefusedItsLicenceAndRetriesThroughTheAlarmReceiver() throws Exception {
		// startCommand runs the downloader once; the test expects it to stop itself and leave an
		// alarm aimed at REAlarmReceiver.
		ServiceController<REDownloaderService> controller = Robolectric.buildService(REDownloaderService.class).create().startCommand(0, 1);
		assertTrue(shadowOf(controller.get()).isStoppedBySelf());
		AlarmManager alarms = RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class);
		ShadowAlarmManager.ScheduledAlarm retry = shadowOf(alarms).getNextScheduledAlarm();
		assertEquals(REAlarmReceiver.class.getName(), shadowOf(retry.operation).getSavedIntent().getComponent().getClassName());

		// Firing the alarm's PendingIntent delivers its broadcast; idling the main looper then
		// runs REAlarmReceiver, which starts the service again.
		retry.operation.send();
		idle();
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(REDownloaderService.class.getName(), service.getComponent().getClassName());
	}
}
