/*
 * Hands every ViewModelProvider request a new LocationPlaceViewModel built on the one manager
 * given here; the requested modelClass is not consulted.
 */
package location;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import app.map.TrustPlaceManager;

public final class LocationPlaceViewModelFactory implements ViewModelProvider.Factory {
    private final TrustPlaceManager manager;

    public LocationPlaceViewModelFactory(TrustPlaceManager manager) {
        this.manager = manager;
    }

    @Override
    public ViewModel create(Class modelClass) {
        return new LocationPlaceViewModel(this.manager);
    }
}
