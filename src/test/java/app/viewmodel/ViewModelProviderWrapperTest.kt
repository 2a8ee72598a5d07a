/*
 * Checks resolveViewModel against a real ViewModelStore: a model already stored for its class is
 * handed back and reported to the factory's onRequery, while another class under the requested key
 * is replaced by a newly created model. The factory builds Model from the ViewModelKey extra, so a
 * model's key shows which key it was made under.
 */
package app.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.MutableCreationExtras
import keys.ViewModelKeys
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test

class ViewModelProviderWrapperTest {
    class Model(val key: String?) : ViewModel()
    class Other : ViewModel()

    @Test
    fun reusesAStoredModelOfTheClassElseCreatesOneUnderTheKey() {
        var requeried = 0
        /**
         * Implements both factory types so the wrapper can call onRequery when it reuses a model;
         * requeried counts those calls.
         */
        val factory = object : ViewModelProvider.OnRequeryFactory(), ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T =
                modelClass.cast(Model(extras[ViewModelKeys.ViewModelKey]))!!
            override fun onRequery(viewModel: ViewModel) { requeried++ }
        }
        val store = ViewModelStore()
        val wrapper = ViewModelProviderWrapper(store, factory, MutableCreationExtras())

        val first = wrapper.resolveViewModel(Model::class)
        assertEquals(ViewModelKeys.getDefaultKey(Model::class), first.key)
        assertSame(first, store.get(first.key!!))
        assertSame(first, wrapper.resolveViewModel(Model::class))
        assertEquals(1, requeried)

        // Another class under the key is replaced by a new model, not handed out.
        store.put("k", Other())
        val created = wrapper.resolveViewModel(Model::class, "k")
        assertEquals("k", created.key)
        assertSame(created, store.get("k"))
        /**
         * Still 1: replacing the Other created a model without a requery.
         */
        assertEquals(1, requeried)
    }
}
