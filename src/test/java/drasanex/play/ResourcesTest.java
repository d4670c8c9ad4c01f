/*
 * Checks through reflection that each int field of every nested class of R, such as raw, names a
 * resource whose type and entry equal that class and field name. An id that resolved to another
 * resource would fail this test.
 */
package drasanex.play;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    @Test
    public void everyIdInRResolvesToTheResourceOfItsName() throws IllegalAccessException {
        Resources resources = RuntimeEnvironment.getApplication().getResources();
        for (Class<?> type : R.class.getClasses()) {
            for (Field id : type.getFields()) {
                assertEquals(type.getSimpleName() + "/" + id.getName(),
                        resources.getResourceTypeName(id.getInt(null)) + "/" + resources.getResourceEntryName(id.getInt(null)));
            }
        }
    }
}
