package activity.result.contract;

import android.content.Intent;

import collection.ArrayUtils;
import collection.CollectionUtils;

import java.util.ArrayList;
import java.util.Map;

import jvm.ConstructorMarker;

import kotlin.collections.MapsKt;

public final class RequestMultiplePermissions extends ActivityResultContract {
    public static final Companion Companion = new Companion(null);

    @Override
    public Map parseResult(int i7, Intent intent) {
        // -1 is RESULT_OK; any other code, a missing intent or a missing extra gives an empty map.
        if (i7 != -1) {
            return MapsKt.emptyMap();
        }
        if (intent == null) {
            return MapsKt.emptyMap();
        }
        String[] stringArrayExtra = intent.getStringArrayExtra("androidx.activity.result.contract.extra.PERMISSIONS");
        int[] intArrayExtra = intent.getIntArrayExtra("androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS");
        if (intArrayExtra == null || stringArrayExtra == null) {
            return MapsKt.emptyMap();
        }
        ArrayList arrayList = new ArrayList(intArrayExtra.length);
        for (int i8 : intArrayExtra) {
            // 0 is PERMISSION_GRANTED, so only an exact grant maps to true.
            arrayList.add(Boolean.valueOf(i8 == 0));
        }
        // Null names are dropped before pairing by position, and zip stops at the shorter list; a
        // repeated name keeps its last result.
        return MapsKt.toMap(CollectionUtils.zip(ArrayUtils.filterNotNull(stringArrayExtra), arrayList));
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(ConstructorMarker marker) {
            this();
        }
    }
}
