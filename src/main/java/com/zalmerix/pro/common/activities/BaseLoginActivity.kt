package com.zalmerix.pro.common.activities

import android.os.Bundle
import com.zalmerix.pro.R
import com.zalmerix.pro.scenes.showSplash.ShowSplashFragment

/**
 * The signed-out host: the splash screen, and the login and signup screens it leads to.
 */
class BaseLoginActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_base)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.base_fragment, ShowSplashFragment(), ShowSplashFragment::class.java.simpleName)
                .commit()
        }
    }
}
