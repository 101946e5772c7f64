/*
 * Both create overloads reflectively call the class's declared no-argument constructor. Extras are
 * ignored, and any reflection failure becomes a RuntimeException naming the class.
 */
package factories;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import extras.CreationExtras;

/** Creates a model through its class's no-argument constructor. */
public class ViewModelFactory implements ViewModelProvider.Factory {
    @Override
    public ViewModel create(Class<?> modelClass) {
        try {
            return (ViewModel) modelClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Cannot create an instance of " + modelClass, e);
        }
    }

    @Override
    public ViewModel create(Class<?> modelClass, CreationExtras extras) {
        return create(modelClass);
    }
}
