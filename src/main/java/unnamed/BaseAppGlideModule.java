package unnamed;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.manager.RequestManagerRetriever;
import com.bumptech.glide.module.AppGlideModule;

import java.util.Set;

/**
 * The package-private constructor means only classes in this package can subclass it.
 */
public abstract class BaseAppGlideModule extends AppGlideModule {
    BaseAppGlideModule() {
    }

    /**
     * Returning null leaves Glide's request manager factory choice unchanged.
     */
    @Nullable
    public RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
        return null;
    }

    @Deprecated
    @NonNull
    public abstract Set<Class<?>> getExcludedModuleClasses();
}
