package viewmodel;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.coloros.smartlock.main.SmartLockManager;

public final class MainViewModelFactory implements ViewModelProvider.Factory {
    private final SmartLockManager repository;

    public MainViewModelFactory(final SmartLockManager mRepository) {
        super();
        this.repository = mRepository;
    }

    @Override
    public ViewModel create(final Class clazz) {
        return  new MainViewModel(this.repository);
    }
}
