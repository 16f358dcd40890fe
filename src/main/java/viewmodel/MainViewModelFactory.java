package viewmodel;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.coloros.smartlock.main.MainRepository;

public final class MainViewModelFactory implements ViewModelProvider.Factory {
    private final MainRepository repository;

    public MainViewModelFactory(final MainRepository mRepository) {
        super();
        this.repository = mRepository;
    }

    @Override
    public ViewModel create(final Class clazz) {
        return  new MainViewModel(this.repository);
    }
}
