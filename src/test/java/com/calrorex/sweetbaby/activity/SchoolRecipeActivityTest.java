/*
 * Opens the school recipe page from the home screen and checks the HTML shown in its WebView: its
 * title and a Monday row of the weekly menu.
 */
package com.calrorex.sweetbaby.activity;

import static org.junit.Assert.assertTrue;

import com.calrorex.sweetbaby.R;
import com.calrorex.sweetbaby.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The school's recipe page. */
@RunWith(RobolectricTestRunner.class)
public class SchoolRecipeActivityTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.startServer();
	}

	@Test
	public void showsTheSchoolsRecipePage() throws Exception {
		SchoolRecipeActivity recipe = Robolectric.buildActivity(SchoolRecipeActivity.class,
				CampusDataActivityTest.openFromHome(R.id.campus_recipes_img)).setup().get();
		// The returned string is the HTML loaded into the WebView; it is also the failure message
		// below, so a mismatch prints it.
		String html = CampusDataActivityTest.web(recipe, R.id.school_recipe_webview);
		assertTrue(html, html.startsWith("<html><head><meta charset=\"utf-8\"><title>本周食谱</title>"));
		assertTrue(html, html.contains("<td>星期一</td><td>牛奶、鸡蛋</td>"));
	}
}
