package org.briviro.util;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;

import java.io.IOException;

import org.briviro.core.JavaApplicationManager;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Resources by name, and rects from "x,y,w,h". */
@RunWith(RobolectricTestRunner.class)
public class ResourceUtilsTest {
	private Activity activity;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		JavaApplicationManager.getInstance().getAndroidActivityProxy().setActivity(activity);
	}

	@Test
	public void loadsBitmapsByDrawableName() throws IOException {
		Bitmap icon = ResourceUtils.loadSingleBitmap("icon");
		assertEquals(8, icon.getWidth());
		assertEquals(2, ResourceUtils.loadMultiBitmaps("icon, ic_launcher").length);
		assertEquals("icon", activity.getResources().getResourceEntryName(0x7f020001));
	}

	@Test(expected = IOException.class)
	public void unknownDrawableIsAnIOException() throws IOException {
		ResourceUtils.loadSingleBitmap("nothing");
	}

	@Test
	public void rawIdByName() throws IOException {
		assertEquals(0x7f040000, ResourceUtils.getRawId("device"));
		activity.getResources().openRawResource(ResourceUtils.getRawId("device"));
	}

	@Test(expected = IOException.class)
	public void unknownRawIsAnIOException() throws IOException {
		ResourceUtils.getRawId("nothing");
	}

	@Test
	public void rectFromXYWidthHeight() {
		assertEquals(new Rect(10, 20, 40, 60), ResourceUtils.tranStringToRect("10, 20, 30, 40"));
	}

	@Test(expected = IllegalArgumentException.class)
	public void badRectStringIsRefused() {
		ResourceUtils.tranStringToRect("10, 20, 30");
	}
}
