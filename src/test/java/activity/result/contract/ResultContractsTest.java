/*
 * Robolectric checks of two activity-result contracts. The passthrough parser returns the code and
 * the data unchanged, and the permissions parser pairs each requested name with its grant result.
 */
package activity.result.contract;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import androidx.activity.result.ActivityResult;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResultContractsTest {

    @Test
    public void passthroughKeepsCodeAndIntent() {
        Intent data = new Intent("x");
        ActivityResult result = new ActivityResultPassthrough().parseResult(Activity.RESULT_CANCELED, data);
        assertEquals(Activity.RESULT_CANCELED, result.getResultCode());
        assertSame(data, result.getData());
    }

    @Test
    public void permissionsMapOnlyOnOkWithBothExtras() {
        RequestMultiplePermissions contract = new RequestMultiplePermissions();
        Intent data = contract.createIntent(RuntimeEnvironment.getApplication(), new String[] {"a", "b"});
        // Right after createIntent no grant results are present, and parsing gives an empty map
        // even on RESULT_OK.
        assertTrue(contract.parseResult(Activity.RESULT_OK, data).isEmpty());
        data.putExtra("androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS", new int[] {0, -1});
        // Names are matched to grant results by position: "a" gets 0, which maps to true, and "b"
        // gets -1, which maps to false.
        assertEquals(Map.of("a", true, "b", false), contract.parseResult(Activity.RESULT_OK, data));
        // A cancelled result gives an empty map even though both extras are now present.
        assertTrue(contract.parseResult(Activity.RESULT_CANCELED, data).isEmpty());
    }
}
