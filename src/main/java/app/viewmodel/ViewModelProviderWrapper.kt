/*
 * Returns a ViewModel for a key, reusing one already held in the store when it has the requested
 * class, otherwise creating one through the factory and storing it under that key.
 */
package app.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.MutableCreationExtras
import keys.ViewModelKeys
import kotlin.reflect.KClass

class ViewModelProviderWrapper(val store: ViewModelStore, val factory: ViewModelProvider.Factory, val extras: CreationExtras) {

    fun<T: ViewModel> resolveViewModel(modelClass: KClass<T>,
        key: String = ViewModelKeys.getDefaultKey(modelClass)
    ): T {
        val existing = store.get(key)
        // A stored model of another class under the same key is not reused; the new instance
        // replaces it in the store.
        if (modelClass.isInstance(existing)) {
            if (factory is ViewModelProvider.OnRequeryFactory) factory.onRequery(existing!!)
            return existing as T
        }
        // Copies the extras so the caller's set is left as it was, then adds the key so the
        // factory can see which slot it fills.
        val newExtras = MutableCreationExtras(extras)
        newExtras.set(ViewModelKeys.ViewModelKey, key)
        return ViewModelFactories.createViewModel(factory, modelClass, newExtras).also { store.put(key, it) }
    }

 }
