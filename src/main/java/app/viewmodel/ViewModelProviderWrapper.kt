package app.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.viewmodel.CreationExtras as Extras
import androidx.lifecycle.viewmodel.MutableCreationExtras as MutableExtras
import keys.ViewModelKeys
import kotlin.reflect.KClass as ClassReference

/**
 * Resolves a model by key in the given store, creating it through the factory only when no
 * instance of the requested class is stored there.
 */
class ViewModelProviderWrapper(val store: ViewModelStore, val factory: ViewModelProvider.Factory, val extras: Extras) {

    fun<T: ViewModel> resolveViewModel(modelClass: ClassReference<T>,
        key: String = ViewModelKeys.getDefaultKey(modelClass)
    ): T {
        val existing = store.get(key)
        if (modelClass.isInstance(existing)) {
            if (factory is ViewModelProvider.OnRequeryFactory) (factory as ViewModelProvider.OnRequeryFactory).onRequery(existing!!)
            return existing as T
        }
        val newExtras = MutableExtras(extras)
        // The key goes into the extras so the factory can read which store key the new model will
        // be kept under.
        newExtras.set(ViewModelKeys.ViewModelKey, key)
        return ViewModelFactories.createViewModel(factory, modelClass, newExtras).also { store.put(key, it) }
    }

 }
