/*
 * For each holder class the test looks up the R inner class named by its resource type. For every
 * static int field that R also declares, it checks that the value equals R's and that the packaged
 * table names the same entry. Holder types with no R class, and fields that R lacks, are skipped.
 * The final assertion fails the test if no comparison ran.
 */
package com.torvivio.app.caroo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.res.Resources;

/**
 * The code holds resource numbers in seven *Ids classes. Every one whose resource exists must be
 * the number that R and the packaged resource table give that resource.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {

	private static final Object[][] HOLDERS = {
			{ AppResourceIds.class, "string" },
			{ CarooViewIds.class, "id" },
			{ DrawableResources.class, "drawable" },
			{ LayoutIds.class, "layout" },
			{ XmlIds.class, "xml" },
			{ StyleIds.class, "style" },
			{ MenuIds.class, "menu" },
	};

	@Test
	public void everyIdThatExistsMatchesRAndThePackagedTable() throws Exception {
		Resources res = RuntimeEnvironment.getApplication().getResources();
		int checked = 0;
		for (Object[] holder : HOLDERS) {
			Class<?> ids = (Class<?>) holder[0];
			Class<?> r;
			try {
				// This is the binary name of the nested class, such as R$string.
				r = Class.forName(R.class.getName() + "$" + holder[1]);
			} catch (ClassNotFoundException noneOfThisType) {
				continue;
			}
			for (Field f : ids.getDeclaredFields()) {
				// Skips instance fields and constants that are not ints.
				if (!Modifier.isStatic(f.getModifiers()) || f.getType() != int.class) {
					continue;
				}
				Field inR;
				try {
					inR = r.getField(f.getName());
				} catch (NoSuchFieldException absent) {
					continue;
				}
				int value = f.getInt(null);
				assertEquals(ids.getSimpleName() + "." + f.getName(), inR.getInt(null), value);
				assertEquals(ids.getSimpleName() + "." + f.getName(),
						f.getName(), res.getResourceEntryName(value).replace('.', '_'));
				checked++;
			}
		}
		// Stops the test from passing when every holder and field was skipped.
		assertTrue("no resource was checked", checked > 0);
	}
}
