package keys

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import kotlin.reflect.KClass

/**
 * The store key a model is kept under when no key is given, and the extras key that tells the
 * factory that store key.
 */
object ViewModelKeys {
    /**
     * The extras key under which the provider hands the store key to a factory's create.
     */
    val ViewModelKey: CreationExtras.Key<String> = ViewModelProvider.NewInstanceFactory.VIEW_MODEL_KEY

    // The same key ViewModelProvider.get(modelClass) uses, so both find the same stored model.
    fun getDefaultKey(modelClass: KClass<*>): String =
        "androidx.lifecycle.ViewModelProvider.DefaultKey:" + modelClass.java.canonicalName
}
