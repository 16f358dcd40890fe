/*
 * Builds MainViewModel instances around one shared SmartLockManager. create ignores the requested
 * class, so asking for any other type still yields a MainViewModel.
 */
package viewmodel;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.coloros.smartlock.main.SmartLockManager;

public final class MainViewModelFactory implements ViewModelProvider.Factory {
    private final SmartLockManager repository;

    public MainViewModelFactory(final SmartLockManager repository) {
        super();
        this.repository = repository;
    }

    @Override
    public ViewModel create(final Class clazz) {
        return  new MainViewModel(this.repository);
    }
}
