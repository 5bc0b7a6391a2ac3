/*
 * Scans every Java source under src/main/java for references of the form R.type.name. For each
 * distinct reference it reads the constant from the generated R class by reflection and asks the
 * app's Resources what type and entry that id resolves to. Every reference that resolves to a
 * different resource, or to none, is collected. One run therefore reports all mismatches together.
 */
package com.calrorex.sweetbaby;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Every R field that the code names resolves, in the resource table aapt built, to its own type and name. */
@RunWith(RobolectricTestRunner.class)
public class ResourceTableTest {

	@Test
	public void everyUsedRFieldResolvesToItsOwnResource() throws Exception {
		TreeSet<String> used = new TreeSet<String>();
		// For example, R.id.login gives group 1 "id" and group 2 "login"; the word boundary stops
		// a match inside names such as FooR.id.x.
		Pattern p = Pattern.compile("\\bR\\.(\\w+)\\.(\\w+)");
		for (File f : javaFiles(new File("src/main/java"), new ArrayList<File>())) {
			Matcher m = p.matcher(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
			while (m.find()) {
				// The TreeSet drops duplicate references and keeps the report sorted.
				used.add(m.group(1) + "/" + m.group(2));
			}
		}
		Resources res = RuntimeEnvironment.getApplication().getResources();
		List<String> wrong = new ArrayList<String>();
		for (String u : used) {
			String type = u.substring(0, u.indexOf('/'));
			String name = u.substring(u.indexOf('/') + 1);
			// A reference with no matching field in R throws here and fails the test, rather than
			// being listed.
			int id = Class.forName("com.calrorex.sweetbaby.R$" + type).getField(name).getInt(null);
			String found;
			try {
				found = res.getResourceTypeName(id) + "/" + res.getResourceEntryName(id);
			} catch (Resources.NotFoundException e) {
				found = "missing";
			}
			if (!found.equals(u)) {
				wrong.add(u + " -> " + found);
			}
		}
		// Comparing against an empty list prints every mismatch in the failure message.
		assertEquals("R fields that do not resolve to themselves", new ArrayList<String>(), wrong);
	}

	private static List<File> javaFiles(File dir, List<File> out) {
		for (File f : dir.listFiles()) {
			if (f.isDirectory()) {
				javaFiles(f, out);
			} else if (f.getName().endsWith(".java") && !f.getName().equals("R.java")) {
				out.add(f);
			}
		}
		return out;
	}
}
