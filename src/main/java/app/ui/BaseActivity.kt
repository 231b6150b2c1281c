package app.ui

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.viewbinding.ViewBinding

abstract class BaseActivity : AppCompatActivity(), View.OnClickListener {

    protected var registered = false
    protected lateinit var binding: ViewBinding

    protected abstract fun createBinding(): ViewBinding
    protected abstract fun initViews()
    protected abstract fun initListeners()
    protected abstract fun initData()
    
    /**
     * Binding is created before setContentView, and views, listeners and data run in that order,
     * so each later step can rely on what earlier ones set up.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        binding = createBinding()
        setContentView(binding.root)
        
        initViews()
        initListeners()
        initData()
    }

    override fun onClick(v: View) {}
}
