/*
 * Walks every nested R class by reflection and resolves each int field through the app's
 * Resources. Each field that resolves must map to the same entry name and type name. Fields the
 * compiled resources lack are skipped rather than failed.
 */
package com.garlabex.sondict;

import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Every resource aapt compiled sits at the id the committed R.java gives its name (ids are pinned in public.xml). */
@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {

	@Test
	public void compiledResourcesHaveTheIdsOfRJava() throws Exception {
		Resources res = RuntimeEnvironment.getApplication().getResources();
		int found = 0;
		for (Class<?> type : R.class.getClasses()) {
			// R.styleable holds int arrays and attribute indexes, not resource ids, so reading its
			// fields as ids is meaningless.
			if (type == R.styleable.class) {
				continue;
			}
			for (Field field : type.getFields()) {
				int id = field.getInt(null);
				String name;
				try {
					name = res.getResourceEntryName(id);
				} catch (Resources.NotFoundException notWritten) {
					continue;
				}
				// Dotted resource names appear in R with underscores, e.g. a style named A.B is
				// the field A_B.
				assertEquals(type.getSimpleName() + "." + field.getName(), field.getName(), name.replace('.', '_'));
				assertEquals(type.getSimpleName(), res.getResourceTypeName(id));
				found++;
			}
		}
		// More than 300 matches shows the loop did not pass merely by skipping every field.
		assertTrue(found > 300);
	}
}
