/*
 * Opens the class course table from the home screen through CampusDataActivityTest, reads the HTML
 * shown in its web view, and checks for the class title and a morning row.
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

/** The class's course table. */
@RunWith(RobolectricTestRunner.class)
public class CourseListActivityTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.startServer();
	}

	@Test
	public void showsTheClassCourseTable() throws Exception {
		CourseListActivity course = Robolectric.buildActivity(CourseListActivity.class,
				CampusDataActivityTest.openFromHome(R.id.course_list_img)).setup().get();
		String html = CampusDataActivityTest.web(course, R.id.course_list_webview);
		// The HTML is passed as the assertion message, so a failure prints the whole page.
		assertTrue(html, html.contains("<h3>大一班课程表</h3>"));
		assertTrue(html, html.contains("<td>上午</td><td>语言</td>"));
	}
}
