package com.daldavio.punjabistatus;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void startListsTheBundledCategories() {
		MainActivity activity = Screens.start();
		assertEquals(Arrays.<Object>asList("Attitude", "Love", "Sad", "Friendship"),
				Screens.rows(activity, R.id.list));
	}
}
