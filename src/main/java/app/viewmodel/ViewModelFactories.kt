package app.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import kotlin.reflect.KClass

/**
 * Creates a model of the given class through the factory, handing it the extras.
 */
object ViewModelFactories {
    /**
     * Uses the create overload that takes extras, so the factory receives the store key and any
     * other extras.
     */
    fun <T : ViewModel> createViewModel(factory: ViewModelProvider.Factory, modelClass: KClass<T>, extras: CreationExtras): T =
        factory.create(modelClass.java, extras)
}
