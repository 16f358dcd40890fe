package activity.result.contract;

import android.content.Intent;

import androidx.activity.result.ActivityResult;

import jvm.ConstructorMarker;

/**
 * Returns the raw result code and intent unchanged as an ActivityResult, without checking either.
 */
public final class ActivityResultPassthrough extends ActivityResultContract {
    public static final Companion Companion = new Companion(null);

    @Override
    public ActivityResult parseResult(int i7, Intent intent) {
        return new ActivityResult(i7, intent);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(ConstructorMarker marker) {
            this();
        }
    }
}
